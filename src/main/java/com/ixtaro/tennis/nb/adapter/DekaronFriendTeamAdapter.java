/*
 * Supplies list rows that each show one DekaronFriendDataSM in a DekaronTeamItemView. The list
 * asks getCount for the size and then calls getView for each visible position, which reuses a
 * recycled row when one is offered and always rebinds it, so the row shows the current element.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.DekaronTeamItemView;
import com.ixtaro.tennis.nb.sm.DekaronFriendDataSM;

import java.util.ArrayList;

/**
 * 好友比分玩家队伍item
 */
public class DekaronFriendTeamAdapter extends BaseAdapter {

    private Context context;

    /**
     * The constructor replaces this empty list with the caller's list, so later edits to that list
     * show up once the list refreshes.
     */
    private ArrayList<DekaronFriendDataSM> dekaronFriends = new ArrayList<>();

    public DekaronFriendTeamAdapter(Context context, ArrayList<DekaronFriendDataSM> dekaronFriends) {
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
        // The position doubles as the row id, so an id only stays tied to one element while the
        // list order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DekaronFriendDataSM dekaronFriendDataSM = dekaronFriends.get(position);
        if (convertView == null) {
            convertView = new DekaronTeamItemView(context);
        }
        ((DekaronTeamItemView) convertView).bind(dekaronFriendDataSM);
        return convertView;
    }
}
