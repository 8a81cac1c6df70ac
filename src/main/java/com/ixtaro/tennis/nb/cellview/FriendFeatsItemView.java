/*
 * Renders a friend's feat row in one of two layouts chosen by matchtype. Value 1 shows a single
 * opponent photo, value 2 shows four small photos, and both write the names as two sides joined by
 * an inline image from setTextV. bind also sets a level, a two-way type icon, a status badge or
 * waiting label, the score and the booking time. The bound model is later read by onClick to open
 * FeatsDetailActivity. Photos here load through displayImage, not the circular loader used by the
 * other feat rows.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.FeatsDetailActivity;
import com.ixtaro.tennis.nb.sm.FeatsDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

@Deprecated
public class FriendFeatsItemView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout friendFeatItemLayout;
    private ImageView headPhotoIV, headPhoto1IV, headPhoto2IV, headPhoto3IV, headPhoto4IV, featsStatusIV, featTypeIV;
    private LinearLayout headPhotosLayout;

    private TextView featNameTV, abilityTV, featResultTV, featTimeTV, featGoingTV;

    /**
     * The item from the last bind; onClick reads its id and matchtype directly.
     */
    private FeatsDataSM model;

    public FriendFeatsItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_friend_feats, this);

        initView();
    }

    /**
     * The whole friendFeatItemLayout row is the click target.
     */
    private void initView() {
        friendFeatItemLayout = (RelativeLayout) findViewById(R.id.friendFeatItemLayout);
        headPhotoIV = (ImageView) findViewById(R.id.headPhotoIV);
        headPhoto1IV = (ImageView) findViewById(R.id.headPhoto1IV);
        headPhoto2IV = (ImageView) findViewById(R.id.headPhoto2IV);
        headPhoto3IV = (ImageView) findViewById(R.id.headPhoto3IV);
        headPhoto4IV = (ImageView) findViewById(R.id.headPhoto4IV);

        featsStatusIV = (ImageView) findViewById(R.id.featsStatusIV);
        featTypeIV = (ImageView) findViewById(R.id.featTypeIV);
        headPhotosLayout = (LinearLayout) findViewById(R.id.headPhotosLayout);

        featNameTV = (TextView) findViewById(R.id.featNameTV);
        abilityTV = (TextView) findViewById(R.id.abilityTV);
        featResultTV = (TextView) findViewById(R.id.featResultTV);
        featTimeTV = (TextView) findViewById(R.id.featTimeTV);

        featGoingTV = (TextView) findViewById(R.id.featGoingTV);

        friendFeatItemLayout.setOnClickListener(this);
    }

    /**
     * Only matchtype 1 and 2 touch the photo views and featNameTV. Any other value leaves them as
     * the previous bind set them, while the level, icon, status, score and time are still updated.
     */
    public void bind(Object data) {
        model = (FeatsDataSM) data;

        if (model.matchtype == 1) {
            headPhotoIV.setVisibility(View.VISIBLE);
            headPhotosLayout.setVisibility(View.GONE);
            ImageLoaderFactory.displayImage(getContext(), model.targetphotoa, headPhotoIV);
            setTextV(featNameTV, model.nickname, model.targetnamea);
        } else if (model.matchtype == 2) {
            headPhotoIV.setVisibility(View.GONE);
            headPhotosLayout.setVisibility(View.VISIBLE);
            // Photos are placed crosswise: the user in slot 1, the partner in slot 3, and the
            // targets in slots 2 and 4.
            ImageLoaderFactory.displayImage(getContext(), model.photo, headPhoto1IV);
            ImageLoaderFactory.displayImage(getContext(), model.userphotob, headPhoto3IV);
            ImageLoaderFactory.displayImage(getContext(), model.targetphotoa, headPhoto2IV);
            ImageLoaderFactory.displayImage(getContext(), model.targetphotob, headPhoto4IV);
            // Each side joins its two names with a comma, giving text shaped like "a,b" before the
            // image and "c,d" after it.
            setTextV(featNameTV, model.nickname + "," + model.username,
                    model.targetnamea + "," + model.targetnameb);
        }

        // The level uses an L prefix here; for example, 4 gives "L4".
        abilityTV.setText("L" + model.skillslevel);

        // type 0 gets one icon and every other type gets the other.
        if (model.type == 0) {
            featTypeIV.setBackgroundResource(R.drawable.dekaron_icon_up);
        } else {
            featTypeIV.setBackgroundResource(R.drawable.contest_icon_up);
        }

        // Here status 2 means finished, and iswin 1 or 2 shows the matching badge. With status 2
        // and any other iswin, no view is changed, so visibility carries over from the previous
        // bind. Every other status hides the badge and shows a submit label when iswin is 0, or a
        // confirm label otherwise.
        if (model.status == 2) {
            if (model.iswin == 1) {
                featGoingTV.setVisibility(View.GONE);
                featsStatusIV.setVisibility(View.VISIBLE);
                featsStatusIV.setBackgroundResource(R.drawable.success_icon);
            } else if (model.iswin == 2) {
                featGoingTV.setVisibility(View.GONE);
                featsStatusIV.setVisibility(View.VISIBLE);
                featsStatusIV.setBackgroundResource(R.drawable.fail_icon);
            }
        } else {
            featGoingTV.setVisibility(View.VISIBLE);
            featsStatusIV.setVisibility(View.GONE);
            featsStatusIV.setBackgroundResource(R.drawable.success_icon);
            if (model.iswin == 0) {
                featGoingTV.setText("等待提交");
            } else {
                featGoingTV.setText("等待确认");
            }
        }

        featResultTV.setText(model.apoint + "-" + model.bpoint);
        // An empty bookdate clears the time; date and time are joined by two spaces.
        if (!TextUtils.isEmpty(model.bookdate)) {
            featTimeTV.setText(model.bookdate + "  " + model.booktime);
        } else {
            featTimeTV.setText("");
        }
    }

    /**
     * Builds start + "x" + end and covers only the "x", at index start.length(), with vs_big_icon
     * aligned to the baseline; for example, start "abc" puts the image over index 3 alone. The
     * drawable needs bounds before use or the span has no size, so they are set to its intrinsic
     * width and height.
     */
    public void setTextV(TextView tv, String start, String end) {
        SpannableString ss = new SpannableString(start + "x" + end);
        Drawable d = getResources().getDrawable(R.drawable.vs_big_icon);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        ss.setSpan(span, start.length(), start.length() + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tv.setText(ss);
    }

    /**
     * Sends the id as a String plus matchtype; unlike the other feat rows, no type extra is added.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friendFeatItemLayout:
                Intent i = new Intent(getContext(), FeatsDetailActivity.class);
                i.putExtra("id", model.id + "");
                i.putExtra("matchtype", model.matchtype);
                getContext().startActivity(i);
                break;

            default:
                break;
        }
    }

}
