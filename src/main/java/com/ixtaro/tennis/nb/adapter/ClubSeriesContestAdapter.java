/*
 * Supplies ContestSeriesView rows to a RecyclerView from a list, passing each row both its
 * position and its element. On every bind it also pushes the adapter's current click listener and
 * isBreakClick flag into the view. Because the listener is applied at bind time, a listener set
 * after rows are shown reaches them only as they are rebound. getData exposes the live list and
 * creates an empty one if none is held.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.nb.cellview.ContestSeriesView;
import com.ixtaro.tennis.nb.listener.OnSwipeItemClickListener;

import java.util.ArrayList;

public class ClubSeriesContestAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context conext;
    private ArrayList<T> mBeans;
    boolean isBreakClick;
    private OnSwipeItemClickListener mOnSwipeItemClickListener = null;

    public ClubSeriesContestAdapter(Context conext, ArrayList<T> beans) {
        this.conext = conext;
        this.mBeans = beans;
    }

    public void setData(ArrayList<T> beans) {
        if (beans != null) {
            this.mBeans = beans;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the held list itself, so edits made through it change what the rows show, but the
     * caller must call a notify method for a redraw. Replacing a null list with an empty one also
     * keeps getItemCount from failing afterwards.
     */
    public ArrayList<T> getData() {
        if (mBeans == null) {
            mBeans = new ArrayList<>();
        }
        return mBeans;
    }

    public void addData(ArrayList<T> beans) {
        if (beans != null) {
            this.mBeans.addAll(beans);
            notifyDataSetChanged();
        }
    }


    public void setOnItemClickListener(OnSwipeItemClickListener onItemClickListener) {
        this.mOnSwipeItemClickListener = onItemClickListener;
    }

    /**
     * In this overload the flag comes first. The one-argument form keeps whatever flag was set
     * before, which is false initially.
     */
    public void setOnItemClickListener(boolean isBreakClick, OnSwipeItemClickListener onItemClickListener) {
        this.mOnSwipeItemClickListener = onItemClickListener;
        this.isBreakClick = isBreakClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(new ContestSeriesView(conext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // The position is passed along with the element so the view has its index as well as its
        // data.
        viewHolder.mContestItemView.bind(position, mBeans.get(position));
        // Re-applied on each bind because holders are recycled: a reused view picks up the
        // adapter's current listener and flag, not those from the row it showed before.
        viewHolder.mContestItemView.setOnSwipeItemClickListener(isBreakClick, mOnSwipeItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ContestSeriesView mContestItemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mContestItemView = (ContestSeriesView) itemView;
        }
    }
}
