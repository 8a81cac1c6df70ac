/*
 * Item view for a team contest result. It inflates its layout, holds the rank image and text
 * views, and stores the record passed to bind without showing any of it in those views.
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
 * 项目名称：Tennis
 * 类描述：报名・赛事代码
 */
public class ContestTeamView extends FrameLayout {

    private ImageView contestRinkImg;
    private TextView contestName;
    private TextView contestCom;
    private TextView contestScore;
    private TextView contestRink;
    public ContestTeamView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_contestteam, this);
        initView();
    }

    private void initView() {
        contestRinkImg = (ImageView) findViewById(R.id.contestRinkImg);
        contestName = (TextView) findViewById(R.id.contestName);
        contestCom = (TextView) findViewById(R.id.contestCom);
        contestScore = (TextView) findViewById(R.id.contestScore);
        contestRink = (TextView) findViewById(R.id.contestRink);
    }

    /**
     * Any object that is not a contest record makes the cast throw ClassCastException; null is
     * accepted and stored.
     */
    public void bind(Object data) {
        model = (ContestDataSM) data;
    }

    private ContestDataSM model;
}
