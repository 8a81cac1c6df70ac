/*
 * Adapts a list of DekaronFriendDataSM entries to a list widget, with one DekaronByFriendItemView
 * per row. getView reuses the view the widget passes back and creates a new one only when none is
 * given, then binds the entry at that position. Item ids are the positions themselves.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.DekaronByFriendItemView;
import com.ixtaro.tennis.nb.sm.DekaronFriendDataSM;

import java.util.ArrayList;

public class DekaronByFriendAdapter extends BaseAdapter {
    private ArrayList<DekaronFriendDataSM> dekaronFriends = new ArrayList<>();
    private Context context;

    public DekaronByFriendAdapter(Context context, ArrayList<DekaronFriendDataSM> dekaronFriends) {
        this.context = context;
        this.dekaronFriends = dekaronFriends;
    }

    @Override
    public int getCount() {
        return dekaronFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return dekaronFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Fetched before the view check, so bind always gets this position's entry, whether the
        // view is new or recycled.
        DekaronFriendDataSM dekaronFriendDataSM = dekaronFriends.get(position);
        if (view == null) {
            view = new DekaronByFriendItemView(context);
        }
        ((DekaronByFriendItemView) view).bind(dekaronFriendDataSM);
        return view;
    }
}
