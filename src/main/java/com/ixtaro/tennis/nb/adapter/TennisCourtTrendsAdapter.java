/*
 * Supplies tennis court trend entries to a list view as TennisCourtTrendsItemView rows. getView
 * reuses any recycled view and binds the row's data to it on every call. The list is taken from
 * the constructor and not copied.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.TennisCourtTrendsItemView;
import com.ixtaro.tennis.nb.sm.TennisCourtTrendsDataSM;

import java.util.ArrayList;

public class TennisCourtTrendsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TennisCourtTrendsDataSM> trendsDataSMs = new ArrayList<>();

    public TennisCourtTrendsAdapter(Context context, ArrayList<TennisCourtTrendsDataSM> trendsDataSMs) {
        this.context = context;
        // Keeps the caller's list reference.
        this.trendsDataSMs = trendsDataSMs;
    }

    @Override
    public int getCount() {
        return trendsDataSMs.size();
    }

    @Override
    public Object getItem(int position) {
        return trendsDataSMs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TennisCourtTrendsDataSM trendsDataSM = trendsDataSMs.get(position);
        // A row view is built only when none is recycled; the data is bound on every call so
        // reused views stay current.
        if (convertView == null) {
            convertView = new TennisCourtTrendsItemView(context);
        }
        ((TennisCourtTrendsItemView) convertView).bind(trendsDataSM);
        return convertView;
    }
}
