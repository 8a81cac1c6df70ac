/*
 * Supplies ListView rows from the list passed in. getItem returns the whole group map for a
 * position, and a recycled row view is rebound when the list offers one.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.FriendItemView;
import com.ixtaro.tennis.nb.sm.FriendUserSM;

import java.util.ArrayList;
import java.util.Map;

/**
 * 好友列表：每一行是一个等级分组（map 的键为等级，值为该等级的好友），整组交给一个 FriendItemView。
 */
public class FriendAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Map<String, ArrayList<FriendUserSM>>> friends = new ArrayList<>();

    public FriendAdapter(Context context, ArrayList<Map<String, ArrayList<FriendUserSM>>> friends) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it appear after
        // notifyDataSetChanged.
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // FriendItemView clears its user rows on every bind, so a recycled view can be rebound.
        if (convertView == null) {
            convertView = new FriendItemView(context);
        }
        ((FriendItemView) convertView).bind(friends.get(position));

        return convertView;
    }
}
