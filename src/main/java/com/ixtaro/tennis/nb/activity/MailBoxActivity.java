/*
 * Shows the signed-in user's messages as a paged list, loading 15 per page from the mail message
 * endpoint through GetMailBoxAsyncTask and appending each page to mailBoxDataSMs, which the
 * adapter displays. A top pull resets to page 1 and clears the list. A bottom pull increments
 * pageNum before fetching, and a failed or rejected load steps pageNum back so that the next pull
 * asks for the same page again. The title bar's right text sends a mark-read request with msgid -1
 * and then reloads from page 1. Tapping an unread row marks that one message read, and a type-3
 * message opens FeatsDetailActivity. Every request is signed with the account plus the timestamp
 * and token returned by AppContext.getTempTimeAndSecret.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.MailBoxAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.MailBoxDataSM;
import com.ixtaro.tennis.nb.sm.MailBoxSM;
import com.ixtaro.tennis.nb.sm.MessageResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.PublicWeakAsyncTask;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MailBoxActivity extends BaseActivity {
    private TextView noMessageTV;
    private IListView mailboxListView;
    private TitleBarView titleBar;

    private MailBoxAdapter adapter;
    /**
     * 1-based page index sent as pageindex. It is changed before a fetch and restored by
     * stepBackPage when the fetch fails.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    /**
     * Set by a top refresh so that the next successful result stops the refresh indicator. It is
     * cleared when that happens or when the connection fails.
     */
    private boolean isTopRefresh;
    private String _currentTitle = "信箱";

    /**
     * Backing list shared with MailBoxAdapter. Pages are appended in arrival order, so clearing it
     * and calling notifyDataSetChanged empties the visible list.
     */
    private ArrayList<MailBoxDataSM> mailBoxDataSMs = new ArrayList<MailBoxDataSM>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_box);

        initTitleBar();
        initView();
        // The first page is loaded only when connected. Offline, nothing is fetched until the user
        // pulls to refresh.
        if (NetWorkUtils.isConnected(this)) {
            new GetMailBoxAsyncTask(this, true).execute();
        } else {
            UI.showIToast(this, "无网络连接");
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle(_currentTitle);
        // Replaces the right icon with a text button that triggers right().
        titleBar.getRightIV().setVisibility(View.GONE);
        titleBar.getRightTV().setVisibility(View.VISIBLE);
        titleBar.getRightTV().setText("全部已读");
        titleBar.setListener(new TitleBarListener() {

            @Override
            public void right() {

                //全部已读
                List<NameValuePair> lists = new ArrayList<NameValuePair>();
                UserSM user = UserTokenKeeper.readTokenKeeper(MailBoxActivity.this);
                ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(MailBoxActivity.this, user.logonname);
                lists.add(new BasicNameValuePair("account", "" + user.logonname));
                lists.add(new BasicNameValuePair("timestamp", "" + timeAndSecret.get(0)));
                lists.add(new BasicNameValuePair("token", "" + timeAndSecret.get(1)));
                // Sends -1 where onItemClick sends a single message id. The other parameters match
                // that request.
                lists.add(new BasicNameValuePair("msgid", "" + -1));
                lists.add(new BasicNameValuePair("id", "103"));
                lists.add(new BasicNameValuePair("status", "1"));

                // The response string is not inspected. Whenever the listener is called, it
                // repeats the same reset-and-reload that onTopRefresh performs.
                new PublicWeakAsyncTask<String>(MailBoxActivity.this, String.class,
                        HttpUrlManager.setReadMessage, false, new PublicWeakAsyncTask.OnResponseListener<String>() {
                    
                    @Override
                    public void onResponse(Activity activity, String s) {
                        MailBoxActivity mailBoxActivity = (MailBoxActivity) activity;
                        pageNum = 1;
                        mailBoxDataSMs.clear();
                        isTopRefresh=true;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Re-enables bottom loading, because an empty page may have turned it off
                        // in onPostExecute.
                        mailboxListView.setBottomRefresh(true);
                        new GetMailBoxAsyncTask(MailBoxActivity.this, true).execute();
                    }
                }).execute(lists);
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
        noMessageTV = (TextView) findViewById(R.id.noMessageTV);
        mailboxListView = (IListView) findViewById(R.id.mailboxListView);
        mailboxListView.setTopRefresh(true);
        mailboxListView.setBottomRefresh(true);
        mailboxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IListView iListView = (IListView) parent;
                final MailBoxDataSM sm = (MailBoxDataSM) iListView.getItemAtPosition(position);

                //单个设为已读
                if (sm.status==0) {

                    List<NameValuePair> lists = new ArrayList<NameValuePair>();
                    UserSM user = UserTokenKeeper.readTokenKeeper(MailBoxActivity.this);
                    ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(MailBoxActivity.this, user.logonname);
                    lists.add(new BasicNameValuePair("account", "" + user.logonname));
                    lists.add(new BasicNameValuePair("timestamp", "" + timeAndSecret.get(0)));
                    lists.add(new BasicNameValuePair("token", "" + timeAndSecret.get(1)));
                    lists.add(new BasicNameValuePair("msgid", "" + sm.id));
                    lists.add(new BasicNameValuePair("id", "103"));
                    lists.add(new BasicNameValuePair("status", "1"));

                    new PublicWeakAsyncTask<MessageResultSM>(MailBoxActivity.this, MessageResultSM.class,
                            HttpUrlManager.setReadMessage, false, new PublicWeakAsyncTask.OnResponseListener<MessageResultSM>() {
                        @Override
                        public void onResponse(Activity activity, MessageResultSM messageResultSM) {
                            // On code 0, the returned id is compared as a string with each row's
                            // id, and every matching row is flipped to read and redrawn. A
                            // non-zero code leaves the list unchanged.
                            if (messageResultSM.getCode() == 0) {

                                for (MailBoxDataSM sm2:mailBoxDataSMs) {
                                    if (messageResultSM.getData().getId().equals(""+sm2.id)) {
                                        sm2.status=1;
                                    }
                                }

                                adapter.notifyDataSetChanged();
                            }
                        }
                    }).execute(lists);


                }

                // Navigation does not wait for the asynchronous read request. Type-3 rows carry a
                // remarks object whose id and matchtype are passed to the detail screen.
                if (sm.msgtype == 3) {
                    Intent featDetailIntent = new Intent(MailBoxActivity.this, FeatsDetailActivity.class);
                    featDetailIntent.putExtra("id", "" + sm.remarks.id);
                    featDetailIntent.putExtra("matchtype", sm.remarks.matchtype);
                    startActivity(featDetailIntent);
                }
            }
        });

        mailboxListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
            @Override
            public void onTopRefresh() {
                if (NetWorkUtils.isConnected(MailBoxActivity.this)) {
                    // Restarts from page 1 with an empty list, so that the response of the
                    // upcoming task is the only content shown.
                    pageNum = 1;
                    mailBoxDataSMs.clear();
                    isTopRefresh=true;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    mailboxListView.setBottomRefresh(true);
                    new GetMailBoxAsyncTask(MailBoxActivity.this, true).execute();

                } else {
                    mailboxListView.stopRefresh();
                    UI.showIToast(MailBoxActivity.this, "无网络连接");
                }
            }

            @Override
            public void onBottomRefresh() {

             if (NetWorkUtils.isConnected(MailBoxActivity.this)){
                 // The page is advanced before the fetch so the task requests the next page. For
                 // example, after page 2 a pull sets pageNum to 3, and a "-201" result brings it
                 // back to 2.
                 pageNum++;
                 new GetMailBoxAsyncTask(MailBoxActivity.this, true).execute();
             }else{
                 // Offline, pageNum is left as is, so the next pull requests the same next page.
                 mailboxListView.stopRefresh();
                 UI.showIToast(MailBoxActivity.this, "无网络连接");
             }
            }
        });

    }

    /**
     * Reads the activity's pageNum and pageSize at request time, then merges the result into the
     * shared list on the UI thread. Its failure paths undo the page increment made by
     * onBottomRefresh.
     */
    private class GetMailBoxAsyncTask extends PublicAsyncTask<Void, Void, String> {

        public GetMailBoxAsyncTask(Context context, boolean loadingable) {
            super(context, loadingable);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // These become the query parameters of the GET request, signed the same way as the
            // mark-read requests.
            Map<String, String> datas = new HashMap<String, String>();
            UserSM user = UserTokenKeeper.readTokenKeeper(MailBoxActivity.this);
            datas.put("account", user.logonname);
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(MailBoxActivity.this, user.logonname);
            datas.put("timestamp", timeAndSecret.get(0));
            datas.put("token", timeAndSecret.get(1));
            datas.put("pageindex", pageNum + "");
            datas.put("pagesize", pageSize + "");

            return HttpUtils.requestGet(MailBoxActivity.this, HttpUrlManager.getMailMessage, datas);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            // These two strings are the results the code treats as a connection failure and a
            // timeout. The toast is shown and the refresh is stopped for them.
            if (result.equals("-200")) {
                UI.showIToast(MailBoxActivity.this, "连接服务器失败");
                stopAfterFailure();
            } else if (result.equals("-201")) {
                UI.showIToast(MailBoxActivity.this, "请求超时");
                stopAfterFailure();
            } else {
                System.out.println("------mailbox--------" + result);

                //停止刷新
                if (isTopRefresh){
                    isTopRefresh=false;
                    mailboxListView.stopRefresh();
                }
                // Any page after the first came from a bottom pull, whose indicator is stopped
                // here.
                if (pageNum > 1) {
                    mailboxListView.stopRefresh();
                }


                MailBoxSM mailBoxSM = JSONUtil.parseObject(result, MailBoxSM.class);
                // A null result means the body could not be parsed into MailBoxSM.
                if (mailBoxSM != null) {
                    if (mailBoxSM.code == 0) {
                        if (mailBoxSM.data.infos != null) {



                            int newMailSize = mailBoxSM.data.infos.size();
                            // An empty page turns off bottom loading. For example, if page 3
                            // returns 0 items, bottom pulls stay disabled until a top refresh or
                            // the mark-all action turns them back on.
                            if (newMailSize > 0) {

                                for (MailBoxDataSM mailBoxDataSM:mailBoxSM.data.infos){
                                    mailBoxDataSMs.add(mailBoxDataSM);
                                }

                            } else {
                                mailboxListView.setBottomRefresh(false);
                            }

                            // Visibility depends on the whole accumulated list, not just this
                            // page. An empty later page therefore keeps existing messages visible.
                            if (mailBoxDataSMs.isEmpty()) {
                                noMessageTV.setVisibility(View.VISIBLE);
                                mailboxListView.setVisibility(View.GONE);
                            } else {
                                noMessageTV.setVisibility(View.GONE);
                                mailboxListView.setVisibility(View.VISIBLE);
                            }


                            // The adapter is created once, on the first successful response, bound
                            // to the same list. After that it is only notified of changes.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new MailBoxAdapter(MailBoxActivity.this, mailBoxDataSMs);
                                mailboxListView.setAdapter(adapter);
                            }

                        }
                    } else {
                        // The server's own message is shown, and the page is stepped back so the
                        // same page is retried.
                        UI.showIToast(MailBoxActivity.this, mailBoxSM.message);
                        stepBackPage();
                    }
                } else {
                    UI.showIToast(MailBoxActivity.this, "数据解析错误");
                    stepBackPage();
                }

            }
        }

        /**
         * Shared by both connection-failure codes. It clears the top-refresh flag, stops the
         * indicator and undoes the page advance.
         */
        private void stopAfterFailure() {
            isTopRefresh = false;
            mailboxListView.stopRefresh();
            stepBackPage();
        }

        /**
         * Never goes below 1, so a failed first-page load leaves pageNum at 1.
         */
        private void stepBackPage() {
            if (pageNum > 1) {
                pageNum--;
            }
        }
    }
}
