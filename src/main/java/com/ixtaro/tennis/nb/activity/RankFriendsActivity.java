/*
 * Shows the signed-in user's rank among friends in two tabs, singles and doubles, each with its
 * own page counter, list of rows, and stored rank and level. onCreate loads singles page 1. A tab
 * click sets rankType, then either fetches that tab's first page or rebinds its cached rows.
 * Pulling up at the bottom advances the current tab's page and fetches it. GetRankDataAsyncTask
 * sends account, timestamp, token, page size and page index to the rank-list endpoint. Its
 * onPostExecute updates the header, appends rows to that tab's list and binds or refreshes the
 * adapter, rolling the page back when the load fails.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.adapter.RankFriendAdapter;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.RankFriendSM;
import com.ixtaro.tennis.nb.sm.RankUserDataSM;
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
 * 排行榜-找同级别朋友
 */
public class RankFriendsActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarView titleBar;
	private TextView singlePlayTV,doublePlayTV,ownerRankTV;
	private ImageView singlePlayIV,doublePlayIV;
	private IListView rankListView;
	private RankFriendAdapter adapter;
	/**
	 * rankType picks which tab the bottom-refresh handler advances (0 singles, 1 doubles).
	 * pageSize goes out as pagesize on every request. rankNumSingle and rankNumDouble keep the
	 * last rank returned, so a tab switch can rebuild the header without a request.
	 */
	private int rankType,pageSize=15,rankNumSingle,rankNumDouble;//rankType:0-单打，1-双打
	/**
	 * Both start at 1. They are raised before a load-more request and lowered again by
	 * rollbackPage if that request fails.
	 */
	private int  spPageNum=1,dpPageNum=1;//单打好友页码，双打好友页码
	private RankFriendSM rankFriendSM;
	/**
	 * Built from the server's skillslevel so onClick can rebuild the header from cache.
	 */
	private String skillLevelSingle,skillLevelDouble;//单打等级，双打等级
	/**
	 * Each element is one row map from the server's lists. Pages are appended in arrival order and
	 * the shown code never clears the list, so an empty list tells onClick that this tab has not
	 * loaded yet.
	 */
	private ArrayList<Map<String,ArrayList<RankUserDataSM>>> spRankFriends=new ArrayList<Map<String,ArrayList<RankUserDataSM>>>();//单打排行榜好友
	private ArrayList<Map<String,ArrayList<RankUserDataSM>>> dpRankFriends=new ArrayList<Map<String,ArrayList<RankUserDataSM>>>();//双打排行榜好友
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_rank);
		initTitleBar();
		init();
		// Starts with singles page 1, which matches rankType's default of 0.
		if(NetWorkUtils.isConnected(this)){
			new GetRankDataAsyncTask(this,true,"1").execute();
		}else{
			UI.showIToast(this, "无网络连接");
		}
	}
	
	/**
	 * 标题
	 */
	private void initTitleBar(){
		titleBar=(TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("排行榜");
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
			}
			
			@Override
			public void left() {
				RankFriendsActivity.this.finish();
			}
			
			@Override
			public void center() {
			}
		});
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		singlePlayTV=(TextView) findViewById(R.id.singlePlayTV);
		doublePlayTV=(TextView) findViewById(R.id.doublePlayTV);
		ownerRankTV=(TextView) findViewById(R.id.ownerRankTV);
		singlePlayIV=(ImageView) findViewById(R.id.singlePlayIV);
		doublePlayIV=(ImageView) findViewById(R.id.doublePlayIV);
		rankListView=(IListView) findViewById(R.id.rankListView);
		// Turns on pull-up loading of further pages; top refresh is left as a no-op.
		rankListView.setBottomRefresh(true);
		rankListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			
			@Override
			public void onTopRefresh() {}
			
			@Override
			public void onBottomRefresh() {
				if(NetWorkUtils.isConnected(RankFriendsActivity.this)){
					// The counter is raised before execute so doInBackground reads the new value.
					// For example, singles on page 1 becomes spPageNum 2, and pageindex=2 is sent.
					if(rankType==0){
						spPageNum++;
						new GetRankDataAsyncTask(RankFriendsActivity.this,true,"1").execute();
					}else if(rankType==1){
						dpPageNum++;
						new GetRankDataAsyncTask(RankFriendsActivity.this,true,"2").execute();
					}
				}else{
					UI.showIToast(RankFriendsActivity.this, "无网络连接");
				}
			}
		});
		singlePlayTV.setOnClickListener(this);
		doublePlayTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the nickname is used, to rebuild the header in the cached branches.
		UserSM user=UserTokenKeeper.readTokenKeeper(this);
		switch (v.getId()) {
		case R.id.singlePlayTV://单打
			rankType=0;
			singlePlayTV.setTextColor(getResources().getColor(R.color.public_text_color));
			doublePlayTV.setTextColor(getResources().getColor(R.color.dark_text_color));
			singlePlayIV.setBackgroundResource(R.drawable.tab_line_select);
			doublePlayIV.setBackgroundResource(R.drawable.tab_line_unselect);
			// An empty list means this tab has no data yet, so page 1 is fetched. Otherwise the
			// adapter and header are rebuilt from cached rows, rank and level, with no network
			// call.
			if(spRankFriends.size()<=0){
				if(NetWorkUtils.isConnected(this)){
					new GetRankDataAsyncTask(this,true,"1").execute();
				}else{
					UI.showIToast(this, "无网络连接");
				}
			}else{
				adapter=new RankFriendAdapter(this, spRankFriends);
				rankListView.setAdapter(adapter);
				String rankStr=user.nickname+"在好友单打LV"
						+ skillLevelSingle + "中第";
				ownerRankTV.setText(rankStr+rankNumSingle+"名");
			}
			break;
		case R.id.doublePlayTV://双打
			rankType=1;
			singlePlayTV.setTextColor(getResources().getColor(R.color.dark_text_color));
			doublePlayTV.setTextColor(getResources().getColor(R.color.public_text_color));
			singlePlayIV.setBackgroundResource(R.drawable.tab_line_unselect);
			doublePlayIV.setBackgroundResource(R.drawable.tab_line_select);
			if(dpRankFriends.size()<=0){
				if(NetWorkUtils.isConnected(this)){
					new GetRankDataAsyncTask(this,true,"2").execute();
				}else{
					UI.showIToast(this, "无网络连接");
				}
			}else{
				adapter=new RankFriendAdapter(this, dpRankFriends);
				rankListView.setAdapter(adapter);
				String rankStr=user.nickname+"在好友双打LV"
						+ skillLevelDouble + "中第";
				ownerRankTV.setText(rankStr+rankNumDouble+"名");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取好友排行榜信息
	 */
	private class GetRankDataAsyncTask extends PublicAsyncTask<Void, Void, String>{
		/**
		 * Sent as the "type" parameter. It also decides which page counter and row list this task
		 * reads and updates.
		 */
		private String type;//1-单打，2-双打
		
		public GetRankDataAsyncTask(Context context, boolean loadingable,String type) {
			super(context, loadingable);
			this.type=type;
		}

		/**
		 * Undoes the page increment after a failed load but never goes below 1. Any type other
		 * than "1" is treated as doubles here.
		 */
		private void rollbackPage(){
			if(type.equals("1")){
				if(spPageNum>1) spPageNum--;
			}else if(dpPageNum>1){
				dpPageNum--;
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String,String> datas=new HashMap<String,String>();
			UserSM user=UserTokenKeeper.readTokenKeeper(RankFriendsActivity.this);
			datas.put("account", user.logonname);
			// Index 0 of the returned list is sent as timestamp and index 1 as token.
			ArrayList<String> timeAndSecret=AppContext.getTempTimeAndSecret(RankFriendsActivity.this, user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("pagesize", ""+pageSize);
			// Reads the counter when the task runs, so it includes the increment made just before
			// execute.
			if(type.equals("1")){
				datas.put("pageindex", ""+spPageNum);
			}else{
				datas.put("pageindex", ""+dpPageNum);
			}
			datas.put("type", type);
			return HttpUtils.requestGet(RankFriendsActivity.this,HttpUrlManager.getMatchRankList, datas);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(type.equals("1")){
				// Only pages above 1 come from the pull-up gesture, so only then is the list's
				// refresh state stopped.
				if(spPageNum > 1){
					rankListView.stopRefresh();
				}
			}else if(type.equals("2")){
				if(dpPageNum > 1){
					rankListView.stopRefresh();
				}
			}
			// "-200" and "-201" are the result strings this code handles as connection failure and
			// timeout.
			if (result.equals("-200")) {
				rollbackPage();
				UI.showIToast(RankFriendsActivity.this, "连接服务器失败");
			} else if (result.equals("-201")) {
				rollbackPage();
				UI.showIToast(RankFriendsActivity.this, "请求超时");
			} else {
				System.out.println("------newFriends--------"+result);
				// A null parse result goes to the parse-error branch below.
				rankFriendSM=JSONUtil.parseObject(result, RankFriendSM.class);
				if(rankFriendSM!=null){
					if(rankFriendSM.code==0){
						UserSM user=UserTokenKeeper.readTokenKeeper(RankFriendsActivity.this);
						String rankStr;
						if(type.equals("1")){
							rankNumSingle=rankFriendSM.data.userrank.rank;
							skillLevelSingle=""+rankFriendSM.data.userrank.skillslevel;
							rankStr=user.nickname+"在好友单打LV"
									+rankFriendSM.data.userrank.skillslevel+"中第";
						}else{
							rankNumDouble=rankFriendSM.data.userrank.rank;
							skillLevelDouble=""+rankFriendSM.data.userrank.skillslevel;
							rankStr=user.nickname+"在好友双打LV"
									+ rankFriendSM.data.userrank.skillslevel + "中第";
						}
						// Example: nickname "A", skillslevel 3 and rank 5 give "A在好友单打LV3中第5名".
						ownerRankTV.setText(rankStr+rankFriendSM.data.userrank.rank+"名");
						// The header is updated even when lists is null; in that case no rows are
						// added and the page counter is kept.
						if(rankFriendSM.data.lists!=null){
							int rankListSize=rankFriendSM.data.lists.size();
							if(type.equals("1")){
								for(int i=0;i<rankListSize;i++){
									Map<String,ArrayList<RankUserDataSM>> rankMap=rankFriendSM.data.lists.get(i);
									spRankFriends.add(rankMap);
								}
								// The first page binds a new adapter over the whole list. Later
								// pages were appended to that same list object, so
								// notifyDataSetChanged is enough.
								if(spPageNum<=1){
									adapter=new RankFriendAdapter(RankFriendsActivity.this, spRankFriends);
									rankListView.setAdapter(adapter);
								}else{
									adapter.notifyDataSetChanged();
								}
							}else if(type.equals("2")){
								for(int i=0;i<rankListSize;i++){
									Map<String,ArrayList<RankUserDataSM>> rankMap=rankFriendSM.data.lists.get(i);
									dpRankFriends.add(rankMap);
								}
								if(dpPageNum<=1){
									adapter=new RankFriendAdapter(RankFriendsActivity.this, dpRankFriends);
									rankListView.setAdapter(adapter);
								}else{
									adapter.notifyDataSetChanged();
								}
							}
						}
					}else{
						// For a nonzero code, the server's message is shown and the page is rolled
						// back.
						rollbackPage();
						UI.showIToast(RankFriendsActivity.this, rankFriendSM.message);
					}
				}else{
					rollbackPage();
					UI.showIToast(RankFriendsActivity.this, "数据解析错误");
				}
			}
		}
	}

}
