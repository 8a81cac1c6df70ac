/*
 * Shows one doubles pairing in a contest member list. The constructor inflates a two-player layout
 * and looks up the views for player A and player B. bind fills photo, level and name for both
 * players from one pairing record and keeps that record. Tapping either player's area opens the
 * friend info screen for that player's id, and onClick can only do so once bind has stored a
 * record.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.FriendInfoActivity;
import com.ixtaro.tennis.nb.sm.ContestPersonSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 项目名称：Tennis
 * 类描述：赛事成员（双打）
 */
public class ContestPersonDoubleView extends FrameLayout implements View.OnClickListener{
    private ImageView item_imgA,item_imgB,item_genderA,item_genderB;
    private TextView item_skillslevelA,item_skillslevelB,item_nameA,item_nameB,item_ageA,item_ageB;
    /**
     * Last non-null record given to bind; onClick reads both player ids from it, and it stays null
     * until then, so taps before binding do nothing.
     */
    private ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean mMatchPeopleBean;

    /**
     * Inflates straight into this FrameLayout, so init can find the children by id on this view
     * itself; init must run after the inflate or its lookups find nothing.
     */
    public ContestPersonDoubleView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_group_item_double, this);
        init();
    }

    private void init(){
        item_imgA = (ImageView) findViewById(R.id.item_imgA);
        item_genderA = (ImageView) findViewById(R.id.item_genderA);
        item_skillslevelA = (TextView) findViewById(R.id.item_skillslevelA);
        item_nameA = (TextView) findViewById(R.id.item_nameA);
        item_ageA = (TextView) findViewById(R.id.item_ageA);

        item_imgB = (ImageView) findViewById(R.id.item_imgB);
        item_genderB = (ImageView) findViewById(R.id.item_genderB);
        item_skillslevelB = (TextView) findViewById(R.id.item_skillslevelB);
        item_nameB = (TextView) findViewById(R.id.item_nameB);
        item_ageB = (TextView) findViewById(R.id.item_ageB);

        // Both player areas share this one listener, and onClick tells them apart by view id.
        findViewById(R.id.item_layout1).setOnClickListener(this);
        findViewById(R.id.item_layout2).setOnClickListener(this);
    }

    /**
     * A null record leaves the views and the stored record unchanged, so a reused view keeps
     * showing its earlier pairing.
     */
    public void bind(ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean data){
        if(data!=null){
            mMatchPeopleBean=data;
            ImageLoaderFactory.displayCircleImage(getContext(),data.getCustPhotoA(),item_imgA);
            // The level gets a text prefix, so a level of 3 shows as LV3.
            item_skillslevelA.setText("LV"+data.getCustLevelA());
            item_nameA.setText(data.getCustNameA());

            ImageLoaderFactory.displayCircleImage(getContext(),data.getCustPhotoB(),item_imgB);
            item_skillslevelB.setText("LV"+data.getCustLevelB());
            item_nameB.setText(data.getCustNameB());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_layout1:
                // Needs a bound record and a non-empty id for player A; TextUtils.isEmpty treats
                // null and "" alike, so a player without an id opens nothing.
                if(mMatchPeopleBean!=null&&!TextUtils.isEmpty(mMatchPeopleBean.getCustIdA())){
                    Intent ic = new Intent(getContext(),FriendInfoActivity.class);
                    ic.putExtra("friendUserId",mMatchPeopleBean.getCustIdA());
                    // The friend screen gets fromType "0" here, while the contacts item sends "2"
                    // to the same screen.
                    ic.putExtra("fromType","0");
                    getContext().startActivity(ic);
                }
                break;
            case R.id.item_layout2:
                if(mMatchPeopleBean!=null&&!TextUtils.isEmpty(mMatchPeopleBean.getCustIdB())){
                    Intent ic2 = new Intent(getContext(),FriendInfoActivity.class);
                    ic2.putExtra("friendUserId",mMatchPeopleBean.getCustIdB());
                    ic2.putExtra("fromType","0");
                    getContext().startActivity(ic2);
                }
                break;
        }
    }
}
