/*
 * RecyclerView adapter that draws items of any type as ContestYueZhanView rows held in
 * ItemViewHolder. setData replaces the list and addData appends to it. Both ignore null and
 * refresh every row. The swipe-click listener is kept on the adapter and handed to each row at
 * bind time, so rows bound before a listener is set keep the old one until they are rebound.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.nb.cellview.ContestYueZhanView;
import com.ixtaro.tennis.nb.listener.OnSwipeItemClickListener;

import java.util.ArrayList;

public class ClubInternalContestAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context conext;
    /**
     * Has no default instance, so the list given to the constructor must be non-null, because
     * getItemCount reads its size.
     */
    private ArrayList<T> mBeans;

    private OnSwipeItemClickListener mOnSwipeItemClickListener = null;
    boolean isBreakClick;

    public ClubInternalContestAdapter(Context conext, ArrayList<T> mBeans) {
        this.conext = conext;
        this.mBeans = mBeans;
    }

    public void setData(ArrayList<T> mBeans) {
        // Null is ignored and the current list stays in place.
        if (mBeans != null) {
            this.mBeans = mBeans;
            notifyDataSetChanged();
        }
    }

    public void addData(ArrayList<T> mBeans) {
        if (mBeans != null) {
            // Appends into the current list object, so a list the caller passed in earlier grows
            // too.
            this.mBeans.addAll(mBeans);
            notifyDataSetChanged();
        }
    }
    /**
     * 调用此方法，注册OnItemClickListener
     */
    public void setOnItemClickListener(OnSwipeItemClickListener onItemClickListener) {
        this.mOnSwipeItemClickListener = onItemClickListener;
    }

    public void setOnItemClickListener(OnSwipeItemClickListener onItemClickListener,boolean isBreakClick) {
        this.mOnSwipeItemClickListener = onItemClickListener;
        this.isBreakClick=isBreakClick;
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        // viewType is ignored, so every row is a ContestYueZhanView, which the holder casts back.
        return new ItemViewHolder(new ContestYueZhanView<T>(conext));
    }

    /**
     * Binds only the item, without its position. The listener is set again on each bind because
     * holders move between positions.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ItemViewHolder) holder).mContestItemView.bind(mBeans.get(position));
        ((ItemViewHolder) holder).mContestItemView.setOnSwipeItemClickListener(mOnSwipeItemClickListener);

    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ContestYueZhanView mContestItemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only ever builds ContestYueZhanView rows.
            this.mContestItemView = (ContestYueZhanView) itemView;
        }
    }
}
