/*
 * Shows one friend who can be invited to a temporary club. bind fills in the photo, nickname,
 * skill level, gender word and birthdate from a SelectTempClubMemberByFriendDataSM. The invite
 * button does not act on its own: it hands this view to a listener set through setInviteListener,
 * and that listener can read the bound item back through data().
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.listener.SelectTempClubMemberByInviteFriendListener;
import com.ixtaro.tennis.nb.sm.SelectTempClubMemberByFriendDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 邀请球友
 */
public class SelectTempClubMemberByInviteFriendItemView extends FrameLayout implements View.OnClickListener {
    private ImageView memberPhotoIV;
    private TextView memberNameTV;
    private TextView abilityTV;
    private TextView genderAgeTV;
    private Button inviteBtn;

    private SelectTempClubMemberByFriendDataSM model;

    private SelectTempClubMemberByInviteFriendListener inviteListener;

    public SelectTempClubMemberByInviteFriendItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_select_temp_club_member, this);

        initView();
    }

    private void initView() {
        memberPhotoIV = (ImageView) findViewById(R.id.memberPhotoIV);
        memberNameTV = (TextView) findViewById(R.id.memberNameTV);
        abilityTV = (TextView) findViewById(R.id.abilityTV);
        genderAgeTV = (TextView) findViewById(R.id.genderAgeTV);
        inviteBtn = (Button) findViewById(R.id.inviteBtn);

        // Only the invite button gets a listener; taps on the photo or text do nothing.
        inviteBtn.setOnClickListener(this);
    }

    public void bind(Object obj) {
        model = (SelectTempClubMemberByFriendDataSM) obj;
        ImageLoaderFactory.displayCircleImage(getContext(),model.photopath,memberPhotoIV);
        memberNameTV.setText(model.nickname);
        // The skill level is prefixed, so level 3 shows as LV3.
        abilityTV.setText("LV" + model.skillslevel);
        // Gender codes map 0 to female, 1 to male and 2 to private. Any other value leaves the
        // word empty, so the line starts with a space before the birthdate.
        String sex = "";
        if (model.gender == 0)
            sex = "女";
        else if (model.gender == 1)
            sex = "男";
        else if (model.gender == 2)
            sex = "保密";
        genderAgeTV.setText(sex + " " + model.birthdate);
    }

    /**
     * Returns the item from the last bind, or null before any bind, so a listener that receives
     * this view can tell which friend it shows.
     */
    public Object data(){
        return model;
    }

    public SelectTempClubMemberByInviteFriendListener getInviteListener() {
        return inviteListener;
    }

    public void setInviteListener(SelectTempClubMemberByInviteFriendListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inviteBtn: {
                // Without a listener, a tap on invite does nothing.
                if(inviteListener != null)
                    inviteListener.invite(this);
            }
            break;
        }
    }
}
