/*
 * Shows a team entry in a contest member list with a bundled club picture and the name taken from
 * the record's A name field.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.ContestPersonSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 项目名称：Tennis
 * 类描述：赛事成员（团队）
 */
public class ContestPersonTeamView extends FrameLayout implements View.OnClickListener{
    private ImageView item_imgA;
    private TextView item_nameA;

    public ContestPersonTeamView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_group_item_team, this);
        init();
    }

    private void init(){
        item_imgA = (ImageView) findViewById(R.id.item_imgA);
        item_nameA = (TextView) findViewById(R.id.item_nameA);
    }

    /**
     * Unlike the player views, this keeps no reference to the record, and a null record leaves the
     * views as they were. The picture is always the local drawable, whatever photo the record
     * holds.
     */
    public void bind(ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean data){
        if(data!=null){
            // Loads a resource id rather than a URL, so every team row shows the same image.
            ImageLoaderFactory.displayLocalImage(getContext(), R.drawable.tempclub,item_imgA);
            item_nameA.setText(data.getCustNameA());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }
}
