/*
 * Lets the user request an SMS verification code for a mobile number, check it, and either open
 * the password step or, when started with fromtype "wechat", bind the number to a WeChat account.
 * onClick sends the code request through GetCheckCodeAsyncTask. On success that task records the
 * number in codeTel and starts a one-second Timer. The timer's messages drive mHandler's button
 * countdown. check() runs from the bottom button or the title bar's right action and compares the
 * typed code with the code the server returned. It must follow a successful request.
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

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.callback.DataCallback;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.GetCheckCodeSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.sm.WXLoginSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.YD8API;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterTelCheckActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleBarView titleBar;
	private RegisterTelCheckActivity activity = this;
	private EditText registerTelET, registerTelCheckET;
	private Button getCheckCodeBtn,registerNextBtn;
	private GetCheckCodeSM getCheckCodeSM;
	/**
	 * Number read from the input when a button was last pressed; check() compares it with codeTel,
	 * the number the current code was issued for.
	 */
	private String telPhone;
	private String codeTel;
	private Timer timer;
	private TimerTask task;
	/**
	 * Countdown value shared by the timer thread and mHandler; 60 means no countdown is running,
	 * so a new code may be requested.
	 */
	private int second = 60;
	private String fromtype="";
	private String unionid="";
	private String openid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_tel_check);
		// The extras are read before initTitleBar and init because both pick their texts from
		// fromtype.
		fromtype=getStringFromIntent("fromtype");
		unionid=getStringFromIntent("unionid");
		openid=getStringFromIntent("openid");
		initTitleBar();
		init();
	}

	private void init() {
		registerTelET = (EditText) findViewById(R.id.registerTelET);
		registerTelCheckET = (EditText) findViewById(R.id.registerTelCheckET);
		getCheckCodeBtn = (Button) findViewById(R.id.getCheckCodeBtn);
		registerNextBtn=(Button)findViewById(R.id.registerNextBtn);
		getCheckCodeBtn.setOnClickListener(this);
		registerNextBtn.setOnClickListener(this);
		if("wechat".equals(fromtype)){//微信登陆
			registerNextBtn.setText("完成");
		}else{
			registerNextBtn.setText("下一步");
		}
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		if("wechat".equals(fromtype)){
			titleBar.setTitle("绑定手机号");
			titleBar.getRightTV().setText("完成");
		}else{
			titleBar.getRightTV().setText("下一步");
			titleBar.setTitle("注册");
		}
	
		titleBar.getRightIV().setVisibility(View.GONE);
		titleBar.getRightTV().setVisibility(View.VISIBLE);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				check();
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
	 * Posts the WeChat registration with openid, unionid and the checked mobile; the given value
	 * is hashed with MD5Utils.ecode and sent as password. On success it stores a UserSM whose
	 * logonname is the returned userid, sets AppContext.regSuccess and closes the screen.
	 */
	private void setPhone(String pwd){
			Map<String, String> params = new HashMap<String, String>();
			String url = HttpUrlManager.wxRegistAccount;
			// Timestamp and token come from getTempTimeAndSecret with an empty account, since no
			// user is logged in yet.
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(ctx, "");
			params.put("timestamp", timeAndSecret.get(0));
			params.put("appid",YD8API.mWX.getAppID(1));
			params.put("token",timeAndSecret.get(1));
			params.put("password",MD5Utils.ecode(pwd));
			params.put("openid", openid);
			params.put("mobile", telPhone);
			params.put("unionid", unionid);
			params.put("id", "430");
			HttpUtils.requestPostForOkGo(ctx, ctx, url, params, new DataCallback<WXLoginSM>(WXLoginSM.class) {
				@Override
				public void onSuccess(WXLoginSM wxData, Call call, Response response) {
					// Success needs both code 0 and a non-empty userid; anything else only shows
					// the failure toast.
					if (wxData.code==0&&!TextUtils.isEmpty(wxData.data.userid)){
						UserSM user = new UserSM();
						user.logonname = wxData.data.userid;
						UI.showIToast(ctx,"绑定成功");
						UserTokenKeeper.writeUserKeeper(ctx, user);
						AppContext.regSuccess = true;
						finish();
					}else{
						UI.showIToast(ctx,"绑定手机失败");
					}
				}
			});
	}
	/**
	 * The checks run in order: a number is entered, a code response with data exists, the number
	 * still matches codeTel, and a code is typed. The first one that fails shows its toast and
	 * stops.
	 */
	private void check(){
		if (!TextUtils.isEmpty(telPhone)) {
			String checkCode = registerTelCheckET.getText().toString();
			if (getCheckCodeSM == null || getCheckCodeSM.data == null) {
				UI.showIToast(activity, "还没获取验证码");
				return;
			}
			if (!telPhone.equals(codeTel)) {
				UI.showIToast(activity, "手机号码与获取验证码的号码不一致");
				return;
			}
			if (TextUtils.isEmpty(checkCode)) {
				UI.showIToast(activity, "请输入验证码");
				return;
			}
			// The typed code is checked locally against the code carried in the server's response,
			// not sent back to the server.
			if (checkCode.equals(getCheckCodeSM.data.code)) {

				if("wechat".equals(fromtype)){//微信直接完成绑定
					setPhone(checkCode);
				}else{//下一步设置密码页
					Intent intent = new Intent(activity,
							RegisterSetPswActivity.class);
					intent.putExtra("telPhone", telPhone);
					startActivity(intent);
					finish();
				}
			
			} else {
				UI.showIToast(activity, "验证码不正确");
			}
		} else {
			UI.showIToast(activity, "请输入手机号码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCheckCodeBtn:// 验证
			// The number is re-read on each press, so an edit after the code was sent is caught
			// later by the codeTel comparison.
			telPhone = registerTelET.getText().toString();
			if (!TextUtils.isEmpty(telPhone)) {
				if (telPhone.length() == 11) {
					if (NetWorkUtils.isConnected(this)) {
						// While the countdown runs, second is below 60, so presses are silently
						// ignored until mHandler resets it.
						if (second == 60) {
							Map<String, String> datas = new HashMap<String, String>();
							datas.put("mobile", telPhone);
							long tempTime = System.currentTimeMillis();
							// Request signature: the MD5 of the millisecond timestamp followed by
							// the key string resource; the same timestamp is sent alongside so the
							// server can recompute it.
							String m = MD5Utils.ecode(tempTime + getResources().getString(R.string.nbtennis_key));
							datas.put("timestamp", tempTime + "");
							datas.put("m", m);
							if("wechat".equals(fromtype)){
								// type is "0" for the WeChat binding flow and "1" for normal
								// registration.
								datas.put("type", "0");
							}else{
								datas.put("type", "1");
							}
							new GetCheckCodeAsyncTask(this, true, datas)
							.execute();
						}
					} else {
						UI.showIToast(this, "无网络连接");
					}
				} else {
					UI.showPointDialog(this, "手机号码格式不正确");
				}
			} else {
				UI.showPointDialog(this, "请输入手机号码");
			}
			break;
		case R.id.registerNextBtn:// 提交
			telPhone=registerTelET.getText().toString();
			check();
			break;
		default:
			break;
		}
	}

	private class GetCheckCodeAsyncTask extends PublicAsyncTask<Void, Void, String> {
		private Map<String, String> datas;

		public GetCheckCodeAsyncTask(Context context, boolean loadingable,
				Map<String, String> datas) {
			super(context, loadingable);
			this.datas = datas;
		}

		@Override
		protected String doInBackground(Void... params) {
			return HttpUtils.requestGet(
					RegisterTelCheckActivity.this,
					HttpUrlManager.getShortMessageCode, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// HttpUtils reports failures as the strings "-200" (connection) and "-201" (timeout)
			// rather than as a response body.
			if (result.equals("-200")) {
				UI.showIToast(RegisterTelCheckActivity.this, "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(RegisterTelCheckActivity.this, "请求超时");
			} else {
				getCheckCodeSM = JSONUtil.parseObject(result,
						GetCheckCodeSM.class);
				if (getCheckCodeSM == null) {
					UI.showIToast(RegisterTelCheckActivity.this, "连接服务器失败");
				} else if (getCheckCodeSM.code == 0) {
					// Only a code-0 response records the number and starts the countdown; other
					// codes show the server's message.
					codeTel = datas.get("mobile");
					timer = new Timer();
					task = new TimerTask() {
						public void run() {
							Message mMessage = Message.obtain();
							mMessage.what = second;
							mHandler.sendMessage(mMessage);
						}
					};
					// First tick runs at once, then every 1000 ms; each tick posts the current
					// second as the message's what value.
					timer.schedule(task, 0, 1000);
				} else {
					UI.showIToast(RegisterTelCheckActivity.this,
							getCheckCodeSM.message);
				}
			}
		}
	}

	/**
	 * Cancelling the timer stops further ticks from reaching mHandler after the screen is gone.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			timer.cancel();
		}
	};
	/**
	 * Trace: the first tick carries 60, so second becomes 59 and the button shows "59S". The tick
	 * carrying 1 takes it to 0 and shows "0S". The next tick carries 0, which restores the resend
	 * label, resets second to 60 and cancels the timer.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what > 0 && msg.what <= 60) {
				second--;
				getCheckCodeBtn.setText(second + "S");
			}
			if (msg.what == 0) {
				getCheckCodeBtn.setText("重发验证码");
				second = 60;
				timer.cancel();
			}
		};
	};
}
