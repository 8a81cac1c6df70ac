/*
 * Shows a pull-to-refresh list of contests fetched page by page from the club match list endpoint,
 * and opens a detail screen for the tapped contest. initData finds the views, sets up the adapter
 * and listeners, then starts the first load. Each load runs GetContestListAsyncTask, whose result
 * replaces the adapter's rows for page 1 or is appended to them for later pages. rcPageNum is the
 * shared page cursor: the refresh listeners move it before a load, and onPostExecute moves it back
 * when a later page fails. The empty-state layout shows whenever the adapter has no rows, and
 * tapping it retries the load.
 */
package com.ixtaro.tennis.nb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.ClubProjectDetailActivity;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.adapter.RecommendContestAdapter;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.sm.ContestDataSM;
import com.ixtaro.tennis.nb.sm.ContestSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContestCommFragment extends BaseFragment implements View.OnClickListener {
	
	private View rootView;
	private IListView mIListView;
	private LinearLayout noMessageLayout;
	private RecommendContestAdapter rcAdapter;
	/**
	 * List given to the adapter when it is built in init; later rows reach the adapter through
	 * newDataNotify and addDataNotify.
	 */
	private ArrayList<ContestDataSM> rcContestDatas=new ArrayList<ContestDataSM>();
	/**
	 * Sent as pageindex; the value 1 means the result replaces the list instead of being appended.
	 */
	private int rcPageNum=1;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_contest, container, false);
		return rootView;
	}

	@Override
	protected void initData() {
		// Order matters: init needs the views found here, and loadData needs the adapter and
		// refresh listener set up by init.
		findView();
		init();
		loadData();
	}
	
	private void findView() {
		mIListView=(IListView) rootView.findViewById(R.id.mIListView);
		noMessageLayout=(LinearLayout) rootView.findViewById(R.id.noMessageLayout);
		noMessageLayout.setOnClickListener(this);
	}
	
	private void init() {
		rcAdapter=new RecommendContestAdapter(getActivity(),rcContestDatas);
		mIListView.setAdapter(rcAdapter);
		mIListView.setTopRefresh(true);
		mIListView.setBottomRefresh(true);
		mIListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			@Override
			public void onTopRefresh() {
		    	// Pull-down goes back to the first page, so the result replaces everything shown.
		    	rcPageNum=1;
		    	loadData();
			}
			
			@Override
			public void onBottomRefresh() {
				// The page only advances when online; offline, loadData just stops the refresh, so
				// the cursor stays on the last loaded page.
				if(NetWorkUtils.isConnected(getActivity())){
					rcPageNum++;
				}
		    	loadData();
			}
		});
		mIListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are taken as one ahead of adapter indexes, so row position 1
				// reads adapter item 0.
				ContestDataSM contestDataSM=rcAdapter.getItem(position-1);
				if(contestDataSM!=null){
					Intent toIntent=new Intent(getActivity(),ClubProjectDetailActivity.class);
					toIntent.putExtra("projectType", "0");
				    // cbid is passed as text through concatenation, e.g. 42 becomes "42".
				    toIntent.putExtra("projectid", contestDataSM.cbid+"");
				    toIntent.putExtra("projecttitle", contestDataSM.title);
				    toIntent.putExtra("clubName", contestDataSM.name);
				    toIntent.putExtra("projectphoto", contestDataSM.photopath);
				    toIntent.putExtra("weburl", contestDataSM.url);
					startActivity(toIntent);
				}
			}
		});
	}
	
	private void loadData() {
		if(NetWorkUtils.isConnected(getActivity())){
			new GetContestListAsyncTask(getActivity(), true).execute();
		}else{
			UI.showIToast(getActivity(), "无网络连接");
			mIListView.stopRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.noMessageLayout:
			loadData();
			break;
		}
	}
	
	private class GetContestListAsyncTask extends PublicAsyncTask<Void, Void, String>{

		public GetContestListAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			// The query carries the account, a timestamp and token pair from AppContext, 20 items
			// per page and the current page index.
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret=AppContext.getTempTimeAndSecret(getMContext(), user.logonname);//当前时间
    		datas.put("timestamp", timeAndSecret.get(0));
    		datas.put("token", timeAndSecret.get(1));//动态密码
    		datas.put("pagesize", "20");
    		datas.put("pageindex", rcPageNum+"");
    		datas.put("type", "0");
			return HttpUtils.requestGet(getMContext(), HttpUrlManager.getClubMatchList, datas);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mIListView.stopRefresh();
			boolean loaded=false;
			if(!TextUtils.isEmpty(result)){
				// These two codes are handled as connection-failure and timeout results rather
				// than parsed as JSON.
				if(result.equals("-200")){
					UI.showIToast(getMContext(), "连接服务器失败");
				}else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
				}else{
					System.out.println("----recommend--contestList-------"+result);
					ContestSM contestSM=JSONUtil.parseObject(result, ContestSM.class);
					if(contestSM!=null&&contestSM.data.infos!=null){
						loaded=true;
						if(rcPageNum == 1){
							mIListView.setBottomRefresh(true);
							rcAdapter.newDataNotify(contestSM.data.infos);
						}else{
							// An empty later page turns bottom refresh off, so paging stops at the
							// end; a page 1 result always turns it back on.
							mIListView.setBottomRefresh(contestSM.data.infos.size()==0?false:true);
							rcAdapter.addDataNotify(contestSM.data.infos);
						}
					}else{
						UI.showIToast(getMContext(), "数据解析异常");
					}
				}
			}else{
				UI.showIToast(getMContext(), "数据异常");
			}
			// Failed pages are rolled back so the next pull-up asks for them again: if page 3
			// fails, rcPageNum returns to 2 and the next pull-up requests 3 again. Page 1 is never
			// decremented.
			if(!loaded&&rcPageNum>1){
				rcPageNum--;
			}
			// Evaluated after every response, including failures, so an empty list always shows
			// the retry layout.
			noMessageLayout.setVisibility(rcAdapter.getCount()==0?View.VISIBLE:View.GONE);
		}
	}

}
