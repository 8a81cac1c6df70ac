/*
 * Renders each DekaronDataSM record as a DekaronRecordItemView row and gives every row the same
 * click listener from the constructor. The list pulls rows through getView, which rebinds both the
 * record and the listener on each call.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.DekaronRecordItemView;
import com.ixtaro.tennis.nb.listener.DekaronRecordItemClickListener;
import com.ixtaro.tennis.nb.sm.DekaronDataSM;

import java.util.ArrayList;

public class DekaronRecordAdapter extends BaseAdapter
{
    private ArrayList<DekaronDataSM> dekaronRcords = new ArrayList<DekaronDataSM>();
    private Context context;

    /**
     * One listener is shared by all rows and handed to each row in getView.
     */
    private DekaronRecordItemClickListener listener;

    public DekaronRecordAdapter(Context context, ArrayList<DekaronDataSM> dekaronRcords, DekaronRecordItemClickListener listener) {
        this.context = context;
        this.dekaronRcords = dekaronRcords;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return dekaronRcords.size();
    }

    @Override
    public Object getItem(int position) {
        return dekaronRcords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DekaronDataSM dekaronDataSM = dekaronRcords.get(position);

        // A row is built only when nothing is recycled, but both paths then bind the record and
        // set the listener again, so a reused row never keeps data from another position.
        if (convertView == null) {
            convertView = new DekaronRecordItemView(context);
        }
        ((DekaronRecordItemView)convertView).bind(dekaronDataSM);
        ((DekaronRecordItemView)convertView).setListener(listener);

        return convertView;
    }

}
