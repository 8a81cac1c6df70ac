/*
 * Holds a multi-column contest row. The constructor inflates ui_item_contestmuti and caches six
 * child views. bind stores the ContestDataSM item and writes nothing to these views, so they keep
 * what the layout gives them.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.ContestDataSM;

/**
 * 赛事
 */
public class ContestMutiView extends FrameLayout {
    private ImageView contestIconIV;

    private TextView contestRink;
    private ImageView contestRinkImg;

    private TextView contestName;

    private TextView contestCom;
    private TextView contestScore;

    private ContestDataSM model;

    public ContestMutiView(Context context) {
        super(context);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_item_contestmuti, this);
        // The lookups run after inflation because they search this view's own children.
        initView();
    }

    private void initView() {
        contestIconIV = (ImageView) findViewById(R.id.contestIconIV);
        contestRinkImg = (ImageView) findViewById(R.id.contestRinkImg);
        contestName = (TextView) findViewById(R.id.contestName);
        contestCom = (TextView) findViewById(R.id.contestCom);
        contestScore = (TextView) findViewById(R.id.contestScore);
        contestRink = (TextView) findViewById(R.id.contestRink);
    }

    public void bind(Object data) {
        // The cast throws if data is not a ContestDataSM; null is stored as it is.
        model = (ContestDataSM) data;
    }
}
