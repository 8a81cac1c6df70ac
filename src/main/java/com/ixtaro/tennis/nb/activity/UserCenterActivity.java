/*
 * Shows the signed-in user's centre screen: menu rows that open other activities, a level-and-rank
 * label built from launch extras, a sharing switch, and a logout button. The switch state lives in
 * isOpenShareFeat. It is seeded from the "publicmatch" extra and changed only after the server
 * confirms a request. Both the title-bar back action and the back key hand it to the caller under
 * result code 8001. Logout and the switch each run a PublicAsyncTask that sends the stored logon
 * name plus a timestamp/token pair from AppContext, then reacts to the reply on the UI thread.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.LogonOutSM;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout infoManagerLayout;//信息管理
	private RelativeLayout userAlbumLayout;//个人相册
	private RelativeLayout setNewPswLayout;//设置新密码
	private RelativeLayout friendsRankLayout;//好友排行
	private Button friendRankBtn;//第几名
	private RelativeLayout userCollectionLayout;//我的收藏
	private RelativeLayout userContestLayout;//我的约赛
	private RelativeLayout userOrderLayout;//我的订单
	private Button exitBtn;//退出登录按钮
	private ImageView featSwitchIV;//约赛功能开关
	private TitleBarView titleBar;
	
	/**
	 * Holds -1 when the launching intent carries no "publicmatch" extra; with -1 the switch icon
	 * keeps its layout default and clicking it sends no request.
	 */
	private int isOpenShareFeat;//0开,1关	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		initTitleBar();
		init();
	}
	
	private void initTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("个人信息");
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				
			}
			
			@Override
			public void left() {
				// Hands the possibly changed switch state back to the caller; onKeyDown builds the
				// same result, so the two paths must stay in step.
				Intent backIntent = new Intent();
				backIntent.putExtra("publicmatch", isOpenShareFeat);
				setResult(8001, backIntent);
				finish();
			}
			
			@Override
			public void center() {
				
			}
		});
	}
	
	private void init(){
		infoManagerLayout = (RelativeLayout) findViewById(R.id.infoManagerLayout);
		userAlbumLayout = (RelativeLayout) findViewById(R.id.userAlbumLayout);
		setNewPswLayout = (RelativeLayout) findViewById(R.id.setNewPswLayout);
		friendsRankLayout = (RelativeLayout) findViewById(R.id.friendsRankLayout);
		userCollectionLayout = (RelativeLayout) findViewById(R.id.userCollectionLayout);
		userContestLayout = (RelativeLayout) findViewById(R.id.userContestLayout);
		userOrderLayout = (RelativeLayout) findViewById(R.id.userOrderLayout);
		userCollectionLayout.setOnClickListener(this);
		userContestLayout.setOnClickListener(this);
		friendRankBtn = (Button) findViewById(R.id.friendRankBtn);
		exitBtn = (Button) findViewById(R.id.exitBtn);
		featSwitchIV = (ImageView) findViewById(R.id.featSwitchIV);
		infoManagerLayout.setOnClickListener(this);
		userAlbumLayout.setOnClickListener(this);
		setNewPswLayout.setOnClickListener(this);
		friendsRankLayout.setOnClickListener(this);
		userOrderLayout.setOnClickListener(this);
		featSwitchIV.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		
		Intent intent = getIntent();
		// With extras ability "3" and rank "12" the button reads "LV3第12名".
		friendRankBtn.setText("LV"+intent.getStringExtra("ability")+"第"+intent.getStringExtra("rank")+"名");
		isOpenShareFeat = intent.getIntExtra("publicmatch", -1);
		System.out.println("-------isOpenShareFeat-------"+isOpenShareFeat);
		// Only 0 and 1 change the icon; any other value leaves the background from the layout.
		if(isOpenShareFeat == 0){
			featSwitchIV.setBackgroundResource(R.drawable.feat_switch_on);
		}else if(isOpenShareFeat == 1){
			featSwitchIV.setBackgroundResource(R.drawable.feat_switch_off);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		case R.id.exitBtn://退出登录
			// When offline only a toast is shown and no request is built.
			if(NetWorkUtils.isConnected(UserCenterActivity.this)){
				List<NameValuePair> datas = new ArrayList<NameValuePair>();
				UserSM exitUser = UserTokenKeeper.readTokenKeeper(UserCenterActivity.this);
				datas.add(new BasicNameValuePair("logonname", exitUser.logonname));
				// Index 0 of the returned list is sent as the timestamp and index 1 as the token;
				// the switch task and the collection requests use the same pairing.
				ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(this, exitUser.logonname);
				datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
				datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
				// The form pairs are built here on the UI thread and only sent in doInBackground.
				new LogonOutAsyncTask(UserCenterActivity.this, true, datas).execute();
			}else{
				UI.showIToast(UserCenterActivity.this, "无网络连接");
			}
			break;

		case R.id.infoManagerLayout://信息管理
			Intent manageIntent = new Intent(UserCenterActivity.this, UserInfoManageActivity.class);
			startActivity(manageIntent);
			break;
			
		case R.id.userAlbumLayout://个人相册
			Intent pushRecordIntent = new Intent(UserCenterActivity.this, TennisCourtPersonalActivity.class);
			// The stored user is read again on each click, so the album screen gets the current
			// logon name, nickname and photo path.
			UserSM user = UserTokenKeeper.readTokenKeeper(UserCenterActivity.this);
			pushRecordIntent.putExtra("account", user.logonname);
			pushRecordIntent.putExtra("nickname", user.nickname);
			pushRecordIntent.putExtra("photopath", user.photopath);
			startActivity(pushRecordIntent);
			break;
			
		case R.id.userOrderLayout://我的订单
			Intent orderIntent = new Intent(UserCenterActivity.this, OrderActivity.class);
			startActivity(orderIntent);
			break;
			
		case R.id.userCollectionLayout://我的收藏
			Intent collectionIntent = new Intent(UserCenterActivity.this, UserCollectionActivity.class);
			startActivity(collectionIntent);
			break;
		case R.id.userContestLayout://我的约赛
			Intent contestIntent = new Intent(UserCenterActivity.this, UserContestActivity.class);
			startActivity(contestIntent);
			break;
			
		case R.id.setNewPswLayout://设置新密码
			Intent alertPswIntent = new Intent(UserCenterActivity.this, UserInfoAlertPswActivity.class);
			startActivity(alertPswIntent);
			break;
			
		case R.id.featSwitchIV://设置共享功能开关
			// The request asks for the opposite of the current state (1 sends "0", 0 sends "1").
			// isOpenShareFeat and the icon stay as they are until the server answers with code 0.
			if(isOpenShareFeat == 1){//开启
				new FeatOpenSetAsyncTask(UserCenterActivity.this, true,"0").execute();
			}else if(isOpenShareFeat == 0){//关闭
				new FeatOpenSetAsyncTask(UserCenterActivity.this, true,"1").execute();
			}
			break;
			
		default:
			break;
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent backIntent = new Intent();
			backIntent.putExtra("publicmatch", isOpenShareFeat);
			setResult(8001, backIntent);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * 退出登录任务
	 *
	 */
	private class LogonOutAsyncTask extends PublicAsyncTask<Void, Void, String>{

		private List<NameValuePair> datas;
		public LogonOutAsyncTask(Context context, boolean loadingable, List<NameValuePair> datas) {
			super(context, loadingable);
			this.datas = datas;
		}
		@Override
		protected String doInBackground(Void... params) {
			// The pairs are posted to the logout URL; the reply is a JSON string or one of the
			// sentinel strings checked in onPostExecute.
			String response = HttpUtils.requestPost(UserCenterActivity.this, HttpUrlManager.logout, datas, null);
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "-200" and "-201" are treated as connection failure and timeout, as the toasts show;
			// any other string is parsed as JSON.
			if(result.equals("-200")){
				UI.showIToast(UserCenterActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(UserCenterActivity.this, "请求超时");
			}else{
				LogonOutSM logonOutSM = JSONUtil.parseObject(result, LogonOutSM.class);
				if(logonOutSM!=null){
					if(logonOutSM.code == 0){
						// Local sign-out happens only on code 0: the stored token, the
						// logoutSuccess flag and the "userinfo" preferences are cleared first.
						UserTokenKeeper.clearKeeper(UserCenterActivity.this);
						AppContext.logoutSuccess = true;
						SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE); 	
						SharedPreferences.Editor editor = preferences.edit();
						editor.clear();
						editor.apply();
						// setResult has to come before finish so the caller receives
						// LOGINOUT_RESULT instead of 8001.
						setResult(AppContext.LOGINOUT_RESULT);
						// Each of the three string keys is posted on RxBus with an empty payload;
						// the keys are named after the fragments that listen for them.
						RxBus.getInstance().post("FriendFragment_showNoUI", "");
						RxBus.getInstance().post("TennisCourtFragment_showNoUI", "");
						RxBus.getInstance().post("MyFragment_showNoUI", "");
						finish();
					}else{
						UI.showIToast(UserCenterActivity.this, logonOutSM.message);
					}
				}else{
					UI.showIToast(UserCenterActivity.this, "数据解析失败");
				}
			}
		}
	}
	
	private class FeatOpenSetAsyncTask extends PublicAsyncTask<Void, Void, String>{

		/**
		 * The state being requested, either "0" (on) or "1" (off), as chosen in onClick.
		 */
		private String publicmatch;
		public FeatOpenSetAsyncTask(Context context, boolean loadingable, String publicmatch){
			super(context, loadingable);
			this.publicmatch = publicmatch;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// Unlike logout, this request is built in the background from a key/value map and sent
			// with requestGet.
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(UserCenterActivity.this);
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(UserCenterActivity.this, user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("publicmatch", publicmatch);
			String response = HttpUtils.requestGet(UserCenterActivity.this, HttpUrlManager.setPublicMatch, datas);
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.equals("-200")){
				UI.showIToast(UserCenterActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(UserCenterActivity.this, "请求超时");
			}else{
				System.out.println("-----setPublicMatch---result------"+result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM!=null){
					if(resultSM.code == 0){
						// On success the local state is taken from the value that was requested;
						// anything other than "0" is treated as off.
						if(publicmatch.equals("0")){
							isOpenShareFeat = 0;
							featSwitchIV.setBackgroundResource(R.drawable.feat_switch_on);
						}else{
							isOpenShareFeat = 1;
							featSwitchIV.setBackgroundResource(R.drawable.feat_switch_off);
						}
					}else{
						UI.showIToast(UserCenterActivity.this, resultSM.message);
					}
				}else{
					UI.showIToast(UserCenterActivity.this, "数据解析失败");
				}
			}
		}
	}
}
