/*
 * Receives WeChat SDK callbacks. onCreate configures and registers the shared YD8API.mWX with type
 * 1. Both onCreate and onNewIntent pass the intent to the api's handleIntent with this activity as
 * handler, which answers through onResp. onResp reacts by error code and transaction tag, and
 * every branch finishes the activity.
 */
package com.ixtaro.tennis.nb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.dialog.UI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.garrotor.api.YD8API;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private Bundle bundle;
	private final static int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_entry);
		// Configured before the handleIntent call below, which goes through mWX.getApi().
		YD8API.mWX.setApi(this, 1);
		YD8API.mWX.regToWX(1);

		bundle = this.getIntent().getExtras();

		YD8API.mWX.getApi().handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see this one, not the launching
		// intent.
		setIntent(intent);
		YD8API.mWX.getApi().handleIntent(intent, this);
		bundle = intent.getExtras();
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Handles -4 (denied), -2 (cancelled) and 0 (success); any other code just closes the
		// activity.
		switch (resp.errCode) {
		case -4:// BaseResp.ErrCode.ERR_AUTH_DENIED:
			System.out.println("-------ERR_AUTH_DENIED------" + resp.errStr);
			// Toasts only for the share transaction tag; other denied requests just close.
			if (resp.transaction != null && resp.transaction.equals("101分享")) {
				UI.showIToast(WXEntryActivity.this, "分享被拒绝");
			}
			finish();
			break;
		case -2:// BaseResp.ErrCode.ERR_USER_CANCEL:
			System.out.println("-------ERR_USER_CANCEL------" + resp.errStr);
			if (resp.transaction != null && resp.transaction.equals("101分享")) {
				UI.showIToast(WXEntryActivity.this, "取消分享");
			}
			finish();
			break;
		case 0:// BaseResp.ErrCode.ERR_OK:
			if (resp.transaction != null && resp.transaction.equals("100登录")) {
				// A login response is cast to SendAuth.Resp, and its code is kept only when the
				// returned state equals mWX.getState(1).
				SendAuth.Resp newResp = (SendAuth.Resp) resp;
				if (newResp.state.equals(YD8API.mWX.getState(1))
						&& newResp.errCode == 0) {
					YD8API.mWX.setCODE(newResp.code);
				}
			} else if (resp.transaction != null
					&& resp.transaction.equals("101分享")) {
				System.out.println("======101分享=======");
				UI.showIToast(WXEntryActivity.this, "分享成功");
			}
			System.out.println("-------BaseResp.ErrCode.ERR_OK--------");
			finish();
			break;
		default:
			finish();
			break;
		}

	}

}
