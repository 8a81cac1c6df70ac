/*
 * Lists the current user's teams in a pull-to-refresh list in select mode, lets one row be
 * toggled, and returns the chosen ClubDataSM in the "ClubDataSM" result extra.
 * GetMyJoinedClubAsyncTask loads the list only when the network is connected. It runs on create,
 * and after resetting the selection indices it also runs on restart and on pull-down. The row
 * click handler records positions in preP and selectP and flips isSelect flags on the items of
 * joinedClubDatas. The title bar's right action returns the item at selectP.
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
import com.ixtaro.tennis.nb.adapter.MyJoinedClubAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.SelectItemClickListener;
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
import com.garrotor.api.utils.NetWorkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择俱乐部
 *
 */
public class ClubSelectClubActivity extends BaseActivity implements SelectItemClickListener{

	private TitleBarView titleBar;
	/** 适配器 **/
	private MyJoinedClubAdapter mAdapter;
	/** 已加入俱乐部集合 */
	private ArrayList<ClubDataSM> joinedClubDatas = new ArrayList<ClubDataSM>();
	/** 已加入俱乐部列表 **/
	private IListView myJoinClubListView;
	/**前一个被选择的item position */
	private int preP = -1;
	/** 被选择的item position */
	private int selectP = -1;
	
	/** 
	 * 设置布局 
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_joined_club);
		initTitleBar();
		initView();
		// Without a connection only a toast is shown and the list stays empty.
		if(NetWorkUtils.isConnected(ctx)){
			new GetMyJoinedClubAsyncTask(ctx, true).execute();
		}else{
			UI.showIToast(ctx, "无网络连接");
		}
		
	}
	
	@Override
	public void onItemClick(int itemType, int position, View view) {
		
	}

	/**
	 * 重置选择并重新加载数据
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// The list is reloaded after this, so positions recorded before it could point at
		// different clubs.
		preP = -1; //clean
		selectP = -1;
		if(NetWorkUtils.isConnected(ctx)){
			new GetMyJoinedClubAsyncTask(ctx, true).execute();
		}else{
			UI.showIToast(ctx, "无网络连接");
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		myJoinClubListView = (IListView)findViewById(R.id.myJoinClubListView);
		myJoinClubListView.setTopRefresh(true);// 下拉刷新
		myJoinClubListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {
				if(NetWorkUtils.isConnected(ctx)){
					preP = -1; //clean
					selectP = -1;
					new GetMyJoinedClubAsyncTask(ctx, true).execute();
				}else{
					// No task runs here to stop the pull-down indicator, so it is stopped
					// directly.
					myJoinClubListView.stopRefresh();
					UI.showIToast(ctx, "无网络连接");
				}
			}
			
			@Override
			public void onBottomRefresh() {
				
			}
		});
		// The adapter is built on the same joinedClubDatas list that the click handler and the
		// load task change.
		mAdapter = new MyJoinedClubAdapter(ctx, joinedClubDatas);
		mAdapter.setMODE_SELECTED(true);//选择模式
		mAdapter.setItemClickListener(this);
		myJoinClubListView.setAdapter(mAdapter);
		myJoinClubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id, not the position, is used as the index into joinedClubDatas. Tapping
				// the previous row again toggles it and clears selectP when it turns off. Tapping
				// another row selects it and unselects the previous one. For example, tapping 2
				// gives selectP 2, tapping 2 again gives selectP -1, and tapping 5 selects 5 and
				// clears 2.
				final int p = (int) id;
				selectP = p;
			if(p == preP){ //同一个,取反操作
				joinedClubDatas.get(p).isSelect = !joinedClubDatas.get(p).isSelect;
				if(!joinedClubDatas.get(p).isSelect)
					selectP = -1;
			}else{ //不是同一个,设置选中
				joinedClubDatas.get(p).isSelect = true;
				if(preP!=-1)//如果选择过,前一个不选中
					joinedClubDatas.get(preP).isSelect = false;
			}
			// preP keeps the last tapped row even after it is deselected, so a third tap on that
			// row selects it again.
			preP = p;
			
			mAdapter.notifyDataSetChanged();
			
			}
		});
		

	}
	
	
	/**
	 * 设置头部信息
	 */
	private void initTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("选择团队");
		titleBar.setRightIcon(ctx, R.drawable.queding_icon);
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				// A selectP of -1 means nothing is chosen. The toast tells an empty list apart
				// from a missing choice.
				if (selectP == -1) {
					if(joinedClubDatas.size() == 0){
						UI.showIToast(ctx, "还没有团队");
					}else{
						UI.showIToast(ctx, "请选择团队");
					}
				} else {
					Intent intent = new Intent();
					// The chosen item goes back whole, cast to Serializable for the Intent extra.
					intent.putExtra("ClubDataSM", (Serializable) joinedClubDatas.get(selectP));
					setResult(RESULT_OK,intent);
					finish();
				}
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
	 * decription: 获得俱乐部数据
	 *
	 */
	private class GetMyJoinedClubAsyncTask extends PublicAsyncTask<Void, Void, String>{

		/**
		 * The loadingable flag is passed on to PublicAsyncTask.
		 */
		public GetMyJoinedClubAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(ctx);
			datas.put("account", user.logonname);
			// Element 0 is sent as the timestamp and element 1 as the token, both derived for the
			// stored logon name.
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(),user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			// Only the first page of up to 20 entries is requested, so further teams are not
			// loaded.
			datas.put("pagesize", "20");
			datas.put("pageindex", "1");
			datas.put("id", "213");
			return HttpUtils.requestGet(getMContext(), HttpUrlManager.getCreateTeamList, datas);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on every outcome, so the pull-down indicator always ends.
			myJoinClubListView.stopRefresh();
			if(!TextUtils.isEmpty(result)){
				// "-200" and "-201" are compared as exact strings and get connection-failure and
				// timeout toasts instead of being parsed.
				if(result.equals("-200")){
					UI.showIToast(getMContext(), "连接服务器失败");
				}else if(result.equals("-201")){
					UI.showIToast(getMContext(), "请求超时");
				}else{
					System.out.println("------ClubSelectClubActivity-------"+result);
					MyClubSM myClubSM = JSONUtil.parseObject(result, MyClubSM.class);
					if(myClubSM != null){
						// When infos is null the current list is left untouched. Otherwise it is
						// cleared and refilled, so repeated loads do not append duplicates.
						if(myClubSM.data.infos!=null){
							joinedClubDatas.clear();
							for (ClubDataSM clubDataSM : myClubSM.data.infos) {
								joinedClubDatas.add(clubDataSM);
							}
							mAdapter.setDataSetChanged(joinedClubDatas);
						}
					}else{
						UI.showIToast(getMContext(), "数据解析错误");
					}
				}
			}else{
				UI.showIToast(getMContext(), "数据异常");
			}
		}
		
	}


}
