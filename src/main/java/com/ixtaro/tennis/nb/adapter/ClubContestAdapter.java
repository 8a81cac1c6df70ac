/*
 * Binds a fixed list of ContestDataSM records to ContestItemView rows for an AdapterView. The list
 * is kept by reference with no setter. A row view is reused whenever the AdapterView supplies one.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.ContestItemView;
import com.ixtaro.tennis.nb.sm.ContestDataSM;

import java.util.ArrayList;

public class ClubContestAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ContestDataSM> contestDatas = new ArrayList<>();


    public ClubContestAdapter(Context context, ArrayList<ContestDataSM> contestDatas) {
        this.context = context;
        this.contestDatas = contestDatas;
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
        // Ids are positions, so they move whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContestDataSM contestSM = contestDatas.get(position);
        // Builds a ContestItemView only when nothing is recycled. Here bind takes just the record,
        // with no position or listener.
        if (convertView == null) {
            convertView = new ContestItemView(context);
        }
        ((ContestItemView) convertView).bind(contestSM);
        return convertView;
    }
}
