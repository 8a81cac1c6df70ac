/*
 * Binds a fixed list of ClubActiveDataSM records to ClubActiveItemView rows for an AdapterView,
 * reusing recycled rows. There is no way to replace or append data here. Callers change the list
 * they passed in and then call notifyDataSetChanged.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.ClubActiveItemView;
import com.ixtaro.tennis.nb.sm.ClubActiveDataSM;

import java.util.ArrayList;

public class ClubActiveListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ClubActiveDataSM> clubActiveDataSMs = new ArrayList<>();


    public ClubActiveListAdapter(Context context, ArrayList<ClubActiveDataSM> clubActiveDataSMs) {
        this.context = context;
        this.clubActiveDataSMs = clubActiveDataSMs;
    }

    @Override
    public int getCount() {
        return clubActiveDataSMs.size();
    }

    @Override
    public Object getItem(int position) {
        return clubActiveDataSMs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they stay stable only while the list order does not change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClubActiveDataSM clubActiveDataSM = clubActiveDataSMs.get(position);
        // Creates a row view only when none is available to recycle. bind then overwrites it with
        // this position's record.
        if (convertView == null) {
            convertView = new ClubActiveItemView(context);
        }
        ((ClubActiveItemView) convertView).bind(clubActiveDataSM);
        return convertView;
    }
}
