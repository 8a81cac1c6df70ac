/*
 * Feeds a RecyclerView one ClubPersonView per element of a caller-supplied list, building each row
 * view in code instead of inflating a layout. Every holder wraps exactly that view, so
 * onBindViewHolder can cast it and pass the element at the row's position to the view's bind
 * method. setData swaps the list reference, addData appends to whichever list is held, and both
 * then refresh every row.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.nb.cellview.ClubPersonView;
import com.ixtaro.tennis.nb.listener.OnSwipeItemClickListener;

import java.util.ArrayList;

public class ClubPersonAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context conext;
    private ArrayList<T> mBeans;
    boolean isBreakClick;
    private OnSwipeItemClickListener mOnSwipeItemClickListener = null;

    public ClubPersonAdapter(Context conext, ArrayList<T> beans) {
        this.conext = conext;
        this.mBeans = beans;
    }

    /**
     * A null argument is ignored, so the previous rows stay. Otherwise the adapter keeps this very
     * list object, not a copy, so later changes the caller makes to it show on the next refresh.
     */
    public void setData(ArrayList beans) {
        if (beans != null) {
            this.mBeans = beans;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends into the held list, which is the one given to the constructor or to setData, so that
     * caller's list grows as well.
     */
    public void addData(ArrayList beans) {
        if (beans != null) {
            this.mBeans.addAll(beans);
            notifyDataSetChanged();
        }
    }


    public void setOnItemClickListener(OnSwipeItemClickListener onItemClickListener) {
        this.mOnSwipeItemClickListener = onItemClickListener;
    }

    /**
     * Stores the listener and the flag together. The one-argument overload leaves the flag at its
     * last value, which is false until set.
     */
    public void setOnItemClickListener(OnSwipeItemClickListener onItemClickListener, boolean isBreakClick) {
        this.mOnSwipeItemClickListener = onItemClickListener;
        this.isBreakClick = isBreakClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(new ClubPersonView(conext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only ItemViewHolder instances.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.mContestItemView.bind(mBeans.get(position));
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ClubPersonView mContestItemView;

        /**
         * itemView must be a ClubPersonView. Keeping a typed reference means binding needs no
         * further lookup or cast.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            mContestItemView = (ClubPersonView) itemView;
        }
    }
}
