/*
 * Lists clubs as MyAllClubItemView rows. setDataSetChanged replaces the whole list and
 * addDataSetChanged appends a page of clubs, and both notify the list so it redraws.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.MyAllClubItemView;
import com.ixtaro.tennis.nb.sm.ClubDataSM;

import java.util.ArrayList;

public class MyAllClubAdapter extends BaseAdapter
{
    private ArrayList<ClubDataSM> clubDatas = new ArrayList<ClubDataSM>();
    private Context context;

    public MyAllClubAdapter(Context context, ArrayList<ClubDataSM> clubDatas)
    {
        this.context = context;
        this.clubDatas = clubDatas;
    }

    public void setDataSetChanged(ArrayList<ClubDataSM> clubDatas)
    {
        // The new list is taken as given. Unlike addDataSetChanged, there is no null check here
        // before the refresh.
        this.clubDatas = clubDatas;

        notifyDataSetChanged();
    }

    public void addDataSetChanged(ArrayList<ClubDataSM> clubDatas)
    {
        if(clubDatas!=null)
        {
            // Appends into the list currently held, which may be the caller's original list. A
            // null argument does nothing and skips the refresh.
            this.clubDatas.addAll(clubDatas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return clubDatas.size();
    }

    /**
     * Returns ClubDataSM rather than Object, so callers need no cast.
     */
    @Override
    public ClubDataSM getItem(int position)
    {
        return clubDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ClubDataSM clubDataSM = clubDatas.get(position);
        if(convertView == null)
        {
            convertView = new MyAllClubItemView(context);
        }
        ((MyAllClubItemView)convertView).bind(clubDataSM);

        return convertView;
    }
}
