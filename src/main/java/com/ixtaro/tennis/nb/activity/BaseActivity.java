/*
 * Base for the app's activities. It keeps ctx, a loading dialog made on first use, the paging rule
 * for SwipeRecyclerView, a delayed finish and a version lookup, and it starts Alipay and WeChat
 * payments. Subclasses can use ctx only after calling super.onCreate.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.garrotor.api.YD8API;
import com.ixtaro.tennis.nb.dialog.LoadingDialog;
import com.ixtaro.tennis.nb.view.SwipeRecyclerView;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 所有页面的基类
 */
public class BaseActivity extends FragmentActivity {

    /** 每页条数 */
    public static final int PAGE_SIZE = 15;
    /** 支付宝支付结果的消息码 */
    public static final int ZFB_PAY_RESULT = 10000;

    protected Activity ctx;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
    }

    /** Intent里的字符串参数，没有时为"" */
    public String getStringFromIntent(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    public void showLoading() {
        // The dialog is made once and then reused. The isShowing check stops a second show while
        // it is already up.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing if the dialog was never made or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** 一页数据回来后：满一页还可以加载更多，否则没有更多了 */
    public void loadMoreType(SwipeRecyclerView recyclerView, boolean firstPage, int count) {
        // Delegates to the static version, which needs only the count.
        loadMoreType(recyclerView, count);
    }

    public static void loadMoreType(SwipeRecyclerView recyclerView, int count) {
        // A short page means the end. With PAGE_SIZE 15, a page of 14 or 0 shows the no-more text,
        // and a page of 15 turns loading more back on.
        if (count < PAGE_SIZE) {
            recyclerView.onNoMore("没有更多了");
        } else {
            recyclerView.setLoadMoreEnable(true);
        }
    }

    public void finishDelayed(long delayMillis) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delayMillis);
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 支付宝支付，结果以 what=10000 的消息交给handler */
    public void zfbPay(final Activity activity, final String orderInfo, final Handler handler) {
        // PayTask.pay blocks until the payment flow ends, so it runs on a new thread. The result
        // string travels as the message obj, and the thread that reads it is the one the handler
        // belongs to.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                Message msg = Message.obtain(handler, ZFB_PAY_RESULT, result);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /** 微信支付 */
    public void wxPay(String appId, String partnerId, String prepayId, String nonceStr,
                      String timeStamp, String packageValue, String sign) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        // Sends through the WeChat API that MainActivity sets up and registers in its onCreate.
        YD8API.mWX.getApi().sendReq(req);
    }
}
