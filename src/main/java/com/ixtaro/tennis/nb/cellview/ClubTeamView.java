/*
 * Shows one club team row. The constructor sets full-width, content-height layout params, inflates
 * ui_item_clubteam and caches four views. bind fills them from a ClubTeamSM team bean, and a tap
 * on item_layout opens ClubTeamInfoActivity for that team. bind must run with a non-null bean
 * before taps have any effect.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.ClubTeamInfoActivity;
import com.ixtaro.tennis.nb.sm.ClubTeamSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class ClubTeamView<T> extends LinearLayout implements View.OnClickListener {

    private ImageView headPhotoIV;
    private TextView teamNameTV;
    private TextView personCountTV;
    private TextView createTimeTV;

    private ClubTeamSM.DataBean.TeamsBean mDataBean = null;

    public ClubTeamView(Context context) {
        super(context);
        // Width matches the parent and height wraps the content, so the row spans its container
        // when no other params are given.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_item_clubteam, this);
        init();
    }

    private void init() {
        headPhotoIV = (ImageView) findViewById(R.id.headPhotoIV);
        teamNameTV = (TextView) findViewById(R.id.teamNameTV);
        // The count view is found under the id teamCountTV and the time view under teamTimeTV.
        personCountTV = (TextView) findViewById(R.id.teamCountTV);
        createTimeTV = (TextView) findViewById(R.id.teamTimeTV);
        findViewById(R.id.item_layout).setOnClickListener(this);
    }

    public void bind(T mData) {
        if (mData != null) {
            mDataBean = (ClubTeamSM.DataBean.TeamsBean) mData;
            ImageLoaderFactory.displayCircleImage(getContext(), mDataBean.leaderPhoto, headPhotoIV);
            teamNameTV.setText(mDataBean.teamName);
            // The labels read as creation time and team member count; a team with teamMemberCount
            // 12 shows "团队成员:12人".
            createTimeTV.setText(String.format("创建时间:%s", mDataBean.createTime));
            personCountTV.setText(String.format("团队成员:%s人", mDataBean.teamMemberCount));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_layout:
                if (mDataBean != null) {
                    Intent intent = new Intent(getContext(), ClubTeamInfoActivity.class);
                    // The team id is sent as teamid and the club name as clubname.
                    intent.putExtra("teamid", mDataBean.id);
                    intent.putExtra("clubname", mDataBean.clubName);
                    getContext().startActivity(intent);
                }
                break;
        }
    }
}
