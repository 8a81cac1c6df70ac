/*
 * Backs the new-friends ListView with the list given to the constructor. Each row binds one
 * NewFriendsDataSM to a NewFriendItemView, and row ids are positions.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.NewFriendItemView;
import com.ixtaro.tennis.nb.sm.NewFriendsDataSM;

import java.util.ArrayList;

/**
 * 新的朋友列表。getItem 返回该行的 NewFriendsDataSM（NewFriendsActivity 点击时取它）。
 */
public class NewFriendsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NewFriendsDataSM> newFriends = new ArrayList<>();

    public NewFriendsAdapter(Context context, ArrayList<NewFriendsDataSM> newFriends) {
        this.context = context;
        // Held by reference, so the rows follow the caller's edits once the list is notified.
        this.newFriends = newFriends;
    }

    @Override
    public int getCount() {
        return newFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return newFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row every time.
        NewFriendItemView itemView = new NewFriendItemView(context);
        itemView.bind(newFriends.get(position));
        return itemView;
    }
}
