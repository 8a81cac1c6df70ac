/*
 * Shows one ranked user row. bind fills in the rank, photo, nickname, gender icon, birthdate text
 * and a win/loss record from a RankUserDataSM. It also hides the challenge button when the row
 * belongs to the logged-in user. A tap on the photo opens FriendInfoActivity and a tap on the
 * button opens PushDekaronActivity; both pass the user id of the model stored by the last bind, so
 * bind must run before any click.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.FriendInfoActivity;
import com.ixtaro.tennis.nb.activity.PushDekaronActivity;
import com.ixtaro.tennis.nb.sm.RankUserDataSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;

public class RankUserItemView extends FrameLayout implements View.OnClickListener{
    private ImageView headPhotoIV;
    private ImageView genderIV;
    private TextView rankTV;
    private TextView nickNameTV;
    private TextView ageTV;
    private TextView featsTV;
    private Button pushDekaronBtn;

    private RankUserDataSM model;

    public RankUserItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_rank_user, this);
        init();
    }

    private void init() {
        headPhotoIV = (ImageView) findViewById(R.id.headPhotoIV);
        genderIV = (ImageView) findViewById(R.id.genderIV);
        rankTV = (TextView) findViewById(R.id.rankTV);
        nickNameTV = (TextView) findViewById(R.id.nickNameTV);
        ageTV = (TextView) findViewById(R.id.ageTV);
        featsTV = (TextView) findViewById(R.id.featsTV);
        pushDekaronBtn = (Button) findViewById(R.id.pushDekaronBtn);

        // Both click sources go to onClick, which tells them apart by view id.
        headPhotoIV.setOnClickListener(this);
        pushDekaronBtn.setOnClickListener(this);
    }

    public void bind(Object obj) {
        model = (RankUserDataSM) obj;
        // Concatenating with an empty string turns the number into text. A bare int passed to
        // setText would be read as a string resource id.
        rankTV.setText("" + model.rankNum);
        ImageLoaderFactory.displayImage(getContext(), model.photopath, headPhotoIV);
        nickNameTV.setText(model.nickname);
        // Gender values 1 and 2 both get the man icon. Every other value, including 0, gets the
        // woman icon.
        if (model.gender == 1 || model.gender == 2)
            genderIV.setBackgroundResource(R.drawable.man_icon);
        else
            genderIV.setBackgroundResource(R.drawable.woman_icon);
        ageTV.setText("" + model.birthdate);
        // Losses are matchqty minus winqty, so 10 matches with 7 wins reads 7胜/3负.
        featsTV.setText(model.winqty + "胜/" + (model.matchqty - model.winqty) + "负");

        // The stored login is read on every bind, and its logonname is compared with the row's
        // userid. When they match, the challenge button is hidden on that row.
        UserSM user = UserTokenKeeper.readTokenKeeper(getContext());
        if (user.logonname.equals(model.userid))
            pushDekaronBtn.setVisibility(View.GONE);
        else
            pushDekaronBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headPhotoIV: {
                Intent friendInfoIntent = new Intent(getContext(), FriendInfoActivity.class);
                friendInfoIntent.putExtra("friendUserId", model.userid);
                // fromType "0" is the same value TempClubMemberItemView sends when opening a
                // friend's info.
                friendInfoIntent.putExtra("fromType", "0");
                getContext().startActivity(friendInfoIntent);
            }
            break;
            case R.id.pushDekaronBtn: {
                Intent dekaronIntent = new Intent(getContext(), PushDekaronActivity.class);
                // Extras are looked up by key on the receiving side, so these exact key spellings
                // matter.
                dekaronIntent.putExtra("oppenent1ID", model.userid);
                dekaronIntent.putExtra("oppenent1HeadPhoto", model.photopath);
                getContext().startActivity(dekaronIntent);
            }
            break;
        }
    }
}
