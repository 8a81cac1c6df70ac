/*
 * Shows one club's detail screen. The club id and name are read from the launching intent, the
 * title bar and views are built, and loadData fetches the club info. On success, updateClubUI
 * fills the header and the member, activity and comment lists go to three adapters. The follow and
 * join buttons post relation changes through updateData, which reloads on success; other tappable
 * areas open related screens keyed by clubid. An RxBus subscription on the key "ClubCommActivity"
 * sets canRefresh, so onRestart reloads once, and onDestroy drops that subscription.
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
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.rxbus.RxBusResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 俱乐部信息-v2
 */
public class ClubDetailActivity3 extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout mSwipeRefeshLayout = null;
    private TitleBarView titleBar;

    /**
     * Their text and visibility are set in updateClubUI from the join and follow flags of the
     * latest response.
     */
    private Button foucsClubBtn, joinClubBtn;

    private PersonAdapter mPersonAdapter = null;
    /**
     * These three lists start empty and are given to the adapters in initView; later loads pass
     * new lists to the adapters instead of filling these.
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

    private ImageView clubPhotoIV;
    private TextView clubAddressTV;
    private TextView club_info1;
    private TextView club_info2;
    private TextView club_info3;
    private TextView club_info4;

    /**
     * Both stay empty unless the intent supplies values; clubid goes into every request and every
     * screen opened from here.
     */
    private String clubid = "", clubname = "";
    /**
     * Stays null until the first successful load, so taps on follow, join and contest do nothing
     * until then.
     */
    private ClubDetail2SM mDetail2SM = null;
    /**
     * Set by the bus event and consumed by onRestart, so one event causes at most one reload.
     */
    private boolean canRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_detail3);
        clubid = getStringFromIntent("clubid");
        clubname = getStringFromIntent("clubname");
        // The title bar needs clubname, so it must come after the intent is read; views must exist
        // before loadData because its callbacks use the adapters and the refresh layout.
        initTitleBar();
        initView();
        loadData();
        // A message on this key does not reload at once; it only marks the data stale for the next
        // return to this screen.
        RxBus.getInstance().toObserverableOnMainThread("ClubCommActivity", new RxBusResult() {
            @Override
            public void onRxBusResult(Object msg) {
                canRefresh = true;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared whether or not a reload ran, so later restarts without a new event
        // do not fetch again.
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

    private void initView() {
        // swiperefeshlayout
        mSwipeRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefeshLayout);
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


        // The lists must exist before the adapters below are built around them.
        mPersonBeans = new ArrayList<>();
        mActBeens = new ArrayList<>();
        mCommBeens = new ArrayList<>();

        mPersonAdapter = new PersonAdapter<>(ctx, personViews, mPersonBeans);
        mPersonAdapter.setDataSetChanged(mPersonBeans);

        mActiveAdapter = new ClubActiveList2Adapter<>(ctx, mActBeens, mActNodataTV);
        mActListView.setAdapter(mActiveAdapter);
        mActListView.setFocusable(false);
        mActiveAdapter.notifyDataSetChanged();

        mClubTalkAdapter = new ClubTalkAdapter<>(ctx, mCommBeens, mTalkNodataTV);
        mTalkListView.setAdapter(mClubTalkAdapter);
        mTalkListView.setFocusable(false);
        mClubTalkAdapter.notifyDataSetChanged();

        // Pull-to-refresh reuses the normal load; its spinner is stopped in loadData's onAfter.
        mSwipeRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }


    private void loadData() {
        // The request carries the account, a timestamp and token taken from index 0 and 1 of
        // getTempTimeAndSecret's list, the club id and two fixed values.
        Map<String, String> datas = new HashMap<>();
        UserSM user = UserTokenKeeper.readTokenKeeper(ctx);
        datas.put("account", user.logonname);
        ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(ctx, user.logonname);
        //动态加密操作
        datas.put("timestamp", timeAndSecret.get(0));
        datas.put("token", timeAndSecret.get(1));
        datas.put("clubid", clubid);
        datas.put("id", "209");
        datas.put("version", "2");//本地传2
        HttpUtils.requestGetForOkGo(ctx, this, HttpUrlManager.getCurrentClubInfo, datas, new DataCallback<ClubDetail2SM>(ClubDetail2SM.class) {
            @Override
            public void onSuccess(ClubDetail2SM data, Call call, Response response) {
                // Steps run in order inside one try, so if updateClubUI throws, none of the three
                // lists is updated. mDetail2SM may already hold the new response, because it is
                // assigned first.
                try {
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

            // OkGo calls onAfter after success or error, so the refresh spinner and loading
            // indicator are cleared on every outcome.
            @Override
            public void onAfter(ClubDetail2SM clubDetail2SM, Exception e) {
                mSwipeRefeshLayout.setRefreshing(false);
                hideLoading();
                super.onAfter(clubDetail2SM, e);
            }
        });
    }


    // 关注、参加或退出俱乐部
    private void updateData(String type, final int postType) {
        // type is the relation code sent to the server; postType only picks the local message.
        // onClick uses follow "0"/2, unfollow "1"/3, join "2"/0 and quit "3"/1.
        Map<String, String> datas = new HashMap<>();
        UserSM user = UserTokenKeeper.readTokenKeeper(ctx);
        datas.put("account", user.logonname);
        ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(ctx, user.logonname);
        //动态加密操作
        datas.put("timestamp", timeAndSecret.get(0));
        datas.put("token", timeAndSecret.get(1));
        datas.put("clubid", clubid);
        datas.put("type", type);
        HttpUtils.requestPostForOkGo(ctx, this, HttpUrlManager.setClubRelation, datas, new DataCallback<ResultSM>(ResultSM.class) {
            @Override
            public void onSuccess(ResultSM data, Call call, Response response) {
                try {
                    // A code other than 0 is a refusal, and the server's own message is shown.
                    if (data.code == 0) {
                        // Only joining (postType 0) shows this message. Every other successful
                        // change reloads without a toast.
                        if (postType == 0) {
                            UI.showIToast(ctx, "申请成功，等待审核");
                        }
                        // Reloading refreshes the flags, so the button texts match the new
                        // relation.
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
                UI.showIToast(ctx, "数据异常");
                super.onError(call, response, e);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoading();
            }

            @Override
            public void onAfter(ResultSM resultSM, Exception e) {
                // Unlike loadData, only the loading indicator is hidden here, since this request
                // never starts the refresh spinner.
                super.onAfter(resultSM, e);
                hideLoading();
            }
        });
    }

    private void updateClubUI(ClubDetail2SM data) {
        // Stored before any view is touched so onClick decides from the newest flags.
        mDetail2SM = data;
        ImageLoaderFactory.displayCircleImage(this, data.getData().getClubPhoto(), clubPhotoIV);
        // Despite the view's name, it shows the fan count formatted through the club_dstr15
        // string.
        clubAddressTV.setText(getResources().getString(R.string.club_dstr15, data.getData().getClubFanCount()));
        // A join flag of "1" hides the follow button and turns the join button into quit, ignoring
        // the follow flag. Any other value, null included, counts as not joined.
        if ("1".equals(data.getData().getJoinFlag())) {// 参加
            foucsClubBtn.setVisibility(View.GONE);
            joinClubBtn.setText("退出");
        } else {
            foucsClubBtn.setVisibility(View.VISIBLE);
            joinClubBtn.setText("加入");
            // Only reached when not joined: a follow flag of "1" offers unfollow, anything else
            // offers follow.
            if ("1".equals(data.getData().getFollowFlag())) { //关注
                foucsClubBtn.setText("取消关注");
            } else {
                foucsClubBtn.setText("关注");
            }
        }
        club_info1.setText(data.getData().getClubIntroduce());
        club_info2.setText(data.getData().getClubUserName());
        club_info3.setText(data.getData().getClubTel());
        club_info4.setText(data.getData().getClubAddress());
    }


    /**
     * The right action opens ContestPublishActivity with the club id and name; the left action
     * closes this screen.
     */
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle(clubname);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                Intent clubCourseIntent = new Intent(ctx, ContestPublishActivity.class);
                clubCourseIntent.putExtra("clubid", clubid);
                clubCourseIntent.putExtra("clubName", clubname);
                startActivity(clubCourseIntent);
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
            // The action depends on the follow flag from the last load. For example, followFlag
            // "1" sends updateData("1", 3) to unfollow, and any other value sends ("0", 2) to
            // follow.
            case R.id.foucsClubBtn:
                if (mDetail2SM != null) {
                    if ("1".equals(mDetail2SM.getData().getFollowFlag())) { //1关注
                        updateData("1", 3);
                    } else {
                        updateData("0", 2);
                    }
                }
                break;
            case R.id.joinClubBtn:
                if (mDetail2SM != null) {
                    // joinFlag "1" sends ("3", 1) to quit. Otherwise ("2", 0) joins, and only that
                    // case shows the awaiting-review message.
                    if ("1".equals(mDetail2SM.getData().getJoinFlag())) { //1参加
                        updateData("3", 1);
                    } else {
                        updateData("2", 0);
                    }
                }
                break;
            case R.id.ll_contest:
                // Needs the loaded data to pass joinFlag on. The other entries below need only
                // clubid, so they work before the first load finishes.
                if (mDetail2SM != null) {
                    Intent intent4 = new Intent(this, ClubContest2Activity.class);
                    intent4.putExtra("clubid", clubid);
                    intent4.putExtra("clubName", clubname);
                    intent4.putExtra("joinFlag", mDetail2SM.getData().getJoinFlag());
                    startActivity(intent4);
                }
                break;
            case R.id.ll_peixun:
                Intent intent3 = new Intent(this, ClubCourseListActivity.class);
                intent3.putExtra("clubid", clubid);
                startActivity(intent3);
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
            case R.id.edit_ll:
                Intent intentc = new Intent(this, ClubCommActivity.class);
                intentc.putExtra("clubid", clubid);
                startActivity(intentc);
                break;
        }
    }

}
