// Stand-in for the old WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq): what the
// app hands to IWXAPI.sendReq. transaction is the app's own tag, echoed in the response.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
