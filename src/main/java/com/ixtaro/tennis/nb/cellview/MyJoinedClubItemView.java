/*
 * Shows one joined club's circular photo and name. In selection mode it also shows a select marker
 * and opens the club screen when the go area is tapped. The mode is fixed by the constructor
 * before inflation, because initView reads MODE_SELECTED to decide whether to show the marker and
 * attach the listener. Non-temporary clubs open ClubDetailActivity3 and temporary clubs open
 * TempClubActivity, each with the club id and name as extras.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.ClubDetailActivity3;
import com.ixtaro.tennis.nb.activity.TempClubActivity;
import com.ixtaro.tennis.nb.listener.SelectItemClickListener;
import com.ixtaro.tennis.nb.sm.ClubDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 功能描述: 我加入的俱乐部条目
 */
public class MyJoinedClubItemView extends FrameLayout implements View.OnClickListener {

    private ClubDataSM model; //数据
    /**
     * Only the four-argument constructor sets this. With the one-argument constructor it stays
     * false, so the marker keeps its layout visibility and goIVll gets no listener.
     */
    private boolean MODE_SELECTED = false;
    private int position;
    private SelectItemClickListener mClickListener;

    private ImageView clubPhotoIV; //俱乐部照片
    private TextView clubNameTV; //俱乐部名称
    private ImageView item_select; //判断选中的

    public MyJoinedClubItemView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.ui_item_my_joined_club, this);  //加载布局
        initView();
    }

    /**
     * The fields must be assigned before inflate and initView run, since initView reads
     * MODE_SELECTED only once.
     */
    public MyJoinedClubItemView(Context context,int position,boolean SelectStatus,SelectItemClickListener listener) {
        super(context);
        MODE_SELECTED = SelectStatus;
        this.position = position;
        mClickListener = listener;

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.ui_item_my_joined_club, this);  //加载布局
        initView();
    }

    private void initView() {
        clubPhotoIV = (ImageView) findViewById(R.id.clubPhotoIV);
        clubNameTV = (TextView) findViewById(R.id.clubNameTV);
        item_select = (ImageView) findViewById(R.id.item_select);

        if(MODE_SELECTED) {
            item_select.setVisibility(VISIBLE);
            findViewById(R.id.goIVll).setOnClickListener(this);
        }
    }

    public ClubDataSM data() {
        return model;
    }

    public void bind(Object data) {
        model = (ClubDataSM) data;
        ImageLoaderFactory.displayCircleImage(getContext(), model.photopath, clubPhotoIV);
        clubNameTV.setText(model.name);
        // In selection mode the marker's selected state follows model.isSelect on each bind.
        // Outside selection mode the marker is left as it is.
        if(MODE_SELECTED)
            item_select.setSelected(model.isSelect);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goIVll: {
                // A tap before bind does nothing, because model is still null.
                if(model != null) {
                    if (model.istemp == 0) { //非临时的
                        Intent intent = new Intent(getContext(),ClubDetailActivity3.class);
                        // The id is sent as a string. Temporary clubs use the other pair of keys,
                        // tempclubid and tempclubname.
                        intent.putExtra("clubid",""+model.clubid);
                        intent.putExtra("clubname",model.name);
                        getContext().startActivity(intent);
                    } else { //临时的
                        Intent intent = new Intent(getContext(),TempClubActivity.class);
                        intent.putExtra("tempclubid",""+model.clubid);
                        intent.putExtra("tempclubname",model.name);
                        getContext().startActivity(intent);
                    }
                }
                break;
            }
        }
    }
}
