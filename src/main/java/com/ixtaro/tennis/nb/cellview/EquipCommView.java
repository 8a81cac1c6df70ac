/*
 * Builds one equipment comment row: the constructor inflates ui_item_equipcomm into this frame and
 * caches its five child views, and bind then fills them from an EquipCommSM.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.EquipCommSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 装备评论条目(EquipCommAdapter)
 */
public class EquipCommView extends FrameLayout {

    private ImageView imageview;
    private TextView item_name;
    private TextView item_level;
    private TextView item_time;
    private TextView item_content;

    public EquipCommView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout's views to this frame, which initView relies on
        // to find them.
        inflater.inflate(R.layout.ui_item_equipcomm, this);
        // Must follow inflation, since findViewById finds nothing before the layout is attached.
        initView();
    }

    private void initView() {
        imageview = (ImageView) findViewById(R.id.imageview);
        item_name = (TextView) findViewById(R.id.item_name);
        item_level = (TextView) findViewById(R.id.item_level);
        item_time = (TextView) findViewById(R.id.item_time);
        item_content = (TextView) findViewById(R.id.item_content);
    }

    /**
     * Null data is ignored and the row keeps its earlier content.
     */
    public void bind(int position, EquipCommSM data) {
        if (data == null) {
            return;
        }
        // The photo is loaded into imageview through ImageLoaderFactory with this view's context.
        ImageLoaderFactory.displayCircleImage(getContext(), data.photopath, imageview);
        item_name.setText(data.nickname);
        // A level of 3 shows as "LV3".
        item_level.setText("LV" + data.skillslevel);
        item_time.setText(data.createtime);
        item_content.setText(data.content);
    }
}
