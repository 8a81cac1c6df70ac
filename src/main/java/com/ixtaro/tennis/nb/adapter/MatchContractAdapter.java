/*
 * Shows MatchContractsDataSM entries as ContractsFriendItemView rows in a list. The list reads
 * getCount and then calls getView for each visible position, which reuses a recycled row or
 * creates one and then binds the entry.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.ContractsFriendItemView;
import com.ixtaro.tennis.nb.sm.MatchContractsDataSM;

import java.util.ArrayList;

public class MatchContractAdapter extends BaseAdapter
{
    /**
     * The constructor swaps this empty list for the caller's list.
     */
    private ArrayList<MatchContractsDataSM> contractsDataSMs = new ArrayList<MatchContractsDataSM>();
    private Context context;

    public MatchContractAdapter(Context context, ArrayList<MatchContractsDataSM> contractsDataSMs)
    {
        this.context = context;
        this.contractsDataSMs = contractsDataSMs;
    }

    @Override
    public int getCount()
    {
        return contractsDataSMs.size();
    }

    @Override
    public Object getItem(int position)
    {
        return contractsDataSMs.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is the position alone.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The entry is fetched first, and bind runs for both new and recycled rows, so no row
        // keeps stale data.
        MatchContractsDataSM tempDataSM = contractsDataSMs.get(position);
        if(convertView == null)
        {
            convertView = new ContractsFriendItemView(context);
        }
        ((ContractsFriendItemView)convertView).bind(tempDataSM);

        return convertView;
    }
}
