/*
 * Generic list adapter that shows each element of type T in a FeathistoryView, bound with its
 * position. setData replaces the list, addData appends to it and removeItem deletes one element.
 * Each of them goes through the overridden notifyDataSetChanged, which also shows the optional
 * empty view only while the list is empty.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.FeathistoryView;

import java.util.ArrayList;

public class FeatsHistoryAdapter<T> extends BaseAdapter {

    private Context context;
    /**
     * The placeholder view, null with the two-argument constructor, in which case visibility is
     * never changed.
     */
    private View empetView;

    private ArrayList<T> mBeans = new ArrayList<>();

    public FeatsHistoryAdapter(Context context, ArrayList<T> mBeans) {
        this.context = context;
        this.mBeans = mBeans;
    }
    public FeatsHistoryAdapter(Context context, ArrayList<T> mBeans, View empetView) {
        this.context = context;
        this.mBeans = mBeans;
        this.empetView = empetView;
    }

    public void setData(ArrayList<T> mBeans) {
        // A null list is ignored with no refresh, rather than being turned into an empty list.
        if (mBeans != null) {
            this.mBeans = mBeans;
            notifyDataSetChanged();
        }
    }
    public void addData(ArrayList<T> mBeans) {
        if (mBeans != null) {
            // Adds to the list held now, which may be the same list object the caller passed in.
            this.mBeans.addAll(mBeans);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        // Removal happens only for positions below the size, but the refresh always runs. With 3
        // items, removeItem(3) just refreshes.
        if (mBeans.size() > position) {
            mBeans.remove(position);
        }
        notifyDataSetChanged();
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        if (empetView != null) {
            // The visibility is updated after super notifies the list, based on the current size:
            // 0 shows the placeholder and anything else hides it.
            empetView.setVisibility(mBeans.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public int getCount() {
        return mBeans.size();
    }

    /**
     * Returns T rather than Object, so callers get typed elements without casting.
     */
    @Override
    public T getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T tBean = mBeans.get(position);
        if (convertView == null) {
            convertView = new FeathistoryView<>(context);
        }
        ((FeathistoryView) convertView).bind(position, tBean);

        return convertView;
    }


}
