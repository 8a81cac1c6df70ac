/*
 * Shows the signed-in player's profile tab: avatar, name, activity points, ranking, ability and
 * win-rate bars, club and equipment counts, the next match and recent matches. onActivityCreated
 * binds the views in init and then calls getHomeInfo. getHomeInfo either resets everything to the
 * signed-out state through noUserUI, or shows placeholders through haveUserUI and starts
 * GetUserHomeInfoAsyncTask. A successful response is stored in userHomeInfoSM and drawn by
 * updateUI, which onClick and onActivityResult also read from. The host activity is cast to
 * MainActivity throughout, so the fragment only works inside that activity, whose header avatar
 * and note it also updates.
 */
package com.ixtaro.tennis.nb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.DekaronActivity;
import com.ixtaro.tennis.nb.activity.DekaronDetailActivity;
import com.ixtaro.tennis.nb.activity.Feats2Activity;
import com.ixtaro.tennis.nb.activity.LoginActivity;
import com.ixtaro.tennis.nb.activity.MainActivity;
import com.ixtaro.tennis.nb.activity.MyBrand2Activity;
import com.ixtaro.tennis.nb.activity.MyJoinedClubActivity;
import com.ixtaro.tennis.nb.activity.UserCenterActivity;
import com.ixtaro.tennis.nb.cellview.FeatsMultipleItemView;
import com.ixtaro.tennis.nb.cellview.FeatsSingleItemView;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.sm.FeatsDataSM;
import com.ixtaro.tennis.nb.sm.UserHomeInfoSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.PublicWeakAsyncTask;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.NextFeatUserView;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.rxbus.RxBusResult;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 我的tab下的主界面
 */
public class MyFragmet extends Fragment implements View.OnClickListener {

    /**
     * Shared instance handed out by getInstance; onDestroy clears it so the next call builds a new
     * fragment.
     */
    private static MyFragmet myFragmet;


    /**
     * Creates the fragment lazily on first call and returns the same object afterwards, until
     * onDestroy sets the field back to null.
     */
    public static MyFragmet getInstance() {
        if (myFragmet == null) {
            myFragmet = new MyFragmet();
        }
        return myFragmet;
    }

    /**
     * Inflated once and reused when the fragment's view is recreated, so the fields bound in init
     * keep pointing at live views.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a root, so layout params come only from the XML and
        // nothing is attached yet.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ui_fragment_my, null);
        }

        // A reused view may still hang under the container it was attached to last time; it is
        // detached first because a view with a parent can't be added again (Android throws
        // IllegalStateException).
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    /**
     * Runs after the view exists and the activity is attached, which both init and the
     * MainActivity casts need.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must precede getHomeInfo, which touches the view fields that init assigns.
        init();
        getHomeInfo();
        ((MainActivity) getActivity()).updateMessageCount();

    }

    /**
     * Pull-to-refresh wrapper; its spinner is stopped in noUserUI and when a network response
     * arrives.
     */
    private SwipeRefreshLayout myInfoLayout;

    private ImageView headIV;// 头像
    private TextView nickNameTV;// 昵称
    private TextView sexAgePlayYearTV;// 性别 年龄
    private TextView activeIntegratorTV;// 活跃积分
    private TextView friendRankTV;// 排行榜
    private TextView abilityTV;// 能力
    private TextView abilityWinNumTV;// 能力积分
    private TextView winrateTV;// 胜率
    private TextView winrateNumTV;// 胜率及场次
    private TextView noNextFeatMessageTV;// 没有下一场约战
    private TextView noRecentFeatsMessageTV;// 没有近况
    private TextView myClubNumTV;// 我参与的球会数量
    private TextView myBrandNumTV;// 我的器材数量
    private ProgressBar abilityProgressBar;// 能力进度
    private ProgressBar wintateProgressBar;// 胜率进度
    private RelativeLayout myClubLayout;// 我参与的球会
    private RelativeLayout myBrandLayout;// 我的器材
    private RelativeLayout nextActiveLayout;// 下一场约战
    private LinearLayout userBaseInfoLayout;// 用户基础信息布局
    private LinearLayout nextFeatLayout;// 下一场约战布局
    private LinearLayout recentFeatsLayout;// 近况布局
    private Button lookDetailBtn;// 查看详情
    private TextView tvMoreMatch; // 查看全部比赛信息

