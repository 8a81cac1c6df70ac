/*
 * Shows the signed-in user's friend list, fetched once when the screen is created, and opens a
 * friend's profile when a row is tapped. GetNewFriendAsyncTask builds the request from the stored
 * logon name plus a timestamp and token pair. On success it installs a fresh NewFriendsAdapter on
 * friendsListView. The title bar's right icon opens AddFriendsActivity.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.NewFriendsAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.NewFriendsDataSM;
import com.ixtaro.tennis.nb.sm.NewFriendsSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description 新的朋友
 *
 */
public class NewFriendsActivity extends BaseActivity {
	private TitleBarView titleBar;
	private ListView friendsListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends);
		initTitleBar();
		init();

		// The list is loaded only here, with no pull-to-refresh or reload on return, so the screen
		// keeps its first result until it is recreated.
		if (NetWorkUtils.isConnected(this)) {
			new GetNewFriendAsyncTask(this, true).execute();
		} else {
			UI.showIToast(this, "无网络连接");
		}
	}
	
	private void initTitleBar(){
		titleBar= (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("新的朋友");
		titleBar.setRightIcon(this, R.drawable.add);
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				Intent intent = new Intent(NewFriendsActivity.this, AddFriendsActivity.class);
				startActivity(intent);
			}
			
			@Override
			public void left() {
				finish();
			}
			
			@Override
			public void center() {
				
			}
		});
	}
	
	private void init(){
		friendsListView = (ListView) findViewById(R.id.friendsListView);
		friendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView) parent;
				// getItemAtPosition reads through the list's own adapter, so the item matches the
				// tapped row's position.
				NewFriendsDataSM newFriendsDataSM = (NewFriendsDataSM) listView.getItemAtPosition(position);
				Intent friendInfoIntent = new Intent(NewFriendsActivity.this, FriendInfoActivity.class);
				// The profile screen gets the friend's userid and a fromType of "3", passed as a
				// string.
				friendInfoIntent.putExtra("friendUserId", newFriendsDataSM.userid);
				friendInfoIntent.putExtra("fromType", "3");
				startActivity(friendInfoIntent);
			}
		});

	}

	/**
	 * 获取新的朋友
	 *
	 */
	private class GetNewFriendAsyncTask extends PublicAsyncTask<Void, Void, String> {
		
		public GetNewFriendAsyncTask(Context context, boolean loadingable) {
			super(context, loadingable);
		}

		@Override
		protected String doInBackground(Void... args0) {
			Map<String, String> datas = new HashMap<String, String>();
			// Account, timestamp and token all come from the stored user; index 0 of the pair is
			// the timestamp and index 1 the token.
			UserSM user = UserTokenKeeper.readTokenKeeper(NewFriendsActivity.this);
			datas.put("account", user.logonname);
			
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(NewFriendsActivity.this, user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			return HttpUtils.requestGet(NewFriendsActivity.this, HttpUrlManager.getFriendList, datas);
		}
		
		@Override  
		protected void onPostExecute(String result) {  
			super.onPostExecute(result);
			// The strings -200 and -201 are HttpUtils failure results, each shown with its own
			// toast; any other string is parsed as JSON.
			if (result.equals("-200")) {
				UI.showIToast(NewFriendsActivity.this, "连接服务器失败");
			}else if (result.equals("-201")) {
				UI.showIToast(NewFriendsActivity.this, "请求超时");
			}else{
				System.out.println("------newFriends--------" + result);
				NewFriendsSM newFriendsSM = JSONUtil.parseObject(result, NewFriendsSM.class);
				if (newFriendsSM != null) {
					// On code 0 a new adapter replaces any earlier one. Any other code shows the
					// server's message and leaves the list as it was.
					if (newFriendsSM.code == 0) {
						ArrayList<NewFriendsDataSM> datas = newFriendsSM.data.friends;
						NewFriendsAdapter adapter = new NewFriendsAdapter(NewFriendsActivity.this, datas);
						friendsListView.setAdapter(adapter);
					}else{
						UI.showIToast(NewFriendsActivity.this, newFriendsSM.message);
					}
				}else{
					UI.showIToast(NewFriendsActivity.this, "数据解析错误");
				}
			}
		}
	}
}
