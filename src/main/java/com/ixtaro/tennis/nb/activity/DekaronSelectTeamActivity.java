/*
 * Lets the user pick a doubles partner from their friends and hands the choice back to the calling
 * screen. initView reads the already chosen partner and opponent IDs from the launching intent,
 * shows a header slot for each one that is set, then starts GetTeamAsyncTask. The task fetches the
 * friend list and binds anyone whose userid matches a chosen ID to that header slot; everyone else
 * goes into dekaronFriends, which backs the list. Tapping a row returns that friend's userid and
 * photo path with result code 3001 and closes the screen.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.DekaronFriendTeamAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.cellview.DekaronOppenentItemView;
import com.ixtaro.tennis.nb.cellview.DekaronTeamItemView;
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

/**
 * 选择队友
 */
public class DekaronSelectTeamActivity extends BaseActivity {

	private TitleBarView titleBar;

	/**
	 * Filled only by GetTeamAsyncTask and read by the row click handler; list positions match
	 * indexes here because the adapter is built on this same list.
	 */
	private ArrayList<DekaronFriendDataSM> dekaronFriends = new ArrayList<DekaronFriendDataSM>();

	private ListView teamListView;
	private String teamID;// 搭档ID
	private String oppenent1ID;// 对手1ID
	private String oppenent2ID;// 对手2ID
	private LinearLayout selectedTeamLayout;
	private LinearLayout selectedOpponentLayout;
	private DekaronTeamItemView dekaronTeamView;
	private DekaronOppenentItemView dekaronOppenentView1;
	private DekaronOppenentItemView dekaronOppenentView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dekaron_select_team);
		initTitleBar();
		initView();
	}

	/**
	 * 初始化TitieBar
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择队友");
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

	/**
	 * 初始化视图
	 */
	private void initView() {
		teamListView = (ListView) findViewById(R.id.teamListView);
		selectedTeamLayout = (LinearLayout) findViewById(R.id.selectedTeamLayout);
		selectedOpponentLayout = (LinearLayout) findViewById(R.id.selectedOpponentLayout);
		dekaronTeamView = (DekaronTeamItemView) findViewById(R.id.dekaronTeamView);
		dekaronOppenentView1 = (DekaronOppenentItemView) findViewById(R.id.dekaronOppenentView1);
		dekaronOppenentView2 = (DekaronOppenentItemView) findViewById(R.id.dekaronOppenentView2);
		teamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Safe to index by position because the adapter shows exactly the dekaronFriends
				// entries, in order.
				DekaronFriendDataSM tempFriendDataSM = dekaronFriends.get(position);
				// 返回上一个界面
				Intent backIntent = new Intent(DekaronSelectTeamActivity.this, PushDekaronActivity.class);
				backIntent.putExtra("newTeamID", tempFriendDataSM.userid);
				backIntent.putExtra("newTeamPhotoUrl", tempFriendDataSM.photopath);
				// The caller must check for result code 3001 to read the extras "newTeamID" and
				// "newTeamPhotoUrl".
				setResult(3001, backIntent);
				finish();
			}
		});
		Intent intent = getIntent();
		teamID = intent.getStringExtra("teamID");
		oppenent1ID = intent.getStringExtra("opponent1ID");
		oppenent2ID = intent.getStringExtra("opponent2ID");
		// An empty or missing partner ID hides both the partner header and its item view.
		if (!TextUtils.isEmpty(teamID)) {
			this.selectedTeamLayout.setVisibility(View.VISIBLE);
			this.dekaronTeamView.setVisibility(View.VISIBLE);
		} else {
			this.selectedTeamLayout.setVisibility(View.GONE);
			this.dekaronTeamView.setVisibility(View.GONE);
		}
		// The opponent header shows if either opponent ID is set; each opponent view shows only
		// for its own ID, so with only opponent 2 set the header holds just the second slot.
		if (!TextUtils.isEmpty(oppenent1ID)) {
			this.selectedOpponentLayout.setVisibility(View.VISIBLE);
			dekaronOppenentView1.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(oppenent2ID)) {
				dekaronOppenentView2.setVisibility(View.VISIBLE);
			} else {
				dekaronOppenentView2.setVisibility(View.GONE);
			}
		} else {
			dekaronOppenentView1.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(oppenent2ID)) {
				this.selectedOpponentLayout.setVisibility(View.VISIBLE);
				dekaronOppenentView2.setVisibility(View.VISIBLE);
			} else {
				// With no opponents the whole header is hidden, so dekaronOppenentView2's own
				// visibility is left unchanged.
				this.selectedOpponentLayout.setVisibility(View.GONE);
			}
		}
		// 加载数据
		if (NetWorkUtils.isConnected(this)) {
			new GetTeamAsyncTask(this, true).execute();
		} else {
			UI.showIToast(this, "无网络连接");
		}
	}

	/**
	 * 获取搭档列表
	 */
	private class GetTeamAsyncTask extends PublicAsyncTask<Void, Void, String> {

		public GetTeamAsyncTask(Context context, boolean loadingable) {
			super(context, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(DekaronSelectTeamActivity.this);
			datas.put("account", user.logonname);
			// Index 0 is sent as the timestamp and index 1 as the token for this account.
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(DekaronSelectTeamActivity.this, user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			String result = HttpUtils.requestGet(DekaronSelectTeamActivity.this, HttpUrlManager.getContestFriends, datas);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("----------selectTeam----" + result);
			// The request helper's string codes "-200" and "-201" are shown as connection failure
			// and timeout; any other string is treated as a JSON body.
			if (result.equals("-200")) {
				// 连接服务器失败
				UI.showIToast(DekaronSelectTeamActivity.this, "连接服务器失败");
			} else if (result.equals("-201")) {
				// 请求超时
				UI.showIToast(DekaronSelectTeamActivity.this, "请求超时");
			} else {
				JSONObject jsonObject = JSON.parseObject(result);
				if (jsonObject != null) {
					int code = jsonObject.getIntValue("code");
					if (code == 0) {
						JSONObject jsonObject2 = jsonObject.getJSONObject("data");
						JSONArray friends = jsonObject2.getJSONArray("friends");
						if (friends != null) {
							int friendsSize = friends.size();
							for (int i = 0; i < friendsSize; i++) {
								DekaronFriendDataSM tempDekaronFriendDataSM = JSONUtil.parseObject(friends.getJSONObject(i).toJSONString(), DekaronFriendDataSM.class);
								// The else-if chain puts each friend in exactly one place: the
								// partner slot wins over the opponent slots, and only unmatched
								// friends reach the list. A null chosen ID never equals a userid,
								// so those friends fall through to the list.
								if (tempDekaronFriendDataSM.userid.equals(teamID)) {
									dekaronTeamView.bind(tempDekaronFriendDataSM);
								} else if (tempDekaronFriendDataSM.userid.equals(oppenent1ID)) {
									dekaronOppenentView1.bind(tempDekaronFriendDataSM);
								} else if (tempDekaronFriendDataSM.userid.equals(oppenent2ID)) {
									dekaronOppenentView2.bind(tempDekaronFriendDataSM);
								} else {
									dekaronFriends.add(tempDekaronFriendDataSM);
								}
							}
							// A new adapter is set after every load; rows already in
							// dekaronFriends are kept, so a second load would add them again.
							DekaronFriendTeamAdapter adapter = new DekaronFriendTeamAdapter(DekaronSelectTeamActivity.this, dekaronFriends);
							teamListView.setAdapter(adapter);
						}
					} else {
						String message = jsonObject.getString("message");
						UI.showIToast(DekaronSelectTeamActivity.this, message);
					}
				} else {
					UI.showIToast(DekaronSelectTeamActivity.this, "数据解析错误");
				}
			}
		}
	}
}
