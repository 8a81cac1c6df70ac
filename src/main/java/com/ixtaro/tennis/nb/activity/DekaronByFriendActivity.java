/*
 * Lists the signed-in user's friends for a challenge. init starts GetFriendsAsyncTask, and tapping
 * the empty-state text runs it again. The task sends a GET with account, timestamp and token and
 * parses the reply with fastjson. On code 0 it converts each entry of data.friends into a
 * DekaronFriendDataSM and shows them through a new DekaronByFriendAdapter. A non-zero code shows
 * the server's message instead.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.DekaronByFriendAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.DekaronFriendDataSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*****
 * 约战 找朋友
 */
public class DekaronByFriendActivity extends BaseActivity implements View.OnClickListener{
	
	private TitleBarView titleBar;
	//朋友列表
	private ListView friendsListView;
	//没有消息时的TextView
	private TextView noMessageTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dekaron_by_friend);
		
		initTitleBar();
		init();
	}

	/***
	 * 初始化
	 */
	private void init() {
		friendsListView = (ListView) findViewById(R.id.friendsListView);
		noMessageTV = (TextView) findViewById(R.id.noMessageTV);
		noMessageTV.setOnClickListener(this);
		// The request starts from init, after the views it updates have been looked up, so
		// onPostExecute always finds them set.
		if(NetWorkUtils.isConnected(this)){
			new GetFriendsAsyncTask(this, true).execute();
		}else{
			UI.showIToast(this, "无网络连接");
		}
	}

	/***
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("约战·找朋友");
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.noMessageTV://重新刷新
			if(NetWorkUtils.isConnected(this)){
				new GetFriendsAsyncTask(this, true).execute();
			}else{
				UI.showIToast(this, "无网络连接");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取朋友列表
	 *
	 */
	private class GetFriendsAsyncTask extends PublicAsyncTask<Void, Void, String>{

		public GetFriendsAsyncTask(Context context, boolean loadingable) {
			super(context, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> data = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(DekaronByFriendActivity.this);
			data.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(DekaronByFriendActivity.this, user.logonname);
			data.put("timestamp", timeAndSecret.get(0));
			data.put("token", timeAndSecret.get(1));
			return HttpUtils.requestGet(DekaronByFriendActivity.this, HttpUrlManager.getContestFriends, data);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.equals("-200")){
				UI.showIToast(DekaronByFriendActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(DekaronByFriendActivity.this, "请求超时");
			}else{
				// Parsed into a generic JSONObject so that code, message and data.friends are read
				// by key.
				JSONObject jsonObject = JSON.parseObject(result);
				if(jsonObject != null){
					int code = jsonObject.getIntValue("code");
					if(code==0){//成功
						// The data object is dereferenced directly, so a code-0 reply must carry
						// it.
						JSONArray friends = jsonObject.getJSONObject("data").getJSONArray("friends");
						ArrayList<DekaronFriendDataSM> dekaronFriends = new ArrayList<DekaronFriendDataSM>();
						// A missing friends array leaves both views as they were. An empty array
						// shows noMessageTV and hides the list.
						if(friends != null){
							int friendsSize = friends.size();
							if(friendsSize > 0){
								noMessageTV.setVisibility(View.GONE);
								friendsListView.setVisibility(View.VISIBLE);
								for(int i=0;i<friendsSize;i++){
									// Each element is serialised back to text and parsed through
									// JSONUtil into the model class.
									DekaronFriendDataSM tempDekaronFriendDataSM = JSONUtil.parseObject(friends.getJSONObject(i).toJSONString(), DekaronFriendDataSM.class);
									dekaronFriends.add(tempDekaronFriendDataSM);
								}
								// A new adapter over a fresh list replaces any previous one, so a
								// reload shows only the latest reply and never appends duplicates.
								DekaronByFriendAdapter adapter = new DekaronByFriendAdapter(DekaronByFriendActivity.this, dekaronFriends);
								friendsListView.setAdapter(adapter);
							}else{
								noMessageTV.setVisibility(View.VISIBLE);
								friendsListView.setVisibility(View.GONE);
							}
						}
					}else{//失败
						String message = jsonObject.getString("message");
						UI.showIToast(DekaronByFriendActivity.this, message);
					}
				}else{
					UI.showIToast(DekaronByFriendActivity.this, "数据解析错误");
				}
			}
		}
		
	}

}
