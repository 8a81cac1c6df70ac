/*
 * Shows a pull-to-refresh list of the user's private contests, fetched page by page, and opens a
 * detail screen with the tapped contest's id. initData finds the views, sets up the adapter and
 * listeners, and starts the first load. GetJoinedContestListAsyncTask replaces the rows for page 1
 * and appends them for later pages. PageNum is the shared page cursor: a pull-up advances it
 * before loading. It is moved back when the device is offline or the page fails, so a later
 * pull-up asks for the same page again. The empty-state layout shows whenever the adapter has no
 * rows, and tapping it retries.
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
import com.ixtaro.tennis.nb.activity.ClubProjectDetail2Activity;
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

public class ContestJoinClubFragment extends BaseFragment implements View.OnClickListener{
	
	private View rootView;
	private IListView mIListView;
	private LinearLayout noMessageLayout;
	private RecommendContestAdapter jcAdapter;
	private ArrayList<ContestDataSM> jcContestDatas=new ArrayList<ContestDataSM>();
	/**
	 * Sent as pageindex; the value 1 means the result replaces the list rather than being
	 * appended.
	 */
	private int PageNum=1;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_contest, container, false);
		return rootView;
	}

	@Override
	protected void initData() {
		// init needs the views found here, and loadData needs the adapter and refresh listener
		// from init.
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
		jcAdapter=new RecommendContestAdapter(getActivity(),jcContestDatas);
		mIListView.setAdapter(jcAdapter);
		mIListView.setTopRefresh(true);
		mIListView.setBottomRefresh(true);
		mIListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			@Override
			public void onTopRefresh() {
				// Pull-down returns to the first page so the result replaces the rows.
				PageNum=1;
		    	loadData();
			}
			
			@Override
			public void onBottomRefresh() {
				// Advances before the network check; loadData undoes it when offline, e.g. page 2
				// goes back to 1.
				PageNum++;
		    	loadData();
			}
		});
		mIListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of adapter indexes, so position 1 reads adapter
				// item 0.
				ContestDataSM contestDataSM=jcAdapter.getItem(position-1);
				if(contestDataSM!=null){
					Intent toIntent=new Intent(getActivity(),ClubProjectDetail2Activity.class);
					// Only the id is passed, as text, e.g. cbid 42 becomes "42".
					toIntent.putExtra("projectid",contestDataSM.cbid+"");
					startActivity(toIntent);
				}
			}
		});
	}
	
	private void loadData() {
		if(NetWorkUtils.isConnected(getActivity())){
			new GetJoinedContestListAsyncTask(getActivity(), true).execute();
		}else{
			UI.showIToast(getActivity(), "无网络连接");
			mIListView.stopRefresh();
			// Undoes the advance from a pull-up, so offline paging never skips a page.
			if(PageNum>1) PageNum--;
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
	
	private class GetJoinedContestListAsyncTask extends PublicAsyncTask<Void, Void, String>{

		public GetJoinedContestListAsyncTask(Context mContext, boolean loadingable) {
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
    		datas.put("pageindex", PageNum+"");
    		datas.put("type", "0");
			return HttpUtils.requestGet(getMContext(), HttpUrlManager.getPrivateContestList, datas);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mIListView.stopRefresh();
			boolean loaded=false;
			if(!TextUtils.isEmpty(result)){
				// These two codes are shown as connection-failure and timeout messages instead of
				// being parsed.
				if(result.equals("-200")){
					UI.showIToast(getMContext(), "连接服务器失败");
				}else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
				}else{
					System.out.println("----recommend--contestList-------"+result);
					ContestSM contestSM=JSONUtil.parseObject(result, ContestSM.class);
					if(contestSM!=null&&contestSM.data.infos!=null){
						loaded=true;
						if(PageNum == 1){
							mIListView.setBottomRefresh(true);
							jcAdapter.newDataNotify(contestSM.data.infos);
						}else{
							// An empty later page turns bottom refresh off so paging stops at the
							// end; page 1 always turns it back on.
							mIListView.setBottomRefresh(contestSM.data.infos.size()==0?false:true);
							jcAdapter.addDataNotify(contestSM.data.infos);
						}
					}else{
						UI.showIToast(getMContext(), "数据解析异常");
					}
				}
			}else{
				UI.showIToast(getMContext(), "数据异常");
			}
			// If page 3 fails, PageNum goes back to 2 and the next pull-up requests 3 again; page
			// 1 is never decremented.
			if(!loaded&&PageNum>1) PageNum--;
			// Runs after every response, including failures, so an empty list always shows the
			// retry layout.
			noMessageLayout.setVisibility(jcAdapter.getCount()==0?View.VISIBLE:View.GONE);
		}
	}

}
