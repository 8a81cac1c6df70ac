/*
 * Fills one member row with a circular avatar, the nickname, an "LV" level and a gender/age line
 * taken from a MembersEntity. bind casts its argument, so it must be a non-null MembersEntity, and
 * getData returns that same object afterwards.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.MemberDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 功能描述: 成员条目
 */
public class MemberItemView extends FrameLayout {

    private ImageView ivUserPhoto; // 用户头像
    private TextView tvUserName;   //用户 用户名
    private TextView tvLevel;      //用户 水平
    private TextView tvGenderAge;  //用户 性别，年龄
    private MemberDataSM.DataEntity.MembersEntity membersEntity; //MembersEntity

    public MemberItemView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.ui_item_member, this);  //加载布局
        init();
    }

    private void init() {
        ivUserPhoto = (ImageView) findViewById(R.id.usephoto);
        tvUserName = (TextView) findViewById(R.id.username);
        tvLevel = (TextView) findViewById(R.id.uselevel);
        tvGenderAge = (TextView) findViewById(R.id.gender_age);
    }

    public void bind(Object data) {
        this.membersEntity = (MemberDataSM.DataEntity.MembersEntity) data;

        // A null photo path skips the load, so a view bound again keeps the avatar from its
        // earlier bind.
        if (membersEntity.getPhotopath() != null) {
            ImageLoaderFactory.displayCircleImage(getContext(), membersEntity.getPhotopath(), ivUserPhoto);
        }
        // Concatenating with an empty string turns a null nickname into the text "null" instead of
        // throwing.
        tvUserName.setText("" + membersEntity.getNickname());
        tvLevel.setText("LV" + membersEntity.getSkillslevel());

        // Gender 1 shows 男, 0 shows 女, and any other value shows 保密. For example, gender 1 with
        // age 25 gives "男/25".
        if (membersEntity.getGender() == 1) {
            tvGenderAge.setText("男/" + membersEntity.getAge());
        } else if (membersEntity.getGender() == 0) {
            tvGenderAge.setText("女/" + membersEntity.getAge());
        } else {
            tvGenderAge.setText("保密/" + membersEntity.getAge());
        }
    }

    public Object getData() {
        return this.membersEntity;
    }
}
