/*
 * Shows one club activity from a ClubActiveDataSM in a list. bind fills in the photo, name,
 * registration window, start time, participant limit and address. Tapping the row opens the
 * project detail screen for that activity, passing its fields as extras with project type 1. bind
 * must run before a tap, because onClick reads the stored model.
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
import com.ixtaro.tennis.nb.sm.ClubActiveDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class ClubActiveItemView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout clubActiveItemLayout;
    private ImageView activePhotoIV;
    private TextView activeNameTV;
    private TextView activeJoinTimeTV;
    private TextView activeStartTimeTV;
    private TextView activeLimitTV;
    private TextView activeAddressTV;

    private ClubActiveDataSM model;

    public ClubActiveItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_club_active, this);
        initView();
    }

    private void initView() {
        clubActiveItemLayout = (RelativeLayout) findViewById(R.id.clubActiveItemLayout);
        activePhotoIV = (ImageView) findViewById(R.id.activePhotoIV);
        activeNameTV = (TextView) findViewById(R.id.activeNameTV);
        activeJoinTimeTV = (TextView) findViewById(R.id.activeJoinTimeTV);
        activeStartTimeTV = (TextView) findViewById(R.id.activeStartTimeTV);
        activeLimitTV = (TextView) findViewById(R.id.activeLimitTV);
        activeAddressTV = (TextView) findViewById(R.id.activeAddressTV);

        clubActiveItemLayout.setOnClickListener(this);
    }

    public void bind(Object data) {
        // Unchecked cast: data must be a ClubActiveDataSM, or a ClassCastException is thrown.
        model = (ClubActiveDataSM) data;
        ImageLoaderFactory.displayImage(getContext(), model.photopath, activePhotoIV);
        activeNameTV.setText(model.name);
        // The registration window is shown as start 至 end; for example, 3-01 and 3-15 give
        // "3-01至3-15".
        activeJoinTimeTV.setText(model.joinstartdate+"至"+model.joinenddate);
        activeStartTimeTV.setText(model.activitytime);
        // A limit below 1 means there is no cap and shows 不限. For example, 0 gives 不限 and 16 gives
        // "16".
        if(model.jointoplimit<1){
            activeLimitTV.setText("不限");
        }else{
            activeLimitTV.setText(""+model.jointoplimit);
        }
        activeAddressTV.setText(model.address);
    }

    /**
     * Returns the bound model as Object, or null before bind. Callers cast it back.
     */
    public Object data() {
        return model;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.clubActiveItemLayout: {
                Intent detailIntent = new Intent(getContext(), ClubProjectDetailActivity.class);
                // Project type 1 marks an activity. The course row sends 0 to the same screen.
                detailIntent.putExtra("projectType", "1");
                // The numeric id is turned into a string extra by concatenation.
                detailIntent.putExtra("projectid", "" + model.id);
                detailIntent.putExtra("projecttitle", model.name);
                detailIntent.putExtra("clubName", model.organizer);
                detailIntent.putExtra("projectphoto", model.photopath);
                detailIntent.putExtra("weburl", model.url);
                getContext().startActivity(detailIntent);
                break;
            }

            default:
                break;
        }
    }
}
