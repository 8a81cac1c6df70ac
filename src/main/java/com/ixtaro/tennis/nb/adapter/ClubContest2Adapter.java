/*
 * RecyclerView adapter that shows items of any type as ContestItemView rows, each wrapped in an
 * ItemViewHolder. setData swaps the list and addData appends to it. Both ignore null and trigger a
 * full refresh. The click listener and the isBreakClick flag live on the adapter and are handed to
 * each row when it is bound. A listener registered later therefore reaches only rows bound
 * afterwards or after a refresh.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.nb.cellview.ContestItemView;
import com.ixtaro.tennis.nb.listener.OnSwipeItemClickListener;

import java.util.ArrayList;

public class ClubContest2Adapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context conext;
    private ArrayList<T> mBeans = new ArrayList<>();

    private OnSwipeItemClickListener mOnSwipeItemClickListener = null;
    /**
     * Passed to each row together with the listener. It defaults to false and is set only by the
     * two-argument setOnItemClickListener.
     */
    boolean isBreakClick;

    public ClubContest2Adapter(Context conext, ArrayList<T> mBeans) {
        this.conext = conext;
        this.mBeans = mBeans;
    }

    public void setData(ArrayList<T> mBeans) {
        if (mBeans != null) {
            this.mBeans = mBeans;
            notifyDataSetChanged();
        }
    }

    public void addData(ArrayList<T> mBeans) {
        if (mBeans != null) {
            this.mBeans.addAll(mBeans);
            notifyDataSetChanged();
        }
    }

    /**
     * 调用此方法，注册OnItemClickListener
     */
    public void setOnItemClickListener(OnSwipeItemClickListener onItemClickListener) {
        // Leaves isBreakClick at whatever it was before.
        this.mOnSwipeItemClickListener = onItemClickListener;
    }

    public void setOnItemClickListener(boolean isBreakClick, OnSwipeItemClickListener onItemClickListener) {
        this.mOnSwipeItemClickListener = onItemClickListener;
        this.isBreakClick = isBreakClick;
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        // viewType is ignored, so every row is a ContestItemView, which ItemViewHolder relies on
        // when it casts.
        return new ItemViewHolder(new ContestItemView<T>(conext));
    }

    /**
     * Passes the position along with the item so the row knows its index. The listener and flag
     * are reapplied on each bind because holders are recycled across positions.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ItemViewHolder) holder).mContestItemView.bind(position, mBeans.get(position));
        ((ItemViewHolder) holder).mContestItemView.setOnSwipeItemClickListener(isBreakClick, mOnSwipeItemClickListener);

    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ContestItemView mContestItemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only ever builds ContestItemView rows.
            this.mContestItemView = (ContestItemView) itemView;
        }
    }
}
