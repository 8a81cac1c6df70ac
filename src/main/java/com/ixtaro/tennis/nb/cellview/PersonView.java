/*
 * Shows a club participant's circular head image and opens that person's profile when it is
 * tapped. Although the class is generic, bind casts its argument to JoinPeopleJarrBean, so at run
 * time T must be that type or a subtype, or the cast throws.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.FriendInfoActivity;
import com.ixtaro.tennis.nb.sm.ClubDetail2SM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 功能描述: 成员头像widget
 */
public class PersonView<T> extends FrameLayout implements View.OnClickListener {
    private ImageView imageView; // 头像
    private ClubDetail2SM.DataBean.JoinPeopleJarrBean mData = null;

    public PersonView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.ui_item_person, this);  //加载布局
        init();
    }

    private void init() {
        imageView = (ImageView) findViewById(R.id.item_img);
        imageView.setOnClickListener(this);
    }

    public void bind(T data) {
        // A null argument keeps the previous person and image.
        if (data != null) {
            mData = (ClubDetail2SM.DataBean.JoinPeopleJarrBean) data;
            ImageLoaderFactory.displayCircleImage(getContext(),mData.getHeadImage(), imageView);
        }
    }

    public ClubDetail2SM.DataBean.JoinPeopleJarrBean getData() {
        return mData;
    }

    @Override
    public void onClick(View view) {
        // Taps before any bind are ignored.
        if (mData == null) return;

        switch (view.getId()) {
            case R.id.item_img: //头像点击
                Intent friendInfoIntent = new Intent(getContext(), FriendInfoActivity.class);
                // The customer id is passed as friendUserId. fromType is "0" here and "3" in the
                // new-friend row.
                friendInfoIntent.putExtra("friendUserId", mData.getCustId());
                friendInfoIntent.putExtra("fromType", "0");
                getContext().startActivity(friendInfoIntent);
                break;
            default:
                break;
        }
    }
}
