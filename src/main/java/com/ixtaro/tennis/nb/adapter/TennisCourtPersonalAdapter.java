/*
 * Supplies personal tennis court data to a list view as TennisCourtPersonalItemView rows. getView
 * reuses a recycled view if there is one and binds the current row's data to it each time. The
 * list comes from the constructor and is not copied.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.TennisCourtPersonalItemView;
import com.ixtaro.tennis.nb.sm.TennisCourtPersonalDataSM;

import java.util.ArrayList;

public class TennisCourtPersonalAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TennisCourtPersonalDataSM> personalDataSMs = new ArrayList<>();

    public TennisCourtPersonalAdapter(Context context, ArrayList<TennisCourtPersonalDataSM> personalDataSMs) {
        this.context = context;
        // Stores the caller's list reference; the owner must notify after changing it.
        this.personalDataSMs = personalDataSMs;
    }

    @Override
    public int getCount() {
        return personalDataSMs.size();
    }

    @Override
    public Object getItem(int position) {
        return personalDataSMs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is returned as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TennisCourtPersonalDataSM cellPersonalDataSM = personalDataSMs.get(position);
        // Views are created only when nothing is recycled; the bind below runs on every call, so
        // reused views show the current row.
        if (convertView == null) {
            convertView = new TennisCourtPersonalItemView(context);
        }
        ((TennisCourtPersonalItemView) convertView).bind(cellPersonalDataSM);

        return convertView;
    }
}
