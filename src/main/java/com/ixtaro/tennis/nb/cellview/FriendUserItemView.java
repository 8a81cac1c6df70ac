/*
 * Renders one friend as a tappable row with a photo, a nickname, a gender icon and a text made
 * from birthdate. bind stores the FriendUserSM and fills the views. A tap on friendLayout opens
 * FriendInfoActivity with that user's id.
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
import com.ixtaro.tennis.nb.activity.FriendInfoActivity;
import com.ixtaro.tennis.nb.sm.FriendUserSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class FriendUserItemView extends FrameLayout implements View.OnClickListener {

    private LinearLayout friendLayout;
    private ImageView headPhotoIV, genderIV;

    private TextView nickNameTV, ageTV;

    /**
     * Set by bind and read by onClick for the user id.
     */
    private FriendUserSM model;

    public FriendUserItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_friend_user, this);

        init();
    }

    /**
     * Children are cached once after inflation, and friendLayout carries the click listener.
     */
    private void init() {
        friendLayout = (LinearLayout) findViewById(R.id.friendLayout);
        headPhotoIV = (ImageView) findViewById(R.id.headPhotoIV);
        genderIV = (ImageView) findViewById(R.id.genderIV);

        nickNameTV = (TextView) findViewById(R.id.nickNameTV);
        ageTV = (TextView) findViewById(R.id.ageTV);

        friendLayout = (LinearLayout) findViewById(R.id.friendLayout);

        friendLayout.setOnClickListener(this);
    }

    /**
     * The cast throws ClassCastException for any other type. Every field is read straight from the
     * model.
     */
    public void bind(Object data) {
        model = (FriendUserSM) data;
        ImageLoaderFactory.displayImage(getContext(), model.photopath, headPhotoIV);
        nickNameTV.setText(model.nickname);
        
        // Visibility is reset to VISIBLE first so a row that hid the icon for an earlier user
        // shows it again. Gender 1 and 2 pick their icons, and any other value hides the icon.
        genderIV.setVisibility(View.VISIBLE);
        if (model.gender == 1) {
			genderIV.setBackgroundResource(R.drawable.man_icon);
		} else if (model.gender == 2) {
			genderIV.setBackgroundResource(R.drawable.woman_icon);
		} else {
			genderIV.setVisibility(View.GONE);
		}

        // Concatenating with "" turns the field into text whatever its type, so a numeric value is
        // never passed to setText(int) as a resource id; for example, 25 shows as "25".
        ageTV.setText(model.birthdate + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friendLayout:
                // The user id is sent together with a fromType extra, given as the String "0".
                Intent friendInfoIntent = new Intent(getContext(), FriendInfoActivity.class);
                friendInfoIntent.putExtra("friendUserId", model.userid);
                friendInfoIntent.putExtra("fromType", "0");
                getContext().startActivity(friendInfoIntent);
                break;

            default:
                break;
        }
    }

}
