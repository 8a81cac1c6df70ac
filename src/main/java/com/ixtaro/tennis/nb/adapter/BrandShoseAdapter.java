/*
 * Supplies shoe brand entries from an EquipmentNSM list to an AdapterView, using the same
 * BrandItemView rows as the bat list. The caller's list is held by reference. setData replaces it
 * and removeItem deletes from it directly. Both end in the overridden notifyDataSetChanged, which
 * redraws rows and shows the optional empty view only when nothing is left. A long-click listener
 * set later reaches only rows bound after that point.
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

public class BrandShoseAdapter extends BaseAdapter {

    private Context context;
    /**
     * Placeholder toggled by notifyDataSetChanged. It is null when the two-argument constructor is
     * used.
     */
    private View   empetView;
    private BrandEquipLongClickListener mLongClickListener;
    private ArrayList<EquipmentNSM.DataBean.ShoseBean> brands = new ArrayList<>();

    public BrandShoseAdapter(Context context, ArrayList<EquipmentNSM.DataBean.ShoseBean> brands) {
        this.context = context;
        this.brands = brands;
    }

    public BrandShoseAdapter(Context context, ArrayList<EquipmentNSM.DataBean.ShoseBean> brands,View   empetView) {
        this.context = context;
        this.brands = brands;
        this.empetView = empetView;
    }
    public void   setLongClickListener(BrandEquipLongClickListener    mLongClickListener){
       this.mLongClickListener=mLongClickListener;
    }

    public void removeItem(int position) {
        // The bounds check only guards the upper end. For example, position 5 on a 2-item list is
        // ignored, but the refresh still runs.
        if (brands.size() > position) {
            brands.remove(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    public void setData(ArrayList<EquipmentNSM.DataBean.ShoseBean> brands) {
        this.brands = brands;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Called after super, so the placeholder reflects the list size after the change. An empty
        // list shows it and any other size hides it.
        if(empetView!=null)
            empetView.setVisibility(brands.size()==0?View.VISIBLE:View.GONE);
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EquipmentNSM.DataBean.ShoseBean brandSM = brands.get(position);
        // Recycled rows are reused. bind receives the position as well as the bean, and the
        // current listener is reapplied on every call.
        if (convertView == null) {
            convertView = new BrandItemView(context);
        }
        ((BrandItemView) convertView).bind(position, brandSM);
        ((BrandItemView) convertView).setLongClickListener(mLongClickListener);
        return convertView;
    }
}
