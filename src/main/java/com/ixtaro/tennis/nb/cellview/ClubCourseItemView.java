/*
 * Shows one club training course from a ClubCourseDataSM. bind fills in the photo, name,
 * registration window, training time, participant limit and address. Tapping the row opens the
 * project detail screen with project type 0 and the course's fields as extras. The model must be
 * bound before a tap, because onClick reads it.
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
import com.ixtaro.tennis.nb.sm.ClubCourseDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class ClubCourseItemView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout clubCourseItemLayout;
    private ImageView coursePhotoIV;
    private TextView courseNameTV;
    private TextView courseJoinTimeTV;
    private TextView courseStartTimeTV;
    private TextView courseLimitTV;
    private TextView courseAddressTV;

    private ClubCourseDataSM model;

    public ClubCourseItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_club_course, this);
        initView();
    }

    private void initView() {
        clubCourseItemLayout = (RelativeLayout) findViewById(R.id.clubCourseItemLayout);
        coursePhotoIV = (ImageView) findViewById(R.id.coursePhotoIV);
        courseNameTV = (TextView) findViewById(R.id.courseNameTV);
        courseJoinTimeTV = (TextView) findViewById(R.id.courseJoinTimeTV);
        courseStartTimeTV = (TextView) findViewById(R.id.courseStartTimeTV);
        courseLimitTV = (TextView) findViewById(R.id.courseLimitTV);
        courseAddressTV = (TextView) findViewById(R.id.courseAddressTV);

        clubCourseItemLayout.setOnClickListener(this);
    }

    public void bind(Object data) {
        // Unchecked cast; any other type throws ClassCastException.
        model = (ClubCourseDataSM) data;
        ImageLoaderFactory.displayImage(getContext(), model.photopath, coursePhotoIV);
        courseNameTV.setText(model.name);
        // Start and end dates are joined by 至; for example, 5-01 and 5-20 give "5-01至5-20".
        courseJoinTimeTV.setText(model.joinstartdate + "至" + model.joinenddate);
        courseStartTimeTV.setText(model.traintime);
        // The limit is printed as is, so 0 shows as "0" rather than the 不限 label the activity row
        // uses.
        courseLimitTV.setText("" + model.jointoplimit);
        courseAddressTV.setText(model.address);
    }

    /**
     * Returns the bound model as Object, or null before bind.
     */
    public Object data() {
        return model;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.clubCourseItemLayout: {
                Intent detailIntent = new Intent(getContext(), ClubProjectDetailActivity.class);
                // Type 0 marks a course, as opposed to 1 for activities sent to the same detail
                // screen.
                detailIntent.putExtra("projectType", "0");
                detailIntent.putExtra("projectid", "" + model.id);
                // Each field is prefixed with an empty string. This makes it a String and turns a
                // null field into the text "null".
                detailIntent.putExtra("projecttitle", "" + model.name);
                detailIntent.putExtra("clubName", "" + model.organizer);
                detailIntent.putExtra("projectphoto", "" + model.photopath);
                detailIntent.putExtra("weburl", "" + model.url);
                getContext().startActivity(detailIntent);
                break;
            }

            default:
                break;
        }
    }

}
