// Stand-in for the old WeChat SDK's IWXAPI implementation (com.tencent.mm.sdk.openapi). No WeChat
// client is reached: WeChat always counts as installed and new enough, and sendReq only records
// the request in the static field lastReq and reports success.
//
// handleIntent builds the response from the intent's extras and hands it to handler.onResp:
//   EXTRA_TYPE        "_wxapi_command_type"  int, TYPE_SENDAUTH (1) gives a SendAuth.Resp, any other
//                                            value a plain BaseResp. Without this extra the intent
//                                            is not a WeChat response: false, handler not called.
//   EXTRA_ERR_CODE    "_wxapi_errcode"       int errCode (default 0)
//   EXTRA_ERR_STR     "_wxapi_errstr"        String errStr
//   EXTRA_TRANSACTION "_wxapi_transaction"   String transaction
//   EXTRA_CODE        "_wxapi_code"          String code  (SendAuth.Resp only)
//   EXTRA_STATE       "_wxapi_state"         String state (SendAuth.Resp only)
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class StandInWXAPI implements IWXAPI {

    public static final String EXTRA_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERR_CODE = "_wxapi_errcode";
    public static final String EXTRA_ERR_STR = "_wxapi_errstr";
    public static final String EXTRA_TRANSACTION = "_wxapi_transaction";
    public static final String EXTRA_CODE = "_wxapi_code";
    public static final String EXTRA_STATE = "_wxapi_state";
    public static final int TYPE_SENDAUTH = 1;

    /** The version this stand-in reports: the lowest that can share to a chat. */
    public static final int SUPPORT_API = 0x21020001;

    /** The last request passed to sendReq by any instance (null until then). */
    public static volatile BaseReq lastReq;

    StandInWXAPI() {
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return SUPPORT_API;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        lastReq = req;
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        BaseResp resp;
        if (intent.getIntExtra(EXTRA_TYPE, 0) == TYPE_SENDAUTH) {
            SendAuth.Resp authResp = new SendAuth.Resp();
            authResp.code = intent.getStringExtra(EXTRA_CODE);
            authResp.state = intent.getStringExtra(EXTRA_STATE);
            resp = authResp;
        } else {
            resp = new BaseResp();
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
