/*
 * Inflates the feat history item layout and caches its type, time, owner and score text views.
 * bind keeps the given item as model when it is non-null and otherwise keeps the earlier one.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;

/**
 * 成绩历史条目
 */
public class FeathistoryView<T> extends FrameLayout {
    private T model;
    private TextView item_feattype;
    private TextView item_time;
    private TextView item_ower;
    private TextView item_score;

    public FeathistoryView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_feathistory, this);
        initView();
    }

    /**
     * The four views are looked up once, after inflation, since they exist only once the layout is
     * attached.
     */
    private void initView() {
        item_time = (TextView) findViewById(R.id.item_time);
        item_feattype = (TextView) findViewById(R.id.item_feattype);
        item_ower = (TextView) findViewById(R.id.item_ower);
        item_score = (TextView) findViewById(R.id.item_score);
    }

    public void bind(int position, T data) {
        if (data != null) {
            model = data;
        }
    }
}
