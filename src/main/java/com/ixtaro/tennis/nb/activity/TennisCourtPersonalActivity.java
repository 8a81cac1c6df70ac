/*
 * Shows one user's personal court page: a header with the owner's avatar, nickname and a
 * background picture, above a paged list of that user's records fetched from the server. onCreate
 * reads the owner's account, photo path and nickname from the launching intent, then starts
 * GetUserPushRecordAsyncTask for page 1. Pulling down restarts at page 1 and pulling up asks for
 * the next page. The task's onPostExecute shares pageNum, isTopRefresh, personalDataSMs and
 * personalAdapter with the refresh listener: page 1 replaces the list, later pages append to it,
 * and a failed later page rolls pageNum back. onActivityResult replaces the header background with
 * a picture from the album or the camera.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.adapter.TennisCourtPersonalAdapter;
import com.ixtaro.tennis.nb.controls.UploadImagePopup;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.TennisCourtDekaronSM;
import com.ixtaro.tennis.nb.sm.TennisCourtOneDekaronSM;
import com.ixtaro.tennis.nb.sm.TennisCourtPersonalDataSM;
import com.ixtaro.tennis.nb.sm.TennisCourtTransmitSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.YD8API;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.PhotoUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TennisCourtPersonalActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarView titleBar;
	private IListView recordListView;
	private UploadImagePopup uploadImagePopup;
	private ImageView recordHeadIV,userTennisHeadIV;
	private TextView tennisOwnerNameTV;
	private View headView;
	private SharedPreferences tennisBackPreferences;
	private SharedPreferences.Editor tennisBackEditor;
	/**
	 * Shown in place of the list when page 1 comes back with no records.
	 */
	private TextView noMessageTV;
	/* 配资的adapter */
	private TennisCourtPersonalAdapter personalAdapter;
	/* 装载个人记录的集合 */
	private ArrayList<TennisCourtPersonalDataSM> personalDataSMs=new ArrayList<TennisCourtPersonalDataSM>();
	/** 
	 * 初始页码
	 */
	private int pageNum=1;
	/**
	 * 页面大小
	 */
	private int pageSize=15;
	/**
	 * 判断是否是顶部刷新
	 */
	private boolean isTopRefresh;
	/**
	 * The owner's account from the "account" extra; every page request sends it as the "userid"
	 * parameter.
	 */
	private String tempAccount;
	/////暂时保存图片
	private String tempAccountPhoto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tennis_ground_personal);
		initTitleBar();
		init();

		// The first load asks for page 1 but leaves isTopRefresh false, so onPostExecute does not
		// call stopRefresh for it.
		if (NetWorkUtils.isConnected(this)) {
			new GetUserPushRecordAsyncTask(this, true, ""+pageNum).execute();
		} else {
			UI.showIToast(TennisCourtPersonalActivity.this, "无网络连接");
		}
	}
	
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("个人球场");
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

	private void init() {
		recordListView=(IListView) findViewById(R.id.recordListView);
		recordListView.setTopRefresh(true);
		recordListView.setBottomRefresh(true);
		recordListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
				 
			@Override
			public void onTopRefresh() {
				 
				if(NetWorkUtils.isConnected(TennisCourtPersonalActivity.this)){
					// Resetting to page 1 makes the result replace the list, and isTopRefresh
					// tells onPostExecute to stop the pull-down indicator.
					pageNum=1;
					isTopRefresh=true;
					new GetUserPushRecordAsyncTask(TennisCourtPersonalActivity.this, true, ""+pageNum).execute();
				}else{
					// No task runs in this branch, so the indicator has to be stopped here.
					recordListView.stopRefresh();
					UI.showIToast(TennisCourtPersonalActivity.this, "无网络连接");
				}
			}
			
			@Override
			public void onBottomRefresh() {
				 
				if(NetWorkUtils.isConnected(TennisCourtPersonalActivity.this)){
					// pageNum moves forward before the request. If that request fails,
					// onPostExecute steps it back: 1 becomes 2 here, goes back to 1 on "-201", and
					// the next pull asks for page 2 again.
					pageNum++;
					new GetUserPushRecordAsyncTask(TennisCourtPersonalActivity.this, true, ""+pageNum).execute();
				}else{
					recordListView.stopRefresh();
					UI.showIToast(TennisCourtPersonalActivity.this, "无网络连接");
				}
			}
		});
		
		// The header is inflated without a parent and added to the list, so its views are looked
		// up in headView, while noMessageTV comes from the activity layout.
		headView = LayoutInflater.from(ctx).inflate(R.layout.layout_tennis_ground_personal, null);
		recordListView.addHeaderView(headView);
		noMessageTV=(TextView) findViewById(R.id.noMessageTV);
		recordHeadIV=(ImageView) headView.findViewById(R.id.recordHeadIV);
		userTennisHeadIV=(ImageView) headView.findViewById(R.id.userTennisHeadIV);
		tennisOwnerNameTV=(TextView) headView.findViewById(R.id.tennisOwnerNameTV);
		recordHeadIV.setOnClickListener(this);
		userTennisHeadIV.setOnClickListener(this);
		/** 设置图片 */
		tennisBackPreferences=this.getSharedPreferences("tennnisback", Context.MODE_PRIVATE);
		// A path saved under "tennisdefaultback" becomes the header background. The "-1" default
		// means none was saved, and then the bundled default is set as the image instead.
		tennisBackEditor=tennisBackPreferences.edit();
		String defaultBackPath=tennisBackPreferences.getString("tennisdefaultback", "-1");
		if(!defaultBackPath.equals("-1")){
			recordHeadIV.setBackgroundDrawable(new BitmapDrawable(defaultBackPath));
		}else{
			recordHeadIV.setImageResource(R.drawable.push_record_default);
		}
		////////接收数据
		Intent intent=getIntent();
		// The photo path is kept for the full-size viewer that onClick opens.
		tempAccountPhoto=intent.getStringExtra("photopath");
		tempAccount=intent.getStringExtra("account");
		ImageLoaderFactory.displayCircleImage(this, tempAccountPhoto, userTennisHeadIV);
		tennisOwnerNameTV.setText(intent.getStringExtra("nickname"));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled, so a cancelled pick leaves the header as it was.
		if (resultCode == RESULT_OK) { //此处的RESULT_OK是系统自定义得一个常量
			switch (requestCode) {
			case YD8API.OPEN_ALBUM: //表示访问图库
				// The album result decodes the picked content Uri through the ContentResolver and
				// closes the stream in finally even when decoding throws. Any exception is printed
				// and the header stays unchanged.
				Uri uri = data.getData();
				if(uri!=null){
					ContentResolver cr=getContentResolver();
					try {
						InputStream in = cr.openInputStream(uri);
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(in); //显得到bitmap图片
						} finally {
							in.close();
						}
						PhotoUtils.getFilePath(uri, this);
						recordHeadIV.setBackgroundDrawable(new BitmapDrawable(bitmap));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
				break;
			case YD8API.OPEN_CAMERA: //表示照相机拍照
				// The camera result takes the path from the static YD8API.PaizhaoPath and clears
				// that field before reading the file and decoding its bytes into the header
				// background.
				String filePath = YD8API.PaizhaoPath;
				YD8API.PaizhaoPath=null;
				byte[] readFile = PhotoUtils.readFile(filePath);
				Bitmap bitmap = BitmapFactory.decodeByteArray(readFile, 0, readFile.length);
				recordHeadIV.setBackgroundDrawable(new BitmapDrawable(bitmap));
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the full-size viewer with a one-element list that holds the owner's photo path
		// from the intent.
		case R.id.userTennisHeadIV:
			ArrayList<String> images=new ArrayList<String>();
			images.add(tempAccountPhoto);
			Intent intent=new Intent(this,LookLargeImageActivity.class);
			intent.putStringArrayListExtra("images", images);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 异步获取个人球场
	 */
	private class GetUserPushRecordAsyncTask extends PublicAsyncTask<Void, Void, String> {

		/**
		 * The page number as a string. It is sent as "pageindex" and parsed again in onPostExecute
		 * to decide between replacing and appending.
		 */
		private String pageindex;
	
		public GetUserPushRecordAsyncTask(Context mContext, boolean loadingable,String pageindex) {
			super(mContext, loadingable);
			this.pageindex=pageindex;
		}

		@Override
		protected String doInBackground(Void... params) {
			// The parameters are the viewed owner as "userid", the logged-in user's logon name as
			// "account", the first two entries of AppContext.getTempTimeAndSecret as "timestamp"
			// and "token", and the page size and index.
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("userid", tempAccount);
			UserSM user = UserTokenKeeper.readTokenKeeper(TennisCourtPersonalActivity.this);
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(TennisCourtPersonalActivity.this, user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("pagesize", ""+pageSize);
			datas.put("pageindex", pageindex);
			return HttpUtils.requestGet(TennisCourtPersonalActivity.this,HttpUrlManager.getAccSequare, datas);
		}
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			int pageindexInt=Integer.valueOf(pageindex);
			// Only a pull-down sets isTopRefresh, so the initial load from onCreate skips this
			// stopRefresh.
			if(isTopRefresh){
				isTopRefresh=false;
				recordListView.stopRefresh();
			}
			// Any page after the first came from a pull-up, so its indicator is stopped. On
			// failure pageNum is stepped back only if it still equals this task's page; if a
			// pull-down has reset it to 1 in the meantime, it is left alone.
			if(pageindexInt>1){
				recordListView.stopRefresh();
				if((result.equals("-200")||result.equals("-201"))&&pageNum==pageindexInt){
					pageNum--;
				}
			}
			// The code treats "-200" and "-201" as connection-failure and timeout results rather
			// than JSON and shows a toast for each.
			if(result.equals("-200")){
				UI.showIToast(TennisCourtPersonalActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(TennisCourtPersonalActivity.this, "请求超时");
			}else{
				/////////////////////////////////解析
				System.out.println("------tennisCourtPersonal--------"+result);
				JSONObject tennisCourtPersonalSM = JSON.parseObject(result);
				if(tennisCourtPersonalSM!=null){
					int code = tennisCourtPersonalSM.getIntValue("code");
					if(code==0){
						// Only code 0 is parsed. data.infos holds the records, and a missing infos
						// array changes nothing on screen.
						JSONArray tennisCourtList = tennisCourtPersonalSM.getJSONObject("data").getJSONArray("infos");
						if(tennisCourtList!=null){
							JSONObject cellData=null;
							int tennisCourtListSise=tennisCourtList.size();
							// Page 1 or lower replaces the list. An empty array shows noMessageTV
							// and hides the list; otherwise personalDataSMs is cleared and
							// refilled.
							if(pageindexInt<=1){
								if(tennisCourtListSise<=0){
									noMessageTV.setVisibility(View.VISIBLE);
									recordListView.setVisibility(View.GONE);
								}else{
									noMessageTV.setVisibility(View.GONE);
									recordListView.setVisibility(View.VISIBLE);
									personalDataSMs.clear();
									for (int i = 0; i < tennisCourtListSise; i++) {
										cellData = tennisCourtList.getJSONObject(i);
										// Each record copies id, type, createtime and content. The
										// subtext object is parsed into the class chosen by type
										// 101, 102 or 201, and subtext stays null for any other
										// type.
										int infoType = cellData.getIntValue("type");
										TennisCourtPersonalDataSM cellPersonalDataSM=new TennisCourtPersonalDataSM();
										cellPersonalDataSM.id=cellData.getLongValue("id");
										cellPersonalDataSM.type=infoType;
										cellPersonalDataSM.createtime=cellData.getString("createtime");
										cellPersonalDataSM.content=cellData.getString("content");
										if(infoType==101){////////一球职罗
											TennisCourtOneDekaronSM tempOneDekaronSM=JSONUtil.parseObject(cellData.getJSONObject("subtext").toJSONString(), TennisCourtOneDekaronSM.class);
											cellPersonalDataSM.subtext=tempOneDekaronSM;
										}else if(infoType==102){/////////多球职罗
											TennisCourtDekaronSM tempDekaronSM=JSONUtil.parseObject(cellData.getJSONObject("subtext").toJSONString(), TennisCourtDekaronSM.class);
											cellPersonalDataSM.subtext=tempDekaronSM;
										}else if(infoType==201){/////////转发
											TennisCourtTransmitSM tempTransmitSM=JSONUtil.parseObject(cellData.getJSONObject("subtext").toJSONString(), TennisCourtTransmitSM.class);
											cellPersonalDataSM.subtext=tempTransmitSM;
										}
										personalDataSMs.add(cellPersonalDataSM);
									}
									// A new adapter over the refilled shared list replaces any
									// earlier one.
									personalAdapter=new TennisCourtPersonalAdapter(TennisCourtPersonalActivity.this, personalDataSMs);
									recordListView.setAdapter(personalAdapter);
								}
							}else{/////上拉刷新
								// Later pages append to the shared list. An empty later page
								// therefore keeps the existing rows and adds none.
								noMessageTV.setVisibility(View.GONE);
								recordListView.setVisibility(View.VISIBLE);
								for (int i = 0; i < tennisCourtListSise; i++) {
									cellData = tennisCourtList.getJSONObject(i);
									int infoType = cellData.getIntValue("type");
									TennisCourtPersonalDataSM cellPersonalDataSM=new TennisCourtPersonalDataSM();
									cellPersonalDataSM.id=cellData.getLongValue("id");
									cellPersonalDataSM.type=infoType;
									cellPersonalDataSM.createtime=cellData.getString("createtime");
									cellPersonalDataSM.content=cellData.getString("content");
									if(infoType==101){////////一球职罗
										TennisCourtOneDekaronSM tempOneDekaronSM=JSONUtil.parseObject(cellData.getJSONObject("subtext").toJSONString(), TennisCourtOneDekaronSM.class);
										cellPersonalDataSM.subtext=tempOneDekaronSM;
									}else if(infoType==102){/////////多球职罗
										TennisCourtDekaronSM tempDekaronSM=JSONUtil.parseObject(cellData.getJSONObject("subtext").toJSONString(), TennisCourtDekaronSM.class);
										cellPersonalDataSM.subtext=tempDekaronSM;
									}else if(infoType==201){/////////转发
										TennisCourtTransmitSM tempTransmitSM=JSONUtil.parseObject(cellData.getJSONObject("subtext").toJSONString(), TennisCourtTransmitSM.class);
										cellPersonalDataSM.subtext=tempTransmitSM;
									}
									personalDataSMs.add(cellPersonalDataSM);
								}
								
								///////////////////从1开始,加载更多
								if(personalAdapter==null){
									// The adapter is created here only if no non-empty page 1 has
									// created it yet; otherwise the existing adapter is just
									// notified of the appended rows.
									personalAdapter=new TennisCourtPersonalAdapter(TennisCourtPersonalActivity.this, personalDataSMs);
									recordListView.setAdapter(personalAdapter);
								}else{
									personalAdapter.notifyDataSetChanged();
								}
							}
						}
					}else{/////code!=0
						// A non-zero code shows the server's "message" field as a toast.
						UI.showIToast(TennisCourtPersonalActivity.this, tennisCourtPersonalSM.getString("message"));
					}
				}else{/////jsonobject==null
					UI.showIToast(TennisCourtPersonalActivity.this, "数据解析错误");
				}
			}
		}
	}
}
