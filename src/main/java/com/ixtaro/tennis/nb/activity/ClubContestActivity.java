/*
 * Shows a club's contests in a paged pull-to-refresh list and opens a detail screen for a tapped
 * row. onCreate, a top refresh and a tap on the empty-state layout each start
 * GetClubContestAsyncTask for page 1, while a bottom refresh increments pageNum first. The task
 * builds a GET request from the stored user, a timestamp and token, the page fields and the clubid
 * extra. onPostExecute either replaces contestDatas with page 1 or appends a later page. pageNum
 * and contestDatas are shared by the listeners and the task, and doInBackground reads pageNum at
 * the moment it runs.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.ClubContestAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ContestDataSM;
import com.ixtaro.tennis.nb.sm.ContestSM;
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

public class ClubContestActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarView titleBar;
	
	private LinearLayout noMessageLayout;
	private IListView contestListView;
	private ClubContestAdapter adapter;
	/**
	 * Rows requested per page, sent as pagesize.
	 */
	private int pageSize = 15;
	/**
	 * 1-based page index sent as pageindex; a bottom refresh moves it forward and onPostExecute
	 * rolls it back when a later page adds nothing.
	 */
	private int pageNum = 1;
	/**
	 * The list handed to ClubContestAdapter; page 1 clears and refills this same instance before a
	 * new adapter wraps it.
	 */
	private ArrayList<ContestDataSM>contestDatas = new ArrayList<ContestDataSM>();
	
	private String  clubid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_contest);
		initTitleBar();
		initView();
		// The first load needs the clubid read at the end of initView, so initView must run before
		// this call.
		if (NetWorkUtils.isConnected(ctx)) {
			new GetClubContestAsyncTask(ctx, true).execute();
		} else {
			UI.showPointDialog(ctx,	"无网络连接");
		}
	}
	
	private void initView() {
		noMessageLayout = (LinearLayout) findViewById(R.id.noMessageLayout);
		contestListView = (IListView) findViewById(R.id.contestListView);
		contestListView.setTopRefresh(true);
		contestListView.setBottomRefresh(true);
		contestListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			
			@Override
			public void onTopRefresh() {
				if (NetWorkUtils.isConnected(ClubContestActivity.this)) {
					// Back to the first page so onPostExecute takes the replace branch instead of
					// appending.
					pageNum = 1;
					new GetClubContestAsyncTask(ClubContestActivity.this, true).execute();
				} else {
					// No task runs without network, so the refresh indicator has to be stopped
					// here.
					contestListView.stopRefresh();
					UI.showPointDialog(ClubContestActivity.this,	"无网络连接");
				}
			}
			
			@Override
			public void onBottomRefresh() {
				if (NetWorkUtils.isConnected(ClubContestActivity.this)) {
					// Advanced before the task starts because doInBackground reads pageNum when it
					// builds the request; after page 1 this asks for page 2.
					pageNum ++;
					new GetClubContestAsyncTask(ClubContestActivity.this, true).execute();
				} else {
					contestListView.stopRefresh();
					UI.showPointDialog(ClubContestActivity.this,	"无网络连接");
				}
			}
		});
		contestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// position is offset by one for the list header
				ContestDataSM contestDataSM = contestDatas.get(position-1);
				Intent detailIntent= new Intent(ClubContestActivity.this, ClubProjectDetailActivity.class);
				detailIntent.putExtra("projectType", "0");
				// cbid is joined to an empty string so it travels as a String extra.
				detailIntent.putExtra("projectid", contestDataSM.cbid+"");
				detailIntent.putExtra("projecttitle", contestDataSM.title);
				detailIntent.putExtra("clubName", contestDataSM.name);
				detailIntent.putExtra("projectphoto", contestDataSM.photopath);
				detailIntent.putExtra("weburl", contestDataSM.url);
				startActivity(detailIntent);
			}
		});
		
		noMessageLayout.setOnClickListener(this);
		// Read before any task starts, because onCreate calls initView before executing the first
		// load.
		clubid = getIntent().getStringExtra("clubid");
	}
	
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("俱乐部·比赛");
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
		// The empty-state layout acts as a retry control that reloads page 1.
		case R.id.noMessageLayout:
			if(NetWorkUtils.isConnected(ClubContestActivity.this)){
				pageNum = 1;
				new GetClubContestAsyncTask(ClubContestActivity.this, true).execute();
			}else{
				UI.showPointDialog(ClubContestActivity.this, "无网络连接");
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Loads one page of contests in the background and applies it to the list in onPostExecute;
	 * every caller here passes loadingable as true.
	 */
	private class GetClubContestAsyncTask extends PublicAsyncTask<Void, Void, String> {

		public GetClubContestAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			// The stored user's logonname is both the account field and the key for the timestamp
			// and token pair.
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			// Element 0 is sent as timestamp and element 1 as token.
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("clubid", clubid);
			datas.put("pagesize", pageSize+"");
			datas.put("pageindex", pageNum+"");
			// The result is either the response body or one of the sentinel strings that
			// onPostExecute checks first.
			return HttpUtils.requestGet(getMContext(), HttpUrlManager.getClubContestList, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Stopped on every result, so whichever pull started the task ends its spinner.
			contestListView.stopRefresh();
			// Records whether a later page really added rows, for the rollback at the end.
			boolean appended = false;
			if(!TextUtils.isEmpty(result)){
				if (result.equals("-200")) {
					UI.showIToast(getMContext(), "连接服务器失败");
				} else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
				}else{
					ContestSM contestSM = JSONUtil.parseObject(result, ContestSM.class);
					if(contestSM != null){
						if(contestSM.code == 0){
							if(contestSM.data.infos != null){
								int contestNum = contestSM.data.infos.size();
								// Later pages append to contestDatas and notify the existing
								// adapter; an empty later page only shows a toast.
								if(pageNum > 1){
									noMessageLayout.setVisibility(View.GONE);
									contestListView.setVisibility(View.VISIBLE);
									if(contestNum > 0){
										for (ContestDataSM contestDataSM : contestSM.data.infos) {
											contestDatas.add(contestDataSM);
										}
										adapter.notifyDataSetChanged();
										appended = true;
									}else{
										UI.showIToast(getMContext(), "已全部加载");
									}
								}else{
									// Page 1 replaces all rows and binds a fresh adapter; an empty
									// page 1 swaps the list for the empty-state layout.
									if(contestNum > 0){
										noMessageLayout.setVisibility(View.GONE);
										contestListView.setVisibility(View.VISIBLE);
										contestDatas.clear();
										for (ContestDataSM contestDataSM : contestSM.data.infos) {
											contestDatas.add(contestDataSM);
										}
										adapter = new ClubContestAdapter(getMContext(), contestDatas);
										contestListView.setAdapter(adapter);
									}else{
										noMessageLayout.setVisibility(View.VISIBLE);
										contestListView.setVisibility(View.GONE);
									}
									
								}
							}
						}
					}else{
						UI.showIToast(getMContext(), "数据解析错误");
					}
				}
			}else{
				UI.showIToast(getMContext(), "数据错误");
			}
			// A later page that brought no rows is requested again on the next bottom refresh.
			if (pageNum > 1 && !appended) {
				// For example, a bottom refresh moves 2 to 3 and page 3 brings 0 rows, so pageNum
				// returns to 2 and the next bottom refresh asks for 3 again.
				pageNum--;
			}
		}
	}
}
