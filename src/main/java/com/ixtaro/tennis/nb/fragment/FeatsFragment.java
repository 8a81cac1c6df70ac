/*
 * Shows a paged list of matches of one type, fetched from the server into an IListView.
 * newInstance stores the type in the fragment arguments, and initData runs findView, init and
 * loadData in that order. A pull at the top resets PageNum to 1; a pull at the bottom increments
 * it. Both then go through loadData, which sends the request or, when offline, undoes the
 * increment. The response callback replaces the adapter data for page 1 and appends it for later
 * pages, then shows or hides the empty-state layout.
 */
package com.ixtaro.tennis.nb.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.FeatsAdapter;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.sm.FeatsDataSM;
import com.ixtaro.tennis.nb.sm.FeatsSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.PublicWeakAsyncTask;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeatsFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ArrayList<FeatsDataSM> mFeatsDataSMs;
    private FeatsAdapter mAdapter;
    private IListView mIListView;
    private LinearLayout noMessageLayout;

    /**
     * 1-based page index sent as "pageindex". The refresh listener changes it, and the response
     * callback reads it to choose between replacing and appending.
     */
    private int PageNum = 1;

    public static FeatsFragment newInstance(int featType) {

        FeatsFragment f = new FeatsFragment();
        Bundle args = new Bundle();
        // loadData reads this back with a default of 1 when the key is missing.
        args.putInt("featType", featType);
        f.setArguments(args);

        return f;
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feats, container, false);
        return rootView;
    }

    @Override
    protected void initData() {
        // The order matters: findView sets mIListView and noMessageLayout, init needs the list
        // view to attach the adapter, and loadData and its callback use both views and the
        // adapter.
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
        mFeatsDataSMs = new ArrayList<>();
        mAdapter = new FeatsAdapter(getActivity(), mFeatsDataSMs);
        mIListView.setAdapter(mAdapter);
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
    }

    private void loadData() {
        if (NetWorkUtils.isConnected(getActivity())) {
            // Always asks for the loading dialog, whether the load comes from a pull, a retry or
            // the first load.
            getFeatList(true, getArguments().getInt("featType", 1));
        } else {
            UI.showIToast(getActivity(), "无网络连接");
            mIListView.stopRefresh();
            // This undoes the increment from onBottomRefresh, so the same page is asked for again
            // on the next pull. For example, at page 3 a bottom pull makes it 4, offline brings it
            // back to 3. A top pull has already set it to 1, and the guard keeps it there.
            if (PageNum > 1)
                PageNum--;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.noMessageLayout:
                // Tapping the empty-state layout retries with the current PageNum.
                loadData();
                break;
        }
    }

    public void getFeatList(boolean isShowDialog, int featType) {
        Map<String, String> datas = new HashMap<String, String>();
        UserSM user = UserTokenKeeper.readTokenKeeper(getActivity());
        datas.put("account", user.logonname);
        // Index 0 of the returned list goes out as the timestamp and index 1 as the token, both
        // tied to the stored account name.
        ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getActivity(), user.logonname);
        datas.put("timestamp", timeAndSecret.get(0));
        datas.put("token", timeAndSecret.get(1));
        datas.put("type", featType + "");
        datas.put("pageindex", PageNum + "");
        datas.put("pagesize", "15");
        datas.put("oppnent", "1");
        new PublicWeakAsyncTask<FeatsSM>(getActivity(), FeatsSM.class, HttpUrlManager.getMatchList, datas, isShowDialog, new PublicWeakAsyncTask.OnResponseListener<FeatsSM>() {
            @Override
            public void onResponse(Activity activity, FeatsSM featsSM) {
                // The refresh stops before the code is checked, so the spinner ends on server
                // errors as well.
                mIListView.stopRefresh();
                if (featsSM.code == 0) {
                    if (featsSM.data.matchs != null) {
                        if (PageNum == 1) {
                            mAdapter.newDataNotify(featsSM.data.matchs);
                            // Page 1 turns bottom refresh back on, because an earlier empty page
                            // may have switched it off.
                            mIListView.setBottomRefresh(true);
                        } else {
                            // An empty later page is taken as the end of the data, and further
                            // bottom pulls stay off until a page-1 load.
                            if (featsSM.data.matchs.size() == 0)
                                mIListView.setBottomRefresh(false);
                            mAdapter.addDataNotify(featsSM.data.matchs);
                        }
                        // The empty state depends on the adapter's total count after the merge.
                        // When matchs is null, neither the list nor this layout changes.
                        noMessageLayout.setVisibility(mAdapter.getCount() != 0 ? View.GONE : View.VISIBLE);
                    }
                } else {
                    UI.showIToast(getActivity(), featsSM.message);
                }
            }
        }).execute();
    }
}
