/*
 * Hosts the three main tabs and the app's entry points. onCreate registers this activity and the
 * WeChat API with YD8API, opens LoadActivity on top and adds the tab fragments hidden. It then
 * refreshes the badges, checks the version and, if the user is logged in, opens a socket.io
 * connection. Push events raise per-event counters in the "socket" SharedPreferences, and
 * updateNews turns those counters into badges and into the fragments' updateNewsUI. A login
 * result, a logout seen through AppContext.logoutSuccess, and onResume each rerun the parts that
 * depend on being logged in.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.YD8API;
import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.MyApplication;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.fragment.FriendsFragment;
import com.ixtaro.tennis.nb.fragment.MyFragmet;
import com.ixtaro.tennis.nb.fragment.TennisCourtFragment;
import com.ixtaro.tennis.nb.service.UpdateService;
import com.ixtaro.tennis.nb.sm.UpdateVersionResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.PublicWeakAsyncTask;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * 主页面：启动页、版本检查、各个标签与入口
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public SharedPreferences socketPreferences; // 推送计数
    public SharedPreferences.Editor socketEditor;
    private Socket socket; // 推送连接，登录时才有
    public ImageView userHeadIV;
    public View noUserNoteTV;
    private TextView newSquareCountTV;
    private TextView addFriendCountTV;
    private TextView messageCountTV;
    private TextView[] tabTVs;
    private TennisCourtFragment tennisCourtFragment;
    private FriendsFragment friendsFragment;
    private MyFragmet myFragmet;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        YD8API.mActivity = this;
        // Sets up the API that BaseActivity.wxPay later sends through.
        YD8API.mWX.setApi(this, 1);
        YD8API.mWX.regToWX(1);
        socketPreferences = getSharedPreferences("socket", MODE_PRIVATE);
        socketEditor = socketPreferences.edit();
        userHeadIV = (ImageView) findViewById(R.id.userHeadIV);
        noUserNoteTV = findViewById(R.id.noUserNoteTV);
        newSquareCountTV = (TextView) findViewById(R.id.newSquareCountTV);
        addFriendCountTV = (TextView) findViewById(R.id.addFriendCountTV);
        messageCountTV = (TextView) findViewById(R.id.messageCountTV);
        tabTVs = new TextView[]{(TextView) findViewById(R.id.tennisCourtTabTV),
                (TextView) findViewById(R.id.friendsTabTV), (TextView) findViewById(R.id.myTabTV)};
        for (int id : new int[]{R.id.tennisCourtTabTV, R.id.friendsTabTV, R.id.myTabTV,
                R.id.contestTV, R.id.messageTV, R.id.honorWallTV, R.id.feedbackTV}) {
            findViewById(id).setOnClickListener(this);
        }
        // LoadActivity opens above this one while the rest of setup continues underneath it.
        startActivity(new Intent(this, LoadActivity.class));
        initTabs();
        // Runs before the fragments are attached; updateNews checks isAdded, so at this point it
        // only sets the badges.
        updateNews();
        checkVersion();
        connectSocket();
    }

    /** 登录后连接推送：emmtNewSequare、emmtAddFriend 各加一次计数 */
    private void connectSocket() {
        // Returns early when a socket already exists or nobody is logged in, so repeated calls
        // after login do not open a second connection.
        if (socket != null || !UserTokenKeeper.isFullKeeper(this)) {
            return;
        }
        IO.Options options = new IO.Options();
        // forceNew makes socket.io build a fresh manager instead of reusing one for the same URL.
        options.forceNew = true;
        options.query = "account=" + UserTokenKeeper.readTokenKeeper(this).logonname;
        try {
            socket = IO.socket(HttpUrlManager.getSocketUrl(), options);
        } catch (URISyntaxException e) {
            return;
        }
        // Each event name doubles as its preference key. The final loop variable lets each
        // listener keep its own name.
        for (final String event : new String[]{"emmtNewSequare", "emmtAddFriend"}) {
            socket.on(event, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Listeners run on the socket's thread, so the counter update and the badge
                    // refresh are posted to the UI thread. Two emmtAddFriend pushes raise that key
                    // from 0 to 2, and the badge then shows "2".
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            socketEditor.putInt(event, socketPreferences.getInt(event, 0) + 1).commit();
                            updateNews();
                        }
                    });
                }
            });
        }
        socket.connect();
    }

    private void closeSocket() {
        if (socket != null) {
            socket.disconnect();
            // Clearing the field lets connectSocket connect again after the next login.
            socket = null;
        }
    }

    @Override
    protected void onDestroy() {
        closeSocket();
        super.onDestroy();
    }

    /** 三个标签页都先加上并隐藏，显示时才加载（显示在onPostCreate，等它们的onActivityCreated之后） */
    private void initTabs() {
        tennisCourtFragment = TennisCourtFragment.getInstance();
        friendsFragment = FriendsFragment.getInstance();
        myFragmet = MyFragmet.getInstance();
        getFragmentManager().beginTransaction()
                .add(R.id.mainContentLayout, tennisCourtFragment)
                .add(R.id.mainContentLayout, friendsFragment)
                .add(R.id.mainContentLayout, myFragmet)
                .hide(tennisCourtFragment).hide(friendsFragment).hide(myFragmet)
                .commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showTab(0);
    }

    private void showTab(int index) {
        // Index 0 picks the court tab and 1 the friends tab; any other index picks myFragmet.
        Fragment fragment = index == 0 ? tennisCourtFragment : index == 1 ? friendsFragment : myFragmet;
        // Tapping the tab that is already shown does nothing.
        if (fragment == currentFragment) {
            return;
        }
        // The first call only shows a fragment, since none is visible yet. Later calls hide the
        // old tab and show the new one in the same transaction.
        if (currentFragment == null) {
            getFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            getFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
        // tabTVs follows the same order as the indexes, so only the matching tab is marked
        // selected.
        for (int i = 0; i < tabTVs.length; i++) {
            tabTVs[i].setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tennisCourtTabTV:
                showTab(0);
                break;
            case R.id.friendsTabTV:
                showTab(1);
                break;
            case R.id.myTabTV:
                showTab(2);
                break;
            case R.id.contestTV:
                startActivity(new Intent(this, Contest2Activity.class));
                break;
            case R.id.messageTV:
                startActivity(new Intent(this, MailBoxActivity.class));
                break;
            case R.id.honorWallTV:
                startActivity(new Intent(this, HonorWallActivity.class));
                break;
            case R.id.feedbackTV:
                startActivity(new Intent(this, FeedBackAndSuggestActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录页不设置结果，回来后看是否已登录
        if (requestCode == AppContext.LOGIN_REQUSET && UserTokenKeeper.isFullKeeper(this)) {
            // After a login, each tab reloads its data, then the badges, the unread count and the
            // push connection are refreshed.
            tennisCourtFragment.getTennisCourtData();
            friendsFragment.getFriendList();
            myFragmet.getHomeInfo();
            updateNews();
            updateMessageCount();
            connectSocket();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared at once, so the logout cleanup runs a single time. The socket
        // closes, but the stored counters are not reset, so updateNews redraws the same values.
        if (AppContext.logoutSuccess) {
            AppContext.logoutSuccess = false;
            closeSocket();
            updateNews();
        }
        // 回到主页时（如读过信件后）刷新未读数
        updateMessageCount();
    }

    /** 按推送计数刷新角标 */
    public void updateNews() {
        showCount(newSquareCountTV, socketPreferences.getInt("emmtNewSequare", 0));
        showCount(addFriendCountTV, socketPreferences.getInt("emmtAddFriend", 0));
        // The fragments are told to redraw only once the court fragment is attached.
        // friendsFragment was added in the same transaction, so it is attached by then too.
        if (tennisCourtFragment != null && tennisCourtFragment.isAdded()) {
            tennisCourtFragment.updateNewsUI();
            friendsFragment.updateNewsUI();
        }
    }

    private void showCount(TextView countTV, int count) {
        // A count of zero or less hides the badge; a count of 3 shows "3".
        countTV.setText(String.valueOf(count));
        countTV.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** 未读信件数 */
    public void updateMessageCount() {
        // When logged out, the badge is hidden and no request is sent.
        if (!UserTokenKeeper.isFullKeeper(this)) {
            showCount(messageCountTV, 0);
            return;
        }
        UserSM user = UserTokenKeeper.readTokenKeeper(this);
        new PublicWeakAsyncTask<JSONObject>(this, JSONObject.class, HttpUrlManager.getEmitMessageQuantity,
                accountParams(user.logonname), false, new PublicWeakAsyncTask.OnResponseListener<JSONObject>() {
            @Override
            public void onResponse(Activity act, JSONObject result) {
                // Only code 0 updates the badge; any other code leaves the last count on screen.
                if (result.getIntValue("code") == 0) {
                    showCount(messageCountTV, result.getJSONObject("data").getIntValue("quantity"));
                }
            }
        }).execute();
    }

    /** 检查新版本，有新版本时下载 */
    private void checkVersion() {
        new PublicWeakAsyncTask<UpdateVersionResultSM>(this, UpdateVersionResultSM.class, HttpUrlManager.getCurrentVersion,
                accountParams(""), false, new PublicWeakAsyncTask.OnResponseListener<UpdateVersionResultSM>() {
            @Override
            public void onResponse(Activity act, UpdateVersionResultSM result) {
                // Starts a download only when none is already running and the server's versioncode
                // is higher. A server version of 12 against an installed 11 starts UpdateService
                // with the address; 11 against 11 does nothing.
                if (result.code == 0 && result.data != null && !AppContext.isDownLoadUpdateVersion
                        && result.data.versioncode > MyApplication.getInstance().getPackageInfo().versionCode) {
                    Intent intent = new Intent(act, UpdateService.class);
                    intent.putExtra("urlString", result.data.address);
                    act.startService(intent);
                }
            }
        }).execute();
    }

    private Map<String, String> accountParams(String account) {
        Map<String, String> params = new HashMap<String, String>();
        ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(this, account);
        // An empty account leaves the account key out, but the timestamp and token are still made
        // for the empty account. This is how checkVersion calls it.
        if (!account.isEmpty()) {
            params.put("account", account);
        }
        params.put("timestamp", timeAndSecret.get(0));
        params.put("token", timeAndSecret.get(1));
        return params;
    }
}
