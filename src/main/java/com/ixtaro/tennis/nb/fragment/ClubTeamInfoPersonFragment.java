/*
 * Shows the members of one team from a single unpaged request, with the team id taken from the
 * fragment arguments. findView must run before init. init turns off load-more and leaves only
 * pull-to-refresh, which calls loadData after a delay. A successful response goes first to the
 * host activity through updateData and then to the adapter, so the host must be a
 * ClubTeamInfoActivity. With any other host the cast throws, and the catch shows the parse-error
 * message instead of the list.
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
import com.ixtaro.tennis.nb.activity.ClubTeamInfoActivity;
import com.ixtaro.tennis.nb.adapter.ClubTeamInfoPersonAdapter;
import com.ixtaro.tennis.nb.callback.DataCallback;
import com.ixtaro.tennis.nb.sm.ClubTeamInfoPersonSM;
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
 * 俱乐部战队信息 队员
 */
public class ClubTeamInfoPersonFragment extends BaseFragment {

    private SwipeRecyclerView mRecyclerView;
    private View rootView;
    /**
     * Starts empty; the adapter built over it is refilled only through setData.
     */
    private ArrayList<ClubTeamInfoPersonSM.DataBean.MembersBean> mContestDataSMs;
    private ClubTeamInfoPersonAdapter<ClubTeamInfoPersonSM.DataBean.MembersBean> mAdapter;
    private View emptyView;
    private String teamid = "";

    public static ClubTeamInfoPersonFragment newInstance(String teamid) {

        ClubTeamInfoPersonFragment fragment = new ClubTeamInfoPersonFragment();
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
        // Read before the listener is set, so each request carries the team id passed to
        // newInstance.
        teamid = getArguments().getString("teamid");
        mContestDataSMs = new ArrayList<>();
        mAdapter = new ClubTeamInfoPersonAdapter(getActivity(), mContestDataSMs);
        mRecyclerView.getRecyclerView().setHasFixedSize(true);
        mRecyclerView.setEmptyView(emptyView);
        mRecyclerView.setAdapter(mAdapter);
        // With load-more off, onLoadMore below stays empty and no page size or index is ever sent.
        mRecyclerView.setLoadMoreEnable(false);
        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Each refresh reloads the full member list after 500 ms; there is no page counter
                // to reset.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        loadData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {


            }
        });
        mRecyclerView.setRefreshing(true);
    }

    private void loadData() {
        // A refresh that fires after the fragment is detached sends no request.
        if (getActivity() != null) {
            Map<String, String> datas = new HashMap<>();
            UserSM user = UserTokenKeeper.readTokenKeeper(getActivity());
            datas.put("account", user.logonname);
            ArrayList<String> temp = AppContext.getTempTimeAndSecret(getActivity(), user.logonname);
            datas.put("timestamp", temp.get(0));
            datas.put("token", temp.get(1));
            datas.put("teamid", teamid);
            datas.put("id", "603");//队员信息

            HttpUtils.requestGetForOkGo(getActivity(), this, HttpUrlManager.getTeamMembers, datas, new DataCallback<ClubTeamInfoPersonSM>(ClubTeamInfoPersonSM.class) {
                @Override
                public void onSuccess(ClubTeamInfoPersonSM t, Call call, Response response) {
                    try {
                        mRecyclerView.complete();
                        ((ClubTeamInfoActivity) getActivity()).updateData(t);
                        // The adapter receives the members list returned for this team.
                        mAdapter.setData(t.data.members);
                    } catch (Exception e) {
                        // Catches a missing data or members field as well as a failed cast; there
                        // is no page counter to roll back.
                        mRecyclerView.onError("数据解析错误");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // A failed request stops the indicator and shows the error; the rows already
                    // shown are not touched here.
                    mRecyclerView.complete();
                    mRecyclerView.onError("数据错误");
                    super.onError(call, response, e);
                }
            });
        }
    }
}
