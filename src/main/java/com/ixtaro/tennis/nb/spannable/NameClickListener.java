/*
 * Click callback that keeps the user's name span and the user id passed in at construction.
 */
package com.ixtaro.tennis.nb.spannable;

import android.text.SpannableString;

/**
 * 点击会跳转到用户主页
 */
public class NameClickListener implements ISpanClick{
    private String userId;
    private SpannableString userName;
    /**
     * Both fields are set only here.
     */
    public NameClickListener(SpannableString userName,String userId){
        this.userName = userName;
        this.userId = userId;
    }

    @Override
    public void onClick(int code) {

    }
}
