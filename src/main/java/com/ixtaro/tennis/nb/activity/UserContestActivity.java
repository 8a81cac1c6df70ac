/*
 * Shows a paged list of the contests the logged-in user has joined, fetched from the server with
 * the user's account, a timestamp and a token. A pull-down resets the page to 1, a pull-up
 * advances it, and tapping the empty-state layout retries; each of these starts
 * GetContestListAsyncTask, whose onPostExecute either replaces or extends rcContestDatas and
 * switches between the list and the empty layout. rcPageNum and isTopRefresh are shared by the
 * listeners and the task, and on a failed request a page above 1 is stepped back so the next
 * pull-up asks for the same page again.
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
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.adapter.RecommendContestAdapter;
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

public class UserContestActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarView titleBar;
	private IListView contestListView;
	private RecommendContestAdapter rcAdapter;
	private LinearLayout noMessageLayout;

	/**
	 * Backing list handed to the adapter; later pages are appended here and shown through
	 * notifyDataSetChanged, so this list must not be swapped for another instance.
	 */
	private ArrayList<ContestDataSM> rcContestDatas = new ArrayList<ContestDataSM>();

	/**
	 * Sent as "pagesize"; rcPageNum is the 1-based "pageindex" of the page last requested.
	 */
	private int pageSize=20;
	private int rcPageNum=1;
	/**
	 * Set only by a pull-down and cleared in onPostExecute, so stopRefresh runs once for that
	 * refresh.
	 */
	private boolean isTopRefresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_contest);
		initTitleBar();
		initView();
		// The first load uses page 1 and shows the loading indicator.
		if(NetWorkUtils.isConnected(this)){
			new GetContestListAsyncTask(this,true).execute();
		}else{
			UI.showIToast(this,"无网络连接");
		}
	}
	private void initView(){
		contestListView = (IListView)findViewById(R.id.contestListView);
		contestListView.setTopRefresh(true);
		contestListView.setBottomRefresh(true);
		contestListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			@Override
			public void onTopRefresh() {
				if(NetWorkUtils.isConnected(UserContestActivity.this)){
					// Page 1 makes onPostExecute take the branch that clears the list and builds a
					// new adapter.
					rcPageNum = 1;
					isTopRefresh = true;
					new GetContestListAsyncTask(UserContestActivity.this,true).execute();
				}else{
					// No task runs here, so the refresh animation has to be stopped directly.
					contestListView.stopRefresh();
					UI.showIToast(UserContestActivity.this,"无网络连接");
				}
			}
			@Override
			public void onBottomRefresh() {
				if(NetWorkUtils.isConnected(UserContestActivity.this)){
					// The page is advanced before the request; if it fails, onPostExecute steps it
					// back, e.g. a failed page 3 leaves rcPageNum at 2.
					rcPageNum++;
					new GetContestListAsyncTask(UserContestActivity.this,true).execute();
				}else{
					contestListView.stopRefresh();
					UI.showIToast(UserContestActivity.this,"无网络连接");
				}
			}
		});
		contestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The list position is reduced by one to index rcContestDatas, so position 1 opens
				// the first contest.
				ContestDataSM contestDataSM = rcContestDatas.get(position-1);
				if(contestDataSM!=null){
					// The detail screen receives the contest's fields as string extras, with cbid
					// turned into a string.
					Intent detailIntent = new Intent(UserContestActivity.this,ClubProjectDetailActivity.class);
					detailIntent.putExtra("projectType", "0");
					detailIntent.putExtra("projectid",""+contestDataSM.cbid);
					detailIntent.putExtra("projecttitle", contestDataSM.title);
					detailIntent.putExtra("clubName",contestDataSM.name);
					detailIntent.putExtra("projectphoto",contestDataSM.photopath);
					detailIntent.putExtra("weburl",contestDataSM.url);
					startActivity(detailIntent);
				}
			}
		});

		noMessageLayout = (LinearLayout)findViewById(R.id.noMessageLayout);
		noMessageLayout.setOnClickListener(this);
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("我参加的赛事");
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
			
			}
			@Override
			public void left() {
				UserContestActivity.this.finish();
			}
			@Override
			public void center() {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retries with the current rcPageNum, which is 1 whenever the empty layout is showing
		// after a first-page load.
		case R.id.noMessageLayout:
			if(NetWorkUtils.isConnected(UserContestActivity.this)){
				new GetContestListAsyncTask(this,true).execute();
			}else{
				UI.showIToast(this,"无网络连接");
			}
			break;
		default:
			break;
		}
	}
	private class GetContestListAsyncTask extends PublicAsyncTask<Void,Void, String>{
		public GetContestListAsyncTask(Context mContext,boolean loadingable) {
			super(mContext,loadingable);
		}
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			// The stored user's logon name signs the request; element 0 of the returned pair is
			// sent as the timestamp and element 1 as the token.
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("pagesize",""+pageSize);
			datas.put("pageindex",""+rcPageNum);
			datas.put("type","0");
			return HttpUtils.requestGet(getMContext(), HttpUrlManager.getPrivateContestList, datas);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Ends a pull-down refresh.
			if(isTopRefresh){
				isTopRefresh = false;
				contestListView.stopRefresh();
			}
			// A page above 1 means the request came from a pull-up, whose refresh animation also
			// has to stop.
			if(rcPageNum>1){
				contestListView.stopRefresh();
			}
			if(!TextUtils.isEmpty(result)){
				// HttpUtils results "-200" and "-201" mark a failed or timed-out request rather
				// than a body.
				if(result.equals("-200")){
					UI.showIToast(getMContext(),"连接服务器失败");
					if(rcPageNum>1) rcPageNum--;
				}else if(result.equals("-201")){
					UI.showIToast(getMContext(),"请求超时");
					if(rcPageNum>1) rcPageNum--;
				}else{
					System.out.println("----recommend--contestList-------"+result);
					ContestSM contestSM = JSONUtil.parseObject(result,ContestSM.class);
					if(contestSM!=null){
						if(contestSM.data.infos!=null){
							int contestNum = contestSM.data.infos.size();
							// Later pages are appended and the list is forced visible; an empty
							// page only shows the all-loaded toast and leaves rcPageNum advanced.
							if(rcPageNum>1){
								noMessageLayout.setVisibility(View.GONE);
								contestListView.setVisibility(View.VISIBLE);
								if(contestNum>0){
									for(ContestDataSM contestDataSM:contestSM.data.infos){
										rcContestDatas.add(contestDataSM);
									}
									if(rcAdapter==null){
										rcAdapter = new RecommendContestAdapter(getMContext(), rcContestDatas);
										contestListView.setAdapter(rcAdapter);
									}else{
										rcAdapter.notifyDataSetChanged();
									}
								}else{
									UI.showIToast(getMContext(),"已全部加载");
								}
							}else{
								// Page 1 replaces the whole list with a fresh adapter, or shows
								// the empty layout when the server returns no contests.
								if(contestNum>0){
									rcContestDatas.clear();
									noMessageLayout.setVisibility(View.GONE);
									contestListView.setVisibility(View.VISIBLE);
									for(ContestDataSM contestDataSM:contestSM.data.infos){
										rcContestDatas.add(contestDataSM);
									}
									rcAdapter = new RecommendContestAdapter(getMContext(), rcContestDatas);
									contestListView.setAdapter(rcAdapter);
								}else{
									noMessageLayout.setVisibility(View.VISIBLE);
									contestListView.setVisibility(View.GONE);
								}
							}
						}
					}else{
						// A body that cannot be parsed counts as a failure and rolls the page back
						// like a network error.
						UI.showIToast(getMContext(),"数据解析异常");
						if(rcPageNum>1) rcPageNum--;
					}
				}
			}else{
				UI.showIToast(getMContext(),"数据异常");
				if(rcPageNum>1) rcPageNum--;
			}
		}
	}
}
