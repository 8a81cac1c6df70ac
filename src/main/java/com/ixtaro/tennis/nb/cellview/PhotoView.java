/*
 * Holds a data item of any type and shows a fixed local drawable without rounding, reusing the
 * person item layout. bind stores the item and getData returns it.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 功能描述: 照片widget
 */
public class PhotoView<T> extends FrameLayout implements View.OnClickListener {
    private ImageView imageView; // 头像
    private T mData = null;

    public PhotoView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.ui_item_person, this);  //加载布局
        init();
    }

    private void init() {
        imageView = (ImageView) findViewById(R.id.item_img);
        imageView.setOnClickListener(this);
    }

    public void bind(T data) {
        mData = data;
        // The image does not depend on data: every bind loads the same drawable URI.
        ImageLoaderFactory.displayNoRoundedImage(getContext(), "drawable://2130837735", imageView);
    }

    public T getData() {
        return mData;
    }

    @Override
    public void onClick(View view) {
        if (mData == null) return;
    }
}
