/*
 * Shows one brand equipment entry, either shoes or a bat, taken from EquipmentNSM beans. bind
 * copies the name, market date and remarks into text views that hide when empty, keeps the product
 * id and photo in fields, and records which equipment type was bound. Tapping the photo opens it
 * in a large-image viewer, and tapping the row opens the detail screen for bats only. A long press
 * hands the position and id to a listener. Taps are ignored until bind receives non-null data.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.BrandEquipDetail2Activity;
import com.ixtaro.tennis.nb.activity.LookLargeImageActivity;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.fragment.BrandFragment;
import com.ixtaro.tennis.nb.listener.BrandEquipLongClickListener;
import com.ixtaro.tennis.nb.sm.EquipmentNSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

import java.util.ArrayList;

public class BrandItemView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    private ImageView mybrand_batIV;
    private TextView bat_nameTV;
    private TextView bat_uptimeTV;
    private TextView bat_traitsTV;
    /**
     * Photo URL and product id of the bound item, kept as strings for the click handlers. Both
     * start empty.
     */
    private String photo = "";
    private String equipid = "";
    /**
     * Stays -1 until bind sees a shoe or bat bean. onClick compares it with the BrandFragment
     * constants.
     */
    private int mEquipmentType = -1;
    /**
     * Stays true until bind gets non-null data, and makes onClick a no-op before that.
     */
    private boolean isNull = true;

    private BrandEquipLongClickListener mLongClickListener;

    private int mPosition;

    public BrandItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_brand, this);
        init();
    }

    private void init() {
        mybrand_batIV = (ImageView) findViewById(R.id.mybrand_batIV);
        bat_nameTV = (TextView) findViewById(R.id.bat_nameTV);
        bat_uptimeTV = (TextView) findViewById(R.id.bat_uptimeTV);
        bat_traitsTV = (TextView) findViewById(R.id.bat_traitsTV);
        mybrand_batIV.setOnClickListener(this);
        findViewById(R.id.item_layout).setOnClickListener(this);
        findViewById(R.id.item_layout).setOnLongClickListener(this);
    }

    public void setLongClickListener(BrandEquipLongClickListener listener) {
        mLongClickListener = listener;
    }

    /**
     * Null data returns early and leaves the previous state in place. Data of any other class
     * still clears isNull and stores the position, but fills nothing and leaves the type, id and
     * photo as they were.
     */
    public void bind(int position, Object data) {
        if (data == null) {
            return;
        }
        isNull = false;
        mPosition = position;
        if (data instanceof EquipmentNSM.DataBean.ShoseBean) {
            EquipmentNSM.DataBean.ShoseBean shosebean = (EquipmentNSM.DataBean.ShoseBean) data;
            if (shosebean == null) {
                return;
            }

            mEquipmentType = BrandFragment.EQUIPMENT_SHOSE;

            setTextVisible(bat_nameTV, shosebean.getEquipname());
            setTextVisible(bat_uptimeTV, shosebean.getMarketdate());
            setTextVisible(bat_traitsTV, shosebean.getRemarks());
            // The product id becomes a string by concatenation; an id of 42 yields "42".
            equipid = "" + shosebean.getProductid();
            photo = shosebean.getPhoto();
            ImageLoaderFactory.displayImage3(getContext(), photo, mybrand_batIV);
        } else if (data instanceof EquipmentNSM.DataBean.BatBean) {
            EquipmentNSM.DataBean.BatBean batBean = (EquipmentNSM.DataBean.BatBean) data;

            mEquipmentType = BrandFragment.EQUIPMENT_BAT;

            if (batBean == null) {
                return;
            }

            equipid = "" + batBean.getProductid();
            setTextVisible(bat_nameTV, batBean.getEquipname());
            setTextVisible(bat_uptimeTV, batBean.getMarketdate());
            setTextVisible(bat_traitsTV, batBean.getRemarks());
            photo = batBean.getPhoto();
            ImageLoaderFactory.displayImage3(getContext(), photo, mybrand_batIV);
        }
    }

    /**
     * Shows and fills the view only for non-empty text. Null or empty text hides it with GONE, so
     * the row collapses instead of leaving a blank line.
     */
    private void setTextVisible(TextView tv, String text) {
        if (text != null && !text.isEmpty()) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the row, its bound position and its product id to the listener. It returns true,
     * which consumes the press so a normal click does not follow.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.item_layout:
                if (mLongClickListener != null) {
                    mLongClickListener.onItemLongClick(this, mPosition,equipid);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public int getEquipmentType() {
        return mEquipmentType;
    }

    @Override
    public void onClick(View v) {
        if (isNull) {
            return;
        }

        switch (v.getId()) {
            case R.id.mybrand_batIV:
                // A missing or empty photo URL means there is nothing to enlarge.
                if (photo == null || photo.isEmpty()) {
                    return;
                }

                Intent lookLargeIntent = new Intent(getContext(), LookLargeImageActivity.class);
                ArrayList<String> images = new ArrayList<>();
                images.add(photo);
                lookLargeIntent.putStringArrayListExtra("images", images);
                getContext().startActivity(lookLargeIntent);
                break;

            case R.id.item_layout:
                // Only bats open a detail screen. Shoes, or any other type, show a toast instead.
                if (mEquipmentType == BrandFragment.EQUIPMENT_BAT) {
                    Intent equipDetailIntent = new Intent(getContext(), BrandEquipDetail2Activity.class);
                    equipDetailIntent.putExtra("equipid", "" + equipid);
                    getContext().startActivity(equipDetailIntent);
                } else {
                    UI.showIToast(getContext(), "暂无详情");
                }
                break;

            default:
                break;
        }
    }

}
