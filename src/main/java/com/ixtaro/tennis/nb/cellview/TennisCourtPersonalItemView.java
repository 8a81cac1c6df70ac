/*
 * Renders one entry of a personal court feed. bind shows the day and month taken from createtime
 * and the optional text with emoticons replaced. It then picks one of three layouts by model.type:
 * plain (101), a challenge with a score and one or two players per side (102), or a forwarded club
 * item (201). subtext is cast to a different class for each type, so the type code and subtext
 * must agree. Tapping the row or the forwarded block opens TennisCourtDetailActivity with the
 * entry id.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.TennisCourtDetailActivity;
import com.ixtaro.tennis.nb.sm.TennisCourtDekaronSM;
import com.ixtaro.tennis.nb.sm.TennisCourtPersonalDataSM;
import com.ixtaro.tennis.nb.sm.TennisCourtTransmitSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.garrotor.api.utils.Xiao8Emoticon;

public class TennisCourtPersonalItemView extends FrameLayout implements View.OnClickListener{
    private TextView dateTV;
    private TextView timeTV;
    private TextView contentTV;
    private TextView clubNameTV;
    private TextView transmitContestTitleTV;

    private TextView targetNamesTV;
    private TextView objectNamesTV;
    private TextView featPointTV;

    private LinearLayout tennisCourtPersonalLayout;
    private LinearLayout transmitLayout;
    private LinearLayout dekaronLayout;

    private ImageView transmitClubIV;
    private ImageView photo1IV, photo2IV, photo3IV, photo4IV;
    private Xiao8Emoticon emoticon;

    private TennisCourtPersonalDataSM model;

    public TennisCourtPersonalItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_tennis_court_personal, this);
        initView();
    }

    private void initView() {
        // One emoticon helper is created per view and reused by every bind to turn the content
        // into displayable text.
        emoticon = new Xiao8Emoticon(getContext());

        dateTV = (TextView) findViewById(R.id.dateTV);
        timeTV = (TextView) findViewById(R.id.timeTV);
        contentTV = (TextView) findViewById(R.id.contentTV);
        clubNameTV = (TextView) findViewById(R.id.clubNameTV);
        transmitContestTitleTV = (TextView) findViewById(R.id.transmitContestTitleTV);

        objectNamesTV = (TextView) findViewById(R.id.objectNamesTV);
        featPointTV = (TextView) findViewById(R.id.featPointTV);
        targetNamesTV = (TextView) findViewById(R.id.targetNamesTV);

        tennisCourtPersonalLayout = (LinearLayout) findViewById(R.id.tennisCourtPersonalLayout);
        transmitLayout = (LinearLayout) findViewById(R.id.transmitLayout);
        dekaronLayout = (LinearLayout) findViewById(R.id.dekaronLayout);

        transmitClubIV = (ImageView) findViewById(R.id.transmitClubIV);
        photo1IV = (ImageView) findViewById(R.id.photo1IV);
        photo2IV = (ImageView) findViewById(R.id.photo2IV);
        photo3IV = (ImageView) findViewById(R.id.photo3IV);
        photo4IV = (ImageView) findViewById(R.id.photo4IV);

        // Both layouts share one click path in onClick.
        tennisCourtPersonalLayout.setOnClickListener(this);
        transmitLayout.setOnClickListener(this);
    }

    public void bind(Object obj) {
        model = (TennisCourtPersonalDataSM) obj;
        // createtime is split at a space into date and time, and the date is split at '-'. For
        // text shaped like yyyy-MM-dd hh:mm, the day goes to dateTV and the month followed by 月
        // goes to timeTV.
        String[] dateTime = model.createtime.split(" ");
        String[] date = dateTime[0].split("-");
        // With fewer than three date parts, both labels keep the text from an earlier bind.
        if(date.length >= 3){
            dateTV.setText(date[2]);
            timeTV.setText(date[1] + "月");
        }
        // Empty content hides the text view. content must be non-null, since isEmpty is called on
        // it.
        if (model.content.isEmpty())
            contentTV.setVisibility(GONE);
        else {
            contentTV.setVisibility(VISIBLE);
            contentTV.setText(emoticon.replace(model.content));
        }
        // Each branch sets both optional layouts, so a row bound earlier with another type shows
        // correctly. A type other than 101, 102 or 201 leaves both as the previous bind set them.
        if (model.type == 101) {
            transmitLayout.setVisibility(GONE);
            dekaronLayout.setVisibility(GONE);
        } else if (model.type == 102) { //挑战
            transmitLayout.setVisibility(GONE);
            dekaronLayout.setVisibility(VISIBLE);
            // For type 102, subtext must be a TennisCourtDekaronSM, or the cast throws.
            TennisCourtDekaronSM tempDekaronSM = (TennisCourtDekaronSM) model.subtext;
            // The score is side A's points, a dash, then side B's, so apoint 6 and bpoint 4 show
            // as 6-4.
            featPointTV.setText(tempDekaronSM.apoint + "-" + tempDekaronSM.bpoint);
            // matchtype 1 shows one player per side in photo1 and photo3 and hides the second
            // slots. matchtype 2 fills all four slots and joins two nicknames with '、'. Any other
            // match type leaves the photos and names unchanged.
            if (tempDekaronSM.matchtype == 1) {
                photo2IV.setVisibility(GONE);
                photo4IV.setVisibility(GONE);
                ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.usera.photopath, photo1IV);
                ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.targeta.photopath, photo3IV);
                objectNamesTV.setText(tempDekaronSM.usera.nickname); //挑战者昵称
                targetNamesTV.setText(tempDekaronSM.targeta.nickname);  //被挑战者昵称
            } else if (tempDekaronSM.matchtype == 2) {
                photo2IV.setVisibility(VISIBLE);
                photo4IV.setVisibility(VISIBLE);
                ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.usera.photopath, photo1IV);
                ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.userb.photopath, photo2IV);
                ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.targeta.photopath, photo3IV);
                ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.targetb.photopath, photo4IV);
                objectNamesTV.setText(tempDekaronSM.usera.nickname + "、" + tempDekaronSM.userb.nickname); //挑战者昵称
                targetNamesTV.setText(tempDekaronSM.targeta.nickname + "、" + tempDekaronSM.targetb.nickname);  //被挑战者昵称
            }
        } else if (model.type == 201) { //转发

            transmitLayout.setVisibility(VISIBLE);
            dekaronLayout.setVisibility(GONE);
            // For type 201, subtext must be a TennisCourtTransmitSM, or the cast throws.
            TennisCourtTransmitSM tempTransmitSM = (TennisCourtTransmitSM) model.subtext;
            ImageLoaderFactory.displayImage(getContext(), tempTransmitSM.photo, transmitClubIV);
            clubNameTV.setText(tempTransmitSM.clubname);
            transmitContestTitleTV.setText(tempTransmitSM.title);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // The two cases fall through, so both the row and the forwarded block open the same
            // detail page.
            case R.id.transmitLayout:
            case R.id.tennisCourtPersonalLayout:{
                Intent detailIntent = new Intent(getContext(), TennisCourtDetailActivity.class);
                // The id is sent as a String extra, not as a number.
                detailIntent.putExtra("infoId", String.valueOf(model.id));
                getContext().startActivity(detailIntent);
            }
            break;
        }
    }
}
