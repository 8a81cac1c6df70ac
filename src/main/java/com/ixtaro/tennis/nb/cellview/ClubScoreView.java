/*
 * Builds a club score row. The constructor inflates ui_item_clubscore into this frame and init
 * caches seven child views. bind accepts an item but writes nothing to those views, and onClick
 * takes no action for item_layout.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.ClubTeamSM;

/**
 * 俱乐部成绩信息显示
 */
public class ClubScoreView<T> extends FrameLayout implements View.OnClickListener {

    private TextView item_ids;
    private TextView item_sff;
    private TextView item_score;
    private ImageView item_imgA;
    private TextView item_nameA;
    private TextView item_ageA;
    private ImageView item_genderA;

    /**
     * Typed as a ClubTeamSM team bean; nothing in this class assigns it, so it stays null.
     */
    private ClubTeamSM.DataBean.TeamsBean mDataBean = null;

    public ClubScoreView(Context context) {
        super(context);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_item_clubscore, this);
        // Must follow inflation, since the lookups search this view's own children.
        init();
    }

    private void init() {
        item_ids = (TextView) findViewById(R.id.item_ids);
        item_sff = (TextView) findViewById(R.id.item_sff);
        item_score = (TextView) findViewById(R.id.item_score);
        item_nameA = (TextView) findViewById(R.id.item_nameA);
        item_ageA = (TextView) findViewById(R.id.item_ageA);
        item_imgA = (ImageView) findViewById(R.id.item_imgA);
        item_genderA = (ImageView) findViewById(R.id.item_genderA);
    }

    public void bind(T mData) {

    }

    @Override
    public void onClick(View v) {
        // Only the item_layout id is matched; any other view id falls through with no effect.
        switch (v.getId()) {
            case R.id.item_layout:
                if (mDataBean == null) {
                }
                break;
        }
    }

}
