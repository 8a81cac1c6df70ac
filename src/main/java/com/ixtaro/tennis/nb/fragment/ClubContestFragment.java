/*
 * Lists one club's contests in a swipe list with pull-to-refresh and load-more paging. init builds
 * an empty adapter and registers the load listener. That listener delays briefly, sets pageNum and
 * calls loadData. loadData sends a GET with the account, token, club id and page values. Its
 * callback replaces the adapter data for page 1 or appends it for later pages. pageNum is shared
 * state between the listener and the callback: a failed request moves it back so that the next
 * load-more asks for the same page again.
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
import com.ixtaro.tennis.nb.adapter.ClubContest2Adapter;
import com.ixtaro.tennis.nb.callback.DataCallback;
import com.ixtaro.tennis.nb.sm.ContestDataSM;
import com.ixtaro.tennis.nb.sm.ContestSM;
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
 * 比赛
 */
public class ClubContestFragment extends BaseFragment {

	/**
	 * 根布局
	 */
	private View rootView;

	private SwipeRecyclerView mRecyclerView;
	private ClubContest2Adapter mAdapter;
	private ArrayList<ContestDataSM> mContestDataSMs;
	private View emptyView;


	/**
	 * 分页
	 */
	private int pageSize = 15;
	/**
	 * The page index starts at 1 and is sent as "pageindex" with a page size of 15. Refresh resets
	 * it to 1 and load-more adds 1.
	 */
	private int pageNum = 1;

	private String clubid = "";

	/**
	 * init reads "clubid" from these arguments; "featType" is stored as well.
	 */
	public static ClubContestFragment newInstance(int featType,String clubid) {
		ClubContestFragment fragment = new ClubContestFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("featType", featType);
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
		// The empty view is inflated without a parent and handed to the swipe view in init.
		emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null);
	}

	private void init() {
		clubid = getArguments().getString("clubid");
		mContestDataSMs = new ArrayList<>();
		mAdapter = new ClubContest2Adapter(getActivity(), mContestDataSMs);
		mRecyclerView.getRecyclerView().setHasFixedSize(true);
		mRecyclerView.setEmptyView(emptyView);
		mRecyclerView.setAdapter(mAdapter);

		// Refresh waits 500 ms and load-more waits 100 ms before changing pageNum and calling
		// loadData.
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
		// Only the refreshing state is set here; initData makes no direct loadData call.
		mRecyclerView.setRefreshing(true);

	}

	/***
	 * 请求服务器，获取比赛列表
	 * 
	 */
	private void loadData() {
		// The request is skipped when the fragment has no activity, because the token and account
		// are read through it.
		if(getActivity() != null){
			Map<String,String> datas = new HashMap<String,String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getActivity());
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getActivity(),user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("clubid", clubid);
			datas.put("pagesize", pageSize + "");
			datas.put("pageindex", pageNum + "");
			HttpUtils.requestGetForOkGo(getActivity(), this, HttpUrlManager.getClubContestList, datas, new DataCallback<ContestSM>(ContestSM.class) {
				@Override
				public void onSuccess(ContestSM data, Call call, Response response) {
					try {
						mRecyclerView.complete();
						// Page 1 replaces the adapter data and any later page appends to it;
						// loadMoreType receives the first-page flag and the number of items
						// returned.
						if (pageNum == 1) {
							mAdapter.setData(data.data.infos);
							loadMoreType(mRecyclerView, true, data.data.infos.size());
						} else {
							mAdapter.addData(data.data.infos);
							loadMoreType(mRecyclerView, false, data.data.infos.size());
						}
					} catch (Exception e) {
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
					// For example, if loading page 3 fails, pageNum goes back to 2, so the next
					// load-more asks for page 3 again; page 1 is never rolled back.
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
