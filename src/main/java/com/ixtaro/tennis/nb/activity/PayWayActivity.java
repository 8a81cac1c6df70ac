/*
 * Lets the user choose a payment method for an order and starts the payment. Title, order id and
 * expense arrive as string extras, which OrderDedailActivity fills. Only Alipay (payType 1) goes
 * further: Pay starts PayAsyncTask, which posts the order to payCurrentMatchFee, parses the reply,
 * stores publicKey and hands the signed content to zfbPay together with payHandler. payHandler
 * then handles ZFB_PAY_RESULT messages, verifying the result signature with that same publicKey
 * and closing the screen after a confirmed success. publicKey is the state shared by the task and
 * the handler, so it has to be set before zfbPay runs.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.PayForAlipaySM;
import com.ixtaro.tennis.nb.sm.PayForWeChatSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.YD8API;
import com.garrotor.api.pay.AlipayResult;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayWayActivity extends BaseActivity implements View.OnClickListener {

    private TextView pay_money = null;
    private TextView pay_title = null;
    private ImageView pay_wechativ = null;
    private ImageView pay_alipayiv = null;
    private ImageView pay_upcashiv = null;

    private String orderId = "";
    private String title = "";
    /**
     * Replaced in onCreate by the "expense" extra and shown only as text; the amount sent to the
     * server is decided by the order id, not by this field.
     */
    private String expense = "0";
    /**
     * Written in onPostExecute from the Alipay reply just before zfbPay is called, and read by
     * payHandler to check the result signature.
     */
    private String publicKey = "";
    // 0 微信 1 支付宝 2 银联

    private int payType = 1;
    private boolean isPaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_payway);
        orderId = getIntent().getStringExtra("orderid");
        title = getIntent().getStringExtra("title");
        expense = getIntent().getStringExtra("expense");
        initTitleBar();
        initView();

        // 微信支付
        YD8API.mWX.setApi(this, 0);
        YD8API.mWX.regToWX(0);

    }

    /**
     * The initial selection marks only the Alipay icon, matching the default payType of 1; the
     * three icons are always set as a group so that exactly one of them is selected.
     */
    private void initView() {
        pay_money = (TextView) findViewById(R.id.pay_money);
        pay_title = (TextView) findViewById(R.id.pay_title);
        pay_wechativ = (ImageView) findViewById(R.id.pay_wechativ);
        pay_alipayiv = (ImageView) findViewById(R.id.pay_alipayiv);
        pay_upcashiv = (ImageView) findViewById(R.id.pay_upcashiv);
        findViewById(R.id.pay_wechatll).setOnClickListener(this);
        findViewById(R.id.pay_alipayll).setOnClickListener(this);
        findViewById(R.id.pay_upcashll).setOnClickListener(this);

        findViewById(R.id.exitBtn).setOnClickListener(this);
        // String concatenation keeps setText from getting null; a missing extra shows as the text
        // "null".
        pay_title.setText("" + title);
        pay_money.setText("¥" + expense);
        pay_wechativ.setSelected(false);
        pay_alipayiv.setSelected(true);
        pay_upcashiv.setSelected(false);
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        titleBar.setTitle("支付");
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
            }

            @Override
            public void left() {
                PayWayActivity.this.finish();
            }

            @Override
            public void center() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The pay button starts a request only for payType 1, sending it as "1"; both other types
        // just show the unsupported message. The WeChat and UnionPay rows still change the
        // selection and payType even though they also show that message.
        switch (v.getId()) {
            case R.id.exitBtn:
                if (payType == 1) {
                    this.Pay(payType + "");
                } else if (payType == 0) {
                    UI.showIToast(ctx, "暂不支持该支付");
                } else {
                    UI.showIToast(ctx, "暂不支持该支付");
                }
                break;
            case R.id.pay_wechatll:
                UI.showIToast(ctx, "暂不支持该支付");
                payType = 0;
                pay_wechativ.setSelected(true);
                pay_alipayiv.setSelected(false);
                pay_upcashiv.setSelected(false);
                break;
            case R.id.pay_alipayll:
                payType = 1;
                pay_wechativ.setSelected(false);
                pay_alipayiv.setSelected(true);
                pay_upcashiv.setSelected(false);
                break;
            case R.id.pay_upcashll:
                UI.showIToast(ctx, "暂不支持该支付");
                payType = 2;
                pay_wechativ.setSelected(false);
                pay_alipayiv.setSelected(false);
                pay_upcashiv.setSelected(true);
                break;
        }
    }

    /**
     * 支付
     */
    private void Pay(String paytype) {
        // When offline, a dialog is shown instead of starting the request, and isPaying is left
        // unchanged.
        if (NetWorkUtils.isConnected(ctx)) {
            isPaying = true;
            new PayAsyncTask(ctx, true, paytype).execute();
        } else {
            UI.showPointDialog(ctx, "无网络连接");
        }
    }

    /**
     * The paytype string is both sent to the server and used in onPostExecute to pick the reply
     * parser.
     */
    private class PayAsyncTask extends PublicAsyncTask<Void, Void, String> {
        private String paytype = "1";

        public PayAsyncTask(Context mContext, boolean loadingable, String paytype) {
            super(mContext, loadingable);
            this.paytype = paytype;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Parameters: account, timestamp and token from getTempTimeAndSecret (indexes 0 and
            // 1), the fixed id "310", paytype and the order id from the intent.
            List<NameValuePair> datas = new ArrayList<NameValuePair>();
            UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
            datas.add(new BasicNameValuePair("account", user.logonname));
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(
                    getMContext(), user.logonname);
            datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
            datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
            datas.add(new BasicNameValuePair("id", "310"));
            datas.add(new BasicNameValuePair("paytype", paytype));
            datas.add(new BasicNameValuePair("orderid", orderId));
            // Returns the raw response body; "-200" and "-201" are treated in onPostExecute as
            // connection failure and timeout codes rather than JSON.
            return HttpUtils.requestPost(getMContext(),
                    HttpUrlManager.payCurrentMatchFee, datas, null);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty body is reported as a data error, and neither parser runs.
            if (!TextUtils.isEmpty(result)) {
                if (result.equals("-200")) {
                    UI.showIToast(getMContext(), "连接服务器失败");
                } else if (result.equals("-201")) {
                    UI.showIToast(getMContext(), "请求超时");
                } else {
                    System.out.println("---alipayAsyncTask-------" + result);
                    // "1" is parsed as an Alipay reply; any other paytype is parsed as a WeChat
                    // reply and its seven fields go to wxPay. From the pay button only "1" can
                    // reach this point.
                    if (paytype.equals("1")) {
                        PayForAlipaySM payForAlipaySM = JSONUtil.parseObject(
                                result, PayForAlipaySM.class);
                        isPaying = false;
                        // Must be stored before zfbPay, because the result message that later
                        // reaches payHandler is verified with this key.
                        publicKey = payForAlipaySM.getData().getPublicKey();
                        zfbPay(PayWayActivity.this, payForAlipaySM.getData()
                                .getContent(), payHandler);
                    } else {
                        PayForWeChatSM payForWeChatSM = JSONUtil.parseObject(
                                result, PayForWeChatSM.class);

                        wxPay(payForWeChatSM.getData().getAppId(),
                                payForWeChatSM.getData().getPartnerId(),
                                payForWeChatSM.getData().getPrepayId(),
                                payForWeChatSM.getData().getNonceStr(),
                                payForWeChatSM.getData().getTimeStamp(),
                                payForWeChatSM.getData().getPackageValue(),
                                payForWeChatSM.getData().getSign());

                    }

                }
            } else {
                UI.showIToast(getMContext(), "数据错误");
            }
        }

    }

    /**
     * Created during construction with the no-argument Handler constructor, so it is bound to the
     * main thread's looper and handleMessage runs on the UI thread.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 支付宝支付结果
                case ZFB_PAY_RESULT:
                    // The message object is expected to be the raw result string; parseResult then
                    // fills isSignOk and resultStatus from it using publicKey.
                    AlipayResult alipayResult = new AlipayResult(
                            (String) msg.obj);
                    // 验证返回签名
                    alipayResult.parseResult(publicKey);
                    // 再验证返回状态
                    if (alipayResult.isSignOk) {
                        // A valid signature alone shows the success message; the screen closes
                        // only when resultStatus also equals that exact text, so other statuses
                        // with a good signature leave it open.
                        UI.showIToast(PayWayActivity.this, "支付成功");
                        if (alipayResult.resultStatus.equals("支付成功(9000)")) {
                            UI.showIToast(PayWayActivity.this, "支付成功");
                            // Closes the screen after 1000 ms, posted through a new Handler on the
                            // main thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PayWayActivity.this.finish();
                                }
                            }, 1000);
                        }
                    } else {
                        // Reached whenever the signature check fails, whatever resultStatus holds.
                        UI.showIToast(PayWayActivity.this, "支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
