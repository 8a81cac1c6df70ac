/*
 * Lists contest data with an optional empty-state view, which the overridden notifyDataSetChanged
 * shows while the list is empty and hides otherwise. getView builds a new row view on every call
 * and chooses its type from the position alone, so the content of an element does not affect which
 * view appears. setData replaces the list and triggers the same refresh, which includes the empty
 * view.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.ContestMutiView;
import com.ixtaro.tennis.nb.cellview.ContestSingleView;
import com.ixtaro.tennis.nb.cellview.ContestTeamView;
import com.ixtaro.tennis.nb.sm.ContestDataSM;

import java.util.ArrayList;

public class ContestAdapter extends BaseAdapter {
    private ArrayList<ContestDataSM> contestDatas = new ArrayList<>();
    private Context context;
    private View empetView;

    public ContestAdapter(Context context, ArrayList<ContestDataSM> contestDatas) {
        this.context = context;
        this.contestDatas = contestDatas;
    }

    public ContestAdapter(Context context, ArrayList<ContestDataSM> contestDatas, View empetView) {
        this.context = context;
        this.contestDatas = contestDatas;
        this.empetView = empetView;
    }

    /**
     * Stores the caller's list reference as it is, without a null check or copy.
     */
    public void setData(ArrayList<ContestDataSM> contestDatas) {
        this.contestDatas = contestDatas;
        notifyDataSetChanged();
    }


    @Override
    public void notifyDataSetChanged() {
        // Calls the base first so the widget redraws, then sets visibility from the new size:
        // VISIBLE at 0, otherwise GONE.
        super.notifyDataSetChanged();
        if (empetView != null) {
            empetView.setVisibility(contestDatas.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getCount() {
        return contestDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return contestDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Cycles through single, multi and team item views by position
        View itemView;
        // For example, position 0 gives 0 % 3 = 0, a single view; position 4 gives 4 % 3 = 1, a
        // multi view; position 5 gives 5 % 3 = 2, a team view. The pattern repeats every three
        // rows whatever the data.
        if (position % 3 == 0) {
            itemView = new ContestSingleView(context);
        } else if (position % 3 == 1) {
            itemView = new ContestMutiView(context);
        } else {
            itemView = new ContestTeamView(context);
        }
        return itemView;
    }
}
