/*
 * Shows a club's training courses in a paged pull-to-refresh list, with an empty-state layout that
 * reloads on tap. onCreate, the top refresh and the empty-state tap start ClubCourseListAsyncTask.
 * Before starting it, the top refresh sets isTopRefresh, resets pageNum to 1 and clears the rows,
 * while the bottom refresh increments pageNum. The task sends the stored user's account, a
 * timestamp and token, the page fields and the clubid extra, and onPostExecute adds the returned
 * rows to clubCourseDataSMs. On a sentinel result or a non-zero code, a later page's pageNum is
 * decremented so that page is requested again.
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
import com.ixtaro.tennis.nb.adapter.ClubCourseListAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubCourseDataSM;
import com.ixtaro.tennis.nb.sm.ClubCourseSM;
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

public class ClubCourseListActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarView titleBar;
	private LinearLayout noMessageLayout;
	private IListView clubCourseListView;
	private int pageNum = 1;
	private int pageSize = 15;
	/**
	 * Set only by the top refresh, so onPostExecute stops that spinner even though pageNum is 1.
	 */
	private boolean isTopRefresh;
	/**
	 * Shared list: the top refresh clears it, onPostExecute appends to it, and each adapter wraps
	 * it.
	 */
	private ArrayList<ClubCourseDataSM>clubCourseDataSMs = new ArrayList<ClubCourseDataSM>();
	private ClubCourseListAdapter adapter;
	private String clubid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_course_list);
		initTitleBar();
		initView();
		if(NetWorkUtils.isConnected(this)){
			new ClubCourseListAsyncTask(this, true).execute();
		}else{
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	private void initView() {
		clubCourseListView =  (IListView) findViewById(R.id.clubCourseListView);
		clubCourseListView.setTopRefresh(true);
		clubCourseListView.setBottomRefresh(true);
		clubCourseListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			
			@Override
			public void onTopRefresh() {
				if(NetWorkUtils.isConnected(ClubCourseListActivity.this)){
					isTopRefresh = true;
					pageNum = 1;
					// Clearing and notifying before the request empties the view at once, and the
					// page-1 result is then added to an empty list.
					clubCourseDataSMs.clear();
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
					new ClubCourseListAsyncTask(ClubCourseListActivity.this, true).execute();
				}else{
					clubCourseListView.stopRefresh();
					UI.showPointDialog(ClubCourseListActivity.this, "无网络连接");
				}
			}
			
			@Override
			public void onBottomRefresh() {
				if(NetWorkUtils.isConnected(ClubCourseListActivity.this)){
					// doInBackground reads this field, so the increment must happen before
					// execute.
					pageNum++;
					new ClubCourseListAsyncTask(ClubCourseListActivity.this, true).execute();
				}else{
					clubCourseListView.stopRefresh();
					UI.showPointDialog(ClubCourseListActivity.this, "无网络连接");
				}
			}
		});
		noMessageLayout = (LinearLayout) findViewById(R.id.noMessageLayout);
		noMessageLayout.setOnClickListener(this);
		// Must be set before the first task, which onCreate starts after initView returns.
		clubid = getIntent().getStringExtra("clubid");
	}
	
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("俱乐部·培训");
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
		case R.id.noMessageLayout:
			if(NetWorkUtils.isConnected(ctx)){
				// Unlike the top refresh, this path neither clears clubCourseDataSMs nor sets
				// isTopRefresh.
				pageNum = 1;
				new ClubCourseListAsyncTask(ctx, true).execute();
			}else{
				UI.showPointDialog(ctx, "无网络连接");
			}
			break;

		default:
			break;
		}
	}
	
	private class ClubCourseListAsyncTask extends PublicAsyncTask<Void, Void, String> {

		public ClubCourseListAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("pageindex", pageNum+"");
			datas.put("pagesize", pageSize+"");
			datas.put("clubid", clubid);
			return HttpUtils.requestGet(getMContext(), HttpUrlManager.getClubTrainList, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a top refresh or a later page stops the spinner here; the first load started
			// from onCreate leaves it as it is.
			if(isTopRefresh){
				isTopRefresh = false;
				clubCourseListView.stopRefresh();
			}
			if(pageNum > 1){
				clubCourseListView.stopRefresh();
			}
			if(!TextUtils.isEmpty(result)){
				if (result.equals("-200")) {
					UI.showIToast(getMContext(), "连接服务器失败");
					// Rolls back so the failed later page is asked for again; a failed page 3
					// leaves pageNum at 2.
					if(pageNum > 1){
						pageNum--;
					}
				} else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
					if(pageNum > 1){
						pageNum--;
					}
				}else{
					System.out.println("--club----active-----"+result);
					ClubCourseSM clubCourseSM = JSONUtil.parseObject(result, ClubCourseSM.class);
					if(clubCourseSM != null){
						if(clubCourseSM.code == 0){
							// The count decides only the page-1 branch; later pages append
							// whatever arrives, including zero rows.
							int activeSize = clubCourseSM.data.infos.size();
							// Appends to the rows already shown, creating the adapter if no
							// earlier page-1 load returned results.
							if(pageNum >1){
								noMessageLayout.setVisibility(View.GONE);
								clubCourseListView.setVisibility(View.VISIBLE);
								for (ClubCourseDataSM clubCourseDataSM  : clubCourseSM.data.infos) {
									clubCourseDataSMs.add(clubCourseDataSM);
								}
								// A later page can arrive before any adapter exists when no
								// earlier page-1 load returned rows.
								if(adapter == null){
									adapter = new ClubCourseListAdapter(getMContext(), clubCourseDataSMs);
									clubCourseListView.setAdapter(adapter);
								}else{
									adapter.notifyDataSetChanged();
								}
							}else{
								if(activeSize > 0){
									noMessageLayout.setVisibility(View.GONE);
									clubCourseListView.setVisibility(View.VISIBLE);
									for (ClubCourseDataSM clubCourseDataSM  : clubCourseSM.data.infos) {
										clubCourseDataSMs.add(clubCourseDataSM);
									}
									// Each page-1 result that has rows gets a new adapter wrapping
									// the same list.
									adapter = new ClubCourseListAdapter(getMContext(), clubCourseDataSMs);
									clubCourseListView.setAdapter(adapter);
								}else{
									noMessageLayout.setVisibility(View.VISIBLE);
									clubCourseListView.setVisibility(View.GONE);
								}
							}
						}else{
							// For a non-zero code the server's own message is shown.
							UI.showIToast(getMContext(), clubCourseSM.message);
							if(pageNum > 1){
								pageNum--;
							}
						}
					}else{
						UI.showIToast(getMContext(), "数据解析异常");
					}
				}
			}else{
				UI.showIToast(getMContext(), "数据异常");
			}
		}
	}
}
