/*
 * Shows the details of one internal club match, identified by matchid from the launching intent.
 * The title comes from matchname, initView binds the views, and loadData fetches the match info
 * when a network is connected. updateUI then fills the name, address, time range, description and
 * the user fields: nickname, level, avatar and gender icon. The response is kept in
 * mClubInternakContestSM. Once loaded, tapping loginBtn builds a ClubDataSM and a MatchsBean from
 * it and opens PushContestDekaronActivity; before that the tap does nothing.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.callback.DataCallback;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubDataSM;
import com.ixtaro.tennis.nb.sm.ClubInternakContestSM;
import com.ixtaro.tennis.nb.sm.PushContestDKContestSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.CommUtil;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 内部赛-活动详情
 */
public class ClubInternalContestActivity extends BaseActivity implements View.OnClickListener {

    private TextView item_name, item_time, addressTV, item_nameA, item_ageA, item_content, item_skillslevelA;
    private ImageView item_imgA;
    /**
     * matchid stays empty if the intent has none; matchname stays null in that case only if
     * getStringFromIntent returns null.
     */
    private String matchid = "", matchname;

    private ImageView item_genderA;
    /**
     * Set only by a response with code 0; onClick checks it for null.
     */
    private ClubInternakContestSM mClubInternakContestSM = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clubinternalcontest);
        matchid = getStringFromIntent("matchid");
        matchname = getStringFromIntent("matchname");
        initTitleBar();
        initView();
        loadData();
    }

    private void initView() {
        item_name = (TextView) findViewById(R.id.item_name);
        item_time = (TextView) findViewById(R.id.item_time);
        addressTV = (TextView) findViewById(R.id.addressTV);
        item_nameA = (TextView) findViewById(R.id.item_nameA);
        item_content = (TextView) findViewById(R.id.item_content);
        item_skillslevelA = (TextView) findViewById(R.id.item_skillslevelA);
        item_ageA = (TextView) findViewById(R.id.item_ageA);
        item_imgA = (ImageView) findViewById(R.id.item_imgA);
        item_genderA = (ImageView) findViewById(R.id.item_genderA);
        findViewById(R.id.loginBtn).setOnClickListener(this);
    }

    private void updateUI(ClubInternakContestSM data) {
        mClubInternakContestSM = data;
        item_name.setText(data.data.name);
        addressTV.setText(data.data.address);
        // The age field is always cleared; no age is read from the response.
        item_ageA.setText("");
        item_nameA.setText(data.data.userNickName);
        item_content.setText(data.data.description);
        // For example, a startTime "A" and endTime "B" give "A 至 B".
        String format = "%s 至 %s";
        item_time.setText(String.format(format, data.data.startTime, data.data.endTime));
        // A userLevel of 3 is shown as "LV3".
        item_skillslevelA.setText(String.format("LV%s", data.data.userLevel));
        ImageLoaderFactory.displayCircleImage(OkGo.getContext(), data.data.userHeadImage, item_imgA);
        // 性别
        if ("1".equals(data.data.userGender)) {
            item_genderA.setBackgroundResource(R.drawable.man_icon);
        } else if ("2".equals(data.data.userGender)) {
            item_genderA.setBackgroundResource(R.drawable.woman_icon);
        } else {
            item_genderA.setVisibility(View.GONE);
        }
    }


    private void loadData() {
        // Without a connection a dialog is shown and nothing is requested; the screen stays empty
        // until it is opened again.
        if (!NetWorkUtils.isConnected(ctx)) {
            UI.showPointDialog(ctx, "无网络连接");
            return;
        }
        // The parameters follow the same pattern as the club detail request: account, timestamp
        // and token from the two-element list, the match id and a fixed id.
        Map<String, String> datas = new HashMap<>();
        UserSM user = UserTokenKeeper.readTokenKeeper(ctx);
        datas.put("account", user.logonname);
        ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(ctx, user.logonname);
        //动态加密操作
        datas.put("timestamp", timeAndSecret.get(0));
        datas.put("token", timeAndSecret.get(1));
        datas.put("matchid", matchid);
        datas.put("id", "214");
        HttpUtils.requestGetForOkGo(ctx, this, HttpUrlManager.getInnerMatchInfo, datas, new DataCallback<ClubInternakContestSM>(ClubInternakContestSM.class) {
            @Override
            public void onSuccess(ClubInternakContestSM data, Call call, Response response) {
                try {
                    // Any code other than 0 shows a generic error and leaves the screen and the
                    // stored response unchanged.
                    if (data.code == 0) {
                        updateUI(data);
                    } else {
                        UI.showIToast(ctx, "数据错误");
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "数据解析错误");
                    e.printStackTrace();
                }
            }

            // This callback has no onBefore or onAfter, so no loading indicator is shown for this
            // request.
            @Override
            public void onError(Call call, Response response, Exception e) {
                UI.showIToast(ctx, "数据错误");
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Only the left action does anything; it closes the screen.
     */
    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle(matchname);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {

            }

            @Override
            public void left() {
                finish();
            }

            @Override
            public void center() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                // Does nothing until a successful load has stored the match data.
                if (mClubInternakContestSM != null) {
                    Intent intent = new Intent(ctx, PushContestDekaronActivity.class);
                    ClubDataSM clubDataSM = new ClubDataSM();
                    // The club id arrives as a string and is converted by CommUtil.string2int
                    // before being passed on.
                    clubDataSM.clubid = CommUtil.string2int(mClubInternakContestSM.data.clubId);
                    clubDataSM.name = mClubInternakContestSM.data.clubName;
                    intent.putExtra("clubDataSM", clubDataSM);
                    PushContestDKContestSM.DataBean.MatchsBean resultDataBean = new PushContestDKContestSM.DataBean.MatchsBean();
                    // The id and name come from the intent values, while the address comes from
                    // the loaded response.
                    resultDataBean.setId(matchid);
                    resultDataBean.setAddress(mClubInternakContestSM.data.address);
                    resultDataBean.setName(matchname);
                    intent.putExtra("resultDataBean", resultDataBean);
                    startActivity(intent);
                }
                break;
        }
    }
}
