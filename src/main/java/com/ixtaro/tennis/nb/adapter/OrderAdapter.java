/*
 * Shows order entries as OrderItemView rows. setData swaps the whole list and refreshes, and
 * getView reuses recycled rows and rebinds the order at each position.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.OrderItemView;
import com.ixtaro.tennis.nb.sm.OrderListDataSM;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private ArrayList<OrderListDataSM.DataBean.OrdersBean> mDataBeen = new ArrayList<>();
    private Context context;

    public OrderAdapter(Context context, ArrayList<OrderListDataSM.DataBean.OrdersBean> mDataBeen) {
        this.context = context;
        this.mDataBeen = mDataBeen;
    }

    @Override
    public int getCount() {
        return mDataBeen.size();
    }

    public void setData(ArrayList<OrderListDataSM.DataBean.OrdersBean> mDataBeen) {
        // Replaces the list reference and then notifies the list, which calls getCount again on
        // the new list.
        this.mDataBeen = mDataBeen;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mDataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The order is read first and then bound to either a new or a recycled row, so each row
        // reflects the order at its position.
        OrderListDataSM.DataBean.OrdersBean dataBean = mDataBeen.get(position);
        if (convertView == null) {
            convertView = new OrderItemView(context);
        }
        ((OrderItemView) convertView).bind(dataBean);
        return convertView;
    }
}