    /**
     * Last successful home-info response; null until the first request succeeds, and checked for
     * null before the click handlers use it.
     */
    public UserHomeInfoSM userHomeInfoSM;

    /**
     * 初始化各项控件
     */
    private void init() {
        // Pulling down re-runs the same login and network checks as the initial load.
        myInfoLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.myInfoLayout);
        myInfoLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHomeInfo();
            }
        });

        headIV = (ImageView) rootView.findViewById(R.id.headIV);
        nickNameTV = (TextView) rootView.findViewById(R.id.nickNameTV);
        sexAgePlayYearTV = (TextView) rootView.findViewById(R.id.sexAgePlayYearTV);
        activeIntegratorTV = (TextView) rootView.findViewById(R.id.activeIntegratorTV);
        friendRankTV = (TextView) rootView.findViewById(R.id.friendRankTV);
        abilityTV = (TextView) rootView.findViewById(R.id.abilityTV);
        abilityWinNumTV = (TextView) rootView.findViewById(R.id.abilityWinNumTV);
        winrateTV = (TextView) rootView.findViewById(R.id.winrateTV);
        winrateNumTV = (TextView) rootView.findViewById(R.id.winrateNumTV);
        noNextFeatMessageTV = (TextView) rootView.findViewById(R.id.noNextFeatMessageTV);
        noRecentFeatsMessageTV = (TextView) rootView.findViewById(R.id.noRecentFeatsMessageTV);
        myClubNumTV = (TextView) rootView.findViewById(R.id.myClubNumTV);
        myBrandNumTV = (TextView) rootView.findViewById(R.id.myBrandNumTV);
        abilityProgressBar = (ProgressBar) rootView.findViewById(R.id.abilityProgressBar);
        wintateProgressBar = (ProgressBar) rootView.findViewById(R.id.wintateProgressBar);
        myClubLayout = (RelativeLayout) rootView.findViewById(R.id.myClubLayout);
        myBrandLayout = (RelativeLayout) rootView.findViewById(R.id.myBrandLayout);
        nextActiveLayout = (RelativeLayout) rootView.findViewById(R.id.nextActiveLayout);
        userBaseInfoLayout = (LinearLayout) rootView.findViewById(R.id.userBaseInfoLayout);
        nextFeatLayout = (LinearLayout) rootView.findViewById(R.id.nextFeatLayout);
        recentFeatsLayout = (LinearLayout) rootView.findViewById(R.id.recentFeatsLayout);
        lookDetailBtn = (Button) rootView.findViewById(R.id.lookDetailBtn);

        // Only noNextFeatMessageTV among the two message views has a case in onClick, so tapping
        // noRecentFeatsMessageTV while signed in starts nothing.
        lookDetailBtn.setOnClickListener(this);
        userBaseInfoLayout.setOnClickListener(this);
        myClubLayout.setOnClickListener(this);
        myBrandLayout.setOnClickListener(this);
        noNextFeatMessageTV.setOnClickListener(this);
        noRecentFeatsMessageTV.setOnClickListener(this);
        tvMoreMatch = (TextView) rootView.findViewById(R.id.tv_more_match);
        tvMoreMatch.setOnClickListener(this);

        /**
         *当没有登录或信息过期时，显示没有登录的UI
         */
        RxBus.getInstance().toObserverableOnMainThread("MyFragment_showNoUI", new RxBusResult() {
            @Override
            public void onRxBusResult(Object obj) {
                noUserUI();
            }
        });


    }

    /**
     * 获取首页信息
     */
    public void getHomeInfo() {
        // Three outcomes: signed in and online starts a request; signed in but offline shows the
        // signed-out UI plus a toast; signed out shows only the signed-out UI.
        if (UserTokenKeeper.isFullKeeper(getActivity())) {

            if (NetWorkUtils.isConnected(getActivity())) {
                // Placeholders go up before the request so the user sees the signed-in layout
                // while waiting; updateUI replaces them if the response succeeds.
                haveUserUI();
                GetUserHomeInfoAsyncTask();
            } else {
                noUserUI();
                UI.showIToast(getActivity(), "无网络连接");
            }

        } else {
            // 如果尚未登录，将个人信息置灰
            noUserUI();
        }
    }

    /**
     * 如果有用户信息的UI显示
     */
    private void haveUserUI() {
        // The stored token's photo is shown in MainActivity's header right away, before the server
        // answer arrives.
        UserSM user = UserTokenKeeper.readTokenKeeper(getActivity());
        ImageLoaderFactory.displayCircleImage(getActivity(), user.photopath, ((MainActivity) getActivity()).userHeadIV);
        ((MainActivity) getActivity()).noUserNoteTV.setVisibility(View.GONE);
        nextActiveLayout.setVisibility(View.GONE);
        noNextFeatMessageTV.setVisibility(View.VISIBLE);
        noNextFeatMessageTV.setText("空档了，赶紧去约战吧！");
        recentFeatsLayout.setVisibility(View.GONE);
        noRecentFeatsMessageTV.setVisibility(View.VISIBLE);
        noRecentFeatsMessageTV.setText("暂无信息，赶快找朋友约一场吧");

        userBaseInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 如果没有用户信息或信息过期，显示的UI
     */
    private void noUserUI() {

        // Stops any pull-to-refresh spinner, since this path can end a refresh that will never get
        // a network response.
        myInfoLayout.setRefreshing(false);

        ((MainActivity) getActivity()).noUserNoteTV.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).userHeadIV.setImageResource(R.drawable.head_circle_default);

        headIV.setImageResource(R.drawable.head_default);
        ((MainActivity) getActivity()).updateNews();

        nextActiveLayout.setVisibility(View.GONE);
        noNextFeatMessageTV.setVisibility(View.VISIBLE);
        noNextFeatMessageTV.setText("尚未登录");
        recentFeatsLayout.setVisibility(View.GONE);
        noRecentFeatsMessageTV.setVisibility(View.VISIBLE);
        noRecentFeatsMessageTV.setText("尚未登录");

        // Hides the personal info block, which also removes its click target while signed out.
        userBaseInfoLayout.setVisibility(View.GONE);

        // 能力赋初值
        abilityTV.setText("能力");
        // Resets the ability bar to a 0/100 scale; updateUI later sets a max that depends on the
        // level.
        abilityProgressBar.setMax(100);
        abilityProgressBar.setProgress(0);
        abilityWinNumTV.setText("");
        // 胜率赋初值
        winrateTV.setText("胜率");
        wintateProgressBar.setProgress(0);
        winrateNumTV.setText("");
    }

    /**
     * Handles the return from UserCenterActivity, started with request code 8000 from the profile
     * click; result 8001 carries the possibly changed public-match setting.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8000 && resultCode == 8001) {
            // This click path starts the activity only when userHomeInfoSM is non-null, so it can
            // be updated here.
            userHomeInfoSM.data.publicmatch = data.getIntExtra("publicmatch", 0);

            // Name and photo are re-read from the stored token, because the user center may have
            // changed them there; updateUI then writes the same values back and redraws.
            UserSM user = UserTokenKeeper.readTokenKeeper(getActivity());
            userHomeInfoSM.data.nickname = user.nickname;
            userHomeInfoSM.data.photopath = user.photopath;

            updateUI();
        }
    }

    @Override
    public void onClick(View v) {
        // Any tap while signed out opens login instead; the request is started on the activity, so
        // the login result goes to the activity rather than to this fragment.
        if (!UserTokenKeeper.isFullKeeper(getActivity())) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivityForResult(intent, AppContext.LOGIN_REQUSET);
        } else {

            // Only a toast; execution continues into the switch, where each case that needs the
            // data checks for null again.
            if (userHomeInfoSM == null) {
                UI.showIToast(getActivity(), "数据错误");
            }
            Intent intent;
            switch (v.getId()) {
                case R.id.userBaseInfoLayout:
                    if (userHomeInfoSM == null) {
                        break;
                    }
                    // Passes the player's rank, level and public-match flag so the user center can
                    // show them without another request.
                    Intent userCenterIntent = new Intent(getActivity(), UserCenterActivity.class);
                    userCenterIntent.putExtra("rank", userHomeInfoSM.data.singlerank);
                    userCenterIntent.putExtra("ability", userHomeInfoSM.data.skillslevel);
                    userCenterIntent.putExtra("publicmatch", userHomeInfoSM.data.publicmatch);
                    startActivityForResult(userCenterIntent, 8000);
                    break;
                case R.id.myClubLayout:// 我的俱乐部
                    if (UserTokenKeeper.isFullKeeper(getActivity())) {
                        if (userHomeInfoSM == null) {
                            break;
                        }
                        Intent clubIntent = new Intent(getActivity(), MyJoinedClubActivity.class);
                        // The club list is requested for this player's id; accountType 0 is passed
                        // alongside it.
                        clubIntent.putExtra("account", userHomeInfoSM.data.userid);
                        clubIntent.putExtra("accountType", 0);
                        startActivity(clubIntent);
                    } else {
                        UI.showPointDialog(getActivity(), "您尚未登录");
                    }
                    break;
                case R.id.myBrandLayout:// 我的品牌
                    if (UserTokenKeeper.isFullKeeper(getActivity())) {
                        // Opens the brand list with fromUser set to "my" and an empty account,
                        // unlike the club list, which passes the user id.
                        Intent mybrandintent = new Intent(getActivity(), MyBrand2Activity.class);
                        mybrandintent.putExtra("fromUser", "my");
                        mybrandintent.putExtra("account", "");
                        startActivity(mybrandintent);
                    } else {
                        UI.showPointDialog(getActivity(), "您尚未登录");
                    }
                    break;
                case R.id.lookDetailBtn:// 点击查看详情
                    // Needs both a loaded response and a current match; otherwise the tap does
                    // nothing.
                    if (userHomeInfoSM != null) {
                        if (userHomeInfoSM.data.currentMatch != null) {
                            Intent currentMatchIntent = new Intent(getActivity(), DekaronDetailActivity.class);
                            // The match id is turned into a String before being passed, because
                            // the detail screen reads "dekaronid" as text.
                            currentMatchIntent.putExtra("dekaronid", "" + userHomeInfoSM.data.currentMatch.id);
                            getActivity().startActivity(currentMatchIntent);
                        }
                    }
                    break;
                case R.id.noNextFeatMessageTV:// 跳转到约战页面
                    if (UserTokenKeeper.isFullKeeper(getActivity())) {
                        Intent intentdekaron = new Intent(getActivity(), DekaronActivity.class);
                        startActivity(intentdekaron);
                    } else {
                        UI.showPointDialog(getActivity(), "您尚未登录");
                    }
                    break;
                case R.id.tv_more_match: // 查看更多比赛
                    if (UserTokenKeeper.isFullKeeper(getActivity())) {
                        intent = new Intent(getActivity(), Feats2Activity.class);
                        startActivity(intent);
                    } else {
                        UI.showPointDialog(getActivity(), "您尚未登录");
                    }
                    break;
            }
        }
    }


    /**
     * 更新个人信息
     */
    public void updateUI() {
        // Any exception in the block, such as a null field in the response, is printed and the
        // rest of the redraw is skipped, leaving earlier steps already applied.
        try {
            // 头像，昵称
            UserSM user = UserTokenKeeper.readTokenKeeper(getActivity());
            // Server values overwrite the stored name and photo, so the token and the MainActivity
            // header stay in step with the profile.
            user.nickname = userHomeInfoSM.data.nickname;
            user.photopath = userHomeInfoSM.data.photopath;
            UserTokenKeeper.writeUserKeeper(getActivity(), user);

            ImageLoaderFactory.displayCircleImage(getActivity(), user.photopath,
                    ((MainActivity) getActivity()).userHeadIV);
            ImageLoaderFactory.displayImage(getActivity(), userHomeInfoSM.data.photopath, headIV);
            nickNameTV.setText(userHomeInfoSM.data.nickname);

            // 性别 年龄 年限
            String sex = "";
            // Gender codes: 1 is male, 0 is female, 2 is private; any other value leaves the label
            // empty.
            if (userHomeInfoSM.data.gender == 1) {
                sex = "男";
            } else if (userHomeInfoSM.data.gender == 0) {
                sex = "女";
            } else if (userHomeInfoSM.data.gender == 2) {
                sex = "保密";
            }
            // Builds "<gender> <birthdate>   球龄 <years>年" in one line.
            sexAgePlayYearTV.setText(sex + " " + userHomeInfoSM.data.birthdate + "   " + "球龄" + " "
                    + userHomeInfoSM.data.playyear + "年");

            // 活跃积分的数字以不同颜色显示
            String str1 = "活跃积分\t" + userHomeInfoSM.data.point;
            // Locates the number inside the label for colouring: with point 120, "活跃积分\t120" gives
            // start 5 (four characters plus the tab) and end 8.
            int start1 = str1.indexOf("" + userHomeInfoSM.data.point);
            int end1 = start1 + String.valueOf(userHomeInfoSM.data.point).length();
            SpannableStringBuilder spanStr1 = new SpannableStringBuilder(str1);
            spanStr1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_text_color)),
                    start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            activeIntegratorTV.setText(spanStr1);

            // Ranking text as a String, used only by the index search further down.
            String strDblRank = Integer.toString(userHomeInfoSM.data.doublerank);

            String str2 = "排行榜\t" + "在LV" + userHomeInfoSM.data.skillslevel + "中排名第"
                    + userHomeInfoSM.data.singlerank + "名";


            SpannableStringBuilder spanStr2 = new SpannableStringBuilder(str2);

            // With level "3.0", "排行榜\t在LV3.0中排名第12名" gives start2 5 and end2 10 for "LV3.0".
            int start2 = str2.indexOf("LV" + userHomeInfoSM.data.skillslevel);
            int end2 = start2 + ("LV" + userHomeInfoSM.data.skillslevel).length();
            spanStr2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_text_color)),
                    start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (!TextUtils.isEmpty(userHomeInfoSM.data.singlerank)) {
                // The rank is searched from end2 on, so a rank such as "3" matches the digits
                // after "排名第" instead of the "3" inside "LV3.0".
                int start3 = str2.indexOf(userHomeInfoSM.data.singlerank, end2);
                int end3 = start3 + userHomeInfoSM.data.singlerank.length();
                spanStr2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_text_color)),
                        start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            int end3 = 0,start3;

            if (!TextUtils.isEmpty(userHomeInfoSM.data.singlerank)) {
                start3 = str2.indexOf(userHomeInfoSM.data.singlerank);
                end3 = start3 + String.valueOf(userHomeInfoSM.data.singlerank).length();
            }

            if (!TextUtils.isEmpty(strDblRank)) {
                start3 = str2.indexOf(strDblRank, end3);
                end3 = start3 + String.valueOf(strDblRank).length();
            }

            friendRankTV.setText(spanStr2);


            // 能力

            abilityTV.setText("能力（LV" + userHomeInfoSM.data.skillslevel + "）");
            // The ability bar's scale grows with the level: "2.0" gives 100, "2.5" gives 250,
            // "3.0" gives 500, and any other level gives 1000; skillspoint is drawn against that
            // maximum.
            if (userHomeInfoSM.data.skillslevel.equals("2.0")) {
                abilityProgressBar.setMax(100);
            } else if (userHomeInfoSM.data.skillslevel.equals("2.5")) {
                abilityProgressBar.setMax(250);
            } else if (userHomeInfoSM.data.skillslevel.equals("3.0")) {
                abilityProgressBar.setMax(500);
            } else {
                abilityProgressBar.setMax(1000);
            }
            abilityProgressBar.setProgress(userHomeInfoSM.data.skillspoint);
            abilityWinNumTV.setText("" + userHomeInfoSM.data.skillspoint);

            // 胜率
            if ((userHomeInfoSM.data.singlematch + userHomeInfoSM.data.doublematch) == 0) {
                winrateTV.setText("胜率（0%）");
                wintateProgressBar.setProgress(0);
            } else {
                // Singles and doubles are combined; wins are scaled by 1000 before the division,
                // so 7 wins in 9 matches gives 7000/9 = 777 when the counts are whole numbers, and
                // 777 * 0.1 = 77.7 percent.
                double winrate = ((userHomeInfoSM.data.singlewin + userHomeInfoSM.data.doublewin) * 1000 / (userHomeInfoSM.data.singlematch + userHomeInfoSM.data.doublematch)) * 0.1;
                winrateTV.setText("胜率（" + String.format("%.1f", winrate) + "%）");
                // The bar receives the whole-percent part, 77 in that example.
                wintateProgressBar.setProgress((int) winrate);
            }


            // Shows combined wins and matches, for example "7胜\t9场".
            winrateNumTV.setText((userHomeInfoSM.data.singlewin + userHomeInfoSM.data.doublewin)  + "胜\t" + (userHomeInfoSM.data.singlematch + userHomeInfoSM.data.doublematch) + "场");
            // 我参与的球会数、我的器材
            myClubNumTV.setText("" + userHomeInfoSM.data.clubqty);
            myBrandNumTV.setText("" + userHomeInfoSM.data.equipqty);


            // 下一场约战
            if (userHomeInfoSM.data.currentMatch != null) {
                // An id of 0 is treated like no match at all and shows the invitation text
                // instead.
                if (userHomeInfoSM.data.currentMatch.id == 0) {
                    nextActiveLayout.setVisibility(View.GONE);
                    // 显示text
                    noNextFeatMessageTV.setVisibility(View.VISIBLE);
                    noNextFeatMessageTV.setText("空档了，赶紧去约战吧！");
                } else {
                    nextActiveLayout.setVisibility(View.VISIBLE);
                    noNextFeatMessageTV.setVisibility(View.GONE);
                    // Clears opponent views from an earlier redraw so repeated refreshes don't
                    // stack them.
                    nextFeatLayout.removeAllViews();
                    FeatsDataSM featsDataSM = userHomeInfoSM.data.currentMatch;
                    // Type 1 shows one opponent (the "a" fields), type 2 shows two (the "a" and
                    // "b" fields); any other type leaves the section visible but empty.
                    if (featsDataSM.matchtype == 1) {
                        NextFeatUserView nextFeatUserView = new NextFeatUserView(getActivity());
                        nextFeatUserView.bind(featsDataSM.targetphotoa, featsDataSM.targetnamea,
                                featsDataSM.targetskilla);
                        nextFeatLayout.addView(nextFeatUserView);
                    } else if (featsDataSM.matchtype == 2) {
                        NextFeatUserView nextFeatUserView1 = new NextFeatUserView(getActivity());
                        nextFeatUserView1.bind(featsDataSM.targetphotoa, featsDataSM.targetnamea,
                                featsDataSM.targetskilla);
                        NextFeatUserView nextFeatUserView2 = new NextFeatUserView(getActivity());
                        nextFeatUserView2.bind(featsDataSM.targetphotob, featsDataSM.targetnameb,
                                featsDataSM.targetskillb);
                        nextFeatLayout.addView(nextFeatUserView1);
                        nextFeatLayout.addView(nextFeatUserView2);
                    }

                }
            } else {
                nextActiveLayout.setVisibility(View.GONE);
                // 显示text
                noNextFeatMessageTV.setVisibility(View.VISIBLE);
                noNextFeatMessageTV.setText("空档了，赶紧去约战吧！");
            }


            // 近况
            recentFeatsLayout.removeAllViews();

            // Cleared above in every case; if the list is null, visibility is left as haveUserUI
            // or the last redraw set it.
            if (userHomeInfoSM.data.matchs != null) {
                int matchSize = userHomeInfoSM.data.matchs.size();
                if (matchSize > 0) {
                    recentFeatsLayout.setVisibility(View.VISIBLE);
                    noRecentFeatsMessageTV.setVisibility(View.GONE);

                    for (int i = 0; i < matchSize; i++) {
                        FeatsDataSM tempFeatsDataSM = userHomeInfoSM.data.matchs.get(i);

                        // Type 2 matches use the multiple-player row; every other type, including
                        // unknown ones, uses the single-player row.
                        if (tempFeatsDataSM.matchtype == 2) {
                            FeatsMultipleItemView tempFeatsItemView = new FeatsMultipleItemView(getActivity());
                            tempFeatsItemView.bind(tempFeatsDataSM);
                            recentFeatsLayout.addView(tempFeatsItemView);
                        } else {
                            FeatsSingleItemView featsSingleItemView = new FeatsSingleItemView(getActivity());
                            featsSingleItemView.bind(tempFeatsDataSM);
                            recentFeatsLayout.addView(featsSingleItemView);
                        }

                        // A full-width divider image follows each row, including the last one.
                        ImageView tempImageView = new ImageView(getActivity());
                        tempImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        tempImageView.setBackgroundResource(R.drawable.line);
                        recentFeatsLayout.addView(tempImageView);
                    }
                } else {
                    recentFeatsLayout.setVisibility(View.GONE);
                    noRecentFeatsMessageTV.setVisibility(View.VISIBLE);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs when the tab is switched; the login check runs on both hide and show, so a sign-out
     * elsewhere resets the tab.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //hidden=true表示此页面被隐藏了，false表示此页面正在显示

        System.out.println("----439--onHiddenChanged-------" + hidden);

        if (!UserTokenKeeper.isFullKeeper(getActivity())) {
            noUserUI();
        }

        if (!hidden) {// 显示
            // Loads once on the first reveal, in addition to the load already started in
            // onActivityCreated; later reveals reuse what is on screen.
            if (isFirst) {
                isFirst = false;
                getHomeInfo();
            }
        }

    }

    /**
     * Public so other code can reset it and force a reload on the next reveal.
     */
    public boolean isFirst = true;

    /**
     * The super call is left out, so nothing from this fragment or its views is written into
     * outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存fragment的状态
    }

    @Override
    public void onDestroy() {
        // Lets getInstance build a fresh fragment after this one is destroyed.
        myFragmet = null;
        super.onDestroy();
    }

    /**
     * 我的tab 主页个人信息请求
     */
    private void GetUserHomeInfoAsyncTask() {
        // Request parameters identify the user by logon name and mobile number from the stored
        // token.
        Map<String, String> datas = new HashMap<String, String>();
        UserSM user = UserTokenKeeper.readTokenKeeper(getActivity());
        datas.put("logonname", user.logonname);
        datas.put("mobile", user.mobile);
        long tempTime = System.currentTimeMillis();
        // The signature m is the MD5 of the millisecond timestamp joined with the app key string
        // resource; the same timestamp is sent so both values come from one moment.
        String m = MD5Utils.ecode(tempTime + getResources().getString(R.string.nbtennis_key));
        datas.put("timestamp", tempTime + "");
        datas.put("m", m);
        datas.put("oppnent", "1");
        datas.put("quantity", "5");

        // Runs the request in the background and parses the reply into UserHomeInfoSM; the
        // listener below receives the result, or null if parsing failed.
        new PublicWeakAsyncTask<UserHomeInfoSM>(getActivity(), UserHomeInfoSM.class, HttpUrlManager.getVisitor, datas, false,
                new PublicWeakAsyncTask.OnResponseListener<UserHomeInfoSM>() {

                    @Override
                    public void onResponse(Activity activity, UserHomeInfoSM mUserHomeInfoSM) {
                        // The spinner is stopped before any branch, so every kind of reply ends a
                        // pull-to-refresh.
                        myInfoLayout.setRefreshing(false);
                        if (mUserHomeInfoSM != null) {
                            // Code 0 means success: the response is stored and drawn, and its user
                            // id is saved into the token for later use.
                            if (mUserHomeInfoSM.code == 0) {
                                userHomeInfoSM = mUserHomeInfoSM;
                                updateUI();

                                UserSM user = UserTokenKeeper.readTokenKeeper(getActivity());
                                user.userId = userHomeInfoSM.data.userid;
                                UserTokenKeeper.writeUserKeeper(getActivity(), user);
                            } else if (mUserHomeInfoSM.code == -103) {
                                noUserUI();
                                UserTokenKeeper.clearKeeper(getActivity());
                                ((MainActivity) getActivity()).updateNews();
                                UI.showIToast(getActivity(), "身份过期，请重新登录");
                            } else {
                                // Any other code shows the server's own message and leaves the
                                // screen as it was.
                                UI.showIToast(getActivity(), mUserHomeInfoSM.message);
                            }
                        } else {
                            UI.showIToast(getActivity(), "数据解析错误");
                        }
                    }
                }).execute();
    }

}
