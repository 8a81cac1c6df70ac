/*
 * Feeds a list of TempClubMemberSM to a list widget, one recycled TempClubMemberItemView per row,
 * bound to the member at that position.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.TempClubMemberItemView;
import com.ixtaro.tennis.nb.sm.TempClubMemberSM;

import java.util.ArrayList;

/**
 * Members of a temporary club, one TempClubMemberItemView per row.
 */
public class TempClubMemberAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty list is replaced by the constructor's argument; the adapter keeps the caller's
     * list itself, so later edits to it show after notifyDataSetChanged.
     */
    private ArrayList<TempClubMemberSM> members = new ArrayList<>();

    public TempClubMemberAdapter(Context context, ArrayList<TempClubMemberSM> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids shift when members are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new TempClubMemberItemView(context);
        }
        ((TempClubMemberItemView) convertView).bind(members.get(position));

        return convertView;
    }
}
