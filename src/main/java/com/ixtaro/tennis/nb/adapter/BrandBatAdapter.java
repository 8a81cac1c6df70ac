/*
 * Supplies bat brand entries from an EquipmentNSM list to an AdapterView, drawing each one as a
 * BrandItemView row. The constructor keeps the caller's list reference. setData swaps that
 * reference, and removeItem changes the list in place. Both then go through the overridden
 * notifyDataSetChanged, which also switches an optional empty-state view. getView hands whatever
 * long-click listener is set at that moment to each row it binds.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.BrandItemView;
import com.ixtaro.tennis.nb.listener.BrandEquipLongClickListener;
import com.ixtaro.tennis.nb.sm.EquipmentNSM;

import java.util.ArrayList;

public class BrandBatAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shown only while the list has no items. It stays null with the two-argument constructor, and
     * then no empty-state switching happens.
     */
    private View   empetView;
    private BrandEquipLongClickListener mLongClickListener;
    private ArrayList<EquipmentNSM.DataBean.BatBean> brands = new ArrayList<>();

    public BrandBatAdapter(Context context, ArrayList<EquipmentNSM.DataBean.BatBean> brands) {
        this.context = context;
        this.brands = brands;
    }

    public BrandBatAdapter(Context context, ArrayList<EquipmentNSM.DataBean.BatBean> brands,View   empetView) {
        this.context = context;
        this.brands = brands;
        this.empetView = empetView;
    }

    public void   setLongClickListener(BrandEquipLongClickListener    mLongClickListener){
        this.mLongClickListener=mLongClickListener;
    }
    @Override
    public int getCount() {
        return brands.size();
    }

    public void setData(ArrayList<EquipmentNSM.DataBean.BatBean> brands) {
        this.brands = brands;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the base notification. Removing the last of 1 items leaves size 0, so the
        // view becomes VISIBLE; any non-empty list hides it with GONE.
        if(empetView!=null)
            empetView.setVisibility(brands.size()==0?View.VISIBLE:View.GONE);
    }

    public void removeItem(int position) {
        // A position at or past the end is skipped, so position 3 on a 3-item list removes
        // nothing, but observers are still notified.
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
    public long getItemId(int position) {
        // Ids are plain positions, so they shift after removeItem.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EquipmentNSM.DataBean.BatBean brandSM = brands.get(position);
        if (convertView == null) {
            convertView = new BrandItemView(context);
        }
        ((BrandItemView) convertView).bind(position, brandSM);
        ((BrandItemView) convertView).setLongClickListener(mLongClickListener);

        return convertView;
    }
}
