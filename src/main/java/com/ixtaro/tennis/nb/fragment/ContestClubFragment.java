/*
 * Shows a paged list of immediate club matches in an IListView, loading pages of 20 through an
 * AsyncTask whose network call runs in doInBackground. initData finds the views and sets up the
 * adapter and pull listeners, then loads the first page. PageNum is changed by the pull callbacks,
 * read by the task, and stepped back in onPostExecute or loadData when a later page does not load.
 * After each completed task the no-message layout is shown if the adapter has no rows, and tapping
 * it reloads.
 */
package com.ixtaro.tennis.nb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.ClubInternalCompetitionAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.sm.ClubInternalComSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 即时赛程
 */
public class ContestClubFragment extends BaseFragment implements View.OnClickListener {

    private  View      rootView;
    private  IListView mIListView;          // 下拉刷新的listView
    private  LinearLayout noMessageLayout;  // 网络连接提醒框
    private  ClubInternalCompetitionAdapter jcAdapter;
    /**
     * Created with the fragment so the adapter built in init wraps this same list.
     */
    private  ArrayList<ClubInternalComSM.DataBean.InfosBean> jcContestDatas = new ArrayList<>();
    /**
     * One-based page index: pull-down sets it to 1, pull-up raises it, and it drops back by one
     * when a later page is not loaded.
     */
    private  int         PageNum = 1;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contest, container, false);
        return rootView;
    }

    @Override
    protected void initData() {
        findView();
        init();
        loadData();
    }

    private void findView() {
        mIListView = (IListView) rootView.findViewById(R.id.mIListView);
        noMessageLayout = (LinearLayout) rootView.findViewById(R.id.noMessageLayout);
        noMessageLayout.setOnClickListener(this);
    }

    private void init() {
        jcAdapter = new ClubInternalCompetitionAdapter(getActivity(), jcContestDatas);
        mIListView.setAdapter(jcAdapter);

        // Both pulls start enabled; onPostExecute later turns the bottom pull off when a later
        // page comes back empty.
        mIListView.setTopRefresh(true);
        mIListView.setBottomRefresh(true);
        mIListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
            @Override
            public void onTopRefresh() {
                PageNum = 1;
                loadData();
            }

            @Override
            public void onBottomRefresh() {
                PageNum++;
                loadData();
            }
        });

        mIListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items have no detail screen; a tap only shows a toast.
                UI.showIToast(getActivity(), "暂无详情");
            }
        });

    }

    private void loadData() {
        // Without a connection no task runs, the spinner is stopped and a pending page step is
        // undone.
        if (NetWorkUtils.isConnected(getActivity())) {
            new GetJoinedContestListAsyncTask(getActivity(), true).execute();
        } else {
            UI.showIToast(getActivity(), "无网络连接");
            mIListView.stopRefresh();
            if (PageNum > 1) PageNum--;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.noMessageLayout:
                // Retries with the current PageNum, which earlier failures have already restored.
                loadData();
                break;
        }
    }

    private class GetJoinedContestListAsyncTask extends PublicAsyncTask<Void, Void, String> {
        public GetJoinedContestListAsyncTask(Context context, boolean isLoading) {
            super(context, isLoading);
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> datas = new HashMap<>();
            UserSM u = UserTokenKeeper.readTokenKeeper(getMContext());
            datas.put("account", u.logonname);

            ArrayList<String> temp = AppContext.getTempTimeAndSecret(getMContext(), u.logonname);

            datas.put("timestamp", temp.get(0));
            datas.put("token", temp.get(1));
            // The page size is fixed at 20 here rather than read from a field.
            datas.put("pagesize", "20");
            datas.put("pageindex", PageNum+"");
            datas.put("type", "0");
            // Runs on the background thread; the result string is either JSON or one of the codes
            // checked in onPostExecute.
            String results = HttpUtils.requestGet(getMContext(), HttpUrlManager.getClubImmediateMatchs,datas);
            return results;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            // The spinner stops for every outcome before the result is examined.
            mIListView.stopRefresh();
            boolean loaded = false;
            if (!TextUtils.isEmpty(results)) {
                // These two values are the transport failures that the toasts report as a failed
                // server connection and a timeout.
                if (results.equals("-200")) {
                    UI.showIToast(getMContext(), "连接服务器失败");

                } else if (results.equals("-201")) {
                    UI.showIToast(getMContext(), "请求超时");

                } else {
                    System.out.println("----recommend--contestList-------"+results);
                    ClubInternalComSM contestSM = JSONUtil.parseObject(results, ClubInternalComSM.class);
                    // A null parse result or a null infos list leaves loaded false and shows the
                    // parse-error toast.
                    if( contestSM!=null && contestSM.getData().getInfos()!=null ) {
                        loaded = true;
                        if (PageNum == 1) {
                            // A fresh first page re-enables pull-up in case an earlier empty page
                            // turned it off.
                            mIListView.setBottomRefresh(true);
                            jcAdapter.newDataNotify(contestSM.getData().getInfos());
                        } else {
                            // An empty later page turns pull-up off; for example, page 4 returning
                            // no rows stops further pull-up loads until a refresh.
                            mIListView.setBottomRefresh(contestSM.getData().getInfos().size() != 0);
                            jcAdapter.addDataNotify(contestSM.getData().getInfos());
                        }
                    } else {
                        UI.showIToast(getMContext(), "数据解析异常");
                    }
                }
            } else {
                UI.showIToast(getMContext(), "数据异常");
            }
            // Any failure on a later page undoes the step, so page 3 failing leaves PageNum at 2.
            if (!loaded && PageNum > 1) PageNum--;
            noMessageLayout.setVisibility(jcAdapter.getCount() != 0 ? View.GONE : View.VISIBLE); //内容页为空时显示

        }
    }

}
