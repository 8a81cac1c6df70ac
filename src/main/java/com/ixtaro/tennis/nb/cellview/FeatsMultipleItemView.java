/*
 * Renders one list row for a doubles feat with four players, two per side, each shown with a
 * circular photo, a name and an LV level, plus a type icon, a booking time, a score and a status
 * badge or label. The constructor inflates the layout and caches the child views. A caller then
 * passes a FeatsDataSM to bind, which stores it and fills every widget from its fields. A tap on
 * the text area reads that stored model back to open FeatsDetailActivity. data returns whatever
 * was last bound, so the row can be refilled simply by calling bind again with another item.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

public class FeatsMultipleItemView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout featTextLayout;
    private ImageView headPhotoIVA, headPhotoIVA2, featTypeIV, headPhotoIVB, headPhotoIVB2,
            featsStatusIV;
    private TextView nameLevA, nameLevA2, nameA, nameA2, featResultTV, nameLevB, nameLevB2, nameB,
            nameB2, featTimeTV, featGoingTV;

    private LinearLayout featStatusLayout;

    /**
     * The last item given to bind. It stays null until a non-null bind, and a null here makes
     * onClick do nothing.
     */
    private FeatsDataSM model;

    /**
     * Inflates ui_item_feats_multiple with this frame as parent, so the layout's views become
     * children and init can find them. Only this code-side constructor exists, so the view is
     * created from Java.
     */
    public FeatsMultipleItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_feats_multiple, this);

        init();
    }

    /**
     * Resolves each child by id once so bind does no lookups; it must run after inflation or
     * findViewById returns null. featTextLayout is the only view given the click listener, so taps
     * elsewhere in the row are not handled here.
     */
    private void init() {
        featTextLayout = (RelativeLayout) findViewById(R.id.featTextLayout);
        headPhotoIVA = (ImageView) findViewById(R.id.headPhotoIVA);
        nameLevA = (TextView) findViewById(R.id.nameLevA);
        nameA = (TextView) findViewById(R.id.nameA);
        headPhotoIVA2 = (ImageView) findViewById(R.id.headPhotoIVA2);
        nameLevA2 = (TextView) findViewById(R.id.nameLevA2);
        nameA2 = (TextView) findViewById(R.id.nameA2);
        featTypeIV = (ImageView) findViewById(R.id.featTypeIV);
        featResultTV = (TextView) findViewById(R.id.featResultTV);
        headPhotoIVB = (ImageView) findViewById(R.id.headPhotoIVB);
        nameLevB = (TextView) findViewById(R.id.nameLevB);
        nameB = (TextView) findViewById(R.id.nameB);
        headPhotoIVB2 = (ImageView) findViewById(R.id.headPhotoIVB2);
        nameLevB2 = (TextView) findViewById(R.id.nameLevB2);
        nameB2 = (TextView) findViewById(R.id.nameB2);
        featTimeTV = (TextView) findViewById(R.id.featTimeTV);
        featStatusLayout = (LinearLayout) findViewById(R.id.featStatusLayout);

        featsStatusIV = (ImageView) findViewById(R.id.featsStatusIV);
        featGoingTV = (TextView) findViewById(R.id.featGoingTV);

        featTextLayout = (RelativeLayout) findViewById(R.id.featTextLayout);
        featTextLayout.setOnClickListener(this);
    }

    /**
     * The cast throws ClassCastException for any object that is not a FeatsDataSM. A null argument
     * is stored and skips every update, so the widgets keep the previous item's content.
     */
    public void bind(Object data) {
        model = (FeatsDataSM) data;
        if (model != null) {
            // Side A shows the user and partner (photopath, userphotob) and side B the two
            // targets; ImageLoaderFactory loads each photo as a circle.
            ImageLoaderFactory.displayCircleImage(getContext(), model.photopath, headPhotoIVA);
            ImageLoaderFactory.displayCircleImage(getContext(), model.userphotob, headPhotoIVA2);
            ImageLoaderFactory.displayCircleImage(getContext(), model.targetphotoa, headPhotoIVB);
            ImageLoaderFactory.displayCircleImage(getContext(), model.targetphotob, headPhotoIVB2);

            nameA.setText(model.nickname);
            nameA2.setText(model.usernameb);
            nameB.setText(model.targetnamea);
            nameB2.setText(model.targetnameb);

            // Each level gets an LV prefix; for example, skillslevel 3 shows as "LV3".
            nameLevA.setText("LV" + model.skillslevel);
            nameLevA2.setText("LV" + model.userskillb);
            nameLevB.setText("LV" + model.targetskilla);
            nameLevB2.setText("LV" + model.targetskillb);

            featResultTV.setText(model.apoint + ":" + model.bpoint);

            // type 0 and type 1 each choose their own icon, and every other value, negatives
            // included, falls back to the third.
            if (model.type == 0) {
                featTypeIV.setImageResource(R.drawable.feats_yuezhan2);
            } else if (model.type == 1) {
                featTypeIV.setImageResource(R.drawable.feats_match2);
            } else {
                featTypeIV.setImageResource(R.drawable.feats_jishi2);
            }
            
            // With a date but no time, spaces in bookdate become line breaks, so a day and an hour
            // separated by a space show on two lines. With both fields, the time goes on a second
            // line. An empty or null date shows a no-time placeholder, because TextUtils.isEmpty
            // treats null as empty.
            if (!TextUtils.isEmpty(model.bookdate)) {
                if (TextUtils.isEmpty(model.booktime)) {
                    featTimeTV.setText(model.bookdate.replace(" ", "\n"));
                } else {
                    featTimeTV.setText(model.bookdate + "\n" + model.booktime);
                }
            } else {
                featTimeTV.setText("暂无时间");
            }

            // Each branch sets the visibility of both the badge and the label, so a row bound
            // earlier in another state never shows both. Status 3 is finished: iswin 1 shows the
            // success badge, iswin 2 the fail badge, and any other value shows a no-result label.
            if (model.status == 3) {
                if (model.iswin == 1) {
                    featGoingTV.setVisibility(View.GONE);
                    featsStatusIV.setVisibility(View.VISIBLE);
                    featsStatusIV.setBackgroundResource(R.drawable.success_icon);
                } else if (model.iswin == 2) {
                    featGoingTV.setVisibility(View.GONE);
                    featsStatusIV.setVisibility(View.VISIBLE);
                    featsStatusIV.setBackgroundResource(R.drawable.fail_icon);
                } else {
                    featGoingTV.setVisibility(View.VISIBLE);
                    featsStatusIV.setVisibility(View.GONE);
                    featGoingTV.setText("暂无结果");
                }
            } else if (model.status == 2) {
                featGoingTV.setVisibility(View.VISIBLE);
                featsStatusIV.setVisibility(View.GONE);
                featGoingTV.setText("等待确定");
            } else if (model.status == 1) {
                featGoingTV.setVisibility(View.VISIBLE);
                featsStatusIV.setVisibility(View.GONE);
                featGoingTV.setText("等待提交");
            } else if (model.status == 0) {
                featGoingTV.setVisibility(View.VISIBLE);
                featsStatusIV.setVisibility(View.GONE);
                featGoingTV.setText("等待接受");
            } else {
                featGoingTV.setVisibility(View.VISIBLE);
                featsStatusIV.setVisibility(View.GONE);
                featGoingTV.setText("无效比赛");
            }
            // The score is written last as apoint-bpoint, and that text is what stays on screen;
            // for example, points 6 and 4 show "6-4".
            featResultTV.setText(model.apoint + "-" + model.bpoint);
        }
    }

    public Object data() {
        return model;
    }

    /**
     * Only taps on featTextLayout act, and only when a model is bound. The id goes out as a String
     * through concatenation (42 becomes "42"), while matchtype and type keep their field types, so
     * the receiving screen has to read each extra with the getter for its type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.featTextLayout:
                if (model != null) {
                    Intent i = new Intent(getContext(), FeatsDetailActivity.class);
                    i.putExtra("id", model.id + "");
                    i.putExtra("matchtype", model.matchtype);
                    i.putExtra("type", model.type);
                    getContext().startActivity(i);
                }
                break;

            default:
                break;
        }
    }

}
