/*
 * Builds a club detail screen: a GET request loads the club's header info plus member, activity
 * and comment lists, which fill the header views and three adapters. The follow and join buttons
 * send a POST that changes the user's relation to the club, and each successful change reloads the
 * whole detail. State is shared across callbacks: mDetail2SM, set by updateClubUI, decides what
 * onClick sends, and canRefresh, set by a bus event, is consumed once in onRestart. onCreate must
 * read the extras before initTitleBar uses clubname, and must run initView before loadData because
 * the load callback touches the adapters and the swipe layout.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.request.BaseRequest;
import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.ClubActiveList2Adapter;
import com.ixtaro.tennis.nb.adapter.ClubTalkAdapter;
import com.ixtaro.tennis.nb.adapter.PersonAdapter;
import com.ixtaro.tennis.nb.callback.DataCallback;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubDetail2SM;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.MyListView;
import com.ixtaro.tennis.nb.view.ObservableScrollView;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.rxbus.RxBusResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ClubDetailActivity2 extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar;
    private ImageView clubPhotoIV;
    private TextView clubAddressTV;
    private TextView club_info1;
    private TextView club_info2;
    private TextView club_info3;
    private TextView club_info4;
    private Button foucsClubBtn;
    private Button joinClubBtn;
    private ObservableScrollView clubScrollView;
    private SwipeRefreshLayout mSwipeRefeshLayout;
    private PersonAdapter mPersonAdapter = null;
    /**
     * The empty list given to PersonAdapter at construction; loadData passes the server's member
     * list to the adapter directly rather than filling this one.
     */
    private ArrayList<ClubDetail2SM.DataBean.JoinPeopleJarrBean> mPersonBeans = null;

    private ArrayList<ClubDetail2SM.DataBean.ActivityJarrBean> mActBeens = null;
    private ArrayList<ClubDetail2SM.DataBean.CommentJarrBean> mCommBeens = null;
    private LinearLayout personViews = null;
    private MyListView mActListView = null;
    private MyListView mTalkListView = null;
    private ClubActiveList2Adapter mActiveAdapter = null;
    private ClubTalkAdapter mClubTalkAdapter = null;
    private TextView mActNodataTV = null;
    private TextView mTalkNodataTV;

    /**
     * Sent as the clubid request parameter and passed as the only extra to every sub-screen opened
     * from onClick.
     */
    private String clubid = "";
    private String clubname = "";
    /**
     * Stays null until the first successful load, so onClick ignores follow and join taps before
     * then.
     */
    private ClubDetail2SM mDetail2SM = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_detail2);
        clubid = getStringFromIntent("clubid");
        clubname = getStringFromIntent("clubname");
        // Must follow the clubname read, because initTitleBar sets the title from it.
        initTitleBar();
        initView();
        // Runs after initView, since the callbacks use the adapters, the loading dialog and
        // mSwipeRefeshLayout.
        loadData();

        // 点击评论界面之后， 从评论界面返回之后能够刷新评论界面
        RxBus.getInstance().toObserverableOnMainThread("ClubCommActivity", new RxBusResult() {
            @Override
            public void onRxBusResult(Object s) {
                // Only raises the flag; the reload waits for onRestart, so it happens when this
                // screen comes back to the front.
                canRefresh = true;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared whether or not it was set, so returning from contest, photo or other
        // sub-screens does not reload unless a new comment event arrived.
        if (canRefresh) {
            loadData();
        }
        canRefresh = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered in onCreate; without this the bus keeps the destroyed screen.
        RxBus.getInstance().removeObserverable("ClubCommActivity");
    }

    /**
     * Written by the bus callback registered in onCreate and read and cleared in onRestart.
     */
    private boolean canRefresh = false;

    private void initView() {
        mSwipeRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefeshLayout);
        clubScrollView = (ObservableScrollView) findViewById(R.id.clubScrollView);
        foucsClubBtn = (Button) findViewById(R.id.foucsClubBtn);
        joinClubBtn = (Button) findViewById(R.id.joinClubBtn);
        personViews = (LinearLayout) findViewById(R.id.pensonViews);
        clubPhotoIV = (ImageView) findViewById(R.id.clubPhotoIV);
        clubAddressTV = (TextView) findViewById(R.id.clubAddressTV);
        club_info1 = (TextView) findViewById(R.id.club_info1);
        club_info2 = (TextView) findViewById(R.id.club_info2);
        club_info3 = (TextView) findViewById(R.id.club_info3);
        club_info4 = (TextView) findViewById(R.id.club_info4);
        mActListView = (MyListView) findViewById(R.id.actListView);
        mTalkListView = (MyListView) findViewById(R.id.talkListView);
        mActNodataTV = (TextView) findViewById(R.id.nodataTV);
        mTalkNodataTV = (TextView) findViewById(R.id.talknodataTV);

        findViewById(R.id.ll_contest).setOnClickListener(this);
        findViewById(R.id.ll_peixun).setOnClickListener(this);
        findViewById(R.id.ll_item).setOnClickListener(this);
        findViewById(R.id.ll_tupian).setOnClickListener(this);
        findViewById(R.id.personMore).setOnClickListener(this);
        findViewById(R.id.edit_ll).setOnClickListener(this);
        findViewById(R.id.actMore).setOnClickListener(this);
        foucsClubBtn.setOnClickListener(this);
        joinClubBtn.setOnClickListener(this);

        // 会员列表
        mPersonBeans = new ArrayList<>();
        mActBeens = new ArrayList<>();
        mCommBeens = new ArrayList<>();
        mPersonAdapter = new PersonAdapter<>(ctx, personViews, mPersonBeans);
        // Starts the member row from the empty list until the first load replaces it.
        mPersonAdapter.setDataSetChanged(mPersonBeans);

        // 活动列表
        mActiveAdapter = new ClubActiveList2Adapter<>(ctx, mActBeens, mActNodataTV);
        mActListView.setAdapter(mActiveAdapter);
        // Keeps the list from taking focus inside the scroll view; the talk list below gets the
        // same setting.
        mActListView.setFocusable(false);
        mActiveAdapter.notifyDataSetChanged();

        // 聊天列表
        mClubTalkAdapter = new ClubTalkAdapter<>(ctx, mCommBeens, mTalkNodataTV);
        mTalkListView.setAdapter(mClubTalkAdapter);
        mTalkListView.setFocusable(false);
        mClubTalkAdapter.notifyDataSetChanged();

        // 刷新
        mSwipeRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        clubScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (mSwipeRefeshLayout != null) {
                    // Pull-to-refresh is allowed only at the very top; at y = 120 it is disabled,
                    // so a downward drag scrolls the content instead of starting a reload.
                    mSwipeRefeshLayout.setEnabled((y == 0) ? true : false);
                }
            }
        });
    }

    /**
     * Called from onCreate, from pull-to-refresh, from onRestart when canRefresh is set, and after
     * each successful follow or join change. Each call reads the saved user again and gets a fresh
     * timestamp and token pair, index 0 and index 1, for the request.
     */
    private void loadData() {
        Map<String, String> datas = new HashMap<>();
        UserSM user = UserTokenKeeper.readTokenKeeper(ctx);
        datas.put("account", user.logonname);
        ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(ctx, user.logonname);
        datas.put("timestamp", timeAndSecret.get(0));
        datas.put("token", timeAndSecret.get(1));
        datas.put("clubid", clubid);
        datas.put("id", "209");
        datas.put("version", "2");
        HttpUtils.requestGetForOkGo(ctx, this, HttpUrlManager.getCurrentClubInfo, datas, new DataCallback<ClubDetail2SM>(ClubDetail2SM.class) {
            @Override
            public void onSuccess(ClubDetail2SM data, Call call, Response response) {
                try {
                    // updateClubUI runs first so mDetail2SM is current before the lists change; a
                    // response missing its data object throws here and is reported with the same
                    // toast as a network error.
                    updateClubUI(data);
                    mPersonAdapter.setDataSetChanged(data.getData().getJoinPeopleJarr());
                    mActiveAdapter.setData(data.getData().getActivityJarr());
                    mClubTalkAdapter.setData(data.getData().getCommentJarr());
                } catch (Exception e) {
                    UI.showIToast(ctx, "数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                UI.showIToast(ctx, "数据异常");
                super.onError(call, response, e);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoading();
            }

            @Override
            public void onAfter(ClubDetail2SM clubDetail2SM, Exception e) {
                // The spinner and the loading dialog are stopped in onAfter, so they clear whether
                // the request succeeded or failed.
                mSwipeRefeshLayout.setRefreshing(false);
                hideLoading();
                super.onAfter(clubDetail2SM, e);
            }
        });
    }

    /**
     * type is the relation code sent to the server, and postType picks the feedback. onClick pairs
     * them as follow "0"/2, unfollow "1"/3, join "2"/0, leave "3"/1. This callback has no onAfter
     * override, so each path hides the loading dialog itself.
     */
    private void updateData(String type, final int postType) {
        Map<String, String> datas = new HashMap<>();
        UserSM user = UserTokenKeeper.readTokenKeeper(ctx);
        datas.put("account", user.logonname);
        ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(ctx, user.logonname);
        datas.put("timestamp", timeAndSecret.get(0));
        datas.put("token", timeAndSecret.get(1));
        datas.put("clubid", clubid);
        datas.put("type", type);
        HttpUtils.requestPostForOkGo(ctx, this, HttpUrlManager.setClubRelation, datas, new DataCallback<ResultSM>(ResultSM.class) {
            @Override
            public void onSuccess(ResultSM data, Call call, Response response) {
                hideLoading();
                try {
                    // A code of 0 means success; any other code shows the server's own message and
                    // leaves the screen unchanged.
                    if (data.code == 0) {
                        // Only joining (postType 0) shows a toast; every success reloads the
                        // detail so button labels follow the server's new flags.
                        if (postType == 0) {
                            UI.showIToast(ctx, "申请成功，等待审核");
                        }
                        loadData();
                    } else {
                        UI.showIToast(ctx, data.message);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                hideLoading();
                UI.showIToast(ctx, "数据异常");
                super.onError(call, response, e);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoading();
            }
        });
    }

    /**
     * A flag counts as set only when it equals "1"; null or any other value counts as not set. For
     * example, joinFlag "0" with followFlag "1" shows the follow button reading 取消关注 next to a
     * join button reading 加入.
     */
    private void updateClubUI(ClubDetail2SM data) {
        mDetail2SM = data;
        ImageLoaderFactory.displayCircleImage(this, data.getData().getClubPhoto(), clubPhotoIV);
        // The fan count is formatted into the club_dstr15 string and shown in the address
        // TextView, while the address itself goes to club_info4.
        clubAddressTV.setText(getResources().getString(R.string.club_dstr15, data.getData().getClubFanCount()));
        if ("1".equals(data.getData().getJoinFlag())) {
            // Members cannot follow or unfollow, so the follow button is hidden and the join
            // button becomes a leave button.
            foucsClubBtn.setVisibility(View.GONE);
            joinClubBtn.setText("退出");
        } else {
            foucsClubBtn.setVisibility(View.VISIBLE);
            joinClubBtn.setText("加入");
            if ("1".equals(data.getData().getFollowFlag())) {
                foucsClubBtn.setText("取消关注");
            } else {
                foucsClubBtn.setText("关注");
            }
        }
        club_info1.setText(data.getData().getClubIntroduce());
        club_info2.setText(data.getData().getClubName());
        club_info3.setText(data.getData().getClubTel());
        club_info4.setText(data.getData().getClubAddress());
    }


    /**
     * Only the left button does anything, finishing the screen; right and center taps are ignored.
     */
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle(clubname);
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
            case R.id.foucsClubBtn://关注
                // The request is chosen from the last loaded flags rather than from the button
                // text, so both stay in step only after the reload that follows each change.
                if (mDetail2SM != null) {
                    if ("1".equals(mDetail2SM.getData().getFollowFlag())) {
                        // Already following, so this sends the unfollow code.
                        updateData("1", 3);
                    } else {
                        updateData("0", 2);
                    }
                }
                break;
            case R.id.joinClubBtn://加入
                if (mDetail2SM != null) {
                    if ("1".equals(mDetail2SM.getData().getJoinFlag())) {
                        // Already a member, so this sends the leave code; no toast is shown, only
                        // a reload.
                        updateData("3", 1);
                    } else {
                        updateData("2", 0);
                    }
                }
                break;
            // Each navigation below passes only clubid, never the club name or the loaded detail.
            case R.id.ll_contest:
                Intent contestIntent = new Intent(this, ClubContest2Activity.class);
                contestIntent.putExtra("clubid", clubid);
                startActivity(contestIntent);
                break;
            case R.id.ll_peixun:
                Intent courseIntent = new Intent(this, ClubCourseListActivity.class);
                courseIntent.putExtra("clubid", clubid);
                startActivity(courseIntent);
                break;
            case R.id.ll_item:
                Intent intentt = new Intent(this, ClubTeamListActivity.class);
                intentt.putExtra("clubid", clubid);
                startActivity(intentt);
                break;
            case R.id.ll_tupian:
                Intent intentp = new Intent(this, ClubPhotoListActivity.class);
                intentp.putExtra("clubid", clubid);
                startActivity(intentp);
                break;
            case R.id.personMore:
                Intent intentper = new Intent(this, ClubPersonListActivity.class);
                intentper.putExtra("clubid", clubid);
                startActivity(intentper);
                break;
            case R.id.actMore:
                Intent intenta = new Intent(this, ClubActiveListActivity.class);
                intenta.putExtra("clubid", clubid);
                startActivity(intenta);
                break;
            // The comment screen is the one whose bus event sets canRefresh, so coming back from
            // it reloads the comment list.
            case R.id.edit_ll:
                Intent intentc = new Intent(this, ClubCommActivity.class);
                intentc.putExtra("clubid", clubid);
                startActivity(intentc);
                break;
        }
    }
}
