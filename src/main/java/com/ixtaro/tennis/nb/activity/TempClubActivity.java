/*
 * Shows one temporary club: it loads the club's detail from the server, renders the leader,
 * creation time and member list, and lets the current user either delete the club (if they are its
 * leader) or leave it. Three inner AsyncTasks do the network work. Each signs its request with the
 * account, a timestamp and a token, and each turns an empty result or the results "-200" and
 * "-201" into toasts before parsing JSON. The detail task stores its parsed result in
 * tempClubDetailSM, which updateUI renders and onClick later reads to choose between deleting and
 * leaving. The club id comes from the launching Intent and is read in initView before any task can
 * start.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.adapter.TempClubMemberAdapter;
import com.ixtaro.tennis.nb.cellview.TempClubMemberItemView;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.TempClubDetailSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.Logger;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 临时战队相关界面
 */
public class TempClubActivity extends BaseActivity implements View.OnClickListener {
	// View控件
	private TitleBarView titleBar;
	private TextView createTimeTV, inviteFriendTV, memberNumTV;
	private TempClubMemberItemView memberLeaderItemView;
	private IListView tempClubMemberListView;
	private Button deleteOrQuitTempClubBtn;
	// 二级界面接收数据
	private String tempclubid;

	/**
	 * Written only by the detail task's onPostExecute, and read by updateUI and onClick; it stays
	 * null until the first response arrives.
	 */
	private TempClubDetailSM tempClubDetailSM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_club);

		// initTitleBar must run before initView, because initView sets the title on titleBar;
		// swapping them would leave titleBar null at that call.
		initTitleBar();
		initView();
		if (NetWorkUtils.isConnected(this)) {
			// Without a connection nothing is fetched, so tempClubDetailSM stays null and the
			// delete/quit button does nothing until a pull-to-refresh succeeds.
			new TempClubDetailAsyncTask(this, true).execute();
		} else {
			UI.showIToast(this, "无网络连接");
		}
	}

	private void initView() {

		createTimeTV = (TextView)findViewById( R.id.createTimeTV);
		inviteFriendTV = (TextView)findViewById( R.id.inviteFriendTV);
		memberNumTV = (TextView)findViewById( R.id.memberNumTV);
		this.memberLeaderItemView = (TempClubMemberItemView) findViewById( R.id.memberLeaderItemView);
		this.tempClubMemberListView = (IListView)findViewById(R.id.tempClubMemberListView);
		// Only pulling down from the top reloads the detail; the bottom callback below is left
		// empty, so no paging happens.
		tempClubMemberListView.setTopRefresh(true);
		tempClubMemberListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {
				if (NetWorkUtils.isConnected(TempClubActivity.this)) {
					new TempClubDetailAsyncTask(TempClubActivity.this, true).execute();
				} else {
					// The refresh animation is stopped here because no task runs whose
					// onPostExecute would stop it.
					tempClubMemberListView.stopRefresh();
					UI.showIToast(TempClubActivity.this, "无网络连接");
				}
			}

			@Override
			public void onBottomRefresh() {
			}
		});
		deleteOrQuitTempClubBtn = (Button)findViewById( R.id.deleteOrQuitTempClubBtn);
		inviteFriendTV.setOnClickListener(this);
		deleteOrQuitTempClubBtn.setOnClickListener(this);

		Intent intent = getIntent();
		// tempclubid is sent with every request and passed to the invite screen; the club name
		// replaces the default title set in initTitleBar.
		tempclubid = intent.getStringExtra("tempclubid");
		String tempclubname = intent.getStringExtra("tempclubname");
		this.titleBar.setTitle(tempclubname);
	}

	private void initTitleBar() {
		this.titleBar = (TitleBarView)findViewById( R.id.titleBar);
		titleBar.setTitle("临时战队");
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {

			}

			@Override
			public void left() {
				TempClubActivity.this.finish();
			}

			@Override
			public void center() {

			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The guard below needs a detail response whose code is 0, since the detail task also
		// stores error responses; a leader userid of 0 is treated the same as no data.
		case R.id.deleteOrQuitTempClubBtn:
			// 详情未加载成功时不处理
			if (tempClubDetailSM != null && tempClubDetailSM.code == 0 && tempClubDetailSM.data.leader.userid != 0) {
				UserSM user = UserTokenKeeper.readTokenKeeper(this);
				// The numeric leader id is turned into a string for comparison, e.g. leader userid
				// 42 becomes "42" and matches a stored userId of "42".
				if (user.userId.equals("" + tempClubDetailSM.data.leader.userid)) { //当前用户是临时队长
					if (NetWorkUtils.isConnected(this)) {
						new DeletaTempClubAsyncTask(this, true).execute();
					} else {
						UI.showIToast(this, "无网络连接");
					}
				} else { //不是临时队长，退出临时战队
					if (NetWorkUtils.isConnected(this)) {
						// A non-leader leaves by posting type "3"; both this branch and the delete
						// branch close the screen only on a successful response.
						new SetClubRelationAsyncTask(this, true, "3").execute();
					} else {
						UI.showIToast(this, "无网络连接");
					}
				}
			}
			break;
		case R.id.inviteFriendTV:
			// updateUI shows this entry only to the leader; the invite screen receives the same
			// club id.
			Intent inviteFriendIntent = new Intent(this, SelectTempClubMemberActivity.class);
			inviteFriendIntent.putExtra("tempclubid", tempclubid);
			startActivity(inviteFriendIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * Called only after a detail response with code 0; each call rebinds the leader row and builds
	 * a new adapter, so a pull-to-refresh replaces the whole list.
	 */
	private void updateUI() {
		UserSM user = UserTokenKeeper.readTokenKeeper(this);
		Logger.e("TAG", user.userId + "===" + tempClubDetailSM.data.leader.userid);
		// The leader gets the invite entry and the delete label, everyone else gets the quit
		// label, matching the branch onClick later takes for the same comparison.
		if (user.userId.equals("" + tempClubDetailSM.data.leader.userid)) {
			this.inviteFriendTV.setVisibility(View.VISIBLE);
			this.deleteOrQuitTempClubBtn.setText("删除临时战队");
		} else {
			this.inviteFriendTV.setVisibility(View.GONE);
			this.deleteOrQuitTempClubBtn.setText("退出临时战队");
		}
		this.createTimeTV.setText("创建时间" + this.tempClubDetailSM.data.createtime);

		// leader
		this.memberLeaderItemView.bind(this.tempClubDetailSM.data.leader);
		// The count is the size of members, e.g. three entries shows 成员列表（3）.
		int memberNum = this.tempClubDetailSM.data.members.size();
		this.memberNumTV.setText("成员列表（" + memberNum + "）");

		TempClubMemberAdapter memberAdapter = new TempClubMemberAdapter(this, this.tempClubDetailSM.data.members);
		this.tempClubMemberListView.setAdapter(memberAdapter);

	}

	/**
	 * 获取临时战队详情
	 * 
	 */
	private class TempClubDetailAsyncTask extends PublicAsyncTask<Void, Void, String> {

		public TempClubDetailAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();

			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			//数字签名和时间戳
			ArrayList<String> timeAndSecret =  AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			// The list from getTempTimeAndSecret is read by position: element 0 is sent as the
			// timestamp and element 1 as the token, the same way in all three tasks.
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("clubid", tempclubid);

			// The detail is fetched with a GET built from this map, while the delete and quit
			// tasks POST name/value pairs.
			String result = HttpUtils.requestGet(getMContext(), HttpUrlManager.getTempClubInfo, datas);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Stopped before any result check, so both the first load and a pull-to-refresh end
			// their animation whatever the outcome.
			tempClubMemberListView.stopRefresh();

			if (!TextUtils.isEmpty(result)) {
				// "-200" and "-201" are matched before any JSON parsing, so these two results are
				// reported as a connection failure and a timeout and never reach the parser.
				if (result.equals("-200")) {
					UI.showIToast(getMContext(), "连接服务器失败");
				} else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
				} else {
					System.out.println("-----tempclub---result-----" + result);
					// The field is overwritten even when the code is nonzero or parsing yields
					// null, which is why onClick rechecks both before acting.
					tempClubDetailSM = JSONUtil.parseObject(result, TempClubDetailSM.class);
					if (tempClubDetailSM != null) {
						if (tempClubDetailSM.code == 0) {
							updateUI();
						} else {
							UI.showIToast(getMContext(), tempClubDetailSM.message);
						}
					} else {
						UI.showIToast(getMContext(), "数据解析错误");
					}
				}
			} else {
				UI.showIToast(getMContext(), "数据异常");
			}
		}

	}

	/**
	 * 删除临时战队
	 * 
	 */
	private class DeletaTempClubAsyncTask extends PublicAsyncTask<Void, Void, String> {

		public DeletaTempClubAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();

			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.add(new BasicNameValuePair("account", user.logonname));
			//数字签名和时间戳
			ArrayList<String> timeAndSecret =  AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
			datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
			// The delete request sends only the signed account fields and the club id; whether the
			// caller leads the club is decided in onClick, not here.
			datas.add(new BasicNameValuePair("clubid", tempclubid));

			String result = HttpUtils.requestPost(getMContext(), HttpUrlManager.deleteTempClub, datas, null);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!TextUtils.isEmpty(result)) {
				if (result.equals("-200")) {
					UI.showIToast(getMContext(), "连接服务器失败");
				} else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
				} else {
					System.out.println("---delete-tempclub-result----" + result);
					ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
					if (resultSM != null) {
						if (resultSM.code == 0) {
							UI.showIToast(getMContext(), "操作成功");
							// On code 0 the screen closes; on any other code the server's message
							// is shown and the screen stays open.
							TempClubActivity.this.finish();
						} else {
							UI.showIToast(getMContext(), resultSM.message);
						}
					} else {
						UI.showIToast(getMContext(), "数据解析错误");
					}
				}
			} else {
				UI.showIToast(getMContext(), "数据异常");
			}
		}

	}

	/**
	 * 成员退出战队
	 * 
	 */
	private class SetClubRelationAsyncTask extends PublicAsyncTask<Void, Void, String> {
		/**
		 * Sent as the "type" field; onClick only ever passes "3".
		 */
		private String relation;

		public SetClubRelationAsyncTask(Context mContext, boolean loadingable, String relation) {
			super(mContext, loadingable);
			this.relation = relation;
		}

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();

			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.add(new BasicNameValuePair("account", user.logonname));
			//数字签名和时间戳
			ArrayList<String> timeAndSecret =  AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
			datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
			datas.add(new BasicNameValuePair("clubid", tempclubid));
			datas.add(new BasicNameValuePair("type", relation)); // 3退出

			String result = HttpUtils.requestPost(getMContext(), HttpUrlManager.setClubRelation, datas, null);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!TextUtils.isEmpty(result)) {
				if (result.equals("-200")) {
					UI.showIToast(getMContext(), "连接服务器失败");
				} else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
				} else {
					System.out.println("---set-club--" + result);
					ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
					if (resultSM != null) {
						if (resultSM.code == 0) {
							UI.showIToast(getMContext(), "操作成功");
							// Same handling as deletion: close on code 0, otherwise show the
							// server's message and keep the screen.
							TempClubActivity.this.finish();
						} else {
							UI.showIToast(getMContext(), resultSM.message);
						}
					} else {
						UI.showIToast(getMContext(), "数据解析异常");
					}
				}
			} else {
				UI.showIToast(getMContext(), "数据异常");
			}
		}

	}

}
