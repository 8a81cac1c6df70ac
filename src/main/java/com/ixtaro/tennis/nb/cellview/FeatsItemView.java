/*
 * Renders one match result row from a FeatsDataSM. bind chooses a singles or doubles layout from
 * matchtype and builds the names line with setTextV. It also sets the type icon, the time, a
 * finished badge or pending label from status and iswin, and the score. Tapping the text area
 * opens FeatsDetailActivity with the bound item's id, matchtype and type, so bind must run before
 * any tap.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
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

/**
 * 成绩条目
 */
public class FeatsItemView extends FrameLayout implements View.OnClickListener{
    private FeatsDataSM model;

    private ImageView headPhotoIV;
    private ImageView headPhoto1IV;
    private ImageView headPhoto2IV;
    private ImageView headPhoto3IV;
    private ImageView headPhoto4IV;

    private ImageView featsStatusIV;
    private ImageView featTypeIV;

    private RelativeLayout featTextLayout;
    private LinearLayout headPhotosLayout;

    private TextView featNameTV;
    private TextView abilityTV;
    private TextView featResultTV;
    private TextView featTimeTV;
    private TextView featGoingTV;

    public FeatsItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_feats, this);
        init();
    }

    private void init() {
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

        featTextLayout = (RelativeLayout) findViewById(R.id.featTextLayout);

        // Only the text area is clickable; taps on the photos do not open the detail screen.
        featTextLayout.setOnClickListener(this);
    }

    public void bind(Object data) {
        model = (FeatsDataSM) data;
        // Matchtype 1 shows one photo and the name line "nickname VS targetnamea". Matchtype 2
        // shows four photos and joins each side's two names with a comma, so "Ann,Bo" faces
        // "Cy,Di". Other values leave the photo areas and the name line as they were.
        if (model.matchtype == 1) {
            headPhotoIV.setVisibility(View.VISIBLE);
            headPhotosLayout.setVisibility(View.GONE);
            ImageLoaderFactory.displayImage(getContext(), this.model.targetphotoa, headPhotoIV);
            setTextV(featNameTV, model.nickname, this.model.targetnamea);
        } else if (model.matchtype == 2) {
            headPhotoIV.setVisibility(View.GONE);
            headPhotosLayout.setVisibility(View.VISIBLE);
            // Photos 1 and 3 hold the user's side and photos 2 and 4 the target side.
            ImageLoaderFactory.displayImage(getContext(), this.model.photo, headPhoto1IV);
            ImageLoaderFactory.displayImage(getContext(), this.model.userphotob, headPhoto3IV);
            ImageLoaderFactory.displayImage(getContext(), this.model.targetphotoa, headPhoto2IV);
            ImageLoaderFactory.displayImage(getContext(), this.model.targetphotob, headPhoto4IV);
            setTextV(featNameTV, model.nickname + "," + this.model.username, model.targetnamea + "," + model.targetnameb);
        }
        abilityTV.setText("LV" + this.model.skillslevel);
        // Types 0 and 1 get their own icons; any other value, negative ones included, gets the
        // third icon.
        if (this.model.type == 0) {
            featTypeIV.setImageResource(R.drawable.feats_yuezhan);
        } else if (this.model.type == 1) {
            featTypeIV.setImageResource(R.drawable.feats_match);
        } else {
            featTypeIV.setImageResource(R.drawable.feats_jishi);
        }
        // An empty bookdate clears the time text, so no earlier value stays on screen.
        if (!TextUtils.isEmpty(model.bookdate)) {
            featTimeTV.setText(model.bookdate + "  " + model.booktime);
        } else {
            featTimeTV.setText("");
        }
        // Status 2 shows the win badge for iswin 1 and the loss badge for iswin 2, and hides both
        // views for any other value. Any other status shows the pending label: iswin 0 gives the
        // waiting-to-submit text and any other iswin the waiting-to-confirm text.
        if (model.status == 2) {
            if (model.iswin == 1) {
                featGoingTV.setVisibility(View.GONE);
                featsStatusIV.setVisibility(View.VISIBLE);
                featsStatusIV.setBackgroundResource(R.drawable.success_icon);
            } else if (model.iswin == 2) {
                featGoingTV.setVisibility(View.GONE);
                featsStatusIV.setVisibility(View.VISIBLE);
                featsStatusIV.setBackgroundResource(R.drawable.fail_icon);
            } else {
                featGoingTV.setVisibility(View.GONE);
                featsStatusIV.setVisibility(View.GONE);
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

        // The score reads apoint then bpoint, so 6 and 4 give "6-4".
        featResultTV.setText(model.apoint + "-" + model.bpoint);
    }

    /**
     * 在两个名字之间用 VS 图标替换分隔字符
     */
    public void setTextV(TextView tv, String start, String end) {
        // The "x" is a one-character placeholder at index start.length(), and the span below draws
        // the VS icon over exactly that character. For example, "Ann" and "Bob" give "AnnxBob",
        // with the icon covering index 3 up to 4.
        SpannableString ss = new SpannableString(start + "x" + end);
        Drawable d = getResources().getDrawable(R.drawable.vs_big_icon);
        // A Drawable needs bounds before it is drawn, so it is sized to its intrinsic width and
        // height.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // ALIGN_BASELINE sets the bottom of the icon on the text baseline.
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        ss.setSpan(span, start.length(), start.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }

    public Object data() {
        return model;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.featTextLayout:
                Intent intent = new Intent(getContext(), FeatsDetailActivity.class);
                // The id is sent as a String through the empty-string concatenation, while
                // matchtype and type go as ints. The receiving screen has to read each one with
                // the getter of the matching type.
                intent.putExtra("id", model.id + "");
                intent.putExtra("matchtype", model.matchtype);
                intent.putExtra("type", model.type);
                getContext().startActivity(intent);
                break;

            default:
                break;
        }
    }
}
