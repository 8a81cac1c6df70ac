/*
 * Shows one new-friend row and lets the user accept or refuse a friend request from it. bind uses
 * relationtype to choose which of the recommend text, the button area or the status text is
 * visible. Tapping the avatar opens the friend's profile. The two buttons start
 * SetNewFriendsAsyncTask, which sends relation type 2 or 3 for model.userid along with the
 * logged-in account, a timestamp and a token. On a code 0 reply the task changes relationTV and
 * operationLayout directly but does not change model.relationtype, so binding the same model again
 * shows the earlier state.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.FriendInfoActivity;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.sm.NewFriendsDataSM;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述: 新朋友条目
 */
public class NewFriendItemView extends FrameLayout implements View.OnClickListener {

    private NewFriendsDataSM model; //数据

    private ImageView headPhotoIV; //头像
    private TextView nickNameTV; //昵称
    private TextView relationTV; //与联系人的关系
    private Button refuseFriendBtn; //拒绝朋友
    private Button acceptFriendBtn; //同意添加朋友
    private LinearLayout operationLayout; //同意拒绝加好友按钮布局
    private TextView recommendFriendTV; //推荐朋友

    public NewFriendItemView(Context context) {
        super(context);
        // Child views, including both buttons, cannot take focus, and only this view itself can.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setBackgroundColor(0xE446A);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.ui_item_new_friend, this);  //加载布局
        init();
    }

    private void init() {
        headPhotoIV = (ImageView) findViewById(R.id.headPhotoIV);
        nickNameTV = (TextView) findViewById(R.id.nickNameTV);
        relationTV = (TextView) findViewById(R.id.relationTV);
        refuseFriendBtn = (Button) findViewById(R.id.refuseFriendBtn);
        acceptFriendBtn = (Button) findViewById(R.id.acceptFriendBtn);
        operationLayout = (LinearLayout) findViewById(R.id.operationLayout);
        recommendFriendTV = (TextView) findViewById(R.id.recommendFriendTV);

        // Only the avatar and the two buttons get listeners, and onClick switches on their ids.
        headPhotoIV.setOnClickListener(this);
        refuseFriendBtn.setOnClickListener(this);
        acceptFriendBtn.setOnClickListener(this);
    }

    /**
     * data must be a NewFriendsDataSM. Type 0 shows the recommend text, type 1 the accept/refuse
     * buttons, and types 2 and 3 a fixed status. Type 1 shows operationLayout and types 0, 2 and 3
     * hide it. Any other value changes nothing.
     */
    public void bind(Object data) {
        model = (NewFriendsDataSM) data;
        nickNameTV.setText(model.nickname);
        ImageLoaderFactory.displayImage(getContext(), model.photopath, headPhotoIV);

       // Each matched branch sets the visibility of every area it relies on, so binding a new
       // model over an old one replaces the earlier layout. For example, type 1 after type 3 hides
       // relationTV again.
       if(model.relationtype == 0){
            relationTV.setVisibility(GONE);
            recommendFriendTV.setVisibility(VISIBLE);
            operationLayout.setVisibility(GONE);
        }
        else if(model.relationtype == 1){
            operationLayout.setVisibility(VISIBLE);
            refuseFriendBtn.setVisibility(VISIBLE);
            acceptFriendBtn.setVisibility(VISIBLE);
            recommendFriendTV.setVisibility(GONE);
            relationTV.setVisibility(GONE);
        }else if (model.relationtype == 2){
            operationLayout.setVisibility(GONE);
            relationTV.setVisibility(VISIBLE);
            recommendFriendTV.setVisibility(GONE);
            relationTV.setText("已接受");
        }else if(model.relationtype == 3){
            operationLayout.setVisibility(GONE);
            relationTV.setVisibility(VISIBLE);
            recommendFriendTV.setVisibility(GONE);
            relationTV.setText("已拒绝");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headPhotoIV:
                Intent friendInfoIntent = new Intent(getContext(), FriendInfoActivity.class);
                // This reads the bound model, so the avatar must not be tapped before bind.
                // fromType is "3" for this row.
                friendInfoIntent.putExtra("friendUserId", model.userid);
                friendInfoIntent.putExtra("fromType", "3");
                getContext().startActivity(friendInfoIntent);
                break;
            case R.id.refuseFriendBtn: //拒绝加好友
                // true is the loadingable flag passed to PublicAsyncTask. "3" is the refuse value
                // and "2" below is the accept value, the same strings onPostExecute checks to
                // choose the status text.
                new SetNewFriendsAsyncTask(getContext(), true, "3").execute();
                break;
            case R.id.acceptFriendBtn: //接受加好友
                new SetNewFriendsAsyncTask(getContext(), true, "2").execute();
                break;
            default:
                break;
        }
    }

    //relationtype(2 通过 3 拒绝)
    private class SetNewFriendsAsyncTask extends PublicAsyncTask<Void, Void, String> {

        /**
         * The relation type string, sent to the server and checked again after the reply.
         */
        private String type = null;
        private Context context;

        public SetNewFriendsAsyncTask(Context context, boolean loadingable, String type) {
            super(context, loadingable);
            this.type = type;
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> datas = new HashMap<String, String>();
            // Reads the stored user for the account name, then gets a list for that account whose
            // index 0 is the timestamp and index 1 is the token.
            UserSM user = UserTokenKeeper.readTokenKeeper(context);
            datas.put("account", user.logonname);
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(context, user.logonname);
            datas.put("timestamp", timeAndSecret.get(0));
            datas.put("token", timeAndSecret.get(1));
            datas.put("userid", model.userid);
            datas.put("relationtype", type);

            return HttpUtils.requestGet(context, HttpUrlManager.setRelationFriend, datas);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The returned string -200 means a connection failure and -201 a timeout. Anything
            // else is parsed as JSON.
            if (result.equals("-200")) {
                UI.showIToast(getContext(), "连接服务器失败");
            } else if (result.equals("-201")) {
                UI.showIToast(getContext(), "请求超时");
            } else {
                System.out.println("------newFriends--------" + result);

                // A null parse result shows a parse-error toast. A non-zero code shows the server
                // message and leaves the buttons visible, so the user can tap again.
                ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
                if (resultSM != null) {
                    if (resultSM.code == 0) {

                        // On success the row changes straight away. For example, tapping accept
                        // and getting code 0 hides the buttons and shows 已接受.
                        if(type.equals("2")){//同意
                            relationTV.setVisibility(VISIBLE);
                            operationLayout.setVisibility(GONE);
                            relationTV.setText("已接受");
                        }else if(type.equals("3")){//拒绝好友
                            relationTV.setVisibility(VISIBLE);
                            operationLayout.setVisibility(GONE);
                            relationTV.setText("已拒绝");
                        }
                    } else  {
                        UI.showIToast(getContext(), resultSM.message);
                    }
                } else {
                    UI.showIToast(getContext(), "数据解析错误");
                }
            }
        }
    }
}
