/*
 * Lists FeatsDataSM entries, drawing items with matchtype 2 in a FeatsMultipleItemView and all
 * others in a FeatsSingleItemView. addDataNotify appends and newDataNotify replaces the list. Both
 * ignore null and refresh the list only when given data. getView makes sure a recycled view has
 * the right class before casting it.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.FeatsMultipleItemView;
import com.ixtaro.tennis.nb.cellview.FeatsSingleItemView;
import com.ixtaro.tennis.nb.sm.FeatsDataSM;

import java.util.ArrayList;

public class FeatsAdapter extends BaseAdapter
{
    private ArrayList<FeatsDataSM> featsDataSMs = new ArrayList<FeatsDataSM>();
    private Context context;

    public FeatsAdapter(Context context,ArrayList<FeatsDataSM> featsDataSMs)
    {
        this.context = context;
        this.featsDataSMs = featsDataSMs;
    }

    public void addDataNotify(ArrayList<FeatsDataSM> mfeatsDataSMs)
    {
        if(mfeatsDataSMs!=null)
        {
            // Appends into the list currently held. At first that is the caller's list from the
            // constructor, so that list grows too.
            this.featsDataSMs.addAll(mfeatsDataSMs);
            notifyDataSetChanged();
        }
    }

    public void newDataNotify(ArrayList<FeatsDataSM> mfeatsDataSMs)
    {
        if(mfeatsDataSMs!=null)
        {
            // Swaps in the new list reference. A null argument leaves the old list in place and
            // skips the refresh.
            this.featsDataSMs = mfeatsDataSMs;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return featsDataSMs.size();
    }

    @Override
    public Object getItem(int position)
    {
        return featsDataSMs.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FeatsDataSM tempFeatsDataSM = featsDataSMs.get(position);
        // No view-type count is declared, so a recycled view of either class can arrive. For
        // example, matchtype 2 with a FeatsSingleItemView gives true != false, so a new
        // FeatsMultipleItemView is made. Matchtype 1 with a FeatsSingleItemView gives false !=
        // false, so the view is reused.
        if(convertView == null || (tempFeatsDataSM.matchtype == 2) != (convertView instanceof FeatsMultipleItemView))
        {
            if(tempFeatsDataSM.matchtype == 2)
            {
                convertView = new FeatsMultipleItemView(context);
            }
            else
            {
                convertView = new FeatsSingleItemView(context);
            }
        }
        // A recycled view of the other class was replaced above, so the cast holds.
        if(tempFeatsDataSM.matchtype == 2)
        {
            ((FeatsMultipleItemView)convertView).bind(tempFeatsDataSM);
        }
        else
        {
            ((FeatsSingleItemView)convertView).bind(tempFeatsDataSM);
        }


        return convertView;
    }
}
