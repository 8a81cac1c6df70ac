package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.ClubDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 功能描述: 我的全部俱乐部条目
 */
public class MyAllClubItemView extends FrameLayout {

    private ClubDataSM model; //数据

    private ImageView clubPhotoIV; //俱乐部照片
    private TextView clubNameTV; //俱乐部名称
    private ImageView clubRelationPhotoIV; //与俱乐部的关系(1、创建的 2、加入的)

    public MyAllClubItemView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.ui_item_my_all_club, this);  //加载布局
        initView();
    }

    private void initView() {
        clubPhotoIV = (ImageView) findViewById(R.id.clubPhotoIV);
        clubNameTV = (TextView) findViewById(R.id.clubNameTV);
        clubRelationPhotoIV = (ImageView) findViewById(R.id.clubRelationPhotoIV);
    }

    /**
     * The photo and the name are set on every bind. Temporary clubs only change the name, so the
     * relation icon keeps whatever the layout or an earlier bind left; so do non-temporary clubs
     * with a type other than 1 or 2 (a followed club is type 0).
     */
    public void bind(Object data) {
        model = (ClubDataSM) data;
        ImageLoaderFactory.displayCircleImage(getContext(),model.photopath,clubPhotoIV);
        if (model.istemp == 0) { //非临时的
            clubNameTV.setText(model.name);
            if (model.type == 1) { //我创建的
                clubRelationPhotoIV.setImageResource(R.drawable.clubrelationphoto);
            } else if (model.type == 2) { //我加入的
                clubRelationPhotoIV.setImageResource(R.drawable.joinclub);
            }
        } else { //是临时的
            clubNameTV.setText("[临时] " + model.name);
        }
    }
}
