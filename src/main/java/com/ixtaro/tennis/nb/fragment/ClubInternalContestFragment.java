/*
 * Lists a club's internal matches with pull-to-refresh and load-more paging, and opens a match's
 * detail screen when a row is clicked. init sets up the adapter, the load listener, the click
 * handler and an RxBus observer keyed by TAG. Paging works through the shared pageNum field. Each
 * load runs GetClubInternalContestAsyncTask, whose onPostExecute either replaces or appends
 * adapter data, or rolls pageNum back on failure. Any RxBus event under TAG sets isRefresh, and
 * the next onResume reloads page 1.
 */
package com.ixtaro.tennis.nb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.ClubInternalContestActivity;
import com.ixtaro.tennis.nb.adapter.ClubInternalContestAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.cellview.ContestYueZhanView;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.OnSwipeItemClickListener;
import com.ixtaro.tennis.nb.sm.PushContestDKContestSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.RecycleViewDivider;
import com.ixtaro.tennis.nb.view.SwipeRecyclerView;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.rxbus.RxBusResult;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClubInternalContestFragment extends BaseFragment {

    /**
     * Used as the RxBus key both when registering in init and when removing in onDestroy.
     */
    public static final String TAG = ClubInternalContestFragment.class.getSimpleName();
    /**
     * 根布局
     */
    private View rootView;

    private SwipeRecyclerView mRecyclerView;
    private ClubInternalContestAdapter mAdapter;
    private ArrayList<PushContestDKContestSM.DataBean.MatchsBean> mContestDataSMs;
    private View emptyView;

    /**
     * 分页
     */
    private int pageSize = 15;
    /**
     * The page index starts at 1 and is sent as "pageindex": refresh resets it to 1, load-more
     * adds 1, and a failed later page subtracts 1.
     */
    private int pageNum = 1;

    private String clubid = "";
    /**
     * Set by the RxBus observer and cleared in onResume, so any number of events between two
     * resumes causes only one reload.
     */
    private boolean isRefresh = false;
    public static ClubInternalContestFragment newInstance(String clubid) {
        ClubInternalContestFragment fragment = new ClubInternalContestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("clubid", clubid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clubcontest2, container, false);
        return rootView;
    }

    @Override
    protected void initData() {
        /**
         * find view
         */
        findView();
        /**
         * init: load data
         */
        init();
    }

    private void findView() {
        mRecyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.swipeRecyclerView);
        mRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(getActivity(), 0, R.drawable.line));
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null);
    }

    private void init() {
        // The club id is read from the arguments here and sent as "clubid" by every request.
        clubid = getArguments().getString("clubid");
        mContestDataSMs = new ArrayList<>();
        mAdapter = new ClubInternalContestAdapter(getActivity(), mContestDataSMs);
        mRecyclerView.getRecyclerView().setHasFixedSize(true);
        mRecyclerView.setEmptyView(emptyView);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 1;
                        loadData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum += 1;
                        loadData();
                    }
                }, 100);
            }
        });
        // Only the refreshing state is set here; init makes no direct loadData call.
        mRecyclerView.setRefreshing(true);

        //item的点击事件
        mAdapter.setOnItemClickListener(new OnSwipeItemClickListener() {
            @Override
            public void onItemClick(int position, View item) {
                // The clicked item view must be a ContestYueZhanView; rows whose data is null do
                // nothing. Otherwise the match id and name go to the detail activity as extras.
                PushContestDKContestSM.DataBean.MatchsBean data = ((ContestYueZhanView) item).getData();
                if (data != null) {
                    Intent intent = new Intent(getActivity(), ClubInternalContestActivity.class);
                    intent.putExtra("matchid",data.getId());
                    intent.putExtra("matchname",data.getName());
                    startActivity(intent);
                }
            }
        });
        // Events are delivered on the main thread, and only a flag is set here, so the reload
        // waits until the fragment resumes.
        RxBus.getInstance().toObserverableOnMainThread(TAG, new RxBusResult() {
            @Override
            public void onRxBusResult(Object object) {
                isRefresh = true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 only when an event arrived, then clears the flag so later resumes do not
        // reload again.
        if (isRefresh) {
            pageNum = 1;
            loadData();
            isRefresh =false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered in init; without this the bus keeps the destroyed fragment.
        RxBus.getInstance().removeObserverable(TAG);
    }

    /***
     * 请求服务器，获取比赛列表
     *
     */
    private void loadData() {
        if(getActivity() != null){
            // Offline, no task runs, so the list's loading state has to be completed here and the
            // view told the network is down.
            if (NetWorkUtils.isConnected(getActivity())) {
                new GetClubInternalContestAsyncTask(getActivity(),false).execute();
            } else {
                UI.showPointDialog(getActivity(),"无网络连接");
                mRecyclerView.complete();
                mRecyclerView.onNetChange(false);
            }
        }
    }

    /**
     * 根据数据解析，设置显示
     */
    private class GetClubInternalContestAsyncTask extends PublicAsyncTask<Void, Void, String> {

        public GetClubInternalContestAsyncTask(Context mContext,boolean loadingable) {
            super(mContext,loadingable);
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String,String> datas = new HashMap<String,String>();
            UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
            datas.put("account", user.logonname);
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(),user.logonname);
            datas.put("timestamp", timeAndSecret.get(0));
            datas.put("token", timeAndSecret.get(1));
            datas.put("clubid", clubid);
            datas.put("pagesize", pageSize + "");
            datas.put("pageindex", pageNum + "");
            // These two values are sent unchanged with every page request.
            datas.put("version","2");
            datas.put("id","212");
            return HttpUtils.requestGet(getMContext(), HttpUrlManager.getCreatePrivateMatchs,datas);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The list's loading state is completed before parsing, so it ends on success and on
            // failure alike.
            mRecyclerView.complete();
            PushContestDKContestSM pushContestDKContestSM = JSONUtil.parseObject(result, PushContestDKContestSM.class);
            // Success needs a parsed reply with code 0. Page 1 replaces the adapter data and later
            // pages append to it; loadMoreType gets the first-page flag and the number of matches
            // returned.
            if(pushContestDKContestSM != null && pushContestDKContestSM.code == 0){
                if (pageNum == 1) {
                    mAdapter.setData(pushContestDKContestSM.data.matchs);
                    loadMoreType(mRecyclerView, true, pushContestDKContestSM.data.matchs.size());
                } else {
                    mAdapter.addData(pushContestDKContestSM.data.matchs);
                    loadMoreType(mRecyclerView, false, pushContestDKContestSM.data.matchs.size());
                }
            }else {
                // For example, if page 2 fails, pageNum returns to 1, so the next load-more asks
                // for page 2 again; page 1 is never rolled back.
                if (pageNum > 1) {
                    pageNum--;
                }
                mRecyclerView.onError("数据错误");
                UI.showIToast(getMContext(), "数据错误");
            }
        }
    }
}
