/*
 * Lists the matches of one team in pages of 15, using the team id passed through newInstance.
 * findView must precede init so the SwipeRecyclerView exists before the adapter, empty view and
 * load listener are attached to it. Refresh and load-more set pageNum and call loadData. Its
 * callback replaces the rows for page 1, appends them for later pages, and lowers pageNum again
 * after a failed later page. Rows get no click handling here.
 */
package com.ixtaro.tennis.nb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.ClubTeamInfoMatchAdapter;
import com.ixtaro.tennis.nb.callback.DataCallback;
import com.ixtaro.tennis.nb.sm.ClubTeamInfoMatchSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.RecycleViewDivider;
import com.ixtaro.tennis.nb.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 俱乐部战队信息 赛程
 */
public class ClubTeamInfoMatchFragment extends BaseFragment {

    private SwipeRecyclerView mRecyclerView;
    private View rootView;
    private int pageSize = 15;//每页数量
    /**
     * Shared between the posted load callbacks and the response handler; it holds the page the
     * current or next request asks for.
     */
    private int pageNum = 1; //页码
    private ArrayList<ClubTeamInfoMatchSM.DataBean.MatchsBean> mContestDataSMs;
    /**
     * Typed to the match bean, but built in init with a raw constructor call over mContestDataSMs.
     */
    private ClubTeamInfoMatchAdapter<ClubTeamInfoMatchSM.DataBean.MatchsBean> mAdapter;
    private View emptyView;
    private String teamid = "";

    public static ClubTeamInfoMatchFragment newInstance(String teamid) {

        ClubTeamInfoMatchFragment fragment = new ClubTeamInfoMatchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("teamid", teamid);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clubcontest2, container, false);
        return rootView;
    }

    @Override
    protected void initData() {
        findView();
        init();

    }

    private void findView() {
        mRecyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.swipeRecyclerView);
//设置布局管理器
        mRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        //添加分割线
        mRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(getActivity(), 0, R.drawable.line));
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null);
    }

    private void init() {
        // loadData sends this as teamid; it is set before the load listener is attached.
        teamid = getArguments().getString("teamid");
        mContestDataSMs = new ArrayList<>();
        mAdapter = new ClubTeamInfoMatchAdapter(getActivity(), mContestDataSMs);
        mRecyclerView.getRecyclerView().setHasFixedSize(true);
        mRecyclerView.setEmptyView(emptyView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // After 500 ms, resets to page 1 so the response goes through setData and replaces
                // every row.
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

                // After 100 ms, asks for the next page; with pageNum at 2 the request sends
                // pageindex 3.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        loadData();
                    }
                }, 100);

            }
        });
        mRecyclerView.setRefreshing(true);
    }

    private void loadData() {
        // Posted callbacks can fire after detach; getActivity() is then null and the request is
        // skipped without undoing the page change.
        if (getActivity() != null) {
            Map<String, String> datas = new HashMap<>();
            UserSM user = UserTokenKeeper.readTokenKeeper(getActivity());
            datas.put("account", user.logonname);
            // The timestamp and token for this account come back as the first two list entries.
            ArrayList<String> temp = AppContext.getTempTimeAndSecret(getActivity(), user.logonname);
            datas.put("timestamp", temp.get(0));
            datas.put("token", temp.get(1));
            datas.put("id", "607");//赛程 607
            datas.put("teamid", teamid);
            datas.put("pagesize", pageSize + "");
            datas.put("pageindex", pageNum + "");

            HttpUtils.requestGetForOkGo(getActivity(), this, HttpUrlManager.getTeamMatchs, datas, new DataCallback<ClubTeamInfoMatchSM>(ClubTeamInfoMatchSM.class) {
                @Override
                public void onSuccess(ClubTeamInfoMatchSM t, Call call, Response response) {
                    try {
                        mRecyclerView.complete();
                        // Replacing versus appending depends on pageNum when the response arrives,
                        // not when the request was sent.
                        if (pageNum == 1) {
                            mAdapter.setData(t.data.matchs);
                            // loadMoreType receives the count of returned matches and whether this
                            // was the first page.
                            loadMoreType(mRecyclerView, true, t.data.matchs.size());
                        } else {
                            mAdapter.addData(t.data.matchs);
                            loadMoreType(mRecyclerView, false, t.data.matchs.size());
                        }
                    } catch (Exception e) {
                        // A missing data or matchs field throws into here; the error is shown and
                        // a later page number is stepped back so the same page is retried.
                        mRecyclerView.onError("数据解析错误");
                        if (pageNum > 1) pageNum--;
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    mRecyclerView.complete();
                    mRecyclerView.onError("数据错误");
                    // Page 1 is never decremented, so a failed refresh still retries page 1.
                    if (pageNum > 1) pageNum--;
                    super.onError(call, response, e);
                }
            });
        }
    }
}
