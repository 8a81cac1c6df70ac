/*
 * Shows a list in a RecyclerView, creating one ClubTeamInfoPersonView in code per holder and
 * binding the element at each position into it. onCreateViewHolder and onBindViewHolder share the
 * ItemViewHolder type, which is what lets binding cast back to reach the typed view. setData swaps
 * in a new list reference, addData appends to the current one, and each redraws every row.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.nb.cellview.ClubTeamInfoPersonView;
import com.ixtaro.tennis.nb.listener.OnSwipeItemClickListener;

import java.util.ArrayList;

public class ClubTeamInfoPersonAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context conext;
    private ArrayList<T> mBeans;
    boolean isBreakClick;
    private OnSwipeItemClickListener mOnSwipeItemClickListener = null;

    public ClubTeamInfoPersonAdapter(Context conext, ArrayList<T> beans) {
        this.conext = conext;
        this.mBeans = beans;
    }

    /**
     * A null list is ignored and the previous rows remain. A non-null list is stored by reference,
     * not duplicated.
     */
    public void setData(ArrayList beans) {
        if (beans != null) {
            this.mBeans = beans;
            notifyDataSetChanged();
        }
    }

    /**
     * Grows the held list in place, which is also the caller's list from the constructor or from
     * setData.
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
     * Sets listener and flag together. The one-argument form leaves the flag as it was, false at
     * first.
     */
    public void setOnItemClickListener(OnSwipeItemClickListener onItemClickListener, boolean isBreakClick) {
        this.mOnSwipeItemClickListener = onItemClickListener;
        this.isBreakClick = isBreakClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(new ClubTeamInfoPersonView(conext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // All holders come from onCreateViewHolder, which is why this cast holds.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.mContestItemView.bind(mBeans.get(position));
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ClubTeamInfoPersonView mContestItemView;

        /**
         * itemView must be a ClubTeamInfoPersonView; the typed field lets binding call it
         * directly.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            mContestItemView = (ClubTeamInfoPersonView) itemView;
        }
    }
}
