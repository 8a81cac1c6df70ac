/*
 * Shows the signed-in user's challenge list and the buttons for starting a challenge. onCreate,
 * top and bottom pulls, a tap on the empty-state layout, onRestart and a successful confirm each
 * start GetDekaronRecordAsyncTask. That task fetches one 15-record page for pageNum and either
 * replaces or extends dekaronDataSMs, the list the adapter displays. Accept and refuse taps from
 * list items post a status through ConfirmDekaronAsyncTask, whose success reloads page 1. The
 * one-tap button posts through OneDekaronAsyncTask and only toasts the outcome, while the other
 * buttons open other screens. pageNum is written by the listeners and read by the task when it
 * builds its request.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.DekaronRecordAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.cellview.DekaronRecordItemView;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.DekaronRecordItemClickListener;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.DekaronDataSM;
import com.ixtaro.tennis.nb.sm.DekaronSM;
import com.ixtaro.tennis.nb.sm.ResultSM;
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
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*****
 * 约战
 */
public class DekaronActivity extends BaseActivity implements View.OnClickListener,DekaronRecordItemClickListener{
	
	private TitleBarView titleBar;
	//推送约战button
	private TextView pushDekaronTV;
	//一约战button
	private TextView oneDekaronTV;
	//面对面约战button
	private TextView faceDekaronTV;
	//约战
	private TextView clubDekaronTV;
	//无约战消息界面
	private LinearLayout noMessageLayout;
	//页码
	private int pageNum = 1;
	//约战列表
	private IListView dekaronRecordListView;
	//约战适配器
	private DekaronRecordAdapter adapter;
	//约战数据List
	private ArrayList<DekaronDataSM> dekaronDataSMs = new ArrayList<DekaronDataSM>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dekaron);
		
		initTitleBar();
		init();
		
		// Loads page 1 at start, since pageNum begins at 1. Without a connection only a toast
		// appears and no request is made.
		if(NetWorkUtils.isConnected(this)){
			new GetDekaronRecordAsyncTask(this, true).execute();
		}else{
			UI.showIToast(this, "无网络连接");
		}
	}
	/***
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("约战");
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
	/***
	 * 初始化
	 */
	private void init() {
		pushDekaronTV = (TextView) findViewById(R.id.pushDekaronTV);
		oneDekaronTV = (TextView) findViewById(R.id.oneDekaronTV);
		faceDekaronTV = (TextView) findViewById(R.id.faceDekaronTV);
		clubDekaronTV = (TextView) findViewById(R.id.clubDekaronTV);
		noMessageLayout = (LinearLayout) findViewById(R.id.noMessageLayout);
		
		dekaronRecordListView = (IListView) findViewById(R.id.dekaronRecordListView);
		// Both pull directions start enabled. Bottom pulling is switched off when a later page
		// comes back empty, and back on by any page-1 load.
		dekaronRecordListView.setBottomRefresh(true);
		dekaronRecordListView.setTopRefresh(true);
		dekaronRecordListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			
			@Override
			public void onTopRefresh() {
				if(NetWorkUtils.isConnected(DekaronActivity.this)){
					pageNum = 1;
					new GetDekaronRecordAsyncTask(DekaronActivity.this, true).execute();
				}else{
					// Ends the pull indicator the list started, because no task will run to stop
					// it in onPostExecute.
					dekaronRecordListView.stopRefresh();
					UI.showIToast(DekaronActivity.this, "无网络连接");
				}
			}
			
			@Override
			public void onBottomRefresh() {
				if(NetWorkUtils.isConnected(DekaronActivity.this)){
					// Advances before the request so that doInBackground sends the next page
					// index. A failed request rolls it back in onPostExecute.
					pageNum++;
					new GetDekaronRecordAsyncTask(DekaronActivity.this, true).execute();
				}else{
					dekaronRecordListView.stopRefresh();
					UI.showIToast(DekaronActivity.this, "无网络连接");
				}
			}
		});
		
		pushDekaronTV.setOnClickListener(this);
		oneDekaronTV.setOnClickListener(this);
		faceDekaronTV.setOnClickListener(this);
		clubDekaronTV.setOnClickListener(this);
		noMessageLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.noMessageLayout://刷新
			// Tapping the empty-state layout reloads from the first page.
			pageNum = 1;
			new GetDekaronRecordAsyncTask(this, true).execute();
			break;
		case R.id.pushDekaronTV://约战
			Intent pushDekaronIntent = new Intent(this, PushDekaronActivity.class);
			pushDekaronIntent.putExtra("dekaronType", -1);
			pushDekaronIntent.putExtra("oppenent1ID", "");
			pushDekaronIntent.putExtra("oppenent1HeadPhoto", "");
			startActivity(pushDekaronIntent);
			break;
		case R.id.oneDekaronTV://一约战
			if(NetWorkUtils.isConnected(this)){
				new OneDekaronAsyncTask(this, true).execute();
			}else{
				UI.showIToast(this, "无网络连接");
			}
			break;
		case R.id.faceDekaronTV://面对面约战
			Intent faceToDekaronIntent = new Intent(this, DekaronFaceToFaceActivity.class);
			startActivity(faceToDekaronIntent);
			break;
		case R.id.clubDekaronTV://约战
			Intent clubIntent = new Intent(this, PushContestDekaronActivity.class);
			startActivity(clubIntent);
			break;
		default:
			break;
		}
	}

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the activity comes back from being stopped, for example after one of the
        // screens opened above, and reloads page 1 so the list reflects the current server data.
        if(NetWorkUtils.isConnected(ctx)) {
            pageNum=1;
            new GetDekaronRecordAsyncTask(this, true).execute();
        }else{
            UI.showIToast(this, "无网络连接");
        }
    }

    /**
	 * 获取约战记录列表
	 *
	 */
	private class GetDekaronRecordAsyncTask extends PublicAsyncTask<Void, Void, String>{

		public GetDekaronRecordAsyncTask(Context context, boolean loadingable) {
			super(context, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Builds the GET query: account plus the timestamp and token pair AppContext returns
			// for that account, then fixed type, oppnent, pagesize and version values and the
			// current pageNum.
			Map<String, String> data = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			data.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			data.put("timestamp", timeAndSecret.get(0));
			data.put("token", timeAndSecret.get(1));
			data.put("type", "2");
			data.put("oppnent", "1");
			data.put("pagesize", "15");
			data.put("pageindex", pageNum+"");
			data.put("version", "2");
			return HttpUtils.requestGet(getMContext(), HttpUrlManager.getContestList, data);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The pull indicator is stopped first, whatever the outcome.
			dekaronRecordListView.stopRefresh();
			// A failed later page undoes the increment from onBottomRefresh, so the next pull asks
			// for the same page again. For example, if page 3 fails, pageNum goes back to 2 and
			// the next bottom pull requests 3 again. Page 1 is never stepped below 1.
			if((result.equals("-200") || result.equals("-201")) && pageNum > 1){
				pageNum--;
			}
			if(result.equals("-200")){
				UI.showIToast(DekaronActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(DekaronActivity.this, "请求超时");
			}else{
				System.out.println("--dekaron--result-----"+result);
				// A null parse result shows a parse-error toast, and a non-zero code shows the
				// server's message.
				DekaronSM dekaronSM = JSONUtil.parseObject(result, DekaronSM.class);
				if(dekaronSM != null){
					if(dekaronSM.code == 0){//成功
						// A null matchs list changes nothing on screen, neither the list nor the
						// empty-state layout.
						if(dekaronSM.data.matchs != null){
							int dataSize = dekaronSM.data.matchs.size();
							// Later pages append to the list the adapter already holds. For
							// example, page 2 with 15 rows grows the list from 15 to 30. If no
							// non-empty page 1 created the adapter yet, it is created here.
							if(pageNum > 1){
								noMessageLayout.setVisibility(View.GONE);
								dekaronRecordListView.setVisibility(View.VISIBLE);
								// An empty later page is treated as the end of the list, so bottom
								// pulling stays disabled until the next page-1 load.
								if(dataSize == 0){
									dekaronRecordListView.setBottomRefresh(false);
								}
								for(DekaronDataSM dekaronDataSM : dekaronSM.data.matchs){
									dekaronDataSMs.add(dekaronDataSM);
								}
								if(adapter == null){
									adapter = new DekaronRecordAdapter(DekaronActivity.this, dekaronDataSMs, DekaronActivity.this);
									dekaronRecordListView.setAdapter(adapter);
								}else{
									adapter.notifyDataSetChanged();
								}
							}else{
								// Page 1 re-enables the bottom pulling that an empty later page
								// may have turned off.
								dekaronRecordListView.setBottomRefresh(true);
								if(dataSize > 0){
									noMessageLayout.setVisibility(View.GONE);
									dekaronRecordListView.setVisibility(View.VISIBLE);
									// Refills the same list instance in place, then builds and
									// sets a fresh adapter over it.
									dekaronDataSMs.clear();
									for(DekaronDataSM dekaronDataSM : dekaronSM.data.matchs){
										dekaronDataSMs.add(dekaronDataSM);
									}
									adapter = new DekaronRecordAdapter(DekaronActivity.this, dekaronDataSMs, DekaronActivity.this);
									dekaronRecordListView.setAdapter(adapter);
								}else{
									// An empty first page shows the tappable empty-state layout
									// and leaves dekaronDataSMs and the adapter as they were.
									noMessageLayout.setVisibility(View.VISIBLE);
									dekaronRecordListView.setVisibility(View.GONE);
								}
							}
						}
					}else{//失败
						UI.showIToast(DekaronActivity.this, dekaronSM.message);
					}
				}else{
					UI.showIToast(DekaronActivity.this, "数据解析错误");
				}
			}
		}
		
	}
	/***
	 * 马上应战点击事件
	 */
	@Override
	public void accept(View view) {
		// The item view carries its record via data(). Its id becomes the matchid that
		// ConfirmDekaronAsyncTask posts with status 1.
		DekaronRecordItemView tempView = (DekaronRecordItemView) view;
		DekaronDataSM tempDekaronDataSM = (DekaronDataSM) tempView.data();
		if(NetWorkUtils.isConnected(this)){
			new ConfirmDekaronAsyncTask(this, true, "1", tempDekaronDataSM.id+"").execute();
		}else{
			UI.showIToast(this, "无网络连接");
		}
	}
	/***
	 * 取消按钮点击事件
	 */
	@Override
	public void refuse(View view) {
		DekaronRecordItemView tempView = (DekaronRecordItemView) view;
		DekaronDataSM tempDekaronDataSM = (DekaronDataSM) tempView.data();
		if(NetWorkUtils.isConnected(this)){
			// Same path as accept, but posts status 3.
			new ConfirmDekaronAsyncTask(this, true, "3", tempDekaronDataSM.id+"").execute();
		}else{
			UI.showIToast(this, "无网络连接");
		}
	}
	
	/**
	 * 确认约战
	 * 
	 */
	private class ConfirmDekaronAsyncTask extends PublicAsyncTask<Void, Void, String>{
		/**
		 * Posted unchanged as the status field: accept passes 1 and refuse passes 3.
		 */
		private String status;
		private String dekaronId;
		public ConfirmDekaronAsyncTask(Context context, boolean loadingable, String status, String dekaronId) {
			super(context, loadingable);
			this.status = status;
			this.dekaronId = dekaronId;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Form body for the POST: the same account, timestamp and token as the list request,
			// plus version, matchid, status and a fixed onfrom value.
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			UserSM user = UserTokenKeeper.readTokenKeeper(DekaronActivity.this);
			datas.add(new BasicNameValuePair("account", user.logonname));
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(DekaronActivity.this, user.logonname);
			datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
			datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
			datas.add(new BasicNameValuePair("version", "2"));
			datas.add(new BasicNameValuePair("matchid", dekaronId));
			datas.add(new BasicNameValuePair("status", status));
			datas.add(new BasicNameValuePair("onfrom", "wxchat"));
			return HttpUtils.requestPost(DekaronActivity.this, HttpUrlManager.confirmContestActive, datas, null);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.equals("-200")){
				UI.showIToast(DekaronActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(DekaronActivity.this, "请求超时");
			}else{
				System.out.println("----result----"+result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM != null){
					if(resultSM.code == 0){//成功
						// On success the list reloads from page 1 so the changed record shows what
						// the server now returns.
						if(NetWorkUtils.isConnected(getMContext())){
							pageNum = 1;
							new GetDekaronRecordAsyncTask(getMContext(), true).execute();
						}else{
							UI.showIToast(getMContext(), "无网络连接");
						}
					}else{//失败
						UI.showIToast(getMContext(), resultSM.message);
					}
				}else{
					UI.showIToast(getMContext(), "数据解析错误");
				}
			}
		}
		
	}
	
	/**
	 * 发一约战
	 *
	 */
	private class OneDekaronAsyncTask extends PublicAsyncTask<Void, Void, String>{

		public OneDekaronAsyncTask(Context context, boolean loadingable) {
			super(context, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			// The request carries only account, timestamp, token and version, and names no
			// opponent or match.
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			UserSM user = UserTokenKeeper.readTokenKeeper(DekaronActivity.this);
			datas.add(new BasicNameValuePair("account", user.logonname));
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(DekaronActivity.this, user.logonname);
			datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
			datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
			datas.add(new BasicNameValuePair("version", "2"));
			return HttpUtils.requestPost(DekaronActivity.this, HttpUrlManager.dateContestBySquare, datas, null);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.equals("-200")){
				UI.showIToast(DekaronActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(DekaronActivity.this, "请求超时");
			}else{
				System.out.println("----result----"+result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM != null){
					if(resultSM.code == 0){//成功
						// Success only shows a toast; the list is not reloaded here.
						UI.showIToast(DekaronActivity.this, "求战信息已推送");
					}else{//失败
						UI.showIToast(DekaronActivity.this, resultSM.message);
					}
				}else{
					UI.showIToast(DekaronActivity.this, "数据解析错误");
				}
			}
		}
		
	}

}
