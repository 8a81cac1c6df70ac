/*
 * Shows one purchased order with its title, creation time, price, product image and a coloured
 * status, and opens the order detail screen when the row is tapped. bind keeps the order bean that
 * data() returns and that onClick reads. A null argument leaves the previous bean and texts
 * untouched.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.OrderDedailActivity;
import com.ixtaro.tennis.nb.sm.OrderListDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 功能描述: 已购商品
 */
public class OrderItemView extends FrameLayout implements View.OnClickListener{
    private TextView item_title; //商品标题
    private TextView item_time; //创建时间
    private TextView item_money; //费用
    private TextView item_state; //订单状态
    private ImageView item_img = null; //商品图片
    /**
     * The container for the whole row. It is the only view given this class's click listener.
     */
    private LinearLayout item_layout=null;

    private OrderListDataSM.DataBean.OrdersBean mDataBean = null;

    public OrderItemView(Context context) {
        super(context);
        LayoutInflater minflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        minflater.inflate(R.layout.ui_item_order, this);
        initView();
    }

    private void initView() {
        item_title = (TextView) findViewById(R.id.item_title);
        item_time = (TextView) findViewById(R.id.item_time);
        item_money = (TextView) findViewById(R.id.item_money);
        item_state = (TextView) findViewById(R.id.item_state);
        item_img = (ImageView) findViewById(R.id.item_img);
        item_layout = (LinearLayout) findViewById(R.id.item_layout);
        item_layout.setOnClickListener(this);

    }

    public void bind(Object data) {
        if (data != null) {
            mDataBean = (OrderListDataSM.DataBean.OrdersBean) data;
            item_title.setText(mDataBean.getTitle()); //商品标题
            item_time.setText(mDataBean.getCreatetime()); //订单创建时间
            // The expense gets a yuan sign in front; for example, expense 30 shows as ¥30.
            item_money.setText("¥"+mDataBean.getExpense()); //费用

            ImageLoaderFactory.displayImage(getContext(), mDataBean.getPhoto(), item_img); //商品图片

            // Status 2 takes priority over payment state, so a cancelled order shows 已撤单 whatever
            // its payflag is.
            if(mDataBean.getStatus() == 2){ //已撤销
                item_state.setText("已撤单");
                item_state.setTextColor(Color.parseColor("#2b6cc7"));
            }else {
                // Otherwise payflag 0 means unpaid and shows in red, 1 means processing, and any
                // other value counts as paid. Processing and paid share the blue colour.
                if (mDataBean.getPayflag() == 0) { //未支付
                    item_state.setText("未支付");
                    item_state.setTextColor(Color.parseColor("#ff0000"));
                } else if (mDataBean.getPayflag() == 1) { //处理中
                    item_state.setText("处理中");
                    item_state.setTextColor(Color.parseColor("#2b6cc7"));
                } else { //已支付
                    item_state.setText("已支付");
                    item_state.setTextColor(Color.parseColor("#2b6cc7"));
                }
            }
        }
    }

    public Object data() {
        return mDataBean;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_layout:
                // Nothing opens until an order has been bound. The id is sent as a string under
                // the key orderid.
                if(mDataBean!=null){
                    Intent intent=new Intent(getContext(),OrderDedailActivity.class);
                    intent.putExtra("orderid",""+mDataBean.getId());
                    getContext().startActivity(intent);
                }
                break;
        }
    }
}
