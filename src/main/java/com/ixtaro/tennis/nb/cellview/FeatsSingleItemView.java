/*
 * Renders one list row for a singles feat: the user and one opponent with circular photos, names
 * and LV levels, plus a type icon, a booking time, a score and a status. The constructor inflates
 * ui_item_feats_single and caches its children, and bind then fills them from a FeatsDataSM. The
 * stored model is what data returns and what a tap on the text area sends to FeatsDetailActivity.
 * Of the model, only the user fields (photopath, nickname, skillslevel) and the first target's
 * fields are read; the partner and second-target fields are not shown here.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.FeatsDetailActivity;
import com.ixtaro.tennis.nb.sm.FeatsDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class FeatsSingleItemView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout featTextLayout;
    private TextView nameALev, nameBLev, nameA, nameB, featResultTV, featTimeTV, featGoingTV;
    private ImageView headPhotoIV, headPhotoIVB, featTypeIVA, featsStatusIV;

    /**
     * Holds the last bound item. It stays null until a non-null bind, and onClick ignores taps
     * while it is null.
     */
    private FeatsDataSM model;

    public FeatsSingleItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_feats_single, this);

        init();
    }

    /**
     * Children are resolved once, after inflation. featTextLayout is the only clickable area.
     */
    private void init() {
        headPhotoIV = (ImageView) findViewById(R.id.headPhotoIV);
        headPhotoIVB = (ImageView) findViewById(R.id.headPhotoIVB);
        featTypeIVA = (ImageView) findViewById(R.id.featTypeIVA);
        featsStatusIV = (ImageView) findViewById(R.id.featsStatusIV);
        nameALev = (TextView) findViewById(R.id.nameALev);
        nameBLev = (TextView) findViewById(R.id.nameBLev);
        nameA = (TextView) findViewById(R.id.nameA);
        featResultTV = (TextView) findViewById(R.id.featResultTV);
        nameB = (TextView) findViewById(R.id.nameB);
        featTimeTV = (TextView) findViewById(R.id.featTimeTV);
        featGoingTV = (TextView) findViewById(R.id.featGoingTV);
        featTextLayout = (RelativeLayout) findViewById(R.id.featTextLayout);
        featTextLayout.setOnClickListener(this);
    }

    /**
     * An argument that is not a FeatsDataSM throws ClassCastException at the cast. A null argument
     * is stored and leaves every widget showing its previous content.
     */
    public void bind(Object data) {
        model = (FeatsDataSM) data;
        if (model != null) {
            ImageLoaderFactory.displayCircleImage(getContext(), model.photopath, headPhotoIV);
            ImageLoaderFactory.displayCircleImage(getContext(), model.targetphotoa, headPhotoIVB);

            nameA.setText(model.nickname);
            nameB.setText(model.targetnamea);
            nameALev.setText("LV" + model.skillslevel);
            nameBLev.setText("LV" + model.targetskilla);

            // A date with no time has its spaces turned into line breaks, and a date plus a time
            // are stacked on two lines. No date, whether empty or null, shows a no-time
            // placeholder.
            if (!TextUtils.isEmpty(model.bookdate)) {
                if (TextUtils.isEmpty(model.booktime)) {
                    featTimeTV.setText(model.bookdate.replace(" ", "\n"));
                } else {
                    featTimeTV.setText(model.bookdate + "\n" + model.booktime);
                }
            } else {
                featTimeTV.setText("暂无时间");
            }

            // type 0 and type 1 get distinct icons, and every other value gets the third.
            if (model.type == 0) {
                featTypeIVA.setImageResource(R.drawable.feats_yuezhan2);
            } else if (model.type == 1) {
                featTypeIVA.setImageResource(R.drawable.feats_match2);
            } else {
                featTypeIVA.setImageResource(R.drawable.feats_jishi2);
            }

            // Each branch sets the visibility of both badge and label, so a reused row never shows
            // both. Status 3 with iswin 1 or 2 shows the win or loss badge, and status 3 with any
            // other iswin shows a no-result label. Statuses 2, 1 and 0 show labels waiting for
            // confirmation, submission and acceptance, and any other status shows an invalid-match
            // label.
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
            // The score reads apoint-bpoint; for example, 3 and 6 show "3-6".
            featResultTV.setText(model.apoint + "-" + model.bpoint);
        }
    }

    public Object data() {
        return model;
    }

    /**
     * Leaves early when nothing is bound. Otherwise it passes the id as a String (7 becomes "7")
     * together with matchtype and type to the detail screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.featTextLayout:
                if (model == null) {
                    break;
                }
                Intent i = new Intent(getContext(), FeatsDetailActivity.class);
                i.putExtra("id", model.id + "");
                i.putExtra("matchtype", model.matchtype);
                i.putExtra("type", model.type);
                getContext().startActivity(i);
                break;

            default:
                break;
        }
    }

}
