/*
 * Supplies ClubCourseDataSM records to an AdapterView as ClubCourseItemView rows, with an optional
 * view for the empty case. setData replaces the list and addData appends to it. Both ignore null
 * and end in the overridden notifyDataSetChanged. That method refreshes rows and then shows the
 * empty view only when the list size is 0.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.ClubCourseItemView;
import com.ixtaro.tennis.nb.sm.ClubCourseDataSM;

import java.util.ArrayList;

public class ClubCourseListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ClubCourseDataSM> clubCourseDataSMs = new ArrayList<>();
    /**
     * Null with the two-argument constructor. Then notifyDataSetChanged only refreshes rows.
     */
    private View    empetView;

    public ClubCourseListAdapter(Context context, ArrayList<ClubCourseDataSM> clubCourseDataSMs) {
        this.context = context;
        this.clubCourseDataSMs = clubCourseDataSMs;
    }

    public ClubCourseListAdapter(Context context, ArrayList<ClubCourseDataSM> clubCourseDataSMs, View    empetView) {
        this.context = context;
        this.clubCourseDataSMs = clubCourseDataSMs;
        this.empetView = empetView;
    }

    public void setData(ArrayList<ClubCourseDataSM> clubCourseDataSMs) {
        // Null is ignored, so neither the list nor the empty view changes.
        if (clubCourseDataSMs != null) {
            this.clubCourseDataSMs = clubCourseDataSMs;
            notifyDataSetChanged();
        }
    }

    public void addData(ArrayList<ClubCourseDataSM> clubCourseDataSMs) {
        if (clubCourseDataSMs != null) {
            // Adds to the current list object, so a list passed in earlier by the caller grows as
            // well.
            this.clubCourseDataSMs.addAll(clubCourseDataSMs);
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Checked after the base refresh. An empty list shows the view and any non-empty one hides
        // it with GONE.
        if(empetView!=null)
            empetView.setVisibility(clubCourseDataSMs.size()==0?View.VISIBLE:View.GONE);
    }

    @Override
    public int getCount() {
        return clubCourseDataSMs.size();
    }

    @Override
    public Object getItem(int position) {
        return clubCourseDataSMs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClubCourseDataSM clubCourseDataSM = clubCourseDataSMs.get(position);
        // Reuses recycled rows and rebinds them with this position's record.
        if (convertView == null) {
            convertView = new ClubCourseItemView(context);
        }
        ((ClubCourseItemView) convertView).bind(clubCourseDataSM);
        return convertView;
    }
}
