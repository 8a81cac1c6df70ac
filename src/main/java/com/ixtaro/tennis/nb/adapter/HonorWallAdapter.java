/*
 * Shows prize beans in HonorWallIView rows, all drawn with one item type fixed at construction.
 * setData swaps the list, and the overridden notifyDataSetChanged shows the empty view when the
 * list is null or empty before refreshing. A null list yields zero rows.
 */
package com.ixtaro.tennis.nb.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.HonorWallIView;
import com.ixtaro.tennis.nb.sm.HonorWallSM;

import java.util.ArrayList;

public class HonorWallAdapter extends BaseAdapter {

    /**
     * The values are forwarded as itemType to every row's bind. The adapter itself only stores
     * them.
     */
    public static final int HONORWALL_TEAMTROPHY = 0;
    public static final int HONORWALL_PERSONMEDALS = 1;
    public static final int HONORWALL_PERSONHONOR = 2;
    public static final int HONORWALL_ASSOCIATION = -1;

    /**
     * Must be non-null, since notifyDataSetChanged calls setVisibility on it without a check.
     */
    private View mEmptyView;
    public HonorWallAdapter(ArrayList<HonorWallSM.DataBean.PrizeBean> lists, int itemType, View emptyView) {
        this.lists = lists;
        mItemType = itemType;
        mEmptyView = emptyView;
    }

    private ArrayList<HonorWallSM.DataBean.PrizeBean> lists;
    /**
     * Given to every row's bind unchanged, so all rows share one display type.
     */
    private int mItemType = HONORWALL_TEAMTROPHY;


    public void setData(ArrayList<HonorWallSM.DataBean.PrizeBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }


    @Override
    public void notifyDataSetChanged() {

        // Null and empty lists both show the placeholder. Visibility is set before super notifies
        // the list.
        if (lists == null || lists.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never calls getView or getItem for it.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HonorWallSM.DataBean.PrizeBean prizeBean = lists.get(position);
        if (convertView == null) {
            // The context comes from the parent, since this adapter keeps none of its own.
            convertView = new HonorWallIView(parent.getContext());
        }
        ((HonorWallIView) convertView).bind(prizeBean, mItemType);
        return convertView;
    }
}
