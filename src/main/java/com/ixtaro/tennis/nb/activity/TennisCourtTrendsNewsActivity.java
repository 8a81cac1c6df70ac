/*
 * Lists court trend items, fetched once when the screen opens, and opens a detail screen for the
 * tapped item. GetTCTrendsListAsyncTask builds the request in the background, parses the reply
 * into trendsSM on the UI thread and binds trendsSM.data.info to the list. The item click listener
 * later reads the same trendsSM by position to get the item's id.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.adapter.TennisCourtTrendsAdapter;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.TennisCourtTrendsDataSM;
import com.ixtaro.tennis.nb.sm.TennisCourtTrendsSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 网球场动态类
 *
 */
public class TennisCourtTrendsNewsActivity extends BaseActivity{
	private TitleBarView titleBar;
	private ListView tennisCourtTrendsListView;
	/**
	 * Set in the task's onPostExecute. The click listener indexes trendsSM.data.info by position,
	 * which matches the rows because the adapter is built from that same list and no header view
	 * is added.
	 */
	private TennisCourtTrendsSM trendsSM;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tennis_court_trends_news);
		initTitleBar();
		initView();
	
		if (NetWorkUtils.isConnected(this)) {
			new GetTCTrendsListAsyncTask(this, true).execute();
		} else {
			UI.showIToast(TennisCourtTrendsNewsActivity.this, "无网络连接");
		}
	}
	
	private void initView() {
		tennisCourtTrendsListView=(ListView) findViewById(R.id.tennisCourtTrendsListView);
		tennisCourtTrendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the tapped item's id to TennisCourtDetailActivity as "infoId".
				TennisCourtTrendsDataSM tempTrendsDataSM=trendsSM.data.info.get(position);
				Intent detailIntent=new Intent(TennisCourtTrendsNewsActivity.this,TennisCourtDetailActivity.class);
				detailIntent.putExtra("infoId", tempTrendsDataSM.id);
				startActivity(detailIntent);
			}
		});
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("网球场动态");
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
	
	
	/**
	 * 异步获取网球场动态列表
	 */
	private class GetTCTrendsListAsyncTask extends PublicAsyncTask<Void, Void, String> {

		public GetTCTrendsListAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			// Sends the logged-in user's logon name plus the timestamp and token pair from
			// AppContext.getTempTimeAndSecret. No paging parameters are sent, so the whole list
			// comes in one request.
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			return HttpUtils.requestGet(getMContext(),HttpUrlManager.getEmitSquareDataList, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty or null reply shows a generic data error. "-200" and "-201" are shown as a
			// connection failure and a timeout.
			if(!TextUtils.isEmpty(result)){
				if(result.equals("-200")){
					UI.showIToast(getMContext(), "连接服务器失败");
				}else if(result.equals("-201")){
					UI.showIToast(getMContext(), "请求超时");
				}else{
					/////////////////////////////////解析
					System.out.println("*****tc**trends**list***"+result);
					trendsSM=JSONUtil.parseObject(result, TennisCourtTrendsSM.class);
					// A reply that fails to parse or has no data shows a parse error. Data whose
					// info list is null leaves the list empty without any message.
					if(trendsSM!=null&&trendsSM.data!=null){
						if(trendsSM.data.info!=null){
							TennisCourtTrendsAdapter adapter=new TennisCourtTrendsAdapter(getMContext(), trendsSM.data.info);
							tennisCourtTrendsListView.setAdapter(adapter);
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
