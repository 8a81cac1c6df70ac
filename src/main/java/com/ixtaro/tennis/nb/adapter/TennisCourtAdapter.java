/*
 * Supplies tennis court entries to a list view as TennisCourtItemView2 rows. getView reuses a
 * recycled view when given one, binds the court data and attaches the shared operate listener on
 * every call. List and listener are both fixed at construction.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.TennisCourtItemView2;
import com.ixtaro.tennis.nb.listener.TennisCourtOperateListener;
import com.ixtaro.tennis.nb.sm.TennisCourtDataSM;

import java.util.ArrayList;

public class TennisCourtAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TennisCourtDataSM> tennisCourtDataSMs = new ArrayList<>();
    /**
     * A single listener shared by every row view.
     */
    private TennisCourtOperateListener operateListener;

    public TennisCourtAdapter(Context context, ArrayList<TennisCourtDataSM> tennisCourtDataSMs, TennisCourtOperateListener operateListener) {
        this.context = context;
        this.tennisCourtDataSMs = tennisCourtDataSMs;
        // The list is kept by reference, so changes the owner makes to it appear after
        // notifyDataSetChanged.
        this.operateListener = operateListener;
    }

    @Override
    public int getCount() {
        return tennisCourtDataSMs.size();
    }

    @Override
    public Object getItem(int position) {
        return tennisCourtDataSMs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TennisCourtDataSM cellTennisCourtDataSM = tennisCourtDataSMs.get(position);
        // A new view is built only when none is recycled; binding and the listener follow on every
        // call.
        if (convertView == null) {
            convertView = new TennisCourtItemView2(context);
        }
        ((TennisCourtItemView2) convertView).bind(cellTennisCourtDataSM);
        ((TennisCourtItemView2)convertView).setOperateListener(operateListener);

        return convertView;
    }
}
