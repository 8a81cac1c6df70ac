/*
 * Feeds items into a RecyclerView, each shown as a ClubScoreView built in code rather than
 * inflated. Items are replaced or appended through setData and addData, each calling
 * notifyDataSetChanged. A swipe-item listener and a flag can be stored through either
 * setOnItemClickListener overload.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.nb.cellview.ClubScoreView;
import com.ixtaro.tennis.nb.listener.OnSwipeItemClickListener;

import java.util.ArrayList;

public class ScoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context conext;
    private ArrayList<T> mBeans;

    public ScoreAdapter(Context conext, ArrayList<T> mBeans) {
        this.conext = conext;
        this.mBeans = mBeans;
    }

    /**
     * 更新数据
     *
     * @param mBeans
     */
    public void setData(ArrayList mBeans) {
        // Replaces the list reference; null input leaves the current data in place.
        if (mBeans != null) {
            this.mBeans = mBeans;
            notifyDataSetChanged();
        }
    }

    /**
     * 增加数据
     *
     * @param mBeans
     */
    public void addData(ArrayList mBeans) {
        if (mBeans != null) {
            // Appends into the stored list object, which may be the caller's original list.
            this.mBeans.addAll(mBeans);
            notifyDataSetChanged();
        }
    }

    /**
     * 定义一个侦听器，
     */
    private OnSwipeItemClickListener mOnSwipeItemClickListener = null;
    /**
     * Changed only by the two-argument setOnItemClickListener; the one-argument form leaves it as
     * it was.
     */
    boolean isBreakClick = false;

    public void setOnItemClickListener(OnSwipeItemClickListener onItemClickListener) {
        this.mOnSwipeItemClickListener = onItemClickListener;

    }

    public void setOnItemClickListener(OnSwipeItemClickListener onItemClickListener, boolean isBreakClick) {
        this.mOnSwipeItemClickListener = onItemClickListener;
        this.isBreakClick = isBreakClick;

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ClubScoreView mContestItemView;

        /**
         * The cast requires the item view to be a ClubScoreView, which onCreateViewHolder always
         * supplies.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            mContestItemView = (ClubScoreView) itemView;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // There is a single view type, so every holder wraps a new ClubScoreView.
        ItemViewHolder holder = new ItemViewHolder(new ClubScoreView(conext));

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;


        // Passes the element as its generic type; the view decides how to read it.
        itemViewHolder.mContestItemView.bind(mBeans.get(position));

    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

}
