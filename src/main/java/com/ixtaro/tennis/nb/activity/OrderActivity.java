/*
 * Shows the signed-in user's orders in a pull-to-refresh list, loaded in pages of 15. A load runs
 * on creation, on pull-down (page reset to 1) and on pull-up (page raised by one).
 * GetMailBoxAsyncTask requests the current pageNum, then in onPostExecute either replaces or
 * extends mDataBeen and hands it to the adapter. When a load fails, pageNum is stepped back so the
 * next pull-up asks for the same page again. An empty result swaps the list for a placeholder text
 * view.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.OrderAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.OrderListDataSM;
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
import java.util.Map;

public class OrderActivity extends BaseActivity  {

	private TitleBarView titleBar;
	private IListView mailboxListView;
	private TextView noMessageTV;
	/**
	 * 1-based page to request. It is raised before a pull-up request and lowered again if that
	 * request fails.
	 */
	private int pageNum = 1;
	private int pageSize = 15;
	private OrderAdapter adapter;
	/**
	 * Rows shown by the adapter. Page 1 replaces this reference with the server's list, and later
	 * pages append to it.
	 */
	private ArrayList<OrderListDataSM.DataBean.OrdersBean> mDataBeen = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initTitleBar();
		initView();

		if (NetWorkUtils.isConnected(ctx)) {
			new GetMailBoxAsyncTask(ctx, true).execute();
		} else {
			UI.showIToast(ctx, "无网络连接");
		}

	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("我的订单");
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

	private void initView() {
		noMessageTV = (TextView) findViewById(R.id.noMessageTV);
		mailboxListView = (IListView) findViewById(R.id.mailboxListView);
		mailboxListView.setTopRefresh(true);
		mailboxListView.setBottomRefresh(true);
		// Row taps are accepted but do nothing.
		mailboxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}

		});
		mailboxListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {
				if (NetWorkUtils.isConnected(ctx)) {
					pageNum = 1;
					new GetMailBoxAsyncTask(ctx, true).execute();
				} else {
					mailboxListView.stopRefresh();
					UI.showIToast(ctx, "无网络连接");
				}

			}

			@Override
			public void onBottomRefresh() {
				if (NetWorkUtils.isConnected(ctx)) {
					// Incremented before the request so the task sends the next page.
					pageNum++;
					new GetMailBoxAsyncTask(ctx, true).execute();
				} else {
					// No task runs, so the refresh indicator is stopped here.
					mailboxListView.stopRefresh();
					UI.showIToast(ctx, "无网络连接");
				}
			}
		});
		adapter = new OrderAdapter(ctx, mDataBeen);
		mailboxListView.setAdapter(adapter);
	}

	/**
	 * 获取订单列表
	 *
	 */
	private class GetMailBoxAsyncTask extends PublicAsyncTask<Void, Void, String> {

		public GetMailBoxAsyncTask(Context context, boolean loadingable) {
			super(context, loadingable);
		}

		@Override
		protected String doInBackground(Void... args0) {
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(ctx);
			datas.put("account", user.logonname);

			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(ctx, user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("pageindex", pageNum + "");
			datas.put("id", "315");
			datas.put("pagesize", pageSize + "");

			return HttpUtils.requestGet(ctx, HttpUrlManager.getPayOrderList, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("-200")) {
				mailboxListView.stopRefresh();
				// Rolls back a pull-up that failed; for example, pageNum 3 goes back to 2, so the
				// next pull-up requests page 3 again. Page 1 is never lowered.
				if (pageNum > 1) pageNum--;
				UI.showIToast(ctx, "连接服务器失败");
			} else if (result.equals("-201")) {
				mailboxListView.stopRefresh();
				if (pageNum > 1) pageNum--;
				UI.showIToast(ctx, "请求超时");
			} else {
				mailboxListView.stopRefresh();
				// Any exception while parsing or reading the order data is caught and shown as a
				// parse-error toast.
				try {
					OrderListDataSM mailBoxSM = JSONUtil.parseObject(result, OrderListDataSM.class);
					if (mailBoxSM != null) {
						if (mailBoxSM.getCode() == 0) {
							if (mailBoxSM.getData() != null) {
								// Page 1 adopts the returned list as mDataBeen, so later pages
								// append into that same list object.
								if (pageNum == 1) {
									mDataBeen = mailBoxSM.getData().getOrders();
								} else {
									mDataBeen.addAll(mailBoxSM.getData().getOrders());
								}

								// Visibility is decided from the combined list, so a later page
								// that adds nothing keeps the list shown when earlier rows exist.
								if (mDataBeen.size() == 0) {
									noMessageTV.setVisibility(View.VISIBLE);
									mailboxListView.setVisibility(View.GONE);
								} else {
									noMessageTV.setVisibility(View.GONE);
									mailboxListView.setVisibility(View.VISIBLE);
								}

								// The adapter always receives the current mDataBeen, which matters
								// because page 1 swaps in a new list object.
								adapter.setData(mDataBeen);

							}
						} else {
							// A non-zero code also rolls back the page number before the server
							// message is shown.
							if (pageNum > 1) pageNum--;
							UI.showIToast(ctx, mailBoxSM.getMessage());
						}
					} else {
						UI.showIToast(ctx, "数据解析错误");
					}
				} catch (Exception e) {
					UI.showIToast(ctx, "数据解析错误");
					e.printStackTrace();
				}
			}
		}
	}
}
