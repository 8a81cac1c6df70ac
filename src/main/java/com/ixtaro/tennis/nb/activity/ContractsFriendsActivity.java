/*
 * Finds which of the phone's contacts are registered users and lists them by their address-book
 * names. onCreate sets up the title bar, list and loading dialog, then getContect reads the
 * contacts on a worker thread, asking for READ_CONTACTS first if it is not yet granted. The worker
 * stores the contacts in the shared maps field and signals mHandler, which calls getContect2Http
 * on the UI thread. That method posts the keys to the server and binds the matched friends to the
 * list. A granted permission result restarts getContect; a denied one ends the loading state with
 * a toast.
 */
package com.ixtaro.tennis.nb.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.MatchContractAdapter;
import com.ixtaro.tennis.nb.dialog.LoadingDialog;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.MatchContractsDataSM;
import com.ixtaro.tennis.nb.sm.MatchContractsSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.ContactPeopleUtil;
import com.ixtaro.tennis.nb.utils.Logger;
import com.ixtaro.tennis.nb.utils.PublicWeakAsyncTask;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录朋友界面
 *
 */
public class ContractsFriendsActivity extends BaseActivity {

    private TitleBarView titleBar;

    private ListView friendContractsListView;
    private LoadingDialog dialog;

    /**
     * Contacts from ContactPeopleUtil, keyed by the value the server echoes back as each friend's
     * mobile; written by the worker thread before it signals mHandler, then read on the UI thread.
     */
    private Map<String,ContactPeopleUtil.ContactBean> maps;

    /**
     * init must run before getContect, because getContect and every later callback use the dialog
     * that init creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_contracts);
        initTitleBar();
        init();
        getContect();

    }



    /**
     * Built when the Activity is constructed, so it is bound to that thread's looper and
     * handleMessage runs on the UI thread, where views can be touched.
     */
    private  Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 means maps was filled; 1 comes from an exception in the worker; 2 changes nothing,
            // so the dialog stays up.
            if (msg.what == 0) {
                getContect2Http();

            } else if (msg.what == 2) {

            } else {

                // Failure path: hide the loading dialog and show a "failed to read contacts"
                // toast.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                UI.showIToast(ctx, "读取联系人失败");
            }
        }
    };

    /**
     * Shows the dialog first, so the user sees loading during both the contact read and the
     * network call that follows.
     */
    private void getContect(){
            if(!dialog.isShowing()){
                dialog.show();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Without the permission nothing is read and no message is sent; the flow
                        // resumes in onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS)
                                != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(ctx,
                                    new String[]{Manifest.permission.READ_CONTACTS}, 1);
                        } else {
                            maps = ContactPeopleUtil.readAllContacts(ctx);
                            // Sent only after maps is assigned, so the handler always sees the
                            // freshly read contacts.
                            mHandler.sendEmptyMessage(0);
                        }

                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(1);
                        e.printStackTrace();
                    }
                }
            }).start();

    }

    /**
     * Runs on the UI thread via mHandler; each branch ends by dismissing the dialog, except a
     * non-zero response code.
     */
    private void getContect2Http(){

        // With no contacts there is nothing to match, so the dialog is just dismissed in the else
        // branch.
        if(maps != null && !maps.isEmpty()) {
            StringBuffer strEntity = new StringBuffer();

            // Joins the keys with a trailing comma, e.g. keys "111" and "222" give "111,222,",
            // which is then trimmed.
            for(String string : maps.keySet()){
                strEntity.append(string).append(",");
            }
            Map<String, String> datas = new HashMap<String, String>();

            UserSM user = UserTokenKeeper.readTokenKeeper(this);

            datas.put("account", user.logonname);

            // Index 0 holds the timestamp and index 1 the token, as put into the request below.
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(this,
                    user.logonname);

            datas.put("timestamp", timeAndSecret.get(0));

            datas.put("token", timeAndSecret.get(1));

            // Drops the trailing comma, giving "111,222"; safe because the non-empty check
            // guarantees at least one key.
            datas.put("mobile", strEntity.substring(0,strEntity.length() - 1));

            Logger.d("TAG", strEntity.substring(0,strEntity.length() - 1) + "");
            new PublicWeakAsyncTask<MatchContractsSM>(this, MatchContractsSM.class,
                    HttpUrlManager.matchMobileBooks, datas,false,
                    new PublicWeakAsyncTask.OnResponseListener<MatchContractsSM>() {
                        @Override
                        public void onResponse(Activity ctx, MatchContractsSM response) {

                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (response.code == 0) {
                                // A null friends list leaves the list unbound and shows no toast.
                                if (response.data.friends != null) {
                                    ArrayList<MatchContractsDataSM> contractsDataSMs = new ArrayList<MatchContractsDataSM>();
                                    for (MatchContractsDataSM matchContractsDataSM : response.data.friends) {
                                        // Maps each returned friend back to the local contact by
                                        // its mobile, so the row shows the name saved on this
                                        // phone.
                                        ContactPeopleUtil.ContactBean contactBean =  maps.get(matchContractsDataSM.mobile);
                                        matchContractsDataSM.contractsName = contactBean.name;
                                        contractsDataSMs.add(matchContractsDataSM);
                                    }

                                    MatchContractAdapter adapter = new MatchContractAdapter(ContractsFriendsActivity.this,contractsDataSMs);
                                    friendContractsListView.setAdapter(adapter);
                                    if(dialog.isShowing()){
                                        dialog.dismiss();
                                    }
                                }
                            } else {
                                UI.showIToast(ContractsFriendsActivity.this, response.message);
                            }
                        }
                    }).execute();
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }
        }


    /**
     * Only the left button acts, closing the screen; the center and right buttons do nothing.
     */
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("通讯录");

        // 注册一个监听器，实现其中的三个方法。
        titleBar.setListener(new TitleBarListener() {
            // 点击左边按钮所执行的操作
            @Override
            public void left() {
                finish();
            }

            @Override
            public void center() {

            }

            @Override
            public void right() {
                return;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty permissions array, e.g. a cancelled request, also enters this branch;
        // grantResults is then empty too, so it counts as denied.
        if (permissions.length == 0 || permissions[0].equals(Manifest.permission.READ_CONTACTS)) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Restarts the read; with the permission now granted, the worker goes straight to
                // loading contacts.
                getContect();
            } else {

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                UI.showIToast(ctx, "没有联系人权限");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Creates the dialog used by getContect, mHandler and the response callback.
     */
    private void init() {
        friendContractsListView = (ListView) findViewById(R.id.friendContractsListView);
        dialog = new LoadingDialog(ctx);
    }

}
