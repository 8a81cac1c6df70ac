// Stand-in for the old WeChat SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp): what
// IWXAPI.handleIntent hands to the app. errCode 0 is success, -2 user cancelled, -4 denied.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
}
