/*
 * Lists recommended clubs in a ListView. Rows come from the list given at construction, and each
 * is bound to a SearchClubItemView that is reused when the list passes one back.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.SearchClubItemView;
import com.ixtaro.tennis.nb.sm.SearchClubDataSM;

import java.util.ArrayList;

/**
 * Recommended clubs, shown as SearchClubItemView rows like the search results.
 */
public class RecommendClubAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SearchClubDataSM> recommendClubDatas = new ArrayList<>();

    public RecommendClubAdapter(Context context, ArrayList<SearchClubDataSM> recommendClubDatas) {
        this.context = context;
        // Held by reference, so the caller's later edits appear after notifyDataSetChanged.
        this.recommendClubDatas = recommendClubDatas;
    }

    @Override
    public int getCount() {
        return recommendClubDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendClubDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // AddClubActivity indexes its list by the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is only one row type, so any recycled view is a SearchClubItemView and can be
        // rebound.
        if (convertView == null) {
            convertView = new SearchClubItemView(context);
        }
        ((SearchClubItemView) convertView).bind(recommendClubDatas.get(position));

        return convertView;
    }
}
