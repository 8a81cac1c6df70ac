/*
 * Provides a fixed set of face drawables for a grid or list, filled once in the constructor. Each
 * cell is a plain ImageView showing the drawable resource at its position, and getItem returns
 * that resource id as an Integer.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtaro.tennis.nb.R;

import java.util.ArrayList;

public class IMFaceAdapter extends BaseAdapter
{
    private ArrayList<Integer> faces = new ArrayList<Integer>();
    private Context context;

    public IMFaceAdapter(Context context)
    {
        this.context = context;
        // This is the only place the list is filled, and nothing removes entries, so the count
        // stays 21.
        initFaces();
    }

    private void initFaces()
    {
        // The order of the adds sets the positions: position 0 shows im_1 and position 20 shows
        // im_21.
        faces.add(R.drawable.im_1);
        faces.add(R.drawable.im_2);
        faces.add(R.drawable.im_3);
        faces.add(R.drawable.im_4);
        faces.add(R.drawable.im_5);
        faces.add(R.drawable.im_6);
        faces.add(R.drawable.im_7);
        faces.add(R.drawable.im_8);
        faces.add(R.drawable.im_9);
        faces.add(R.drawable.im_10);
        faces.add(R.drawable.im_11);
        faces.add(R.drawable.im_12);
        faces.add(R.drawable.im_13);
        faces.add(R.drawable.im_14);
        faces.add(R.drawable.im_15);
        faces.add(R.drawable.im_16);
        faces.add(R.drawable.im_17);
        faces.add(R.drawable.im_18);
        faces.add(R.drawable.im_19);
        faces.add(R.drawable.im_20);
        faces.add(R.drawable.im_21);
    }

    @Override
    public int getCount()
    {
        return faces.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the boxed drawable resource id, not a view or bitmap.
        return faces.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null)
        {
            // A bare ImageView with no layout parameters set here, so the parent's defaults size
            // it.
            convertView = new ImageView(context);
        }
        ((ImageView)convertView).setImageResource(faces.get(position));

        return convertView;
    }
}
