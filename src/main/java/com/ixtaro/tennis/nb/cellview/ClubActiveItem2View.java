/*
 * Shows one club activity from a club detail response. bind loads the activity photo, puts the
 * name in one text view, and puts the time and address on two lines of another. Tapping the row
 * opens the project detail screen with the activity's id, title, organizer, photo and web URL,
 * marked as project type 1. The type parameter only describes what bind accepts; the value is cast
 * to ActivityJarrBean.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.ClubProjectDetailActivity;
import com.ixtaro.tennis.nb.sm.ClubDetail2SM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class ClubActiveItem2View<T> extends FrameLayout implements View.OnClickListener {

    private RelativeLayout clubActiveItemLayout;
    private ImageView activePhotoIV;
    private TextView activeNameTV;
    private TextView activeTimeTV;
    private TextView activeAddressTV;

    private ClubDetail2SM.DataBean.ActivityJarrBean model;

    public ClubActiveItem2View(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_club_active2, this);
        initView();
    }

    private void initView() {
        clubActiveItemLayout = (RelativeLayout) findViewById(R.id.clubActiveItemLayout);
        activePhotoIV = (ImageView) findViewById(R.id.activePhotoIV);
        activeNameTV = (TextView) findViewById(R.id.activeNameTV);
        activeTimeTV = (TextView) findViewById(R.id.activeTimeTV);

        clubActiveItemLayout.setOnClickListener(this);
    }

    /**
     * Null data is ignored and leaves any previously bound model in place. Any other non-matching
     * type fails the cast.
     */
    public void bind(T data) {
        if (data == null) {
            return;
        }

        model = (ClubDetail2SM.DataBean.ActivityJarrBean) data;
        ImageLoaderFactory.displayImage(getContext(), model.getActivityPhoto(), activePhotoIV);
        activeNameTV.setText(model.getActivityName());
        // Time and address are joined with a newline so both appear in one view. For example, time
        // 10:00 and address Court 3 show as two lines.
        activeTimeTV.setText(model.getActivityTime()+"\n"+model.getAddress());
    }

    public ClubDetail2SM.DataBean.ActivityJarrBean data() {
        return model;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.clubActiveItemLayout: {
                Intent detailIntent = new Intent(getContext(), ClubProjectDetailActivity.class);
                detailIntent.putExtra("projectType", "1");
                // The id goes as a string extra built by concatenation, the same way the other
                // club rows in this package pass it to the detail screen.
                detailIntent.putExtra("projectid", "" + model.getId());
                detailIntent.putExtra("projecttitle", model.getActivityName());
                detailIntent.putExtra("clubName", model.getOrganizer());
                detailIntent.putExtra("projectphoto", model.getActivityPhoto());
                detailIntent.putExtra("weburl", model.getUrl());
                getContext().startActivity(detailIntent);
                break;
            }

            default:
                break;
        }
    }
}
