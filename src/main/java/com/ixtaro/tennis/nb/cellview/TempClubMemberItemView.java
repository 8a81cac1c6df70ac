/*
 * Shows one member of a temporary club, with photo, nickname, skill level and a gender-and-age
 * line taken from a TempClubMemberSM. Tapping the row layout opens FriendInfoActivity for that
 * member. When the member is the logged-in user, the tap is ignored.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.FriendInfoActivity;
import com.ixtaro.tennis.nb.sm.TempClubMemberSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;

public class TempClubMemberItemView extends FrameLayout implements View.OnClickListener {
    private RelativeLayout tempClubMemberLayout;
    private ImageView memberPhotoIV;
    private TextView memberNameTV;
    private TextView abilityTV;
    private TextView genderAgeTV;

    private TempClubMemberSM model;

    /**
     * Both constructors go through initView, so the row works from XML or from code.
     */
    public TempClubMemberItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TempClubMemberItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_temp_club_member, this);

        tempClubMemberLayout = (RelativeLayout) findViewById(R.id.tempClubMemberLayout);
        memberPhotoIV = (ImageView) findViewById(R.id.memberPhotoIV);
        memberNameTV = (TextView) findViewById(R.id.memberNameTV);
        abilityTV = (TextView) findViewById(R.id.abilityTV);
        genderAgeTV = (TextView) findViewById(R.id.genderAgeTV);

        tempClubMemberLayout.setOnClickListener(this);
    }

    public void bind(Object obj) {
        model = (TempClubMemberSM) obj;
        ImageLoaderFactory.displayCircleImage(getContext(),model.photopath,memberPhotoIV);
        memberNameTV.setText(model.nickname);
        // The skill level is prefixed, so level 4 shows as LV4.
        abilityTV.setText("LV" + model.skillslevel);
        // The mapping is 0 female, 1 male, 2 private, and other values give an empty word. Unlike
        // the invite row, this line shows age rather than birthdate.
        String sex = "";
        if (model.gender == 0)
            sex = "女";
        else if (model.gender == 1)
            sex = "男";
        else if (model.gender == 2)
            sex = "保密";
        genderAgeTV.setText(sex + " " + model.age);
    }

    /**
     * Returns the item from the last bind, or null before any bind.
     */
    public Object data(){
        return model;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tempClubMemberLayout: {
                UserSM user = UserTokenKeeper.readTokenKeeper(getContext());
                // userid is concatenated into a string so that the equals check compares text with
                // text. On the logged-in user's own row, no page opens.
                if(!user.logonname.equals(""+model.userid)){
                    Intent friendInfoIntent = new Intent(getContext(), FriendInfoActivity.class);
                    friendInfoIntent.putExtra("friendUserId", "" + model.userid);
                    friendInfoIntent.putExtra("fromType", "0"); //0是在组织群内
                    getContext().startActivity(friendInfoIntent);
                }
            }
            break;
        }
    }
}
