/*
 * Lets the user pick one opponent from the server's contest-friends list and returns that choice
 * to the caller as an activity result. The caller passes teamID, oppenent1ID, oppenent2ID and
 * oppenentNum, and init shows header views only for the IDs that are set before starting
 * GetOpponentAsyncTask. When the response arrives, each friend whose userid matches one of those
 * IDs is bound to its header view. Every other friend goes into dekaronFriends, which backs the
 * list. Tapping a row sends that friend's userid and photopath back, with a result code chosen
 * from oppenentNum.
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
import com.ixtaro.tennis.nb.adapter.DekaronFriendOppenentAdapter;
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
 * 选择对手
 */
public class DekaronOpponentActivity extends BaseActivity {

	private TitleBarView titleBar;
	private ListView oppenentListView;
	private LinearLayout selectedTeamLayout;
	private LinearLayout selectedOpponentLayout;

	/**
	 * Header views for players already chosen; each is bound only when the fetched list contains a
	 * matching userid.
	 */
	private DekaronTeamItemView dekaronTeamView;

	private DekaronOppenentItemView dekaronOppenentView1;
	private DekaronOppenentItemView dekaronOppenentView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dekaron_select_opponent);

		initTitleBar();

		init();
	}

	/**
	 * Which opponent slot is being filled. init reads it, using -1 when the extra is missing, and
	 * the click handler uses it to pick the result code.
	 */
	private int oppenentNum;

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择对手");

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

	private String oppenent1ID;
	private String oppenent2ID;
	private String teamID;

	/**
	 * Holds only the friends not already used as team member or opponent. The list adapter is
	 * built on this same list, so a row position indexes into it directly.
	 */
	private ArrayList<DekaronFriendDataSM> dekaronFriends = new ArrayList<DekaronFriendDataSM>();

	private void init() {

		oppenentListView = (ListView) findViewById(R.id.oppenentListView);
		selectedTeamLayout = (LinearLayout) findViewById(R.id.selectedTeamLayout);
		selectedOpponentLayout = (LinearLayout) findViewById(R.id.selectedOpponentLayout);

		dekaronTeamView = (DekaronTeamItemView) findViewById(R.id.dekaronTeamView);
		dekaronOppenentView1 = (DekaronOppenentItemView) findViewById(R.id.dekaronOppenentView1);
		dekaronOppenentView2 = (DekaronOppenentItemView) findViewById(R.id.dekaronOppenentView2);

		oppenentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position maps straight onto dekaronFriends because the adapter was given that
				// list in the same order.
				DekaronFriendDataSM tempFriendDataSM = dekaronFriends
						.get(position);

				Intent backIntent = new Intent(DekaronOpponentActivity.this,
						PushDekaronActivity.class);
				backIntent.putExtra("newOppenentID", tempFriendDataSM.userid);
				backIntent.putExtra("newOppenentPhotoUrl",
						tempFriendDataSM.photopath);

				// oppenentNum 1 answers with 3002 and 2 answers with 3003. Any other value, such
				// as the -1 default, sets no result, so the caller gets the default cancelled
				// result when the screen finishes.
				if (oppenentNum == 1) {
					setResult(3002, backIntent);
				} else if (oppenentNum == 2) {
					setResult(3003, backIntent);
				}

				finish();
			}
		});

		Intent intent = getIntent();
		teamID = intent.getStringExtra("teamID");
		oppenent1ID = intent.getStringExtra("oppenent1ID");
		oppenent2ID = intent.getStringExtra("oppenent2ID");
		oppenentNum = intent.getIntExtra("oppenentNum", -1);

		if (!TextUtils.isEmpty(teamID)) {
			selectedTeamLayout.setVisibility(View.VISIBLE);
			dekaronTeamView.setVisibility(View.VISIBLE);
		} else {
			selectedTeamLayout.setVisibility(View.GONE);
			dekaronTeamView.setVisibility(View.GONE);
		}

		// Example: with oppenent1ID empty and oppenent2ID set, selectedOpponentLayout is visible,
		// view 1 is gone and view 2 is visible. With both empty, the whole opponent layout is
		// hidden.
		if (!TextUtils.isEmpty(oppenent1ID)) {
			selectedOpponentLayout.setVisibility(View.VISIBLE);
			dekaronOppenentView1.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(oppenent2ID)) {
				dekaronOppenentView2.setVisibility(View.VISIBLE);
			} else {
				dekaronOppenentView2.setVisibility(View.GONE);
			}
		} else {
			dekaronOppenentView1.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(oppenent2ID)) {
				selectedOpponentLayout.setVisibility(View.VISIBLE);
				dekaronOppenentView2.setVisibility(View.VISIBLE);
			} else {
				selectedOpponentLayout.setVisibility(View.GONE);
			}

		}

		if (NetWorkUtils.isConnected(this)) {
			new GetOpponentAsyncTask(this, true).execute();
		} else {
			UI.showIToast(this, "无网络连接");
		}

	}

	private class GetOpponentAsyncTask extends
			PublicAsyncTask<Void, Void, String> {

		public GetOpponentAsyncTask(Context context, boolean loadingable) {
			super(context, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";

			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(DekaronOpponentActivity.this);
			datas.put("account", user.logonname);

			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(
					DekaronOpponentActivity.this, user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));

			result = HttpUtils.requestGet(DekaronOpponentActivity.this,
					HttpUrlManager.getContestFriends, datas);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("----------opponent----" + result);
			if (result.equals("-200")) {
				UI.showIToast(DekaronOpponentActivity.this, "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(DekaronOpponentActivity.this, "请求超时");
			} else {
				// The response is first parsed as a generic JSONObject. Each friends element is
				// then re-serialized and parsed into DekaronFriendDataSM one at a time.
				JSONObject jsonObject = JSON.parseObject(result);
				if (jsonObject != null) {
					int code = jsonObject.getIntValue("code");
					if (code == 0) {
						// When code is 0 a data object must be present. A missing friends array
						// leaves the list with no adapter.
						JSONArray friends = jsonObject.getJSONObject("data")
								.getJSONArray("friends");
						if (friends != null) {

							DekaronFriendDataSM tempDekaronFriendDataSM = null;

							int size = friends.size();
							for (int i = 0; i < size; i++) {
								tempDekaronFriendDataSM = JSONUtil
										.parseObject(friends.getJSONObject(i)
												.toJSONString(),
												DekaronFriendDataSM.class);

								// The checks run in the order teamID, oppenent1ID, oppenent2ID, so
								// a userid equal to several of them binds only the first matching
								// view. A null ID never matches, because String.equals(null) is
								// false.
								if (tempDekaronFriendDataSM.userid
										.equals(teamID)) {
									dekaronTeamView
											.bind(tempDekaronFriendDataSM);
								} else if (tempDekaronFriendDataSM.userid
										.equals(oppenent1ID)) {
									dekaronOppenentView1
											.bind(tempDekaronFriendDataSM);
								} else if (tempDekaronFriendDataSM.userid
										.equals(oppenent2ID)) {
									dekaronOppenentView2
											.bind(tempDekaronFriendDataSM);
								} else {
									dekaronFriends
											.add(tempDekaronFriendDataSM);
								}

							}

							DekaronFriendOppenentAdapter adapter = new DekaronFriendOppenentAdapter(
									DekaronOpponentActivity.this,
									dekaronFriends);
							oppenentListView.setAdapter(adapter);

						}
					} else {
						String message = jsonObject.getString("message");
						UI.showIToast(DekaronOpponentActivity.this, message);
					}
				} else {
					UI.showIToast(DekaronOpponentActivity.this, "数据解析错误");
				}
			}

		}
	}

}
