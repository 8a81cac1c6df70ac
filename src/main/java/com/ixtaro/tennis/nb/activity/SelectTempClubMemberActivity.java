/*
 * Lists friends that can be added to the temporary club given by the "tempclubid" extra, page by
 * page, and sends an invite for a chosen friend. GetFriendByTempClubAsyncTask loads page pageNum.
 * The first page creates the adapter or shows the empty layout, and later pages append to the
 * shared list. The list view's bottom refresh advances pageNum. invite(View) takes the friend from
 * the item view and runs InviteFriendAsyncTask, which removes that friend from the shared list on
 * success.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.adapter.SelectTempClubMemberByFriendAdapter;
import com.ixtaro.tennis.nb.cellview.SelectTempClubMemberByInviteFriendItemView;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.SelectTempClubMemberByInviteFriendListener;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.SelectTempClubMemberByFriendDataSM;
import com.ixtaro.tennis.nb.sm.SelectTempClubMemberByFriendSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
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

public class SelectTempClubMemberActivity extends BaseActivity implements SelectTempClubMemberByInviteFriendListener {

	private TitleBarView titleBar;

	/**
	 * Page currently requested, starting at 1; bottom refresh raises it and failed loads lower it
	 * again, never below 1.
	 */
	private int pageNum = 1;
	private int pageSize = 15;

	private IListView selectTempClubMemberListView;
	private ArrayList<SelectTempClubMemberByFriendDataSM> selectTempClubMemberByFriendDataSMs = new ArrayList<SelectTempClubMemberByFriendDataSM>();
	private SelectTempClubMemberByFriendAdapter adapter;

	private LinearLayout noMessageLayout;

	private String tempclubid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_temp_club_member);
		initTitleBar();
		initView();
		if (NetWorkUtils.isConnected(this)) {
			// initView runs first so tempclubid is already set when the task builds its request.
			new GetFriendByTempClubAsyncTask(this, true).execute();
		}else{
			UI.showIToast(this, "无网络连接");
		}
	}

	private void initView() {
		selectTempClubMemberListView = (IListView) findViewById(R.id.selectTempClubMemberListView);
		selectTempClubMemberListView.setBottomRefresh(true);
		selectTempClubMemberListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {

			}

			@Override
			public void onBottomRefresh() {
				if (NetWorkUtils.isConnected(SelectTempClubMemberActivity.this)) {
					// The page number is advanced before the request; onPostExecute rolls it back
					// on connection, timeout or empty results so the same page is retried.
					pageNum++;
					new GetFriendByTempClubAsyncTask(
							SelectTempClubMemberActivity.this, true).execute();
				} else {
					selectTempClubMemberListView.stopRefresh();
					UI.showIToast(SelectTempClubMemberActivity.this,
							"无网络连接");
				}
			}
		});

		noMessageLayout = (LinearLayout) findViewById(R.id.noMessageLayout);
		
		tempclubid=getIntent().getStringExtra("tempclubid");

	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择成员");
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
	 * The view passed in must be a SelectTempClubMemberByInviteFriendItemView, because its data()
	 * is cast to the friend record being invited.
	 */
	public void invite(View view) {
		if (NetWorkUtils.isConnected(this)) {
			SelectTempClubMemberByInviteFriendItemView tempInviteFriendItemView = (SelectTempClubMemberByInviteFriendItemView) view;
			SelectTempClubMemberByFriendDataSM friendDataSM = (SelectTempClubMemberByFriendDataSM) tempInviteFriendItemView
					.data();
			new InviteFriendAsyncTask(this, true, friendDataSM).execute();
		}else{
			UI.showIToast(this, "无网络连接");
		}
	}

	private class InviteFriendAsyncTask extends
			PublicAsyncTask<Void, Void, String> {
		private SelectTempClubMemberByFriendDataSM friendDataSM;

		public InviteFriendAsyncTask(Context mContext, boolean loadingable,
				SelectTempClubMemberByFriendDataSM friendDataSM) {
			super(mContext, loadingable);
			this.friendDataSM = friendDataSM;
		}

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();

			// The request is signed with the stored user's logonname plus the timestamp and token
			// built for that account.
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.add(new BasicNameValuePair("account", user.logonname));
			ArrayList<String> timeAndSecret = AppContext
					.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
			datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));

			datas.add(new BasicNameValuePair("clubid", tempclubid));
			// Only the chosen friend's userid is sent as members, so each invite adds one person.
			datas.add(new BasicNameValuePair("members", friendDataSM.userid));

			return HttpUtils.requestPost(getMContext(),
					HttpUrlManager.appendTmpClubMember, datas, null);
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
					System.out.println("--invite---result----" + result);
					ResultSM resultSM = JSONUtil.parseObject(result,
							ResultSM.class);
					if (resultSM != null) {
						// On success the friend is removed from the same list the adapter shows,
						// so it disappears from the screen.
						if (resultSM.code == 0) {
							UI.showIToast(getMContext(), "邀请成功");
							selectTempClubMemberByFriendDataSMs
									.remove(friendDataSM);
							adapter.notifyDataSetChanged();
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

	private class GetFriendByTempClubAsyncTask extends
			PublicAsyncTask<Void, Void, String> {

		public GetFriendByTempClubAsyncTask(Context mContext,
				boolean loadingable) {
			super(mContext, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();

			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext
					.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));

			datas.put("pageindex", pageNum + "");
			datas.put("pagesize", pageSize + "");
			datas.put("clubid", tempclubid);

			return HttpUtils.requestGet(getMContext(),
					HttpUrlManager.getClubFriendRelation, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped first, whatever the result.
			selectTempClubMemberListView.stopRefresh();
			if (!TextUtils.isEmpty(result)) {
				if (result.equals("-200")) {
					if (pageNum > 1) pageNum--;
					UI.showIToast(getMContext(), "连接服务器失败");
				} else if (result.equals("-201")) {
					if (pageNum > 1) pageNum--;
					UI.showIToast(getMContext(), "请求超时");
				} else {
					System.out.println("---select---tempclub--friend--"
							+ result);
					SelectTempClubMemberByFriendSM selectTempClubMemberByFriendSM = JSONUtil
							.parseObject(result,
									SelectTempClubMemberByFriendSM.class);
					if (selectTempClubMemberByFriendSM != null) {
						if (selectTempClubMemberByFriendSM.code == 0) {
							// If friends is null, nothing is added and the visible state stays as
							// it was.
							if (selectTempClubMemberByFriendSM.data.friends != null) {
								int friendSize = selectTempClubMemberByFriendSM.data.friends
										.size();
								// Later pages only append to the existing list and notify the
								// adapter created by page 1.
								if (pageNum > 1) {
									for (SelectTempClubMemberByFriendDataSM friendDataSM : selectTempClubMemberByFriendSM.data.friends) {
										selectTempClubMemberByFriendDataSMs
												.add(friendDataSM);
									}
									adapter.notifyDataSetChanged();
								} else {
									// On page 1, an empty friends list swaps the list view for
									// noMessageLayout; otherwise the list is filled and a new
									// adapter is set.
									if (friendSize > 0) {
										noMessageLayout.setVisibility(View.GONE);
										selectTempClubMemberListView
												.setVisibility(View.VISIBLE);
										for (SelectTempClubMemberByFriendDataSM friendDataSM : selectTempClubMemberByFriendSM.data.friends) {
											selectTempClubMemberByFriendDataSMs
													.add(friendDataSM);
										}
										// The activity is passed to the adapter as the listener
										// for the item views.
										adapter = new SelectTempClubMemberByFriendAdapter(
												getMContext(),
												selectTempClubMemberByFriendDataSMs,
												SelectTempClubMemberActivity.this);
										selectTempClubMemberListView
												.setAdapter(adapter);
									} else {
										noMessageLayout
												.setVisibility(View.VISIBLE);
										selectTempClubMemberListView
												.setVisibility(View.GONE);
									}

								}
							}
						} else {
							UI.showIToast(getMContext(),
									selectTempClubMemberByFriendSM.message);
						}
					} else {
						UI.showIToast(getMContext(), "数据解析异常");
					}
				}
			} else {
				if (pageNum > 1) pageNum--;
				UI.showIToast(getMContext(), "数据异常");
			}
		}
	}
}
