/*
 * Shows the user's honor wall: a skill-level badge taken from the credits record, and three
 * horizontal lists built from the prize records returned by getCreditList. onCreate wires the
 * title bar, views, adapters and pull-to-refresh, then starts the first load. Pull-to-refresh runs
 * the same GetContestListAsyncTask. Its onPostExecute stops the refresh spinner and passes the
 * credits to updateCredite and the prizes to updateHonor. The three ArrayLists are handed to their
 * adapters once and refilled in place. mCreditsBean stays null until a load returns credits, and
 * it gates the badge click that opens HonorWallDetailActivity.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.HonorWallAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.HonorWallSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.HorizontalListView;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：荣誉墙
 */

public class HonorWallActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    private HorizontalListView teamTrophyView,pensonMedalsView,personHonorView;
    private ImageView imageview;
    private HonorWallAdapter mTrophyAdapter,mMedalsAdapter,mHonorAdapter;
    private ArrayList<HonorWallSM.DataBean.PrizeBean> mTrophyBeens,mMedalsBeans,mHonorBeans;
    private SwipeRefreshLayout myInfoLayout;
    /**
     * Stays null until a successful load with credits, so badge clicks before that do nothing.
     */
    private HonorWallSM.DataBean.CreditsBean mCreditsBean = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor);
        initTitleBar();
        /**初始化view和添加点击事件*/
        findViewId();
        /**初始化组件里面的参数*/
        initView();
        /**初始化下拉刷新组件并实现刷新逻辑*/
        addRefresh();
        /**初始化数据*/
        if(NetWorkUtils.isConnected(ctx)){
            new GetContestListAsyncTask(ctx,true).execute();
        }else {
            UI.showIToast(ctx,"无网络连接");
        }
    }

    private void addRefresh() {
        myInfoLayout = (SwipeRefreshLayout) findViewById(R.id.myInfoLayout);
        myInfoLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(NetWorkUtils.isConnected(ctx)){
                    new GetContestListAsyncTask(ctx,true).execute();
                }else {
                    // Without network no task runs, so the spinner has to be stopped here;
                    // otherwise onPostExecute stops it.
                    myInfoLayout.setRefreshing(false);
                    UI.showIToast(ctx,"无网络连接");
                }
            }
        });
    }

    private void findViewId() {
        imageview = (ImageView) findViewById(R.id.imageview);
        teamTrophyView = (HorizontalListView) findViewById(R.id.team_trophyView);
        pensonMedalsView = (HorizontalListView) findViewById(R.id.penson_medalsView);
        personHonorView = (HorizontalListView) findViewById(R.id.person_honorView);
        imageview.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("荣誉墙");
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

    private void initView() {
        mTrophyBeens = new ArrayList<>();
        mMedalsBeans = new ArrayList<>();
        mHonorBeans = new ArrayList<>();
        // Each adapter gets its own list, a type constant and its empty-state view from the
        // layout; updateHonor later refills these same lists.
        mTrophyAdapter = new HonorWallAdapter(mTrophyBeens,HonorWallAdapter.HONORWALL_TEAMTROPHY, findViewById(R.id.view_empty1));
        mMedalsAdapter = new HonorWallAdapter(mMedalsBeans,HonorWallAdapter.HONORWALL_PERSONMEDALS, findViewById(R.id.view_empty2));
        mHonorAdapter = new HonorWallAdapter(mHonorBeans,HonorWallAdapter.HONORWALL_PERSONHONOR, findViewById(R.id.view_empty3));
        teamTrophyView.setAdapter(mTrophyAdapter);
        pensonMedalsView.setAdapter(mMedalsAdapter);
        personHonorView.setAdapter(mHonorAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview:
                if (mCreditsBean != null) {
                    Intent intent = new Intent(ctx, HonorWallDetailActivity.class);
                    intent.putExtra("ItemType", -1);
                    intent.putExtra("creditid",mCreditsBean.getId()+"");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * A null creditsBean leaves the previous badge and mCreditsBean unchanged.
     */
    private void updateCredite(HonorWallSM.DataBean.CreditsBean creditsBean){
        if(creditsBean != null){
            mCreditsBean = creditsBean;
            int imgPath;
            // The skill level string is compared as literal.equals(value), so a null level falls
            // through to shta0 instead of throwing. For example, "3.5" selects shta35, while "5.5"
            // or "3" selects shta0.
            if ("2.5".equals(creditsBean.getSkillslevel())) {
                imgPath = R.drawable.shta25;
            } else if ("3.0".equals(creditsBean.getSkillslevel())) {
                imgPath = R.drawable.shta30;
            } else if ("3.5".equals(creditsBean.getSkillslevel())) {
                imgPath = R.drawable.shta35;
            } else if ("4.0".equals(creditsBean.getSkillslevel())) {
                imgPath = R.drawable.shta40;
            } else if ("4.5".equals(creditsBean.getSkillslevel())) {
                imgPath = R.drawable.shta45;
            } else if ("5.0".equals(creditsBean.getSkillslevel())) {
                imgPath = R.drawable.shta50;
            }else{
                imgPath = R.drawable.shta0;
            }
            ImageLoaderFactory.displayLocalImage(ctx,imgPath,imageview);
        }
    }

    /**
     * A null list leaves all three lists as they were. Otherwise they are cleared first, so a
     * refresh replaces the entries instead of appending duplicates.
     */
    private void updateHonor(ArrayList<HonorWallSM.DataBean.PrizeBean> prizeBeans){
        if(prizeBeans != null){
            mTrophyBeens.clear();
            mMedalsBeans.clear();
            mHonorBeans.clear();
            for (HonorWallSM.DataBean.PrizeBean prizeBean: prizeBeans){
                // Targettype 0 is a team prize; any other value counts as personal. Rank 3 or
                // better goes to trophies (team) or medals (personal), and anything lower goes to
                // the shared honor list. For example, team rank 2 becomes a trophy, and personal
                // rank 5 goes to the honor list.
                if(prizeBean.getTargettype() == 0){//团队
                    if(prizeBean.getRanking() <= 3){//团队奖杯
                        mTrophyBeens.add(prizeBean);
                    }else {
                        mHonorBeans.add(prizeBean);
                    }
                }else {//个人
                    if(prizeBean.getRanking() <= 3){//个人奖牌
                        mMedalsBeans.add(prizeBean);
                    }else {
                        mHonorBeans.add(prizeBean);
                    }
                }
            }
            // setData is given the same list objects the adapters were built with.
            mTrophyAdapter.setData(mTrophyBeens);
            mMedalsAdapter.setData(mMedalsBeans);
            mHonorAdapter.setData(mHonorBeans);
        }
    }

    private class GetContestListAsyncTask extends PublicAsyncTask<Void, Void, String> {

        public GetContestListAsyncTask(Context mContext, boolean loadingable) {
            super(mContext, loadingable);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Signs the request with the account name plus the timestamp (index 0) and token
            // (index 1) from AppContext.getTempTimeAndSecret.
            Map<String, String> datas = new HashMap<>();
            UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
            datas.put("account", user.logonname);
            datas.put("id", "172");
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
            datas.put("timestamp", timeAndSecret.get(0));
            datas.put("token", timeAndSecret.get(1));
            return HttpUtils.requestGet(getMContext(), HttpUrlManager.getCreditList, datas);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("----getCreditList-------" + s);
            // Stops the spinner before parsing, so it also stops when parsing fails or the server
            // returns an error code.
            myInfoLayout.setRefreshing(false);
            HonorWallSM honorWallSM = JSONUtil.parseObject(s, HonorWallSM.class);
            if (honorWallSM != null) {
                if (honorWallSM.getCode() == 0) {
                    // Null data passes null to both update methods, which then leave the screen as
                    // it was.
                    updateCredite((honorWallSM.getData() == null ? null:honorWallSM.getData().getCredits()));
                    updateHonor(honorWallSM.getData() == null ? null:honorWallSM.getData().getPrize());
                } else {
                    UI.showIToast(ctx, honorWallSM.getMessage());
                }
            } else {
                UI.showIToast(ctx, "数据解析错误");
            }
        }

    }

}
