/*
 * Lets the user pick a match belonging to one club, named by the "clubid" and "clubname" intent
 * extras, from a paged, pull-to-refresh list. The chosen match goes back to the caller as the
 * "bean" extra with result code 3005. GetClubContestAsyncTask fetches one page at a time using the
 * shared pageNum counter: pull-down resets it to 1, so the result replaces the adapter data, and
 * pull-up increments it, so the result is appended. The completion step records whether the page
 * actually loaded and rolls pageNum back when it did not, so a failed load-more does not skip a
 * page.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.adapter.PushContestDKSelectContestAdapter;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.PushContestDKContestSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PushContestDKSelectContestActivity extends BaseActivity {

    private TitleBarView titleBar;
    private IListView myClubListView;
    private PushContestDKSelectContestAdapter mAdapter;
    private ArrayList<PushContestDKContestSM.DataBean.MatchsBean> mResultDataBeen = new ArrayList<>();
    private int pageSize = 15;
    private int pageNum = 1;

    /**
     * Both are read from the intent in onCreate before the title bar and the first request use
     * them.
     */
    private String clubid = "";
    private String clubname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_all_club);
        // Read before initTitleBar, which shows clubname as the title, and before the first task,
        // which sends clubid.
        clubid = getStringFromIntent("clubid");
        clubname = getStringFromIntent("clubname");
        initTitleBar();
        initView();
        if (NetWorkUtils.isConnected(this)) {
            new GetClubContestAsyncTask(this, true).execute();
        } else {
            UI.showIToast(this, "无网络连接");
        }
    }

    private void initView() {
        myClubListView = (IListView) findViewById(R.id.myClubListView);
        myClubListView.setTopRefresh(true);
        myClubListView.setBottomRefresh(true);
        // The adapter shares mResultDataBeen; pages reach it through newDataNotify and
        // addDataNotify.
        mAdapter = new PushContestDKSelectContestAdapter(ctx, mResultDataBeen);

        myClubListView.setAdapter(mAdapter);
        myClubListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
            @Override
            public void onTopRefresh() {
                if (NetWorkUtils.isConnected(ctx)) {
                    // With pageNum at 1, onPostExecute calls newDataNotify, which replaces the
                    // current list.
                    pageNum = 1;
                    new GetClubContestAsyncTask(ctx, true).execute();
                } else {
                    // No task runs on this path, so the indicator must be stopped here or it would
                    // stay visible.
                    myClubListView.stopRefresh();
                    UI.showIToast(ctx, "无网络连接");
                }
            }

            @Override
            public void onBottomRefresh() {
                if (NetWorkUtils.isConnected(ctx)) {
                    // For example, pageNum goes from 1 to 2; if page 2 fails for any reason,
                    // onPostExecute returns it to 1.
                    pageNum++;
                    new GetClubContestAsyncTask(ctx, true).execute();
                } else {
                    myClubListView.stopRefresh();
                    UI.showIToast(ctx, "无网络连接");
                }
            }
        });
        myClubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The row position minus one gives the adapter index; a null item shows an error
                // toast and keeps the screen open.
                PushContestDKContestSM.DataBean.MatchsBean resultDataBean = mAdapter.getItem(position - 1);
                if (resultDataBean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("bean", resultDataBean);
                    setResult(3005, intent);
                    finish();
                } else {
                    UI.showIToast(ctx, "数据错误");
                }
            }
        });
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle(clubname);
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

    private class GetClubContestAsyncTask extends PublicAsyncTask<Void, Void, String> {

        public GetClubContestAsyncTask(Context mContext, boolean loadingable) {
            super(mContext, loadingable);
        }

        @Override
        protected String doInBackground(Void... params) {

            Map<String, String> datas = new HashMap<>();
            UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
            datas.put("account", user.logonname);
            // The timestamp and token are elements 0 and 1 of the list produced for this account.
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
            datas.put("timestamp", timeAndSecret.get(0));
            datas.put("token", timeAndSecret.get(1));
            datas.put("pagesize", pageSize + "");
            // pageNum is read here on the background thread after the UI thread has already set it
            // for this request.
            datas.put("pageindex", pageNum + "");
            datas.put("id", "212");
            datas.put("clubid", clubid);
            datas.put("version", "2");

            return HttpUtils.requestGet(this.getMContext(), HttpUrlManager.getCreatePrivateMatchs, datas);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            myClubListView.stopRefresh();
            // Set to true only when the response parsed with code 0 and its matches were handed to
            // the adapter.
            boolean loaded = false;
            if (!TextUtils.isEmpty(result)) {
                // "-200" and "-201" are sentinel strings from the request call; here they only
                // show a toast and leave the rollback to the check at the end.
                if (result.equals("-200")) {
                    UI.showIToast(getMContext(), "连接服务器失败");
                } else if (result.equals("-201")) {
                    UI.showIToast(getMContext(), "请求超时");
                } else {
                    System.out.println("------PushContestDKSelectContestActivity-------" + result);
                    // Any exception while parsing or reading the response, including a null parse
                    // result reaching .code, is caught and printed, which leaves loaded false.
                    try {
                        PushContestDKContestSM pushContestDKContestSM = JSONUtil.parseObject(result, PushContestDKContestSM.class);
                        // A nonzero code shows the server's message, or a fallback text when that
                        // message is empty.
                        if (pushContestDKContestSM.code == 0) {
                            if (pageNum == 1) {
                                mAdapter.newDataNotify(pushContestDKContestSM.data.matchs);
                            } else {
                                mAdapter.addDataNotify(pushContestDKContestSM.data.matchs);
                            }
                            loaded = true;
                        } else {
                            UI.showIToast(PushContestDKSelectContestActivity.this.ctx, TextUtils.isEmpty(pushContestDKContestSM.message) ? "获取数据失败" : pushContestDKContestSM.message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // An empty result also leaves loaded false, so the check below rolls the page
                // back.
                UI.showIToast(getMContext(), "数据异常");
            }
            // A page that did not load is requested again by the next load-more.
            if (!loaded && pageNum > 1) {
                pageNum--;
            }

        }
    }
}
