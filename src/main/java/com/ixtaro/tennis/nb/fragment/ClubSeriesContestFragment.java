/*
 * Shows a club's series schedule as a paged list, asking the server for 15 matches per page with
 * the club id taken from the fragment arguments. initData must run findView before init, because
 * init hands the adapter and empty view to the SwipeRecyclerView found there. The refresh and
 * load-more callbacks set pageNum and call loadData. Its callback replaces the rows for page 1,
 * appends them for later pages, and steps pageNum back when a later page fails. Tapping a row that
 * has data opens ClubSeriesContestActivity2 with that series' URL, name and photo.
 */
package com.ixtaro.tennis.nb.fragment;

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
import com.ixtaro.tennis.nb.activity.ClubSeriesContestActivity2;
import com.ixtaro.tennis.nb.adapter.ClubSeriesContestAdapter;
import com.ixtaro.tennis.nb.callback.DataCallback;
import com.ixtaro.tennis.nb.cellview.ContestSeriesView;
import com.ixtaro.tennis.nb.listener.OnSwipeItemClickListener;
import com.ixtaro.tennis.nb.sm.ContestSeriesDataSM;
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
 * 俱乐部系列赛赛程
 */
public class ClubSeriesContestFragment extends BaseFragment {

    private SwipeRecyclerView mRecyclerView;
    private View rootView;
    /**
     * Sent as pagesize on each request; loadMoreType is given the count actually returned, not
     * this value.
     */
    private int pageSize = 15;//每页数量
    /**
     * One-based page index shared by the load callbacks and the response handler: refresh sets it
     * to 1, load-more raises it before the request, and a failed later page lowers it again so the
     * next load-more asks for the same page.
     */
    private int pageNum = 1; //页码
    private ArrayList<ContestSeriesDataSM> mContestDataSMs;
    private ClubSeriesContestAdapter mAdapter;
    private View emptyView;
    private String clubid = "";

    /**
     * featType is stored with the club id, but init reads back only clubid.
     */
    public static ClubSeriesContestFragment newInstance(int featType, String clubid) {

        ClubSeriesContestFragment fragment = new ClubSeriesContestFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("featType", featType);
        bundle.putString("clubid", clubid);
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
        clubid = getArguments().getString("clubid");
        mContestDataSMs = new ArrayList<>();
        mAdapter = new ClubSeriesContestAdapter(getActivity(), mContestDataSMs);
        mRecyclerView.getRecyclerView().setHasFixedSize(true);
        mRecyclerView.setEmptyView(emptyView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // After 500 ms, resets to page 1 so the response goes through setData and replaces
                // the list.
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
                        // Raised before the request, so once page 1 is shown the next call sends
                        // pageindex 2.
                        pageNum++;
                        loadData();
                    }
                }, 100);

            }
        });
        mRecyclerView.setRefreshing(true);
        mAdapter.setOnItemClickListener(true, new OnSwipeItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView) {
                ContestSeriesView seriesView = (ContestSeriesView) itemView;
                // The match comes from the bound cell view rather than from position; rows with no
                // bound data do nothing on click.
                ContestSeriesDataSM.DataBean.MatchsBean dataBeans = seriesView.getMel();
                if (dataBeans != null) {
                    Intent intent = new Intent(getActivity(), ClubSeriesContestActivity2.class);
                    intent.putExtra("url", dataBeans.seriesInfoUrl);
                    intent.putExtra("title", dataBeans.seriesName);
                    intent.putExtra("imgurl", dataBeans.seriesPhoto);
                    startActivity(intent);
                }


            }
        });


    }

    private void loadData() {
        // The delayed callbacks may run after the fragment has left its activity; then no request
        // is sent and pageNum keeps the value just set.
        if (getActivity() != null) {
            Map<String, String> datas = new HashMap<>();
            UserSM user = UserTokenKeeper.readTokenKeeper(getActivity());
            datas.put("account", user.logonname);
            // Index 0 is sent as the timestamp and index 1 as the token, both derived from this
            // account's logonname.
            ArrayList<String> temp = AppContext.getTempTimeAndSecret(getActivity(), user.logonname);
            datas.put("timestamp", temp.get(0));
            datas.put("token", temp.get(1));
            datas.put("clubid", clubid);
            datas.put("id", "601");//系列赛赛程
            datas.put("pagesize", pageSize + "");
            datas.put("pageindex", pageNum + "");

            HttpUtils.requestGetForOkGo(getActivity(), this, HttpUrlManager.getSeriesMatchs, datas, new DataCallback<ContestSeriesDataSM>(ContestSeriesDataSM.class) {
                @Override
                public void onSuccess(ContestSeriesDataSM t, Call call, Response response) {
                    try {
                        // Ends the refresh or load indicator before the data is handled, so it
                        // also stops when handling then throws.
                        mRecyclerView.complete();
                        // Page 1 replaces the rows and later pages append; loadMoreType gets the
                        // number of matches returned, with true marking a first page.
                        if (pageNum == 1) {
                            mAdapter.setData(t.data.matchs);
                            loadMoreType(mRecyclerView, true, t.data.matchs.size());
                        } else {
                            mAdapter.addData(t.data.matchs);
                            loadMoreType(mRecyclerView, false, t.data.matchs.size());
                        }
                    } catch (Exception e) {
                        // Any exception here, such as a missing data or matchs field, undoes the
                        // page step: a failure while loading page 3 leaves pageNum at 2.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        mRecyclerView.onError("数据解析错误");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    mRecyclerView.complete();
                    // A failed request rolls back the same way, so pulling up again retries the
                    // page that failed.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    mRecyclerView.onError("数据错误");
                    super.onError(call, response, e);
                }
            });
        }
    }
}
