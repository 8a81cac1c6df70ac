/*
 * Shows a club's activities in a pull-to-refresh list that is fetched from the server one page at
 * a time. onCreate builds the title bar and the list, then starts ClubActiveListAsyncTask for page
 * 1 if the network is up. Pulling down resets pageNum to 1 and pulling up increments it, and both
 * then start the same task. The task sends the stored account, a timestamp and token, the page
 * index and size, and the club id. onPostExecute then either replaces the rows (page 1) or appends
 * to them (later pages), so pageNum and clubActiveDataSMs are shared between the refresh callbacks
 * and the task.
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
import com.ixtaro.tennis.nb.adapter.ClubActiveListAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubActiveDataSM;
import com.ixtaro.tennis.nb.sm.ClubActiveSM;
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

/**
 * 俱乐部活动列表
 */
public class ClubActiveListActivity extends BaseActivity{
	
	private TitleBarView titleBar;
	private IListView clubActiveListView;
	/**
	 * One-based page index sent as pageindex. It is moved forward before a load-more request and
	 * moved back by one when that request fails with a connection error or timeout.
	 */
	private int pageNum = 1;
	private int pageSize = 15;
	private ClubActiveListAdapter adapter;
	/**
	 * Backing list handed to the adapter. Page 1 clears and refills it, and later pages append to
	 * it.
	 */
	private ArrayList<ClubActiveDataSM> clubActiveDataSMs = new ArrayList<ClubActiveDataSM>();
	private LinearLayout noMessageLayout;
	private boolean isTopRefresh;
	private String clubid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_active_list);
		initTitleBar();
		initView();
		
		if (NetWorkUtils.isConnected(ClubActiveListActivity.this)) {
            new ClubActiveListAsyncTask(ClubActiveListActivity.this,true).execute();
        } else {
            UI.showPointDialog(ClubActiveListActivity.this, "无网络连接");
        }
	}

	private void initView() {
		clubActiveListView = (IListView) findViewById(R.id.clubActiveListView);
		clubActiveListView.setTopRefresh(true);
		clubActiveListView.setBottomRefresh(true);
		clubActiveListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {
				if (NetWorkUtils.isConnected(ClubActiveListActivity.this)) {
					isTopRefresh = true;
					// Resetting to 1 makes onPostExecute take the replace branch, which rebuilds
					// the adapter instead of appending.
					pageNum = 1;
					new ClubActiveListAsyncTask(ClubActiveListActivity.this,true).execute();
				} else {
					// No task will run to end the pull indicator, so it is stopped here.
					clubActiveListView.stopRefresh();
					UI.showPointDialog(ClubActiveListActivity.this, "无网络连接");
				}
			}
			
			@Override
			public void onBottomRefresh() {
				if (NetWorkUtils.isConnected(ClubActiveListActivity.this)) {
					// Advanced before the request. If loading page 3 fails with -200 or -201,
					// onPostExecute brings pageNum back to 2, so the next pull-up asks for page 3
					// again.
					pageNum++;
					new ClubActiveListAsyncTask(ClubActiveListActivity.this,true).execute();
				} else {
					clubActiveListView.stopRefresh();
					UI.showPointDialog(ClubActiveListActivity.this, "无网络连接");
				}
			}
		});
		noMessageLayout = (LinearLayout) findViewById(R.id.noMessageLayout);
		// clubid must be read here, before onCreate starts the first task, because doInBackground
		// puts it in the request.
		clubid = getIntent().getStringExtra("clubid");
	}

	/**
	 * @Description:初始化标题栏
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("俱乐部·活动");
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
	
    private class ClubActiveListAsyncTask extends PublicAsyncTask<Void, Void, String> {

        public ClubActiveListAsyncTask(Context context, boolean isLoading) {
            super(context, isLoading);
        }
        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> datas = new HashMap<String, String>();
    		UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
    		datas.put("account", user.logonname);
    		// Entry 0 of the returned list is sent as the timestamp and entry 1 as the token.
    		ArrayList<String> list = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
    		datas.put("timestamp", list.get(0));
    		datas.put("token", list.get(1));
            datas.put("pageindex", pageNum + "");
            datas.put("pagesize", pageSize + "");
            datas.put("clubid", clubid);
            return HttpUtils.requestGet(getMContext(), HttpUrlManager.getClubActivityList, datas);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The refresh indicator is stopped first so that it ends on every outcome, including
            // errors.
            clubActiveListView.stopRefresh();
            if (!TextUtils.isEmpty(result)) {
            	if (result.equals("-200")) {
            		// Rolls back the page that onBottomRefresh advanced. Page 1 is never lowered.
            		if (pageNum > 1) pageNum--;
                    UI.showIToast(getMContext(), "连接服务器失败");
                } else if (result.equals("-201")) {
            		if (pageNum > 1) pageNum--;
                    UI.showIToast(getMContext(), "请求超时");
                } else {
                	System.out.println("--club----active-----"+result);
                	ClubActiveSM clubActiveSM = JSONUtil.parseObject(result, ClubActiveSM.class);
                	if (clubActiveSM != null) {
                		if (clubActiveSM.code == 0) {
                			int activeSize =  clubActiveSM.data.infos.size();
                			// A later page only appends and notifies the existing adapter, which
                			// the page-1 branch created.
                			if (pageNum > 1) {//加载更多
                				noMessageLayout.setVisibility(View.GONE);
        	    				clubActiveListView.setVisibility(View.VISIBLE);
                				for (ClubActiveDataSM clubActiveDataSM : clubActiveSM.data.infos) {
         	    					clubActiveDataSMs.add(clubActiveDataSM);
         	    				}
                				adapter.notifyDataSetChanged();
                			}else {
                				if (activeSize > 0) {
                					noMessageLayout.setVisibility(View.GONE);
                					clubActiveListView.setVisibility(View.VISIBLE);
                					// Page 1 clears the old rows and builds a fresh adapter over
                					// the same list, so a pull-down replaces everything.
                					clubActiveDataSMs.clear();
            	    				for (ClubActiveDataSM clubActiveDataSM : clubActiveSM.data.infos) {
            	    					clubActiveDataSMs.add(clubActiveDataSM);
            	    				}
        	    					adapter = new ClubActiveListAdapter(ClubActiveListActivity.this, clubActiveDataSMs);
        	    					clubActiveListView.setAdapter(adapter);
    							} else {
    								// An empty first page swaps the list for the no-message
    								// layout.
    								noMessageLayout.setVisibility(View.VISIBLE);
    								clubActiveListView.setVisibility(View.GONE);
    							}
                			}
                			
                		}else {
                            // For a non-zero code, the server's message is shown as it is.
                            UI.showIToast(getMContext(), clubActiveSM.message);
                        }
                	}else {
                		UI.showIToast(getMContext(), "数据解析异常");
                	}
                }
            } else {
            	UI.showIToast(getMContext(), "数据异常");
            }
        }
    }

}
