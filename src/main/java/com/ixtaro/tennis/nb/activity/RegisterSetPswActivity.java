/*
 * Second registration step: takes a password typed twice and registers it for the phone number
 * passed in by the previous screen. checkSubmit runs from either the title-bar "确认" or the button.
 * It requires both fields non-empty and equal, then calls toRegister. toRegister POSTs the mobile,
 * the MD5 of the password and type "0" through RegisterAsyncTask. On a zero code, the task stores
 * the returned user, sets AppContext.regSuccess and closes the screen.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.LoginResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册-设置密码
 */
public class RegisterSetPswActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarView titleBar;
	private EditText registerInputPswET,registerSurePswET;
	private Button registerNextBtn;
	private String telPhone;
	/**
	 * Alias for the outer instance used in the outer methods; the inner task uses
	 * RegisterSetPswActivity.this instead.
	 */
	private RegisterSetPswActivity activity=this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_set_psw);
		initTitleBar();
		init();
	}
	
	/**
	 * 标题
	 */
	private void initTitleBar(){
		titleBar=(TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("设置密码");
		// Swaps the right icon for a text action that runs the same validation as registerNextBtn.
		titleBar.getRightIV().setVisibility(View.GONE);
		titleBar.getRightTV().setVisibility(View.VISIBLE);
		titleBar.getRightTV().setText("确认");
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				checkSubmit();
			}
			
			@Override
			public void left() {
				RegisterSetPswActivity.this.finish();
			}
			
			@Override
			public void center() {
			}
		});
	}
	
	/**
	 * 注册处理
	 * @param psw 密码
	 */
	private void toRegister(String psw){
		// Connectivity is checked first, so no task starts while offline.
		if(NetWorkUtils.isConnected(activity)){
			List<NameValuePair> datas=new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("mobile", telPhone));
			// Only the MD5 result of the password is put into the request, never the typed text.
			datas.add(new BasicNameValuePair("password", MD5Utils.ecode(psw)));
			datas.add(new BasicNameValuePair("type", "0"));
			new RegisterAsyncTask(activity,true,datas).execute();
		}else{
			UI.showIToast(activity, "无网络连接");
		}
	}
	
	/**
	 * 注册
	 */
	private class RegisterAsyncTask extends PublicAsyncTask<String, Void, String>{
		private List<NameValuePair> datas;
		
		public RegisterAsyncTask(Context context, boolean loadingable,List<NameValuePair> datas) {
			super(context, loadingable);
			this.datas=datas;
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.requestPost(RegisterSetPswActivity.this,HttpUrlManager.registAccount, datas,null);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "-200" and "-201" are handled as connection failure and timeout, like the other
			// tasks here.
			if(result.equals("-200")){
				UI.showIToast(RegisterSetPswActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(RegisterSetPswActivity.this, "请求超时");
			}else{
				LoginResultSM loginResultSM=JSONUtil.parseObject(result, LoginResultSM.class);
				if(loginResultSM==null){
					UI.showIToast(RegisterSetPswActivity.this, "数据解析错误");
				}else if(loginResultSM.code==0){
					UI.showIToast(RegisterSetPswActivity.this, "注册成功");
					// Only on code 0 are the flag set, the returned user written through
					// UserTokenKeeper and the screen finished. Every other outcome shows a toast
					// and stays on this screen.
					AppContext.regSuccess = true;
					UserSM user=loginResultSM.data;
					UserTokenKeeper.writeUserKeeper(RegisterSetPswActivity.this, user);
					RegisterSetPswActivity.this.finish();
				}else{
					UI.showIToast(RegisterSetPswActivity.this, loginResultSM.message);
				}
			}
		}
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		registerInputPswET=(EditText) findViewById(R.id.registerInputPswET);
		registerSurePswET=(EditText) findViewById(R.id.registerSurePswET);
		registerNextBtn=(Button) findViewById(R.id.registerNextBtn);
		registerNextBtn.setOnClickListener(this);
		// Read once here; toRegister sends it as the mobile parameter.
		telPhone=getIntent().getStringExtra("telPhone");
	}
	
	/**
	 * 验证提交
	 */
	private void checkSubmit(){
		String psw=registerInputPswET.getText().toString();
		String pswSure=registerSurePswET.getText().toString();
		// Emptiness is tested before equality. For example, "" and "" give the empty-password
		// dialog, while "abc" and "abd" give the mismatch dialog. TextUtils.isEmpty only rejects
		// null or zero length, so spaces pass.
		if(!TextUtils.isEmpty(psw) && !TextUtils.isEmpty(pswSure)){
			if(psw.equals(pswSure)){
				toRegister(pswSure);
			}else{
				UI.showPointDialog(activity, "两次密码不一致");
			}
		}else{
			UI.showPointDialog(activity, "密码不能为空");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerNextBtn://确认
			checkSubmit();
			break;
			
		default:
			break;
		}
	}
}
