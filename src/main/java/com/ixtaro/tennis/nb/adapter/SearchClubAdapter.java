/*
 * Supplies club search results to a list view as SearchClubItemView rows. getView reuses a
 * recycled view when one is offered and binds the row's data to it on every call. The list is the
 * one given at construction; the owner changes it and notifies.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.SearchClubItemView;
import com.ixtaro.tennis.nb.sm.SearchClubDataSM;

import java.util.ArrayList;

public class SearchClubAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SearchClubDataSM> searchClubDatas = new ArrayList<>();

    public SearchClubAdapter(Context context, ArrayList<SearchClubDataSM> searchClubDatas) {
        this.context = context;
        // Keeps the caller's list object, not a copy.
        this.searchClubDatas = searchClubDatas;
    }

    @Override
    public int getCount() {
        return searchClubDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return searchClubDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchClubDataSM searchClubDataSM = searchClubDatas.get(position);
        // A view is created only when none is recycled; binding happens on every call so reused
        // views show the current row.
        if (convertView == null) {
            convertView = new SearchClubItemView(context);
        }
        ((SearchClubItemView) convertView).bind(searchClubDataSM);

        return convertView;
    }
}
