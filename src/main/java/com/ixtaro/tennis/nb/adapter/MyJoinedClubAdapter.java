/*
 * Lists joined clubs as MyJoinedClubItemView rows, with an optional selection mode and click
 * listener. setDataSetChanged replaces the list, and addDataSetChanged appends non-null pages and
 * refreshes. The selection mode and listener reach a row only when getView creates it, so they
 * must be set before the list first asks for rows.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.MyJoinedClubItemView;
import com.ixtaro.tennis.nb.listener.SelectItemClickListener;
import com.ixtaro.tennis.nb.sm.ClubDataSM;

import java.util.ArrayList;

public class MyJoinedClubAdapter extends BaseAdapter
{
    private ArrayList<ClubDataSM> joinedClubDatas = new ArrayList<ClubDataSM>();
    private Context context;
    /**
     * Read only when a row is constructed, not when a row is rebound.
     */
    private boolean MODE_SELECTED = false;  //是否为选择模式
    private SelectItemClickListener mClickListener;
    private int accountType = 0;

    public MyJoinedClubAdapter(Context context, ArrayList<ClubDataSM> joinedClubDatas)
    {
        this.context = context;
        this.joinedClubDatas = joinedClubDatas;
    }
    public void setAccountType(int accountType)
    {
        this.accountType = accountType;
    }

    public void setDataSetChanged(ArrayList<ClubDataSM> joinedClubDatas)
    {
        // Replaces the list reference without a null check and then refreshes.
        this.joinedClubDatas = joinedClubDatas;

        notifyDataSetChanged();
    }

    public void addDataSetChanged(ArrayList<ClubDataSM> joinedClubDatas)
    {
        if(joinedClubDatas!=null)
        {
            // Adds the new clubs to the list already held. A null argument leaves it unchanged and
            // skips the refresh.
            this.joinedClubDatas.addAll(joinedClubDatas);
            notifyDataSetChanged();
        }
    }


    /**
     * Changing this after rows exist affects only rows created later, because recycled rows keep
     * the value they were built with.
     */
    public void setMODE_SELECTED(boolean MODE_SELECTED)
    {
        this.MODE_SELECTED = MODE_SELECTED;
    }

    public void setItemClickListener(SelectItemClickListener clickListener)
    {
        mClickListener = clickListener;
    }

    @Override
    public int getCount()
    {
        return joinedClubDatas.size();
    }

    @Override
    public ClubDataSM getItem(int position)
    {
        return joinedClubDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ClubDataSM clubDataSM = joinedClubDatas.get(position);
        if(convertView == null)
        {
            // Position, selection mode and listener go only into this constructor. A recycled row
            // is then rebound with new club data only.
            convertView = new MyJoinedClubItemView(context, position, MODE_SELECTED, mClickListener);
        }
        ((MyJoinedClubItemView)convertView).bind(clubDataSM);

        return convertView;
    }


}
