/*
 * Fills a contest card from a ContestDataSM. The constructor inflates ui_item_contest2 and caches
 * eight views. bind copies the title, organizer, date and time, address and head count into them
 * and loads the image with displayImage3. The status and price lines are set to fixed text rather
 * than taken from the model.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.ContestDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 赛事
 */
public class ContestItem2View extends FrameLayout {
    private ImageView contestIconIV;
    private TextView contestTitleTV;
    private TextView contestOrganizerTV;
    private TextView contestPersonTV;
    private TextView contestDateTV;
    private TextView contestAddressTV;
    private TextView contestMoney;
    private TextView contestStatue;

    private ContestDataSM model;

    public ContestItem2View(Context context) {
        super(context);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_item_contest2, this);
        initView();
    }

    private void initView() {
        contestIconIV = (ImageView) findViewById(R.id.contestIconIV);
        contestTitleTV = (TextView) findViewById(R.id.contestTitleTV);
        contestOrganizerTV = (TextView) findViewById(R.id.contestOrganizerTV);
        contestPersonTV = (TextView) findViewById(R.id.contestPersonTV);
        contestDateTV = (TextView) findViewById(R.id.contestDateTV);
        contestAddressTV = (TextView) findViewById(R.id.contestAddressTV);
        contestMoney = (TextView) findViewById(R.id.contestMoney);
        contestStatue = (TextView) findViewById(R.id.contestStatue);
    }

    /**
     * data must be a non-null ContestDataSM, since its fields are read without a check.
     */
    public void bind(Object data) {
        model = (ContestDataSM) data;
        ImageLoaderFactory.displayImage3(getContext(), model.photopath, contestIconIV);
        contestTitleTV.setText(model.title);
        contestOrganizerTV.setText(model.name);
        // Date and time are joined with two spaces, as in "bookdate  booktime".
        contestDateTV.setText(model.bookdate + "  " + model.booktime);
        contestAddressTV.setText(model.address);
        // Appending "" makes the value a String, so setText always treats it as text; an int
        // passed alone would select the resource-id overload.
        contestPersonTV.setText(model.quantity + "");
        contestStatue.setText("活动中");
        contestMoney.setText("200元/人");
    }
}
