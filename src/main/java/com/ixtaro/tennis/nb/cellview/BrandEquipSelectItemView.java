/*
 * Shows one equipment entry in a selection list. bind fills in the photo, name, market date and
 * remarks from an EquipmentDataSM, and sets the add button's label and clickability from its
 * isAddEquip flag. onClick routes taps by view id: the button reports back to the registered
 * listener, while the info area and the photo open a detail screen or a large-image viewer,
 * depending on the equipment type. bind must run before any tap, because onClick reads the stored
 * model.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.BrandEquipDetail2Activity;
import com.ixtaro.tennis.nb.activity.LookLargeImageActivity;
import com.ixtaro.tennis.nb.listener.BrandEquipSelectItemClickListener;
import com.ixtaro.tennis.nb.sm.EquipmentDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

import java.util.ArrayList;

public class BrandEquipSelectItemView extends FrameLayout implements View.OnClickListener {

    private ImageView equipmentPhotoIV;
    private TextView equipmengtNameTV;
    private TextView equipmentMarketDateTV;
    private TextView equipmengtTraitsTV;
    private LinearLayout equipInfoLayout;
    private Button toEquipBtn;

    /**
     * Model set by bind. onClick reads it, and data() returns it so the owner can find which entry
     * a listener callback refers to.
     */
    private EquipmentDataSM model;

    private BrandEquipSelectItemClickListener listener;

    public BrandEquipSelectItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_brand_equip_select, this);
        initView();
    }

    private void initView() {
        equipInfoLayout = (LinearLayout) findViewById(R.id.equipInfoLayout);
        equipmentPhotoIV = (ImageView) findViewById(R.id.equipmentPhotoIV);
        equipmengtNameTV = (TextView) findViewById(R.id.equipmengtNameTV);
        equipmentMarketDateTV = (TextView) findViewById(R.id.equipmentMarketDateTV);
        equipmengtTraitsTV = (TextView) findViewById(R.id.equipmengtTraitsTV);
        toEquipBtn = (Button) findViewById(R.id.toEquipBtn);

        equipmentPhotoIV.setOnClickListener(this);
        equipInfoLayout.setOnClickListener(this);
        toEquipBtn.setOnClickListener(this);
    }

    /**
     * Casts data to EquipmentDataSM without a check, so data of any other type throws
     * ClassCastException.
     */
    public void bind(Object data) {
        model = (EquipmentDataSM) data;

        // When isAddEquip is true, the button is active and reads 添加. Otherwise it is disabled and
        // reads 已添加, so an entry that is already added cannot be added again from here.
        if (model.isAddEquip) {
            toEquipBtn.setClickable(true);
            toEquipBtn.setText("添加");
        } else {
            toEquipBtn.setClickable(false);
            toEquipBtn.setText("已添加");
        }

        ImageLoaderFactory.displayImage(getContext(), model.photo, equipmentPhotoIV);
        equipmengtNameTV.setText(model.equipname);
        equipmentMarketDateTV.setText(model.marketdate);
        equipmengtTraitsTV.setText(model.remarks);
    }

    public Object data() {
        return model;
    }

    public BrandEquipSelectItemClickListener getListener() {
        return listener;
    }

    public void setListener(BrandEquipSelectItemClickListener listener) {
        this.listener = listener;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The view passes itself, so the listener can call data() to get the model.
            case R.id.toEquipBtn: {
                if (listener != null) {
                    listener.toEquip(this);
                }
                break;
            }

            case R.id.equipInfoLayout: {
                // Only type 3 has a detail screen here. The product id is sent as a string extra
                // named equipid.
                if (model.equiptype == 3) {
                    Intent equipDetailIntent = new Intent(getContext(), BrandEquipDetail2Activity.class);
                    equipDetailIntent.putExtra("equipid", "" + model.productid);
                    getContext().startActivity(equipDetailIntent);
                }
                break;
            }

            case R.id.equipmentPhotoIV: {
                // Types 1 and 2 open the photo alone in the image viewer as a one-element list.
                // Type 3 opens the same detail screen as the info area. Any other type does
                // nothing.
                if (model.equiptype == 1 || model.equiptype == 2) {
                    Intent lookLargeIntent = new Intent(getContext(), LookLargeImageActivity.class);
                    ArrayList<String> images = new ArrayList<>();
                    images.add(model.photo);
                    lookLargeIntent.putStringArrayListExtra("images", images);
                    getContext().startActivity(lookLargeIntent);
                } else if (model.equiptype == 3) {
                    Intent equipDetailIntent = new Intent(getContext(), BrandEquipDetail2Activity.class);
                    equipDetailIntent.putExtra("equipid", "" + model.productid);
                    getContext().startActivity(equipDetailIntent);
                }
                break;
            }

            default:
                break;
        }
    }
}
