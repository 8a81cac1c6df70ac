/*
 * Displays BrandTypeDataSM entries as image-only rows inflated from ui_item_brand_type_list. Each
 * entry's pathname is loaded into the row's brandPhotoIV through ImageLoaderFactory, without
 * rounded corners. The list is kept by reference with no setter, so updates mean changing that
 * list and then notifying.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.BrandTypeDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

import java.util.ArrayList;

public class BrandTypeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BrandTypeDataSM> brandTypes = new ArrayList<>();


    public BrandTypeAdapter(Context context, ArrayList<BrandTypeDataSM> brandTypes) {
        this.context = context;
        this.brandTypes = brandTypes;
    }

    @Override
    public int getCount() {
        return brandTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return brandTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BrandTypeDataSM brandTypeDataSM = brandTypes.get(position);
        View view = null;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout of the row gets no layout params
            // from a parent. Otherwise the recycled view is reused.
            view = LayoutInflater.from(context).inflate(R.layout.ui_item_brand_type_list, null);
        } else {
            view = convertView;
        }

        // Looked up on every call because no holder is cached on the row. The image is reloaded
        // each time a row is rebound.
        ImageView brandPhotoIV = (ImageView) view.findViewById(R.id.brandPhotoIV);
        ImageLoaderFactory.displayNoRoundedImage(context,brandTypeDataSM.pathname,brandPhotoIV);
        return view;
    }
}
