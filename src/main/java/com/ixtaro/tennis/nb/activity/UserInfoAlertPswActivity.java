/*
 * Changes the account password. The user types the old password and the new one twice, onClick
 * validates them, and AlertPswAsyncTask posts them to modifyPassword. Validation runs only with a
 * network connection and stops at the first failing check with a dialog. The task reads the stored
 * account and a timestamp/token pair in the background and passes both passwords through
 * MD5Utils.ecode. On code 0 it shows a success toast and finishes; failures show a toast and leave
 * the fields for another try.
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
import com.ixtaro.tennis.nb.sm.ResultSM;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserInfoAlertPswActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText inputOldPswET, inputPswET, inputSurePswET;
	private Button sureBtn;

	private TitleBarView titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_alert_psw);
		initTitleBar();
		init();
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("修改密码");
		// The right and center actions do nothing; left closes without saving, since the button is
		// the only submit path.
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
		inputOldPswET = (EditText) findViewById(R.id.inputOldPswET);
		inputPswET = (EditText) findViewById(R.id.inputPswET);
		inputSurePswET = (EditText) findViewById(R.id.inputSurePswET);

		sureBtn = (Button) findViewById(R.id.sureBtn);
		sureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sureBtn:
			if (NetWorkUtils.isConnected(UserInfoAlertPswActivity.this)) {
				String oldPsw = inputOldPswET.getText().toString();
				String newPsw = inputPswET.getText().toString();
				String newSurePsw = inputSurePswET.getText().toString();

				// Checks run in order: three emptiness checks, then equality with the old
				// password, then agreement. With old "a", new "b" and confirm "a", the user gets
				// the same-as-old dialog rather than the mismatch one, because both new fields are
				// compared with the old before each other.
				if (TextUtils.isEmpty(oldPsw)) {
					UI.showPointDialog(UserInfoAlertPswActivity.this,
							"请输入旧密码");
				} else if (TextUtils.isEmpty(newPsw)) {
					UI.showPointDialog(UserInfoAlertPswActivity.this,
							"请输入新密码");
				} else if (TextUtils.isEmpty(newSurePsw)) {
					UI.showPointDialog(UserInfoAlertPswActivity.this,
							"请确认新密码");
				} else if (newPsw.equals(oldPsw)||newSurePsw.equals(oldPsw)) {
					UI.showPointDialog(UserInfoAlertPswActivity.this,
							"新密码不能与旧密码一致");
				} else if (newSurePsw.equals(newPsw)) {
					// Only the first new field is passed, since at this point it equals the
					// confirmation.
					new AlertPswAsyncTask(this, true, oldPsw, newPsw).execute();
				}else {
					UI.showPointDialog(UserInfoAlertPswActivity.this,
							"两次新密码不一致");
				}
			} else {
				UI.showIToast(UserInfoAlertPswActivity.this, "无网络连接");
			}
			break;
		}
	}

	private class AlertPswAsyncTask extends PublicAsyncTask<Void, Void, String> {

		private String oldPsw, newPsw;

		public AlertPswAsyncTask(Context context, boolean loadingable,
				String oldPsw, String newPsw) {
			super(context, loadingable);
			this.oldPsw = oldPsw;
			this.newPsw = newPsw;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Built inside doInBackground, so UserTokenKeeper and AppContext are read off the UI
			// thread, unlike the other profile screens, which build their map on click.
			Map<String, String> datas = new HashMap<String, String>();

			UserSM user = UserTokenKeeper
					.readTokenKeeper(UserInfoAlertPswActivity.this);
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext
					.getTempTimeAndSecret(UserInfoAlertPswActivity.this,
							user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));

			// The mobile number is sent alongside the account, both taken from the same stored
			// UserSM.
			datas.put("mobile", user.mobile);
			datas.put("newpass", MD5Utils.ecode(newPsw));
			datas.put("oldpass", MD5Utils.ecode(oldPsw));
			// Sent as a form body, like login and reset, so the password hashes stay out of the URL.
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : datas.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			return HttpUtils.requestPost(UserInfoAlertPswActivity.this,
					HttpUrlManager.modifyPassword, pairs, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "-200" and "-201" are checked before parsing; every other string is parsed as a
			// ResultSM.
			if (result.equals("-200")) {
				UI.showIToast(UserInfoAlertPswActivity.this, "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(UserInfoAlertPswActivity.this, "请求超时");
			} else {
				System.out.println("------alertpsw--------" + result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if (resultSM != null) {
					// The success toast is shown before finish; no result intent is returned to
					// the caller.
					if (resultSM.code == 0) {
						UI.showIToast(UserInfoAlertPswActivity.this, "修改成功");
						finish();
					} else {
						UI.showIToast(UserInfoAlertPswActivity.this,
								resultSM.message);
					}
				} else {
					UI.showIToast(UserInfoAlertPswActivity.this, "数据解析错误");
				}
			}
		}

	}
}
