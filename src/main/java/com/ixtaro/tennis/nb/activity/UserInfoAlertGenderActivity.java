/*
 * Lets the user pick one of two genders and saves it to the server. On success it may also hand
 * the choice back to the caller. init reads the "gender" extra to preselect a row, and onClick
 * keeps tempGender and the two check icons in step. The title bar's right button builds a signed
 * request from the stored account and sends it through SetUserSingleInfoAsyncTask. The task's
 * onPostExecute either shows an error toast or finishes the activity, setting a RESULT_OK intent
 * only when the starting intent carries "form".
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserInfoAlertGenderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Gender code sent as "param": 1 for the man row and 0 for the woman row; 2 only remains when
	 * the incoming extra is outside 0..2.
	 */
	private int tempGender=2;
	
	private TitleBarView titleBar;
	
	private RelativeLayout selectManLayout,selectWomanLayout;
	private ImageView selectManIV,selectWomanIV;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_alert_gender);
		initTitleBar();
		init();
	}
	
	private void initTitleBar(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("性别");
		titleBar.setRightIcon(this, R.drawable.edit_save);
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				if(NetWorkUtils.isConnected(UserInfoAlertGenderActivity.this)){
					Map<String,String> datas=new HashMap<String,String>();
					UserSM user=UserTokenKeeper.readTokenKeeper(UserInfoAlertGenderActivity.this);
					datas.put("account",user.logonname);
					ArrayList<String> timeAndSecret=AppContext.getTempTimeAndSecret(UserInfoAlertGenderActivity.this, user.logonname);
					datas.put("timestamp",timeAndSecret.get(0));
					datas.put("token", timeAndSecret.get(1));
					
					datas.put("param", tempGender+"");
					datas.put("type", 4+"");
					
					new SetUserSingleInfoAsyncTask(UserInfoAlertGenderActivity.this, true, datas).execute();
				}else{
					UI.showIToast(UserInfoAlertGenderActivity.this, "无网络连接");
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
	
	private void init(){
		selectManLayout=(RelativeLayout) findViewById(R.id.selectManLayout);
		selectWomanLayout=(RelativeLayout) findViewById(R.id.selectWomanLayout);
		
		selectManIV=(ImageView) findViewById(R.id.selectManIV);
		selectWomanIV=(ImageView) findViewById(R.id.selectWomanIV);
		
		selectManLayout.setOnClickListener(this);
		selectWomanLayout.setOnClickListener(this);
		
		// A missing extra defaults to 2, which, like 1, preselects the man row, and 0 preselects
		// the woman row; any other value leaves tempGender at 2 and the icons as the layout sets
		// them.
		int genderInit=this.getIntent().getIntExtra("gender", 2);
		if(genderInit==1||genderInit==2){
			tempGender=1;
			selectManIV.setVisibility(View.VISIBLE);
			selectWomanIV.setVisibility(View.GONE);
		}else if(genderInit==0){
			tempGender=0;
			selectManIV.setVisibility(View.GONE);
			selectWomanIV.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the two row layouts are registered with this listener, so no other id reaches this
		// switch.
		switch (v.getId()) {
		case R.id.selectManLayout:
			tempGender=1;
			selectManIV.setVisibility(View.VISIBLE);
			selectWomanIV.setVisibility(View.GONE);
			break;
		case R.id.selectWomanLayout:
			tempGender=0;
			selectManIV.setVisibility(View.GONE);
			selectWomanIV.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Sends the prepared map with a GET to setUserSingleInfo off the UI thread; the loading flag
	 * goes to PublicAsyncTask.
	 */
	private class SetUserSingleInfoAsyncTask extends PublicAsyncTask<Void, Void, String>{

		private Map<String,String> datas;
		
		public SetUserSingleInfoAsyncTask(Context context, boolean loadingable,Map<String,String> datas) {
			super(context, loadingable);
			this.datas=datas;
		}

		@Override
		protected String doInBackground(Void... params) {
			return HttpUtils.requestGet(UserInfoAlertGenderActivity.this, HttpUrlManager.setUserSingleInfo, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "-200" and "-201" are the sentinel strings checked before any JSON parsing; every
			// other result is parsed as a ResultSM.
			if(result.equals("-200")){
				UI.showIToast(UserInfoAlertGenderActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(UserInfoAlertGenderActivity.this, "请求超时");
			}else{
				System.out.println("------newFriends--------" + result);
				ResultSM resultSM=JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM!=null){
					// Code 0 means saved; any other code shows the server's message and keeps the
					// screen open so the user can retry.
					if(resultSM.code==0){
						// A result intent is set only when the activity was started with the
						// "form" extra; otherwise it just finishes.
						if(getIntent().hasExtra("form")){
							Intent intent=new Intent();
							intent.putExtra("gender", tempGender);
							setResult(RESULT_OK, intent);
						}
						finish();
					}else{
						UI.showIToast(UserInfoAlertGenderActivity.this, resultSM.message);
					}
				}else{
					UI.showIToast(UserInfoAlertGenderActivity.this, "数据解析错误");
				}
			}
		}
	}
}
