/*
 * Shows the details of one order, fetched from the server by the order id passed in the launching
 * intent. onCreate binds the title bar and views; then, when the network is connected,
 * initAsyncTask sends account, timestamp, token and order id through PublicWeakAsyncTask. A
 * response with code 0 is stored in mOrderDetailSM and rendered by updateUI. onRestart repeats the
 * fetch, so the screen shows the current status after coming back from another screen such as
 * payment. The pay button and the item row both read mOrderDetailSM and do nothing until a
 * successful response has been stored.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.OrderDetailSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.PublicWeakAsyncTask;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderDedailActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    private TextView orderInfo, orderTitle, orderMoney, orderSk, orderFk,
            orderPayway;
    private ImageView itemImg;

    /**
     * Replaced in onCreate by the "orderid" extra, which is null if the launching intent has no
     * such extra.
     */
    private String orderid = "";

    /**
     * Stays null until the first response with code 0; updateUI and both click branches check for
     * null before reading it.
     */
    private OrderDetailSM mOrderDetailSM = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        // Must be read before initAsyncTask runs, because the request sends it as "orderid".
        orderid = this.getIntent().getStringExtra("orderid");

        initTitleBar();
        initView();
        // When offline, nothing is fetched and the views keep their layout defaults; the next
        // onRestart tries again.
        if (NetWorkUtils.isConnected(ctx)) {
            initAsyncTask();
        } else {
            UI.showIToast(ctx, "无网络连接");
        }

    }

    /**
     * 获取订单详情
     */
    private void initAsyncTask() {
        // Each call reads the stored user again and asks AppContext for a fresh timestamp and
        // token pair for that account.
        Map<String, String> datas = new HashMap<String, String>();
        UserSM user = UserTokenKeeper.readTokenKeeper(this);
        datas.put("account", user.logonname);
        // Index 0 of the returned list is sent as the timestamp and index 1 as the token.
        ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(this,
                user.logonname);
        datas.put("timestamp", timeAndSecret.get(0));
        datas.put("token", timeAndSecret.get(1));
        // Fixed "id" value for this request; PayWayActivity sends "310" for its own request in the
        // same way.
        datas.put("id", "320");
        datas.put("orderid", orderid);
        new PublicWeakAsyncTask<OrderDetailSM>(ctx, OrderDetailSM.class,
                HttpUrlManager.getPayOrderInformation, datas, true,
                new PublicWeakAsyncTask.OnResponseListener<OrderDetailSM>() {
                    @Override
                    public void onResponse(Activity activty,
                            OrderDetailSM object) {
                        // Code 0 means success. On any other code the server message is passed to
                        // UI.showIToast and the earlier mOrderDetailSM, if any, is kept, so the
                        // buttons still act on the last good data.
                        if (object.getCode() == 0) {
                            mOrderDetailSM = object;
                            updateUI();

                        } else {
                            UI.showIToast(ctx, object.getMessage());
                        }
                    }
                }).execute();

    }

    /**
     * Runs each time the activity comes back from the stopped state, for example when
     * PayWayActivity finishes, so the payment flag and the pay button reflect the new state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (NetWorkUtils.isConnected(ctx)) {
            initAsyncTask();
        } else {
            UI.showIToast(ctx, "无网络连接");
        }
    }

  

    /**
     * Status 2 takes priority over the payment flag; otherwise payflag 0, 1 and any other value
     * give the three remaining labels. For example status 1 with payflag 2 shows the third label.
     */
    private void updateUI() {
        if (mOrderDetailSM != null) {
            String state;
            if (mOrderDetailSM.getData().getStatus() == 2) {
                state = "已撤单";
            } else {
                if (mOrderDetailSM.getData().getPayflag() == 0) {
                    state = "未支付";
                } else if (mOrderDetailSM.getData().getPayflag() == 1) {
                    state = "处理中";
                } else {
                    state = "已支付";
                }
            }
            // Order uid, creation time and the derived state label go into one TextView as three
            // lines.
            orderInfo.setText("订单编号: " + mOrderDetailSM.getData().getUid()
                    + "\n" + "下单时间: "
                    + mOrderDetailSM.getData().getCreatetime() + "\n"
                    + "状态: " + state);
            ImageLoaderFactory
                    .displayImage(ctx, mOrderDetailSM.getData().getPhoto(),
                            itemImg);
            orderTitle.setText(mOrderDetailSM.getData().getTitle());
            orderMoney.setText("¥" + mOrderDetailSM.getData().getExpense());
            orderSk.setText(mOrderDetailSM.getData().getName());
            orderFk.setText(mOrderDetailSM.getData().getUsername());

            // An unpaid order shows dashes; otherwise paytype 0, 1 and 2 pick their labels, and
            // any other paytype value falls through to the last label.
            if (mOrderDetailSM.getData().getPayflag() == 0) {
                orderPayway.setText("---");
            } else {
                int paytype = mOrderDetailSM.getData().getPaytype();
                if (paytype == 0) {
                    orderPayway.setText("账户余额");
                } else if (paytype == 1) {
                    orderPayway.setText("支付宝");
                } else if (paytype == 2) {
                    orderPayway.setText("微信开放平台支付");
                } else {
                    orderPayway.setText("微信公众平台支付");
                }
            }

            // The button is shown only for an unpaid order. A later reload with a paid order
            // hides it.
            if (mOrderDetailSM.getData().getPayflag() == 0) {
                this.findViewById(R.id.exitBtn).setVisibility(View.VISIBLE);
            } else {
                this.findViewById(R.id.exitBtn).setVisibility(View.GONE);
            }

        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        titleBar.setTitle("订单详情");
        // Only the left action does anything: it closes this screen.
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
            }

            @Override
            public void left() {
                OrderDedailActivity.this.finish();
            }

            @Override
            public void center() {
            }
        });
    }

    /**
     * The activity itself is the click listener for the pay button and the item row; onClick tells
     * them apart by view id.
     */
    private void initView() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        orderInfo = (TextView) findViewById(R.id.order_info);
        itemImg = (ImageView) findViewById(R.id.item_img);
        orderTitle = (TextView) findViewById(R.id.order_title);
        orderMoney = (TextView) findViewById(R.id.order_money);
        orderSk = (TextView) findViewById(R.id.order_sk);
        orderFk = (TextView) findViewById(R.id.order_fk);
        orderPayway = (TextView) findViewById(R.id.order_payway);
        this.findViewById(R.id.exitBtn).setOnClickListener(this);
        this.findViewById(R.id.item_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitBtn:
                if (mOrderDetailSM != null) {
                    // The order id passed on is the numeric id from the response, not the
                    // "orderid" extra; it and the expense are turned into strings because
                    // PayWayActivity reads them with getStringExtra.
                    Intent intent_pay = new Intent(ctx, PayWayActivity.class);
                    intent_pay.putExtra("title", mOrderDetailSM.getData()
                            .getTitle());
                    intent_pay
                            .putExtra("orderid", "" + mOrderDetailSM.getData()
                                    .getId());
                    intent_pay.putExtra("expense",
                            "" + mOrderDetailSM.getData().getExpense());
                    startActivity(intent_pay);
                }
                break;
            case R.id.item_ll:
                // Only target type 5 opens the project detail screen; clicks on orders with any
                // other target type are ignored.
                if (mOrderDetailSM != null
                        && mOrderDetailSM.getData().getTargettype() == 5) {
                    Intent detailIntent = new Intent(ctx,
                            ClubProjectDetailActivity.class);
                    // The project type is always passed as "0" here, and the club name comes from
                    // the order's name field.
                    detailIntent.putExtra("projectType", "0");
                    detailIntent.putExtra("projectid", ""
                            + mOrderDetailSM.getData().getTargetid());
                    detailIntent.putExtra("projecttitle", mOrderDetailSM
                            .getData().getTitle());
                    detailIntent.putExtra("clubName", mOrderDetailSM.getData()
                            .getName());
                    detailIntent.putExtra("projectphoto", mOrderDetailSM
                            .getData().getPhoto());
                    detailIntent.putExtra("weburl", mOrderDetailSM
                            .getData().getUrl());
                    startActivity(detailIntent);

                }
                break;
        }
    }

}
