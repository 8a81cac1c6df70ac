/*
 * Turns a list of EquipmentDataSM records into BrandEquipSelectItemView rows for an AdapterView.
 * The list reference and the item-click listener are fixed at construction and have no setters.
 * Changes the caller makes to that same list appear only once notifyDataSetChanged is called.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.BrandEquipSelectItemView;
import com.ixtaro.tennis.nb.listener.BrandEquipSelectItemClickListener;
import com.ixtaro.tennis.nb.sm.EquipmentDataSM;

import java.util.ArrayList;

public class BrandEquipSelectAdapter extends BaseAdapter {

    private Context context;
    private BrandEquipSelectItemClickListener listener;
    private ArrayList<EquipmentDataSM> equipmengtDatas = new ArrayList<>();


    public BrandEquipSelectAdapter(Context context, ArrayList<EquipmentDataSM> equipmengtDatas,BrandEquipSelectItemClickListener   listener) {
        this.context = context;
        // Stores the caller's list by reference, so the adapter and the caller share one list.
        this.equipmengtDatas = equipmengtDatas;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return equipmengtDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return equipmengtDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EquipmentDataSM equipmentDataSM = equipmengtDatas.get(position);
        // A new row is built only when the AdapterView offers none to recycle. Every call then
        // rebinds the record and attaches the listener again to whichever row is returned, so a
        // recycled row carries this position's data.
        if (convertView == null) {
            convertView = new BrandEquipSelectItemView(context);
        }
        ((BrandEquipSelectItemView) convertView).bind(equipmentDataSM);
        ((BrandEquipSelectItemView) convertView).setListener(listener);
        return convertView;
    }
}
