/*
 * Generic list adapter that draws elements of any type through ClubActiveItem2View, with an
 * optional empty-state view. setData replaces the list, addData appends for paging, and removeItem
 * deletes in place. Each of these ends in the overridden notifyDataSetChanged, which shows the
 * empty view only while no items remain. Constructors and setters take a raw ArrayList, so element
 * types are not checked when compiling.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.ClubActiveItem2View;

import java.util.ArrayList;

public class ClubActiveList2Adapter<T> extends BaseAdapter {

    private Context context;
    private View empetView;
    private ArrayList<T> mBeans = new ArrayList<>();


    public ClubActiveList2Adapter(Context context, ArrayList mBeans) {
        this.context = context;
        this.mBeans = mBeans;
    }

    public ClubActiveList2Adapter(Context context, ArrayList mBeans, View empetView) {
        this.context = context;
        this.mBeans = mBeans;
        this.empetView = empetView;
    }
    public void setData(ArrayList mBeans) {
        // A null argument is ignored, and the current list and screen stay as they were.
        if (mBeans != null) {
            this.mBeans = mBeans;
            notifyDataSetChanged();
        }
    }

    public void addData(ArrayList mBeans) {
        if (mBeans != null) {
            // Appends into the current list object, which may be a list the caller passed earlier,
            // so that list grows too.
            this.mBeans.addAll(mBeans);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        // Positions at or past the end are skipped, yet observers are still notified.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        T dataSM = mBeans.get(position);
        if (convertView == null) {
            convertView = new ClubActiveItem2View(context);
        }
        ((ClubActiveItem2View<T>) convertView).bind(dataSM);
        return convertView;
    }
}
