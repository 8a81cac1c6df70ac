// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), a billing service. No
// payment can be made through it: pay() always answers as if the user cancelled (status 6001), so
// an order is never reported paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String UNPAID_RESULT = "resultStatus={6001};memo={用户中途取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return UNPAID_RESULT;
    }
}
