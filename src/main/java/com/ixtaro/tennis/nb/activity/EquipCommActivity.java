/*
 * Posts a comment on one equipment item. The equipment ID comes from the launching intent.
 * Pressing send checks for a network connection and non-empty text, then runs SendCommAsyncTask,
 * which POSTs the account, a timestamp and token pair, the text and the ID. On a zero result code
 * it posts "BrandEquipDetail_Refresh" on RxBus so a listening detail screen reloads, then closes.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 装备评论
 */
public class EquipCommActivity extends BaseActivity {

    private TitleBarView titleBar;
    private EditText feedbackAndSuggestET;// 评论编辑框
    private Button sendSuggestBtn;

    private String equipid;// 装备ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipcomm);
        // Read before initView so the ID is set before the send button can start a request.
        equipid = getStringFromIntent("equipid");
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("评论");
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

    private void initView() {
        feedbackAndSuggestET = (EditText) findViewById(R.id.feedbackAndSuggestET);
        sendSuggestBtn = (Button) findViewById(R.id.sendSuggestBtn);
        sendSuggestBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetWorkUtils.isConnected(EquipCommActivity.this)) {
                    String suggestContent = feedbackAndSuggestET.getText().toString();
                    // TextUtils.isEmpty only tests for null or zero length, so text made only of
                    // spaces is still sent.
                    if (!TextUtils.isEmpty(suggestContent)) {
                        new SendCommAsyncTask(EquipCommActivity.this, true, suggestContent).execute();
                    } else {
                        com.ixtaro.tennis.nb.dialog.UI.showIToast(ctx, "评论内容不能为空");
                    }
                } else {
                    UI.showIToast(EquipCommActivity.this, "无网络连接");
                }
            }
        });
    }

    /*************************************** 发表评论 ***********************************************/
    private class SendCommAsyncTask extends PublicAsyncTask<Void, Void, String> {

        /**
         * The comment text is captured when the task is built, so later edits to the box don't
         * change a request already started.
         */
        private String content;

        public SendCommAsyncTask(Context context, boolean loadingable, String content) {
            super(context, loadingable);
            this.content = content;
        }

        @Override
        protected String doInBackground(Void... params) {
            List<NameValuePair> datas = new ArrayList<NameValuePair>();
            UserSM user = UserTokenKeeper.readTokenKeeper(EquipCommActivity.this);
            datas.add(new BasicNameValuePair("account", user.logonname));
            // Element 0 is sent as the timestamp and element 1 as the token.
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(EquipCommActivity.this, user.logonname);
            datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
            datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
            datas.add(new BasicNameValuePair("content", content));
            // "type" and "userid" are fixed values, so every comment from this screen goes out
            // with type "3" and userid "0"; only "id" changes per item.
            datas.add(new BasicNameValuePair("type", "3"));
            datas.add(new BasicNameValuePair("userid", "0"));
            datas.add(new BasicNameValuePair("id", equipid));
            String result = HttpUtils.requestPost(EquipCommActivity.this, HttpUrlManager.addCommentItem, datas, null);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // "-200" and "-201" are the request helper's string codes for connection failure and
            // timeout, and anything else is parsed as a result object.
            if (result.equals("-200")) {
                // 连接服务器失败
                com.ixtaro.tennis.nb.dialog.UI.showIToast(
                        EquipCommActivity.this, "连接服务器失败");
            } else if (result.equals("-201")) {
                // 请求超时
                com.ixtaro.tennis.nb.dialog.UI.showIToast(EquipCommActivity.this, "请求超时");
            } else {
                System.out.println("----result----" + result);
                // A null parse result is reported as a parse error; a non-zero code shows the
                // server's message and leaves the screen open so the text can be sent again.
                ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
                if (resultSM != null) {
                    if (resultSM.code == 0) {
                        UI.showIToast(EquipCommActivity.this, "评论成功");
                        // 通知装备详情界面刷新
                        RxBus.getInstance().post("BrandEquipDetail_Refresh", "");
                        finish();
                    } else {
                        com.ixtaro.tennis.nb.dialog.UI.showIToast(EquipCommActivity.this, resultSM.message);
                    }
                } else {
                    com.ixtaro.tennis.nb.dialog.UI.showIToast(EquipCommActivity.this, "数据解析错误");
                }
            }
        }
    }
}
