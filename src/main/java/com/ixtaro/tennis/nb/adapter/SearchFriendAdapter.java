/*
 * Supplies friend search results to a list view as SearchFriendItemView rows. Unlike most adapters
 * here, getView ignores the recycled view and builds a fresh row every time, then binds the row's
 * data. The list is the one passed to the constructor.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.SearchFriendItemView;
import com.ixtaro.tennis.nb.sm.SearchFriendDataSM;

import java.util.ArrayList;

public class SearchFriendAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SearchFriendDataSM> friendDataSMs = new ArrayList<>();

    public SearchFriendAdapter(Context context, ArrayList<SearchFriendDataSM> friendDataSMs) {
        this.context = context;
        // Keeps the caller's list; additions show after the owner calls notifyDataSetChanged.
        this.friendDataSMs = friendDataSMs;
    }

    @Override
    public int getCount() {
        return friendDataSMs.size();
    }

    @Override
    public Object getItem(int position) {
        return friendDataSMs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Index must lie within the list, or get throws.
        SearchFriendDataSM tempDataSM = friendDataSMs.get(position);
        /*每次都新建视图，不复用 convertView*/
        View itemView = new SearchFriendItemView(context);
        ((SearchFriendItemView)itemView).bind(tempDataSM);
        return itemView;
    }
}
