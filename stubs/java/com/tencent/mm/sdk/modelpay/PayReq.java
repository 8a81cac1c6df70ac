// Stand-in for the old WeChat SDK's payment request (com.tencent.mm.sdk.modelpay.PayReq): the order
// the server prepared, passed to IWXAPI.sendReq. The stand-in IWXAPI only keeps it (see
// StandInWXAPI.lastReq); no payment happens.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
