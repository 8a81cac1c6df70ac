/*
 * Shows one club member row. The constructor inflates layout_club_person into this frame and
 * caches its child views, bind fills them from a ClubPersonListSM member bean, and a tap on
 * item_layout opens FriendInfoActivity for that member. The bean stored by bind is the only state
 * the click handler reads, so bind must run with a non-null item before a tap can do anything.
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
import com.ixtaro.tennis.nb.sm.ClubPersonListSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 俱乐部成员信息显示
 */
public class ClubPersonView<T> extends FrameLayout implements View.OnClickListener {
    private ImageView item_imgA;
    private ImageView item_genderA;
    private TextView item_skillslevelA;
    private TextView item_nameA;
    private TextView item_ageA;

    /**
     * Set by bind and read by onClick; it stays null until bind gets a non-null item.
     */
    private ClubPersonListSM.DataBean.MembersBean mDataBean = null;

    public ClubPersonView(Context context) {
        super(context);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_club_person, this);
        // Runs after inflation because findViewById only finds children once the layout has been
        // added to this view.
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
     * Does nothing on null, which leaves the previous text and bean in place. The argument must be
     * a ClubPersonListSM.DataBean.MembersBean, or the cast throws.
     */
    public void bind(T mData) {
        if (mData != null) {
            mDataBean = (ClubPersonListSM.DataBean.MembersBean) mData;
            ImageLoaderFactory.displayCircleImage(getContext(), mDataBean.headImage, item_imgA);
            // A skill level of 3 shows as "LV3".
            item_skillslevelA.setText("LV" + mDataBean.skillslevel);
            item_nameA.setText(mDataBean.custName);
            item_ageA.setText(mDataBean.age);
            // Made visible first because an earlier bind may have hidden it. Gender "1" shows
            // man_icon, "0" shows woman_icon, and any other value, null included, hides the icon.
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
                    friendInfoIntent.putExtra("friendUserId", mDataBean.custId);
                    // The member's custId is sent as friendUserId, together with a fixed fromType
                    // of "0".
                    friendInfoIntent.putExtra("fromType", "0");
                    getContext().startActivity(friendInfoIntent);
                }
                break;
        }
    }
}
