/*
 * Signs the user in with a mobile number and password, or through WeChat authorization, and on
 * success stores the user with UserTokenKeeper and closes. Typing an 11-character number fetches
 * that account's avatar into headPhotoIV. Two triggers run a password login, and both post the
 * mobile number and the MD5 of the password to checkMobileUser: the login button uses
 * LoginAsyncTask and the title bar's right icon uses PublicWeakAsyncTask. WeChat login reuses a
 * stored access token if there is one, otherwise it sends an authorization request. onRestart then
 * exchanges any pending code held by YD8API.mWX, and the chain getWechatToken, getWechatUserInfo,
 * wechatLogin ends in sign-in or registration.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.callback.DataCallback;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.GetUserHeadSM;
import com.ixtaro.tennis.nb.sm.LoginResultSM;
import com.ixtaro.tennis.nb.sm.LoginWXResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.PublicWeakAsyncTask;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.ixtaro.tennis.nb.wxapi.WXUserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.garrotor.api.YD8API;
import com.garrotor.api.cooperate.WxAccessTokenKeeper;
import com.garrotor.api.entity.WeixinSM;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBar;

	private ImageView headPhotoIV;
	private TextView toRegisterTV, forgetPswTV;
	private EditText usernameET, passwordET;
	private Button loginBtn;
	private TextView quicklyTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initTitleBar();
		init();
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("登录");
		// The right icon is a second login trigger that repeats the login button's checks, but
		// sends the request through PublicWeakAsyncTask, which hands the activity to the callback.
		titleBar.setRightIcon(ctx, R.drawable.load_icon);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void left() {
				finish();
			}

			@Override
			public void center() {
			}

			@Override
			public void right() {
				String telphone = usernameET.getText().toString();
				String password = passwordET.getText().toString();
				if (TextUtils.isEmpty(telphone) || TextUtils.isEmpty(password)) {
					UI.showPointDialog(LoginActivity.this, "手机号或密码不能为空");
				} else {
					// Only the length is checked, so exactly 11 characters passes whatever they
					// are, while a 10-character entry gets the format dialog.
					if (telphone.length() == 11) {
						List<NameValuePair> datas = new ArrayList<>();
						datas.add(new BasicNameValuePair("mobile", telphone));
						// The password is sent only as its MD5 value, never as typed.
						datas.add(new BasicNameValuePair("password", MD5Utils.ecode(password)));
						new PublicWeakAsyncTask<>(LoginActivity.this, LoginResultSM.class, HttpUrlManager.checkMobileUser, true, new PublicWeakAsyncTask.OnResponseListener<LoginResultSM>() {

							@Override
							public void onResponse(Activity activity, LoginResultSM loginResultSM) {
								if (loginResultSM.code == 0) {
									UserSM user = loginResultSM.data;
									// The token comes at the top level of the response, not inside
									// data, so it is copied onto the user before saving; the
									// stored user then carries it.
									user.token = loginResultSM.token;
									UI.showIToast(activity, "登录成功");
									UserTokenKeeper.writeUserKeeper(activity, user);
									finish();
								} else {
									UI.showIToast(activity, loginResultSM.message);
								}
							}

						}).execute(datas);
						
					} else {
						UI.showPointDialog(LoginActivity.this, "手机号码格式不正确");
					}
				}
			}
		});
	}

	private void init() {
		headPhotoIV = (ImageView) findViewById(R.id.headPhotoIV);
		toRegisterTV = (TextView) findViewById(R.id.toRegisterTV);
		forgetPswTV = (TextView) findViewById(R.id.forgetPswTV);

		usernameET = (EditText) findViewById(R.id.usernameET);
		passwordET = (EditText) findViewById(R.id.passwordET);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		usernameET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This runs on every edit. A request goes out each time the text reaches exactly
				// 11 characters, so deleting a digit and typing it again sends a second avatar
				// request.
				if (s.toString().length() == 11) {
					if (NetWorkUtils.isConnected(LoginActivity.this)) {
						Map<String, String> datas = new HashMap<>();
						datas.put("mobile", s.toString());
						// Index 0 of the returned list is sent as the timestamp and index 1 as the
						// token.
						ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(LoginActivity.this, null);
						datas.put("timestamp", timeAndSecret.get(0));
						datas.put("token", timeAndSecret.get(1));
						datas.put("version", "2");
						// This passes false for loadingable, while the login button's task passes
						// true.
						new GetUserHeadAsyncTask(LoginActivity.this, false, datas).execute();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Underlines the register link's text.
		toRegisterTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		loginBtn.setOnClickListener(this);
		toRegisterTV.setOnClickListener(this);
		forgetPswTV.setOnClickListener(this);

		quicklyTV = (TextView) findViewById(R.id.quicklyTV);
		quicklyTV.setOnClickListener(this);

		findViewById(R.id.toWeChatTV).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toRegisterTV:
			Intent intent = new Intent(LoginActivity.this, RegisterTelCheckActivity.class);
			startActivity(intent);
			break;
		case R.id.loginBtn:
			String telphone = usernameET.getText().toString();
			String password = passwordET.getText().toString();
			if (TextUtils.isEmpty(telphone) || TextUtils.isEmpty(password)) {
				UI.showPointDialog(LoginActivity.this, "手机号或密码不能为空");
			} else {
				if (telphone.length() == 11) {
					List<NameValuePair> datas = new ArrayList<>();
					datas.add(new BasicNameValuePair("mobile", telphone));
					datas.add(new BasicNameValuePair("password", MD5Utils.ecode(password)));
					// No task is created while offline; only a toast is shown.
					if (NetWorkUtils.isConnected(LoginActivity.this)) {
						new LoginAsyncTask(LoginActivity.this, true, datas).execute();
					} else {
						UI.showIToast(LoginActivity.this, "无网络连接");
					}
				} else {
					UI.showPointDialog(LoginActivity.this, "手机号码格式不正确");
				}
			}
			break;
		case R.id.quicklyTV:
			Intent quicklyIntent = new Intent(LoginActivity.this, QuicklyLoginActivity.class);
			// Request code 30 is the one onActivityResult checks when the quick login screen
			// returns.
			startActivityForResult(quicklyIntent, 30);
			break;
		case R.id.forgetPswTV:// 忘记密码
			Intent forgetPswIntent = new Intent(this, FindPswCheckActivity.class);
			startActivity(forgetPswIntent);
			break;
		case R.id.toWeChatTV://微信登录
			// The WeChat client must be installed. Slot 0 of WxAccessTokenKeeper holds the token
			// that getWechatToken saves, and a null there means no token yet, so authorization
			// starts.
			if (YD8API.mWX.isWXAppExits()) {
				WeixinSM weixinSM = WxAccessTokenKeeper.getAccessToken(ctx, 0);
				if (weixinSM == null) {
					toWXShouquan();
				} else {
					getWechatUserInfo(weixinSM.access_token, weixinSM.openid);
				}
			} else {
				UI.showIToast(ctx, "您未安装微信客户端");
			}
			break;
		default:
			break;
		}
	}

	// 请求微信授权
	private void toWXShouquan() {
		// The authorization request is sent from a new thread rather than the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SendAuth.Req req = new SendAuth.Req();
				// The snsapi_userinfo scope allows the later call to the WeChat userinfo endpoint
				// with the resulting token.
				req.scope = "snsapi_userinfo";
				req.state = YD8API.mWX.getState(1);
				req.transaction = "100"
						+ "登录";
				YD8API.mWX.getApi().sendReq(req);
			}
		}).start();
	}

	/**
	 * Fetches the avatar for a mobile number with a GET to getCustPhoto and shows it round in
	 * headPhotoIV.
	 */
	private class GetUserHeadAsyncTask extends PublicAsyncTask<Void, Void, String> {

		private Map<String, String> datas;

		public GetUserHeadAsyncTask(Context context, boolean loadingable, Map<String, String> datas) {
			super(context, loadingable);
			this.datas = datas;
		}

		@Override
		protected String doInBackground(Void... params) {
			return HttpUtils.requestGet(LoginActivity.this, HttpUrlManager.getCustPhoto, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The results "-200" and "-201" are treated as failures and shown as toasts; any other
			// string is parsed as JSON.
			if (result.equals("-200")) {
				UI.showIToast(LoginActivity.this, "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(LoginActivity.this, "请求超时");
			} else {
				System.out.println("------head photo-----" + result);
				GetUserHeadSM getUserHeadSM = JSONUtil.parseObject(result, GetUserHeadSM.class);
				// A result that fails to parse, or a nonzero code, leaves the current avatar as it
				// is and shows nothing.
				if (null != getUserHeadSM) {
					if (getUserHeadSM.code == 0) {
						ImageLoaderFactory.displayCircleImage(LoginActivity.this, getUserHeadSM.data.secpath, headPhotoIV);
					}
				}
			}
		}

	}

	/**
	 * Posts the login fields to checkMobileUser. On code 0 it saves the user with its token and
	 * finishes; otherwise it shows the server message, or a parse-error toast when the JSON can't
	 * be read.
	 */
	private class LoginAsyncTask extends PublicAsyncTask<Void, Void, String> {

		private List<NameValuePair> datas;

		public LoginAsyncTask(Context context, boolean loadingable, List<NameValuePair> datas) {
			super(context, loadingable);
			this.datas = datas;
		}

		@Override
		protected String doInBackground(Void... params) {
			return HttpUtils.requestPost(LoginActivity.this, HttpUrlManager.checkMobileUser, datas, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("-200")) {
				UI.showIToast(LoginActivity.this, "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(LoginActivity.this, "请求超时");
			} else {
				LoginResultSM loginResultSM = JSONUtil.parseObject(result, LoginResultSM.class);
				if (null != loginResultSM) {
					if (loginResultSM.code == 0) {
						UserSM user=loginResultSM.data;
						user.token=loginResultSM.token;
						UI.showIToast(LoginActivity.this, "登录成功");
						UserTokenKeeper.writeUserKeeper(LoginActivity.this,user);
						finish();
					} else {
						UI.showIToast(LoginActivity.this, loginResultSM.message);
					}
				} else {
					UI.showIToast(LoginActivity.this, "数据解析错误");
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A successful registration elsewhere sets this static flag. It is reset after use so that
		// a later login screen is not closed by the same flag.
		if (AppContext.regSuccess) {
			finish();
			AppContext.regSuccess = false;
		}
		// This runs on every restart, including the return from the WeChat client, and does
		// nothing unless an authorization code is pending.
		getWechatToken();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 快速登录界面登录成功
		if ((resultCode == 300) & (requestCode == 30)) {
			finish();
		}
	}

	private void getWechatToken() {
		// An empty code means no authorization is pending.
		if (!TextUtils.isEmpty(YD8API.mWX.getCODE())) {
			Map<String, String> params = new HashMap<>();
			String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
			params.put("appid", YD8API.mWX.getAppID(1));
			params.put("secret", YD8API.mWX.getSecret(1));
			params.put("code", YD8API.mWX.getCODE());
			params.put("grant_type", YD8API.mWX.getGRANT_TYPE());
			showLoading();
			HttpUtils.requestGetForOkGo(ctx, ctx, url, params, new DataCallback<WeixinSM>(WeixinSM.class) {
				@Override
				public void onSuccess(WeixinSM wxData, Call call, Response response) {
					// An errcode of -1 is treated as success here. The token is stamped with the
					// current time in milliseconds and saved to slot 0, so the next WeChat tap
					// skips authorization.
					if (wxData.errcode == -1) {
						wxData.update_time = "" + System.currentTimeMillis();
						WxAccessTokenKeeper.saveAccessToken(ctx, 0, wxData);
						getWechatUserInfo(wxData.access_token, wxData.openid);
					} else {
						// On an error the stored token is dropped, so the next tap starts
						// authorization again.
						WxAccessTokenKeeper.clearAccessToken(ctx, 0);
						UI.showIToast(ctx, wxData.errmsg);
					}
				}
				@Override
				public void onAfter(WeixinSM weixinSM, Exception e) {
					// Hides the loading indicator shown before the request.
					hideLoading();
					super.onAfter(weixinSM, e);
				}
			});
			// The code is cleared as soon as the request is queued, so a later onRestart cannot
			// send the same code again.
			YD8API.mWX.setCODE("");
		}
	}

	/**
	 * Reached either with a stored token from onClick or with a fresh one from getWechatToken. It
	 * passes the profile fields to wechatLogin, or clears the stored token when WeChat reports an
	 * error, so an expired token leads to new authorization on the next tap.
	 */
	private void getWechatUserInfo(final String access_token, final String openid) {
		showLoading();
		Map<String, String> params = new HashMap<>();
		String url = "https://api.weixin.qq.com/sns/userinfo";
		params.put("access_token", access_token);
		params.put("openid", openid);
		HttpUtils.requestGetForOkGo(ctx, ctx, url, params, new DataCallback<WXUserInfo>(WXUserInfo.class) {
			@Override
			public void onSuccess(WXUserInfo wxData, Call call, Response response) {
				if (wxData.errcode == -1) {
					wechatLogin(wxData.headimgurl, wxData.sex, wxData.nickname, wxData.openid, wxData.unionid);
				} else {
					WxAccessTokenKeeper.clearAccessToken(ctx, 0);
					UI.showIToast(ctx, wxData.errmsg);
				}
			}
			@Override
			public void onAfter(WXUserInfo wxUserInfo, Exception e) {
				hideLoading();
				super.onAfter(wxUserInfo, e);
			}
		});
	}

	/**
	 * Posts the WeChat profile and ids to wxLoginSBSystem, where the server decides whether a
	 * linked account exists.
	 */
	private void wechatLogin(String avatarurl, String gender, String nickname, final String openid, final String unionid) {
		Map<String, String> params = new HashMap<>();
		String url = HttpUrlManager.wxLoginSBSystem;
		params.put("avatarurl", avatarurl);
		params.put("gender", gender);
		params.put("nickname", nickname);
		params.put("openid", openid);
		params.put("unionid", unionid);
		params.put("id", "440");
		showLoading();
		HttpUtils.requestPostForOkGo(ctx, ctx, url, params, new DataCallback<LoginWXResultSM>(LoginWXResultSM.class) {
			@Override
			public void onSuccess(LoginWXResultSM wxData, Call call, Response response) {
				if (wxData.code == 0) {
					// A userid of zero or less sends the user to registration with the WeChat ids,
					// and this screen stays open underneath.
					if (wxData.data.userid <= 0) {
						Intent intent = new Intent(ctx, RegisterTelCheckActivity.class);
						intent.putExtra("fromtype", "wechat");
						intent.putExtra("unionid", unionid);
						intent.putExtra("openid", openid);
						startActivity(intent);
					} else {
						// Only the mobile number, the nickname and the user id as text are set;
						// for example, userid 1024 becomes logonname "1024".
						UserSM user = new UserSM();
						user.mobile = wxData.data.mobile;
						user.logonname = wxData.data.userid + "";
						user.nickname = wxData.data.nickname;
						UI.showIToast(LoginActivity.this, "登录成功");
						UserTokenKeeper.writeUserKeeper(ctx, user);
						finish();
					}
				} else {
					// Concatenation turns a null error into the string "null", so both that and an
					// empty message fall back to the generic text.
					String msg = wxData.error + "";
					if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
						msg = "数据异常";
					}
					UI.showIToast(ctx, msg);
				}
			}
			@Override
			public void onAfter(LoginWXResultSM loginWXResultSM, Exception e) {
				hideLoading();
				super.onAfter(loginWXResultSM, e);
			}
		});
	}
}
