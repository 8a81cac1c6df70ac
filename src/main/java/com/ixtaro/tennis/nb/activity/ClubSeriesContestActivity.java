/*
 * Shows the details screen for a contest series, where the back icon in the title bar closes the
 * screen. Tapping the info_more label toggles the info text between 3 and 15 visible lines and
 * swaps the label between expand and collapse. The score row opens ClubScoreListActivity. The
 * series "id" is read from the launching intent in onCreate.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.view.TitleBarView;

/**
 * 系列赛详情
 */
public class ClubSeriesContestActivity extends BaseActivity implements View.OnClickListener {

    private TextView info_more = null;//展开
    private TextView info_infos = null;
    private String id = "";//比赛id
    /**
     * false means the text is collapsed to 3 lines; the value is flipped after each tap, so the
     * next tap reverses the last one.
     */
    private boolean isExtension = false;//是否展开
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clubseriescontest);
        id=getStringFromIntent("id");
        initTitleBar();
        initView();
    }

    /**
     * 标题
     **/
    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("系列赛详情");
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
            }

            @Override
            public void left() {
                finish();
            }

            @Override
            public void center() {
            }
        });
    }

    private void initView() {
        findViewById(R.id.item_scorell).setOnClickListener(this);
        info_more = (TextView) findViewById(R.id.info_more);
        info_infos = (TextView) findViewById(R.id.info_infos);
        info_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_more://展开或收缩信息
                // Setting the maximum line count in each branch is what actually shows or hides
                // the extra text; the label then names the action the next tap will perform.
                if (isExtension) {
                    info_infos.setMaxLines(3);
                    info_more.setText("展开∨");
                } else {
                    info_infos.setMaxLines(15);
                    info_more.setText("收缩∧");
                }
                isExtension = !isExtension;
                break;
            case R.id.item_scorell:
                // The score list opens without any extras.
                Intent intent = new Intent(ctx, ClubScoreListActivity.class);
                startActivity(intent);
                break;
        }
    }
}
