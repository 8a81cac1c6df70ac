/*
 * Lets the user pick one of their clubs from a paged, pull-to-refresh list and hands the chosen
 * club back to the calling activity. Each load runs GetMyClubAsyncTask, whose background step
 * sends pageSize and the shared pageNum counter to the club list endpoint. Its completion step
 * then replaces the adapter's data for page 1 or appends to it for later pages. Pull-down resets
 * pageNum to 1 and pull-up increments it before the task starts, so pageNum names the page being
 * fetched. Tapping a non-temporary club returns it as the "bean" extra with result code 3004.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.MyAllClubAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubDataSM;
import com.ixtaro.tennis.nb.sm.MyClubSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PushContestDKSelectClubActivity extends BaseActivity {

	private TitleBarView titleBar;
	private IListView myClubListView;
	/**
	 * Backing list handed to the adapter in initView; later loads reach it through the adapter's
	 * setDataSetChanged and addDataSetChanged.
	 */
	private ArrayList<ClubDataSM> clubDatas = new ArrayList<>();
	private MyAllClubAdapter clubAdapter;
	private int pageSize = 15;
	/**
	 * One-based page index, read by doInBackground when each request is built and stepped back by
	 * onPostExecute on some failures.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_all_club);
		initTitleBar();
		initView();
		if (NetWorkUtils.isConnected(this)) {
			new GetMyClubAsyncTask(this, true).execute();
		} else {
			UI.showIToast(this, "无网络连接");
		}
	}

	private void initView() {
		myClubListView = (IListView) findViewById(R.id.myClubListView);
		myClubListView.setTopRefresh(true);
		myClubListView.setBottomRefresh(true);
		myClubListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			@Override
			public void onTopRefresh() {
				if (NetWorkUtils.isConnected(PushContestDKSelectClubActivity.this)) {
					// Resetting to 1 makes onPostExecute replace the list instead of appending to
					// it.
					pageNum = 1;
					new GetMyClubAsyncTask(PushContestDKSelectClubActivity.this, true).execute();
				} else {
					// No task runs on this path, so the refresh indicator has to be stopped here.
					myClubListView.stopRefresh();
					UI.showIToast(PushContestDKSelectClubActivity.this, "无网络连接");
				}
			}

			@Override
			public void onBottomRefresh() {
				if (NetWorkUtils.isConnected(PushContestDKSelectClubActivity.this)) {
					// Incremented before the request. For example, it goes from 2 to 3, and if the
					// request then returns "-200", onPostExecute sets it back to 2, so the next
					// pull-up asks for page 3 again.
					pageNum++;
					new GetMyClubAsyncTask(PushContestDKSelectClubActivity.this, true).execute();
				} else {
					myClubListView.stopRefresh();
					UI.showIToast(PushContestDKSelectClubActivity.this, "无网络连接");
				}
			}
		});
		myClubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The adapter index is the row position minus one, so the row at position 1 is
				// adapter item 0.
				ClubDataSM clubDataSM = clubAdapter.getItem(position - 1);
				// Only clubs with istemp 0 are returned to the caller; any other club shows a
				// toast and the screen stays open.
				if (clubDataSM.istemp == 0) {
					Intent intent = new Intent();
					intent.putExtra("bean", clubDataSM);
					setResult(3004, intent);
					finish();
				} else {
					UI.showIToast(ctx, "临时俱乐部暂无比赛");
				}
			}
		});
		clubAdapter = new MyAllClubAdapter(ctx, clubDatas);
		myClubListView.setAdapter(clubAdapter);
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择俱乐部");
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
	protected void onDestroy() {
		super.onDestroy();
		// Drops the RxBus observable kept under this class's name string when the screen is
		// destroyed.
		RxBus.getInstance().removeObserverable("PushContestDKSelectClubActivity");
	}

	private class GetMyClubAsyncTask extends PublicAsyncTask<Void, Void, String> {

		public GetMyClubAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {

			Map<String, String> datas = new HashMap<>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			// The timestamp and token are elements 0 and 1 of the list produced for this account.
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("pagesize", pageSize + "");
			datas.put("pageindex", pageNum + "");
			datas.put("type", "0");

			return HttpUtils.requestGet(this.getMContext(), HttpUrlManager.getClubInfoList, datas);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped first, whatever the outcome.
			myClubListView.stopRefresh();
			if (!TextUtils.isEmpty(result)) {
				// "-200" and "-201" are sentinel strings from the request call rather than JSON;
				// each shows a toast and steps pageNum back if it is above 1.
				if (result.equals("-200")) {
					UI.showIToast(getMContext(), "连接服务器失败");
					if (pageNum > 1) pageNum--;
				} else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
					if (pageNum > 1) pageNum--;
				} else {
					System.out.println("------myAllClub-------" + result);
					MyClubSM myClubSM = JSONUtil.parseObject(result, MyClubSM.class);
					// A null parse result only shows an error toast; neither that branch nor a
					// null infos list changes pageNum.
					if (myClubSM != null) {
						if (myClubSM.data.infos != null) {
							if (pageNum == 1) {
								int clubNum = myClubSM.data.infos.size();
								clubAdapter.setDataSetChanged(myClubSM.data.infos);
								// An empty first page clears the list and shows the no-clubs
								// toast, while an empty later page appends nothing.
								if (clubNum == 0) {
									UI.showIToast(getMContext(), "您还没有关注或加入的俱乐部哦");
								}
							} else {
								clubAdapter.addDataSetChanged(myClubSM.data.infos);
							}
						}
					} else {
						UI.showIToast(getMContext(), "数据解析错误");
					}
				}
			} else {
				UI.showIToast(getMContext(), "数据异常");
				if (pageNum > 1) pageNum--;
			}

		}
	}
}
