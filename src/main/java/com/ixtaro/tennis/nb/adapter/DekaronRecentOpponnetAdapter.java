/*
 * Turns each DekaronRecentOpponnentDataSM in a caller-supplied list into a
 * DekaronRecentOpponnentItemView row for a list widget. getView creates a row only when no
 * recycled view is offered, and binds the element on every call.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.DekaronRecentOpponnentItemView;
import com.ixtaro.tennis.nb.sm.DekaronRecentOpponnentDataSM;

import java.util.ArrayList;

public class DekaronRecentOpponnetAdapter extends BaseAdapter
{
    /**
     * The constructor swaps this empty list for the caller's list, so both share the same
     * elements.
     */
    private ArrayList<DekaronRecentOpponnentDataSM> recentOpponnetDatas = new ArrayList<DekaronRecentOpponnentDataSM>();
    private Context context;

    public DekaronRecentOpponnetAdapter(Context context,ArrayList<DekaronRecentOpponnentDataSM> recentOpponnetDatas)
    {
        this.context = context;
        this.recentOpponnetDatas = recentOpponnetDatas;
    }

    @Override
    public int getCount()
    {
        return recentOpponnetDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return recentOpponnetDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is just the position, so ids are not tied to the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The element is read before the view is chosen, and bind runs every time, because a
        // recycled row may still show an earlier element.
        DekaronRecentOpponnentDataSM tempRecentOpponnentDataSM = recentOpponnetDatas.get(position);
        if(convertView == null) {
            convertView = new DekaronRecentOpponnentItemView(context);
        }
        ((DekaronRecentOpponnentItemView)convertView).bind(tempRecentOpponnentDataSM);

        return convertView;
    }
}
