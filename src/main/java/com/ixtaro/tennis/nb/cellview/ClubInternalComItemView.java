/*
 * Shows one internal club contest entry from a ClubInternalComSM InfosBean: its photo, club name,
 * item name, match time and address. The row has no click handling, and the person view is hidden
 * on each bind.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.ClubInternalComSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class ClubInternalComItemView extends FrameLayout {
    private ImageView contestIconIV;
    private TextView contestTitleTV;
    private TextView contestOrganizerTV;
    private TextView contestPersonTV;
    private TextView contestDateTV;
    private TextView contestAddressTV;
    private ClubInternalComSM.DataBean.InfosBean model;

    public ClubInternalComItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_clubinternalcom, this);
        initView();
    }

    private void initView() {
        contestIconIV = (ImageView) findViewById(R.id.contestIconIV);
        contestTitleTV = (TextView) findViewById(R.id.contestTitleTV);
        contestOrganizerTV = (TextView) findViewById(R.id.contestOrganizerTV);
        contestPersonTV = (TextView) findViewById(R.id.contestPersonTV);
        contestDateTV = (TextView) findViewById(R.id.contestDateTV);
        contestAddressTV = (TextView) findViewById(R.id.contestAddressTV);
    }

    public void bind(Object data) {
        // data must be an InfosBean. The cast is not checked, so any other type throws
        // ClassCastException.
        model = (ClubInternalComSM.DataBean.InfosBean) data;
        ImageLoaderFactory.displayImage(getContext(), model.getPhotopath(), contestIconIV);
        // The title view gets the club name, and the organizer view gets the item's name.
        contestTitleTV.setText(model.getClubname());
        contestOrganizerTV.setText(model.getName());
        contestDateTV.setText(model.getMatchtime());
        contestAddressTV.setText(model.getAddress());

        // The person view is never filled, so each bind hides it with GONE.
        contestPersonTV.setVisibility(GONE);
    }
}
