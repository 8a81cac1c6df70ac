/*
 * Shows the joined contest entries, each ContestDataSM as a ContestItemView row. The list reads
 * the count and then pulls rows through getView, which reuses recycled rows and rebinds them every
 * time.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.ContestItemView;
import com.ixtaro.tennis.nb.sm.ContestDataSM;

import java.util.ArrayList;

/**
 * 功能：赛事列表适配器
 */
public class JoinedContestAdapter extends BaseAdapter
{
    /**
     * The constructor replaces this empty list with the caller's list, sharing its elements.
     */
    private ArrayList<ContestDataSM> contestDatas = new ArrayList<ContestDataSM>();
    private Context context;

    public JoinedContestAdapter(Context context,ArrayList<ContestDataSM> contestDatas)
    {
        this.context = context;
        this.contestDatas = contestDatas;
    }

    @Override
    public int getCount()
    {
        return contestDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return contestDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ContestDataSM contestSM = contestDatas.get(position);
        if(convertView == null)
        {
            // ContestItemView is generic. It is created with the diamond and then used as a raw
            // type when bound.
            convertView = new ContestItemView<>(context);
        }
        ((ContestItemView)convertView).bind(contestSM);
        return convertView;
    }
}
