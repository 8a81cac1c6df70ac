/*
 * Recovers a password by phone number: it requests an SMS code, runs a 60-second resend countdown,
 * and opens FindPswSetActivity once the typed code matches. The get-code button validates the
 * number and sends a signed GET request, but only while no countdown is running. A reply with code
 * 0 stores the returned code, remembers the number it was sent to and starts a Timer whose ticks
 * post the current second to mHandler. The title-bar right action and the next button run the same
 * check.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.GetCheckCodeSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**  
 * 发送短信验证码(带倒计时)--所有的request返回结果(包含重发)-->请求码
 */
public class FindPswCheckActivity extends BaseActivity implements View.OnClickListener {

	private FindPswCheckActivity activity = this;
	private TitleBarView titleBar;
	private EditText telET,telCheckET;
	private Button getCheckCodeBtn,findPswNextBtn;
	/*60秒倒计时的功能
	 */
	private Timer timer;
	/**
	 * Seconds left on the resend countdown; 60 means idle, and a new code request is sent only in
	 * that state.
	 */
	private int second = 60;
	private String telPhone;
	/**
	 * Number the last code was sent to; the next step requires it to equal telPhone, so a code
	 * cannot be used after the number is changed.
	 */
	private String codeTel;
	private TimerTask task;
	private GetCheckCodeSM getCheckCodeSM;
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each tick carries the value of second at the time it was sent: the first tick
            // carries 60 and shows "59S", and the sixtieth carries 1 and shows "0S".
            if(msg.what > 0 && msg.what <= 60){
                second--;
                getCheckCodeBtn.setText(second + "S");
            }
            // The tick after "0S" carries 0, which restores the button label, sets second back to
            // 60 so a resend is allowed, and stops the timer.
            if(msg.what==0){
            	getCheckCodeBtn.setText("重发验证码");
            	second = 60;
            	timer.cancel();
            }
        }
    };
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_psw_check);
		initTitleBar();
		init();
	}
	private void init(){
		telET = (EditText) findViewById(R.id.telET);
		telCheckET = (EditText) findViewById(R.id.telCheckET);
		getCheckCodeBtn = (Button) findViewById(R.id.getCheckCodeBtn);
		findPswNextBtn = (Button) findViewById(R.id.findPswNextBtn);
		getCheckCodeBtn.setOnClickListener(this);
		findPswNextBtn.setOnClickListener(this);
	}
	private void initTitleBar(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("找回密码");
		titleBar.getRightIV().setVisibility(View.GONE);
		titleBar.getRightTV().setVisibility(View.VISIBLE);
		titleBar.getRightTV().setText("下一步");
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				if(!TextUtils.isEmpty(telPhone)){
					String checkCode = telCheckET.getText().toString();
					if(!TextUtils.isEmpty(checkCode)){
						// The typed code is compared with the code in the last parsed reply, and
						// telPhone must still be the number that reply was for.
						if(getCheckCodeSM!=null && getCheckCodeSM.data!=null && checkCode.equals(getCheckCodeSM.data.code) && telPhone.equals(codeTel)){
							Intent intent = new Intent(activity,FindPswSetActivity.class);
							intent.putExtra("telPhone", telPhone);
							startActivityForResult(intent, 8001);
						}else{
							UI.showPointDialog(activity, "验证码不正确");
						}
					}else{
						UI.showPointDialog(activity, "请输入验证码");
					}
				}else{
					UI.showPointDialog(activity, "请输入手机号码");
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCheckCodeBtn:
			// telPhone is updated from the field on every click, even when no request follows
			// because the number is invalid or a countdown is running.
			telPhone = telET.getText().toString();
			if(!TextUtils.isEmpty(telPhone)){
				// Only the length is checked: exactly 11 characters pass, with no check on what
				// they are.
				if(telPhone.length()==11){
					if(NetWorkUtils.isConnected(this)){
						if(second==60){
							Map<String, String> datas = new HashMap<String, String>();
							datas.put("mobile", telPhone);
							long tempTime = System.currentTimeMillis();
							// The signature m is the MD5 of the timestamp followed by the
							// nbtennis_key string resource, and it is sent with that same
							// timestamp.
							String m = MD5Utils.ecode(tempTime+getResources().getString(R.string.nbtennis_key));
							datas.put("timestamp", tempTime+"");
							datas.put("m", m);
							datas.put("type", "0");
							new GetCheckCodeAsyncTask(FindPswCheckActivity.this, true, datas).execute();
						}
					}else{
						UI.showIToast(this, "无网络连接");
					}
				}else{
					UI.showPointDialog(this, "手机号码格式不正确");
				}
			}else{
				UI.showPointDialog(this, "请输入手机号码");
			}
			break;
		case R.id.findPswNextBtn:
			if(!TextUtils.isEmpty(telPhone)){
				String checkCode = telCheckET.getText().toString();
				if(!TextUtils.isEmpty(checkCode)){
					if(getCheckCodeSM!=null && getCheckCodeSM.data!=null && checkCode.equals(getCheckCodeSM.data.code) && telPhone.equals(codeTel)){
						Intent intent = new Intent(activity,FindPswSetActivity.class);
						intent.putExtra("telPhone", telPhone);
						startActivityForResult(intent, 8001);
					}else{
						UI.showPointDialog(activity, "验证码不正确");
					}
				}else{
					UI.showPointDialog(activity, "请输入验证码");
				}
			}else{
				UI.showPointDialog(activity, "请输入手机号码");
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 8001 is the request code used to open FindPswSetActivity; a result of 8002 closes this
		// screen too.
		if(requestCode==8001 && resultCode==8002){
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops ticks from reaching the handler after the activity is
		// destroyed.
		if(timer!=null){
			timer.cancel();
		}
	}
	private class GetCheckCodeAsyncTask extends PublicAsyncTask<Void, Void, String>{
		private Map<String, String> datas;
		public GetCheckCodeAsyncTask(Context context, boolean loadingable, Map<String, String> datas) {
			super(context, loadingable);
			this.datas = datas;
		}
		@Override
		protected String doInBackground(Void... params) {
			return HttpUtils.requestGet(FindPswCheckActivity.this, HttpUrlManager.getShortMessageCode, datas);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("-200")) {
        		UI.showIToast(FindPswCheckActivity.this, "连接服务器失败");
        	} else if (result.equals("-201")) {
        		UI.showIToast(FindPswCheckActivity.this, "请求超时");
        	} else {
        		// The field is replaced by every reply; a failed parse sets it to null, so any
        		// earlier code no longer passes the check.
        		getCheckCodeSM = JSONUtil.parseObject(result, GetCheckCodeSM.class);
        		if(getCheckCodeSM==null){
        			UI.showIToast(FindPswCheckActivity.this, "数据解析错误");
        		}else if(getCheckCodeSM.code==0){
        			codeTel = datas.get("mobile");
        			timer = new Timer();
            		task = new TimerTask() {
        				@Override
        				public void run() {
        					Message mMessage = Message.obtain();
        					mMessage.what = second;
        					mHandler.sendMessage(mMessage);
        				}
        			};
        			// Zero delay makes the first tick run at once, and later ticks follow every
        			// 1000 ms.
        			timer.schedule(task, 0, 1000);
        		}else{
        			UI.showIToast(FindPswCheckActivity.this, getCheckCodeSM.message);
        		}
        	}
		}
	}
}
