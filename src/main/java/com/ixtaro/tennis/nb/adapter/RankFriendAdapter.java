/*
 * Supplies rank entries to a list view, each entry being a map from string keys to lists of
 * RankUserDataSM. getView reuses a recycled RankItemView when offered one and binds the whole map
 * for the row to it. The data list is the one passed in at construction; this class has no way to
 * change it.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.RankItemView;
import com.ixtaro.tennis.nb.sm.RankUserDataSM;

import java.util.ArrayList;
import java.util.Map;

public class RankFriendAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Map<String, ArrayList<RankUserDataSM>>> rankFriends = new ArrayList<>();

    public RankFriendAdapter(Context context, ArrayList<Map<String, ArrayList<RankUserDataSM>>> rankFriends) {
        this.context = context;
        // Stores the caller's list; changes to it show only after the owner calls
        // notifyDataSetChanged.
        this.rankFriends = rankFriends;
    }

    @Override
    public int getCount() {
        return rankFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return rankFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, ArrayList<RankUserDataSM>> tempData = rankFriends.get(position);
        // Reuses a recycled view if present; the map is bound on every call so recycled views show
        // the right row.
        if (convertView == null) {
            convertView = new RankItemView(context);
        }
        ((RankItemView) convertView).bind(tempData);

        return convertView;
    }
}
