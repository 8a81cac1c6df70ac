/*
 * Supplies contest data to a list view, drawing each item as a ContestItem2View. Items can be
 * appended, replaced by a new list or cleared, each change calling notifyDataSetChanged. getView
 * reuses a recycled view and rebinds it on every call.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.ContestItem2View;
import com.ixtaro.tennis.nb.sm.ContestDataSM;

import java.util.ArrayList;

public class RecommendContestAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ContestDataSM> contestDatas = new ArrayList<>();

    public RecommendContestAdapter(Context context, ArrayList<ContestDataSM> contestDatas) {
        this.context = context;
        // Keeps the caller's list object rather than a copy.
        this.contestDatas = contestDatas;
    }

    /**
     * 增加数据
     *
     * @param mcontestDatas
     */
    public void addDataNotify(ArrayList<ContestDataSM> mcontestDatas) {
        if (mcontestDatas != null) {
            // Null input is ignored; otherwise new items follow the existing ones.
            this.contestDatas.addAll(mcontestDatas);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 更新数据
     *
     * @param mcontestDatas
     */
    public void newDataNotify(ArrayList<ContestDataSM> mcontestDatas) {
        if (mcontestDatas != null) {
            // Replaces the list reference; later appends and clears act on this new list.
            this.contestDatas = mcontestDatas;
            this.notifyDataSetChanged();
        }
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Clears the list in place, which also empties it for anyone else holding the same list.
        this.contestDatas.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contestDatas.size();
    }

    @Override
    public ContestDataSM getItem(int position) {
        return contestDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContestDataSM contestSM = contestDatas.get(position);
        // Created only when nothing is recycled; binding follows on every call.
        if (convertView == null) {
            convertView = new ContestItem2View(context);
        }
        ((ContestItem2View) convertView).bind(contestSM);

        return convertView;
    }
}
