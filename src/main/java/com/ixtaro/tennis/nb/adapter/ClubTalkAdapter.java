/*
 * Backs a ListView-style widget with ClubCommView rows. When an empty-state view is supplied, it
 * is shown only while the list has no elements. setData, addData and removeItem all go through the
 * overridden notifyDataSetChanged, so each of them also updates the empty view. Row views are
 * recycled, and a new ClubCommView is created only when the widget passes in none.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.ClubCommView;

import java.util.ArrayList;

public class ClubTalkAdapter<T> extends BaseAdapter {
    private Context context;
    private ArrayList<T> mBeans = new ArrayList<>();
    private View empetView;

    public ClubTalkAdapter(Context context, ArrayList<T> beans) {
        this.context = context;
        this.mBeans = beans;
    }

    public ClubTalkAdapter(Context context, ArrayList<T> beans, View emptView) {
        this.context = context;
        this.mBeans = beans;
        this.empetView = emptView;
    }

    public void setData(ArrayList beans) {
        if (beans != null) {
            this.mBeans = beans;
            notifyDataSetChanged();
        }
    }

    public void addData(ArrayList beans) {
        if (beans != null) {
            this.mBeans.addAll(beans);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes an element only when position is below the size; for example, with size 3 and
     * position 3 the list is left as it is. The refresh runs either way.
     */
    public void removeItem(int position) {
        if (mBeans.size() > position) {
            mBeans.remove(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (empetView != null) {
            empetView.setVisibility(mBeans.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public T getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reading the element first means an out-of-range position fails before any view is
        // created.
        T bean = mBeans.get(position);
        if (view == null) {
            view = new ClubCommView(context);
        }
        ((ClubCommView) view).bind(position, bean);
        return view;
    }


}
