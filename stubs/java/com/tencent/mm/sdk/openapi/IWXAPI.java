// Stand-in for the old WeChat SDK's entry point (com.tencent.mm.sdk.openapi.IWXAPI): the calls the
// app makes to sign in with and share to WeChat. The only implementation is StandInWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
