/*
 * Shows one member row of a club team. It inflates the same layout_club_person layout as the club
 * member list, caches its views, binds a ClubTeamInfoPersonSM member bean, and opens
 * FriendInfoActivity for that member when item_layout is tapped. The stored bean links bind to
 * onClick, so a tap before a non-null bind does nothing.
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
import com.ixtaro.tennis.nb.activity.FriendInfoActivity;
import com.ixtaro.tennis.nb.sm.ClubTeamInfoPersonSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 俱乐部成员信息显示
 */
public class ClubTeamInfoPersonView<T> extends FrameLayout implements View.OnClickListener {
    private ImageView item_imgA;
    private ImageView item_genderA;
    private TextView item_skillslevelA;
    private TextView item_nameA;
    private TextView item_ageA;

    /**
     * Null until bind receives a non-null item; onClick reads custId from it.
     */
    private ClubTeamInfoPersonSM.DataBean.MembersBean mDataBean = null;

    public ClubTeamInfoPersonView(Context context) {
        super(context);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_club_person, this);
        init();
    }

    private void init() {
        item_imgA = (ImageView) findViewById(R.id.item_imgA);
        item_genderA = (ImageView) findViewById(R.id.item_genderA);
        item_skillslevelA = (TextView) findViewById(R.id.item_skillslevelA);
        item_nameA = (TextView) findViewById(R.id.item_nameA);
        item_ageA = (TextView) findViewById(R.id.item_ageA);
        findViewById(R.id.item_layout).setOnClickListener(this);
    }

    /**
     * The item must be a ClubTeamInfoPersonSM.DataBean.MembersBean. The photo comes from custPhoto
     * and the name from nickName.
     */
    public void bind(T mData) {
        if (mData != null) {
            mDataBean = (ClubTeamInfoPersonSM.DataBean.MembersBean) mData;
            ImageLoaderFactory.displayCircleImage(getContext(), mDataBean.custPhoto, item_imgA);
            // For skillslevel 5 the label is "LV5".
            item_skillslevelA.setText("LV" + mDataBean.skillslevel);
            item_nameA.setText(mDataBean.nickName);
            item_ageA.setText(mDataBean.age);
            // Shown again on every bind so that an icon hidden for an earlier member reappears.
            // Gender "1" gives man_icon, "0" gives woman_icon, and any other value hides the icon.
            item_genderA.setVisibility(View.VISIBLE);
            if ("1".equals(mDataBean.gender)) {
                item_genderA.setBackgroundResource(R.drawable.man_icon);
            } else if ("0".equals(mDataBean.gender)) {
                item_genderA.setBackgroundResource(R.drawable.woman_icon);
            } else {
                item_genderA.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_layout:
                if (mDataBean != null) {
                    Intent friendInfoIntent = new Intent(getContext(), FriendInfoActivity.class);
                    // The custId goes out as friendUserId, with fromType "0".
                    friendInfoIntent.putExtra("friendUserId", mDataBean.custId);
                    friendInfoIntent.putExtra("fromType", "0");
                    getContext().startActivity(friendInfoIntent);
                }
                break;
        }
    }
}
