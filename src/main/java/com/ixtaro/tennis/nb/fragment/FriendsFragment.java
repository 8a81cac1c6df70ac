/*
 * Shows a paged friend ranking list with entries for new-friend requests, a rank screen and clubs,
 * and keeps one shared instance in a static field. onCreateView reuses one inflated root view.
 * onActivityCreated wires the views and refresh listener, subscribes to an RxBus event that
 * empties the list, and draws the new-friend badge. The first time the fragment is unhidden,
 * getFriendList loads page 1. Every load runs getFriendsAsyncTask, which reads the shared pageNum
 * and fills or extends the shared friends list that the adapter shows.
 */
package com.ixtaro.tennis.nb.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.MainActivity;
import com.ixtaro.tennis.nb.activity.MyAllClubActivity;
import com.ixtaro.tennis.nb.activity.NewFriendsActivity;
import com.ixtaro.tennis.nb.activity.RankFriendsActivity;
import com.ixtaro.tennis.nb.adapter.FriendAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.sm.FriendSM;
import com.ixtaro.tennis.nb.sm.FriendUserSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.rxbus.RxBusResult;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FriendsFragment extends Fragment implements View.OnClickListener {
    /**
     * Single instance handed out by getInstance. onDestroy sets it back to null, so the next
     * getInstance call builds a new fragment.
     */
    private static FriendsFragment friendsFragment = null;

    private View rootView;
    private IListView friendsListView;
    private RelativeLayout newFriendsLayout;
    private TextView newFriendNewsTV;
    private TextView rankTV;
    private TextView clubTV;
    private LinearLayout noMessageLayout;

    private FriendAdapter adapter;
    /**
     * One element per entry of the server's lists, each mapping a string key to a list of users.
     * The adapter is built over this list, which is cleared by page-1 responses and by the RxBus
     * event.
     */
    public ArrayList<Map<String, ArrayList<FriendUserSM>>> friends = new ArrayList<Map<String, ArrayList<FriendUserSM>>>();
    /**
     * 1-based page index. It is public, changed by the refresh listener, getFriendList and the
     * retry click, and read when the task builds its request.
     */
    public int pageNum = 1;
    private int pageSize = 15;

    public static FriendsFragment getInstance() {
        if (friendsFragment == null) {
            friendsFragment = new FriendsFragment();
        }
        return friendsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root is inflated only once, so a recreated view keeps the list and its contents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ui_fragment_friends, null);
        }
        // A view can have only one parent, so it is removed from any earlier container before the
        // framework attaches it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Does not call super, so nothing is written into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run first: updateNewsUI skips the badge while newFriendNewsTV is still null.
        init();
        updateNewsUI();
    }

    private void init() {
        friendsListView = (IListView) rootView.findViewById(R.id.friendsListView);
        friendsListView.setTopRefresh(true);
        friendsListView.setBottomRefresh(true);
        friendsListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
            @Override
            public void onTopRefresh() {
                // Network is checked before login here. The offline and expired-login branches call
                // stopRefresh; when a request runs, onPostExecute stops the refresh.
                if (NetWorkUtils.isConnected(getActivity())) {
                    if (UserTokenKeeper.isFullKeeper(getActivity())) {
                        pageNum = 1;
                        // pageNum is reset only when a request is actually sent.
                        new getFriendsAsyncTask(getActivity(), true).execute();
                    } else {
                        friendsListView.stopRefresh();
                        UI.showPointDialog(getActivity(), "用户信息已失效，请重新登录");
                    }
                } else {
                    friendsListView.stopRefresh();
                    UI.showIToast(getActivity(), "无网络连接");
                }
            }

            @Override
            public void onBottomRefresh() {
                if (NetWorkUtils.isConnected(getActivity())) {
                    if (UserTokenKeeper.isFullKeeper(getActivity())) {
                        // The increment comes before the request. onPostExecute takes it back when
                        // the result is "-200" or "-201".
                        pageNum++;
                        new getFriendsAsyncTask(getActivity(), true).execute();
                    } else {
                        friendsListView.stopRefresh();
                        UI.showPointDialog(getActivity(), "用户信息已失效，请重新登录");
                    }
                } else {
                    friendsListView.stopRefresh();
                    UI.showIToast(getActivity(), "无网络连接");
                }
            }
        });


        newFriendsLayout = (RelativeLayout) rootView.findViewById(R.id.newFriendsLayout);
        newFriendNewsTV = (TextView) rootView.findViewById(R.id.newFriendNewsTV);
        rankTV = (TextView) rootView.findViewById(R.id.rankTV);
        clubTV = (TextView) rootView.findViewById(R.id.clubTV);
        noMessageLayout = (LinearLayout) rootView.findViewById(R.id.noMessageLayout);
        newFriendsLayout.setOnClickListener(this);
        rankTV.setOnClickListener(this);
        clubTV.setOnClickListener(this);
        noMessageLayout.setOnClickListener(this);
        ((MainActivity) getActivity()).updateNews();

        // Runs on the main thread when "FriendFragment_showNoUI" is posted. The null checks cover
        // an event that arrives before the first response has created the adapter.
        RxBus.getInstance().toObserverableOnMainThread("FriendFragment_showNoUI", new RxBusResult() {

            @Override
            public void onRxBusResult(Object result) {
                if (friends != null)
                    friends.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (noMessageLayout != null)
                    noMessageLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void getFriendList() {
        // Login is checked before the network here, the reverse of the refresh listener's order.
        if (UserTokenKeeper.isFullKeeper(getActivity())) {
            if (NetWorkUtils.isConnected(getActivity())) {
                pageNum = 1;
                new getFriendsAsyncTask(getActivity(), true).execute();
            } else {
                UI.showIToast(getActivity(), "无网络连接");
            }
        } else {
            UI.showIToast(getActivity(), "尚未登录");
        }
    }

    public void updateNewsUI() {
        // The badge count is the "emmtAddFriend" value in MainActivity's socketPreferences, with a
        // default of 0.
        int emmtAddFriend = ((MainActivity) getActivity()).socketPreferences.getInt("emmtAddFriend", 0);

        if (newFriendNewsTV != null) {
            // For example, 5 shows "5", while 99 or more shows "99+" because this branch stops
            // below 99. A count of 0 or less hides the badge.
            if (emmtAddFriend > 0 && emmtAddFriend < 99) {
                newFriendNewsTV.setVisibility(View.VISIBLE);
                newFriendNewsTV.setText("" + emmtAddFriend);
            } else if (emmtAddFriend >= 99) {
                newFriendNewsTV.setVisibility(View.VISIBLE);
                newFriendNewsTV.setText("99+");
            } else
                newFriendNewsTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Only the first change to visible loads data. Later showings keep the current list.
            if (isFirst) {
                isFirst = false;
                getFriendList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.noMessageLayout:
                if (UserTokenKeeper.isFullKeeper(getActivity())) {
                    if (NetWorkUtils.isConnected(getActivity())) {
                        pageNum = 1;
                        new getFriendsAsyncTask(getActivity(), true).execute();
                    } else {
                        UI.showIToast(getActivity(), "无网络连接");
                    }
                } else {
                    UI.showIToast(getActivity(), "尚未登录");
                }
                break;
            case R.id.newFriendsLayout:
                if (UserTokenKeeper.isFullKeeper(getActivity())) {
                    // Opening the new-friends screen also resets the stored badge count to 0,
                    // commits it, and asks MainActivity to redraw its counters.
                    Intent newFriendsIntent = new Intent(getActivity(), NewFriendsActivity.class);
                    getActivity().startActivity(newFriendsIntent);

                    ((MainActivity) getActivity()).socketEditor.putInt("emmtAddFriend", 0);
                    ((MainActivity) getActivity()).socketEditor.commit();
                    ((MainActivity) getActivity()).updateNews();
                } else
                    UI.showIToast(getActivity(), "尚未登录");
                break;
            case R.id.rankTV:
                if (UserTokenKeeper.isFullKeeper(getActivity())) {
                    Intent rankIntent = new Intent(getActivity(), RankFriendsActivity.class);
                    getActivity().startActivity(rankIntent);
                } else
                    UI.showIToast(getActivity(), "尚未登录");
                break;
            case R.id.clubTV:
                if (UserTokenKeeper.isFullKeeper(getActivity())) {
                    Intent intent = new Intent(getActivity(), MyAllClubActivity.class);

                    startActivity(intent);
                } else
                    UI.showIToast(getActivity(), "尚未登录");
                break;
        }
    }

    /**
     * Stays true until the fragment is first unhidden, then onHiddenChanged clears it.
     */
    private boolean isFirst = true;

    /**
     * Loads one page in the background. pageNum is read when doInBackground runs, not when the
     * task is created.
     */
    private class getFriendsAsyncTask extends PublicAsyncTask<Void, Void, String> {
        public getFriendsAsyncTask(Context context, boolean isLoadingDialog) {
            super(context, isLoadingDialog);
        }

        @Override
        protected String doInBackground(Void... params) {

            Map<String, String> datas = new HashMap<String, String>();
            UserSM user = UserTokenKeeper.readTokenKeeper(getActivity());
            datas.put("account", user.logonname);
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getActivity(), user.logonname);
            datas.put("timestamp", timeAndSecret.get(0));
            datas.put("token", timeAndSecret.get(1));
            datas.put("pageindex", pageNum + "");
            datas.put("pagesize", pageSize + "");

            // onPostExecute treats a result of "-200" or "-201" as a failure code and anything
            // else as a JSON body.
            return HttpUtils.requestGet(getActivity(), HttpUrlManager.getFriendMatchRank, datas);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            friendsListView.stopRefresh();
            // The page is rolled back only on failure and only past page 1. For example, a timeout
            // at page 3 leaves pageNum at 2, so the next bottom pull asks for 3 again.
            if ((result.equals("-200") || result.equals("-201")) && pageNum > 1)
                pageNum--;
            if (result.equals("-200")) {
                UI.showIToast(getActivity(), "连接服务器失败");
            } else if (result.equals("-201")) {
                UI.showIToast(getActivity(), "请求超时");
            } else {
                System.out.println("------newFriends--------" + result);
                FriendSM friendSM = JSONUtil.parseObject(result, FriendSM.class);
                if (friendSM != null) {
                    if (friendSM.code == 0) {// 请求成功
                        // A null lists value returns before friends, the empty state or the
                        // adapter are touched.
                        if (friendSM.data.lists == null)
                            return;
                        int friendSize = friendSM.data.lists.size();
                        // Only page 1 clears earlier results and decides the empty state. An empty
                        // later page just adds nothing.
                        if (pageNum == 1) {
                            friends.clear();
                            if (friendSize == 0) {
                                noMessageLayout.setVisibility(View.VISIBLE);
                            } else {
                                noMessageLayout.setVisibility(View.GONE);
                            }

                        }

                        for (int i = 0; i < friendSize; i++) {
                            Map<String, ArrayList<FriendUserSM>> friendMap = friendSM.data.lists.get(i);
                            friends.add(friendMap);
                        }
                        // A later page with an existing adapter only refreshes it. Page 1, or a
                        // missing adapter, builds a new adapter over the same friends list and
                        // sets it on the list view, which also covers the first load.
                        if (pageNum > 1 && adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new FriendAdapter(getActivity(), friends);
                            friendsListView.setAdapter(adapter);
                        }
                    }
                } else {
                    UI.showIToast(getActivity(), "数据解析错误");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the static reference stops getInstance from handing back a destroyed fragment.
        friendsFragment = null;
        super.onDestroy();
    }
}
