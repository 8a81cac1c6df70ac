/*
 * Shows EquipCommSM items as EquipCommView rows and can toggle an optional empty view. setData and
 * removeItem both end in the overridden notifyDataSetChanged, which refreshes the list and then
 * shows the empty view only while the list has no items.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.EquipCommView;
import com.ixtaro.tennis.nb.sm.EquipCommSM;

import java.util.ArrayList;

public class EquipCommAdapter extends BaseAdapter {

    private Context context;
    /**
     * The optional placeholder view. It stays null with the two-argument constructor, and then no
     * visibility toggling happens.
     */
    private View empetView;

    private ArrayList<EquipCommSM> brands = new ArrayList<>();

    public EquipCommAdapter(Context context, ArrayList<EquipCommSM> brands) {
        this.context = context;
        this.brands = brands;
    }
    public EquipCommAdapter(Context context, ArrayList<EquipCommSM> brands, View empetView) {
        this.context = context;
        this.brands = brands;
        this.empetView = empetView;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    public void setData(ArrayList<EquipCommSM> mBrands) {
        // A null argument becomes an empty list, so getCount and the empty check never dereference
        // null.
        brands = (mBrands == null ? new ArrayList<>() : mBrands);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (empetView != null) {
            // With 0 items the placeholder becomes VISIBLE, and with 3 it becomes GONE. This runs
            // only on notify calls, not at construction.
            empetView.setVisibility(brands.size() == 0 ? View.VISIBLE : View.GONE );
        }
    }


    public void removeItem(int position) {
        // A position at or past the size skips the removal but still refreshes the list. For
        // example, with 2 items, removeItem(5) changes nothing.
        if (brands.size() > position) {
            brands.remove(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike most rows here, EquipCommView gets the position as well as the item when bound.
        EquipCommSM brandSM = brands.get(position);
        if (convertView == null) {
            convertView = new EquipCommView(context);
        }
        ((EquipCommView) convertView).bind(position, brandSM);

        return convertView;
    }


}
