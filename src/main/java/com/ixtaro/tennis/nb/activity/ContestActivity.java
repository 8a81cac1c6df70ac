/*
 * Shows two paged contest lists in one list view, switched by two tabs: tab 0 loads from
 * getClubMatchList and tab 1 from getClubImmediateMatchs. Each tab keeps its own page counter,
 * data list and adapter, while both share pageSize, isTopRefresh, contestListView and
 * noMessageLayout. onCreate loads the first page of tab 0. A tab click fetches only when that
 * tab's list is empty, and otherwise rebinds the existing adapter. Pull-down resets the page to 1,
 * and pull-up raises it before the task runs. Each task's onPostExecute lowers the page again when
 * the request fails or returns an empty page.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.ClubInternalCompetitionAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.adapter.RecommendContestAdapter;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubInternalComSM;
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

/** 赛事*/
public class ContestActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shown in place of the list when a first page comes back empty; tapping it retries the
	 * request for the current tab.
	 */
	private LinearLayout noMessageLayout;
	private ImageView recommendContestIV,joinedContestIV;
	private TextView recommendContestTV,joinedContestTV;
	private IListView contestListView;
	private RecommendContestAdapter rcAdapter;//推荐赛事适配器
	private ClubInternalCompetitionAdapter jcAdapter;//已参加内部赛事适配器
	private ArrayList<ContestDataSM> rcContestDatas = new ArrayList<>();//赛事数据集
	private ArrayList<ClubInternalComSM.DataBean.InfosBean> jcContestDatas = new ArrayList<>();//已参加内部赛事数据集
	private TitleBarView titleBar;
	/**
	 * 0 selects the recommended tab and 1 the joined tab; it starts at 0 as the int default,
	 * matching the tab 0 load in onCreate. Refresh, item clicks and retries all branch on it.
	 */
	private int contestType;//赛事类型
	private int pageSize = 20;//页面包含数量
	/**
	 * Page counters start at 1. Bottom refresh increments them before the request, and a failed or
	 * empty response decrements them so the same page is asked for next time.
	 */
	private int rcPageNum = 1;//推荐赛事当前页
	private int jcPageNum = 1;//已参加赛事当前页
	/**
	 * Set only by pull-down so onPostExecute knows to stop the refresh indicator; page-1 loads
	 * from onCreate, tab clicks or retries leave it false.
	 */
	private boolean isTopRefresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contest);
		initTitleBar();
		initView();
		if (NetWorkUtils.isConnected(ctx)) {
			new GetContestListAsyncTask(ctx, true).execute();
		} else {
			UI.showIToast(ctx,"无网络连接");
		}
	}
	private void initView(){
		recommendContestTV = (TextView) findViewById(R.id.recommendContestTV);
		joinedContestTV = (TextView) findViewById(R.id.joinedContestTV);
		recommendContestIV = (ImageView)findViewById(R.id.recommendContestIV);
		joinedContestIV = (ImageView)findViewById(R.id.joinedContestIV);
		contestListView = (IListView) findViewById(R.id.contestListView);
		// Both pull-down (reload page 1) and pull-up (next page) are enabled.
		contestListView.setTopRefresh(true);
		contestListView.setBottomRefresh(true);
		contestListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			
			@Override
			public void onTopRefresh() {
				if (NetWorkUtils.isConnected(ctx)) {
					if (contestType==0) {
						// Resetting to 1 makes onPostExecute take the replace branch (clear list,
						// new adapter) instead of appending.
						rcPageNum = 1;
						isTopRefresh = true;
						new GetContestListAsyncTask(ctx,true).execute();
					}else if (contestType==1) {
						jcPageNum = 1;
						isTopRefresh = true;
						new GetJoinedContestListAsyncTask(ctx,true).execute();
					}
				} else {
					// No task will run to stop the indicator, so it is stopped here.
					contestListView.stopRefresh();
					UI.showIToast(ctx,"无网络连接");
				}
			}
			
			@Override
			public void onBottomRefresh() {
				if (NetWorkUtils.isConnected(ctx)) {
					if (contestType==0) {
						// doInBackground reads rcPageNum when it runs, so the increment must come
						// first; e.g. page 1 loaded, pull-up requests pageindex 2.
						rcPageNum ++;
						new GetContestListAsyncTask(ctx,true).execute();
					}else if (contestType==1) {
						jcPageNum ++;
						new GetJoinedContestListAsyncTask(ctx,true).execute();
					}
				} else {
					contestListView.stopRefresh();
					UI.showIToast(ctx,"无网络连接");
				}
			}
		});
		contestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (contestType==0) {
					// The click position is offset by one before indexing rcContestDatas, so
					// position 1 maps to the first stored contest.
					ContestDataSM contestDataSM = rcContestDatas.get(position - 1);
					if(contestDataSM != null){
						Intent detailIntent = new Intent(ctx,ClubProjectDetailActivity.class);
						// The detail screen gets projectType "0" and the contest's cbid converted
						// to a string, plus title, club name, photo path and web url.
						detailIntent.putExtra("projectType", "0");
						detailIntent.putExtra("projectid", contestDataSM.cbid+"");
						detailIntent.putExtra("projecttitle", contestDataSM.title);
						detailIntent.putExtra("clubName", contestDataSM.name);
						detailIntent.putExtra("projectphoto", contestDataSM.photopath);
						detailIntent.putExtra("weburl", contestDataSM.url);

						startActivity(detailIntent);
					}
				}else if (contestType==1) {
					// Joined-tab items open no detail screen; a toast is all that happens.
					UI.showIToast(ctx,"暂无详情");
				}
			}
		});
		noMessageLayout = (LinearLayout)findViewById(R.id.noMessageLayout);
		recommendContestTV.setOnClickListener(this);
		joinedContestTV.setOnClickListener(this);
		noMessageLayout.setOnClickListener(this);
	}
	
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("赛事");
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
			if (NetWorkUtils.isConnected(ctx)) {
				// Retries with the tab's current page counter, which is 1 after an empty first
				// page.
				if (contestType == 1) {
					new GetJoinedContestListAsyncTask(ctx, true).execute();
				} else {
					new GetContestListAsyncTask(ctx, true).execute();
				}
			} else {
				UI.showIToast(ctx,"无网络连接");
			}
			break;
		case R.id.recommendContestTV:
			contestType = 0;
			recommendContestTV.setTextColor(ContextCompat.getColor(ctx,R.color.public_text_color));
			joinedContestTV.setTextColor(getResources().getColor(R.color.dark_text_color));
			recommendContestIV.setBackgroundResource(R.drawable.tab_line_select);
			joinedContestIV.setBackgroundResource(R.drawable.tab_line_unselect);
			// Fetches only when nothing is loaded yet; otherwise the pages already fetched for
			// this tab are shown again through its existing adapter.
			if (rcContestDatas.size() <= 0) {
				if (NetWorkUtils.isConnected(ctx)) {
					new GetContestListAsyncTask(ctx, true).execute();
				} else {
					UI.showPointDialog(ctx,"无网络连接");
				}
			}else {
				noMessageLayout.setVisibility(View.GONE);
				contestListView.setVisibility(View.VISIBLE);
				contestListView.setAdapter(rcAdapter);
			}
			break;
		case R.id.joinedContestTV:
			contestType = 1;
			recommendContestTV.setTextColor(getResources().getColor(R.color.dark_text_color));
			joinedContestTV.setTextColor(getResources().getColor(R.color.public_text_color));
			recommendContestIV.setBackgroundResource(R.drawable.tab_line_unselect);
			joinedContestIV.setBackgroundResource(R.drawable.tab_line_select);
			// Same logic as the recommended tab, using jcContestDatas, jcAdapter and the
			// joined-contest task.
			if (jcContestDatas.size() <= 0) {
				if (NetWorkUtils.isConnected(ctx)) {
					new GetJoinedContestListAsyncTask(ctx, true).execute();
				} else {
					UI.showPointDialog(ctx,"无网络连接");
				}
			}else {
				noMessageLayout.setVisibility(View.GONE);
				contestListView.setVisibility(View.VISIBLE);
				contestListView.setAdapter(jcAdapter);
			}
			break;
		default:
			break;
		}
	}
	//赛事列表请求任务
	private class GetContestListAsyncTask extends	PublicAsyncTask<Void, Void, String> {

		public GetContestListAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}
		@Override
		protected String doInBackground(Void... params) {
			// Query parameters: account from the stored user, timestamp and token from
			// getTempTimeAndSecret (index 0 and index 1), page size, page index and type "0".
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(
					getMContext(), user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("pagesize", pageSize + "");
			datas.put("pageindex", rcPageNum+"");
			datas.put("type", "0");
			return HttpUtils.requestGet(getMContext(), HttpUrlManager.getClubMatchList,datas);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Ends a pull-down refresh; the flag is cleared so later page-1 loads do not repeat
			// this.
			if (isTopRefresh) {
				isTopRefresh = false;
				contestListView.stopRefresh();
			}
			// Any page above 1 came from a pull-up, so its indicator is stopped here.
			if (rcPageNum > 1) {
				contestListView.stopRefresh();
			}
			if(!TextUtils.isEmpty(result)){
				// "-200" and "-201" are handled as connection failure and timeout. Rolling back
				// the page lets the next pull-up retry it; e.g. page 3 times out, rcPageNum
				// returns to 2, and the next pull-up asks for 3 again.
				if ((result.equals("-200") || result.equals("-201")) && rcPageNum > 1) {
					rcPageNum--;
				}
				if (result.equals("-200")) {
					UI.showIToast(getMContext(),"连接服务器失败");
				} else if (result.equals("-201")) {
					UI.showIToast(getMContext(),"请求超时");
				}else{
					System.out.println("----recommend--contestList-------"+result);
					ContestSM contestSM = JSONUtil.parseObject(result,	ContestSM.class);
					if (contestSM != null) {
						// When infos is null, the screen and the data list are left unchanged.
						if (contestSM.data.infos != null) {
							int contestNum = contestSM.data.infos.size();
							// Pages above 1 append to rcContestDatas and notify the current
							// adapter; page 1 replaces the list and builds a new adapter.
							if (rcPageNum > 1) {
								noMessageLayout.setVisibility(View.GONE);
								contestListView.setVisibility(View.VISIBLE);
								if (contestNum>0) {
									for (ContestDataSM contestDataSM : contestSM.data.infos) {
										rcContestDatas.add(contestDataSM);
									}
									rcAdapter.notifyDataSetChanged();
									
								} else {
									// An empty page beyond the first means everything is loaded;
									// the counter returns to the last page that had data.
									rcPageNum--;
									UI.showIToast(getMContext(), "已全部加载");
								}
							} else {
								if (contestNum>0) {
									noMessageLayout.setVisibility(View.GONE);
									contestListView.setVisibility(View.VISIBLE);
									rcContestDatas.clear();
									for (ContestDataSM contestDataSM : contestSM.data.infos) {
										rcContestDatas.add(contestDataSM);
									}
									// The adapter wraps the same rcContestDatas list that later
									// appends add to, so notifyDataSetChanged picks them up.
									rcAdapter = new RecommendContestAdapter(getMContext(),rcContestDatas);
									contestListView.setAdapter(rcAdapter);
								}else{
									// An empty first page hides the list and shows the no-message
									// layout, whose click retries the load.
									noMessageLayout.setVisibility(View.VISIBLE);
									contestListView.setVisibility(View.GONE);
								}
								
							}
						}
					}else {
						UI.showIToast(getMContext(), "数据解析异常");
					}
				}
			}else {
				UI.showIToast(getMContext(), "数据异常");
			}
			
		}
	}
	
	/**
	 * Mirrors GetContestListAsyncTask for the joined tab, using jcPageNum, jcContestDatas and
	 * jcAdapter and parsing the response as ClubInternalComSM.
	 */
	private class GetJoinedContestListAsyncTask extends	PublicAsyncTask<Void, Void, String> {

		public GetJoinedContestListAsyncTask(Context mContext, boolean loadingable) {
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
			datas.put("pagesize", pageSize + "");
			datas.put("pageindex", jcPageNum+"");
			// The type parameter is "0" here as well; only the endpoint differs from the
			// recommended request.
			datas.put("type", "0");
			return HttpUtils.requestGet(getMContext(), HttpUrlManager.getClubImmediateMatchs,datas);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (isTopRefresh) {
				isTopRefresh = false;
				contestListView.stopRefresh();
			}
			if (jcPageNum > 1) {
				contestListView.stopRefresh();
			}
			if(!TextUtils.isEmpty(result)){
				// The same rollback rule as the recommended list, applied to jcPageNum.
				if ((result.equals("-200") || result.equals("-201")) && jcPageNum > 1) {
					jcPageNum--;
				}
				if (result.equals("-200")) {
					UI.showIToast(getMContext(),"连接服务器失败");
				} else if (result.equals("-201")) {
					UI.showIToast(getMContext(),"请求超时");
				}else{
					System.out.println("----joined--contestList-------"+result);
					ClubInternalComSM contestSM = JSONUtil.parseObject(result,	ClubInternalComSM.class);
					if (contestSM != null) {
						if (contestSM.getData().getInfos() != null) {
							int contestNum = contestSM.getData().getInfos().size();
							if (jcPageNum > 1) {
								noMessageLayout.setVisibility(View.GONE);
								contestListView.setVisibility(View.VISIBLE);
								if (contestNum>0) {
									// Appends the whole page in one call, the same effect as the
									// per-item loop in the recommended task.
									jcContestDatas.addAll(contestSM.getData().getInfos());
									jcAdapter.notifyDataSetChanged();
									
								} else {
									// An empty later page ends paging and restores the counter to
									// the last page with data.
									jcPageNum--;
									UI.showIToast(getMContext(), "已全部加载");
								}
							} else {
								if (contestNum>0) {
									noMessageLayout.setVisibility(View.GONE);
									contestListView.setVisibility(View.VISIBLE);
									jcContestDatas.clear();
									jcContestDatas.addAll(contestSM.getData().getInfos());
									// The new adapter is built on jcContestDatas itself, so the
									// appends above reach it through notifyDataSetChanged.
									jcAdapter = new ClubInternalCompetitionAdapter(getMContext(),jcContestDatas);
									contestListView.setAdapter(jcAdapter);
								}else{
									noMessageLayout.setVisibility(View.VISIBLE);
									contestListView.setVisibility(View.GONE);
								}
								
							}
						}
					}else {
						UI.showIToast(getMContext(), "数据解析异常");
					}
				}
			}else {
				UI.showIToast(getMContext(), "数据异常");
			}
			
		}
	}
}
