/*
 * Shows a single player in a contest member list. The constructor inflates the one-player layout,
 * bind fills photo, level and name from the A fields of a pairing record and keeps the record, and
 * tapping the row opens the friend info screen for that player. It works like the doubles view but
 * reads only player A.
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
 * 类描述：赛事成员（单打）
 */
public class ContestPersonSingleView extends FrameLayout implements View.OnClickListener{
    private ImageView item_imgA,item_genderA;
    private TextView item_skillslevelA,item_nameA,item_ageA;
    /**
     * Set only by bind with a non-null record; onClick does nothing while it is still null.
     */
    private ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean mMatchPeopleBean;

    public ContestPersonSingleView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_group_item, this);
        init();
    }

    private void init(){
        item_imgA = (ImageView) findViewById(R.id.item_imgA);
        item_genderA = (ImageView) findViewById(R.id.item_genderA);
        item_skillslevelA = (TextView) findViewById(R.id.item_skillslevelA);
        item_nameA = (TextView) findViewById(R.id.item_nameA);
        item_ageA = (TextView) findViewById(R.id.item_ageA);
        findViewById(R.id.item_layout).setOnClickListener(this);
    }

    /**
     * A null argument is ignored, leaving the previous content and stored record in place.
     */
    public void bind(ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean data){
        if(data!=null){
            mMatchPeopleBean=data;
            ImageLoaderFactory.displayCircleImage(getContext(),data.getCustPhotoA(),item_imgA);
            // The level is prefixed with LV, e.g. level 5 shows as LV5.
            item_skillslevelA.setText("LV"+data.getCustLevelA());
            item_nameA.setText(data.getCustNameA());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_layout:
                // The friend screen opens only when a record is bound and its A id is neither null
                // nor empty.
                if(mMatchPeopleBean!=null&&!TextUtils.isEmpty(mMatchPeopleBean.getCustIdA())){
                    Intent ic = new Intent(getContext(),FriendInfoActivity.class);
                    ic.putExtra("friendUserId",mMatchPeopleBean.getCustIdA());
                    ic.putExtra("fromType","0");
                    getContext().startActivity(ic);
                }
                break;
        }
    }
}
