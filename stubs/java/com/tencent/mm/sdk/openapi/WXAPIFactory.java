// Stand-in for the old WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory): gives the
// stand-in IWXAPI for an app id.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI();
    }
}
