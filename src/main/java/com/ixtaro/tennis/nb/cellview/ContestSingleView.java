/*
 * Item view for a singles contest result. It inflates its layout and looks up the icon, rank and
 * text views, but bind only stores the given object as a contest record and writes nothing to
 * those views.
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
public class ContestSingleView extends FrameLayout {

    private ImageView contestIconIV;
    private ImageView contestRinkImg;
    private TextView contestName, contestCom, contestScore, contestRink, nameALev;

    /**
     * Inflates into this FrameLayout before initView so that the id lookups find the inflated
     * children.
     */
    public ContestSingleView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_contestsingle, this);
        initView();
    }

    private void initView() {
        contestIconIV = (ImageView) findViewById(R.id.contestIconIV);
        contestRinkImg = (ImageView) findViewById(R.id.contestRinkImg);
        contestName = (TextView) findViewById(R.id.contestName);
        contestCom = (TextView) findViewById(R.id.contestCom);
        contestScore = (TextView) findViewById(R.id.contestScore);
        contestRink = (TextView) findViewById(R.id.contestRink);
        nameALev = (TextView) findViewById(R.id.nameALev);
    }

    /**
     * The cast is unchecked: an object of another type throws ClassCastException, and null is
     * stored as it is.
     */
    public void bind(Object data) {
        model = (ContestDataSM) data;
    }

    private ContestDataSM model;
}
