/*
 * Logs in with a phone number and an SMS verification code. Tapping the code button checks for an
 * 11-digit number and, only when no countdown is running, GetCheckCodeAsyncTask requests a code,
 * signed with a timestamp and an MD5 value. On success a Timer ticks once a second into mHandler,
 * which counts second down on the button and resets it to 60 at zero. Confirming from either the
 * title bar's right text or the next button runs the same checks, then LoginAsyncTask posts the
 * mobile number, the MD5 of the code and quickflag 1. On success it saves the returned user with
 * its token, sets result 300 and finishes.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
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
import com.ixtaro.tennis.nb.sm.LoginResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 快捷登录Activity
 */
public class QuicklyLoginActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Outer-instance reference used by the title bar listener and the async tasks.
	 */
	private QuicklyLoginActivity activity = this;
	private TitleBarView titleBar;
	private EditText telET, telCheckET;
	private Button getCheckCodeBtn, findPswNextBtn;
	private Timer timer;
	private TimerTask task;
	private String telPhone;
	private GetCheckCodeSM getCheckCodeSM;
	/**
	 * 60 means no countdown is running; it drops below 60 while counting and is reset to 60 only
	 * when a tick carries 0.
	 */
	private int second = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quickly_login);
		initTitleBar();
		init();
	}

	private void init() {
		telET = (EditText) findViewById(R.id.telET);
		telCheckET = (EditText) findViewById(R.id.telCheckET);
		getCheckCodeBtn = (Button) findViewById(R.id.getCheckCodeBtn);
		findPswNextBtn = (Button) findViewById(R.id.findPswNextBtn);

		getCheckCodeBtn.setOnClickListener(this);
		findPswNextBtn.setOnClickListener(this);

	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("快捷登录");
		titleBar.getRightIV().setVisibility(View.GONE);
		titleBar.getRightTV().setVisibility(View.VISIBLE);
		titleBar.getRightTV().setText("确认");
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
				// 确定登录
				String telPhone = telET.getText().toString().trim();
				if (!TextUtils.isEmpty(telPhone)) {
					String checkCode = telCheckET.getText().toString();
					if (!TextUtils.isEmpty(checkCode)) {
						List<NameValuePair> datas = new ArrayList<NameValuePair>();
						datas.add(new BasicNameValuePair("mobile", telPhone));
						// The verification code is sent MD5-hashed in the password field, with
						// quickflag marking a code-based login.
						datas.add(new BasicNameValuePair("password", MD5Utils.ecode(""
										+ checkCode)));
						datas.add(new BasicNameValuePair("quickflag", "1"));

						if (NetWorkUtils.isConnected(activity)) {
							new LoginAsyncTask(activity, true, datas).execute();
						} else {
							UI.showIToast(activity, "无网络连接");
						}
					} else {
						UI.showPointDialog(activity, "请输入验证码");
					}
				} else {
					UI.showPointDialog(activity, "请输用户名");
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
			// 发送验证码
			telPhone = telET.getText().toString();
			if (!TextUtils.isEmpty(telPhone)) {
				// Only the length is checked, not whether every character is a digit.
				if (telPhone.length() == 11) {
					if (NetWorkUtils.isConnected(this)) {
						// Taps during a countdown fall through silently, with no message, because
						// second is below 60.
						if (second == 60) {
							Map<String, String> datas = new HashMap<String, String>();
							datas.put("mobile", telPhone);
							long tempTime = System.currentTimeMillis();
							// The signature m is the MD5 of the millisecond timestamp concatenated
							// with the nbtennis_key string resource; the same timestamp is sent
							// alongside it.
							String m = MD5Utils.ecode(tempTime
									+ getResources().getString(R.string.nbtennis_key));
							datas.put("timestamp", "" + tempTime);
							datas.put("m", m);
							datas.put("type", "0");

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
		case R.id.findPswNextBtn:
			// 确定登录
			String telPhone = telET.getText().toString().trim();
			if (!TextUtils.isEmpty(telPhone)) {
				String checkCode = telCheckET.getText().toString();
				if (!TextUtils.isEmpty(checkCode)) {
					List<NameValuePair> datas = new ArrayList<NameValuePair>();
					datas.add(new BasicNameValuePair("mobile", telPhone));
					datas.add(new BasicNameValuePair("password", 
							MD5Utils.ecode("" + checkCode)));
					datas.add(new BasicNameValuePair("quickflag", "1"));

					if (NetWorkUtils.isConnected(activity)) {
						new LoginAsyncTask(activity, true, datas).execute();
					} else {
						UI.showIToast(activity, "无网络连接");
					}
				} else {
					UI.showPointDialog(activity, "请输入验证码");
				}
			} else {
				UI.showPointDialog(activity, "请输用户名");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer stays null until the first successful code request, so the null check is needed.
		if (timer != null) {
			timer.cancel();
		}
	}

	// 验证码倒计时
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the value second had when the timer task ran. Worked through: the
			// first tick carries 60 and shows "59S", and the tick carrying 1 shows "0S". The next
			// tick carries 0, which sets the resend text, resets second to 60 and cancels the
			// timer, so the countdown spans about 61 seconds.
			if (msg.what > 0 && msg.what <= 60) {
				second--;
				getCheckCodeBtn.setText(second + "S");
			}
			if (msg.what == 0) {
				getCheckCodeBtn.setText("重发验证码");
				second = 60;
				timer.cancel();
			}
		}
	};

	private class GetCheckCodeAsyncTask extends PublicAsyncTask<Void, Void, String> {
		private Map<String, String> datas;

		public GetCheckCodeAsyncTask(Context c, boolean loadingable,
				Map<String, String> datas) {
			super(c, loadingable);
			this.datas = datas;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String result = HttpUtils.requestGet(activity,
					HttpUrlManager.getShortMessageCode, datas);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("-200")) {
				UI.showIToast(activity, "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(activity, "请求超时");
			} else {
				getCheckCodeSM = JSONUtil.parseObject(result,
						GetCheckCodeSM.class);
				if (getCheckCodeSM == null) {
					UI.showIToast(activity, "数据解析错误");
				} else if (getCheckCodeSM.code == 0) {
					// A new Timer is created on each successful request, because one cancelled in
					// mHandler cannot be scheduled again.
					timer = new Timer();
					task = new TimerTask() {

						@Override
						public void run() {
							Message mMessage = Message.obtain();
							mMessage.what = second;
							mHandler.sendMessage(mMessage);
						}
					};
					// Zero delay and a 1000 ms period, so the first tick fires at once.
					timer.schedule(task, 0, 1000);
				} else {
					UI.showIToast(activity, getCheckCodeSM.message);
				}
			}
		}

	}

	private class LoginAsyncTask extends PublicAsyncTask<Void, Void, String> {
		private List<NameValuePair> datas;

		public LoginAsyncTask(Context c, boolean loadingable,
				List<NameValuePair> datas) {
			super(c, loadingable);
			this.datas = datas;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String result = HttpUtils.requestPost(activity,
					HttpUrlManager.checkMobileUser, datas, null);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("-200")) {
				UI.showIToast(activity, "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(activity, "请求超时");
			} else {
				LoginResultSM loginResultSM = JSONUtil.parseObject(result,
						LoginResultSM.class);
				if (loginResultSM != null) {
					if (loginResultSM.code == 0) {
						UserSM user = loginResultSM.data;
						// The token comes from the top level of the response and is copied into
						// the user before it is saved.
						user.token = loginResultSM.token;
						UI.showIToast(activity, "登录成功");
						// 保存用户信息
						UserTokenKeeper.writeUserKeeper(activity, user);
						// Result code 300 tells the calling activity the login succeeded.
						setResult(300);
						QuicklyLoginActivity.this.finish();
					} else {
						UI.showIToast(activity, loginResultSM.message);
					}
				} else {
					UI.showIToast(activity, "数据解析错误");
				}
			}
		}

	}

}
