/*
 * Lets the user set a new password for the phone number passed in the launching intent under
 * "telPhone". The title bar's right action and the confirm button both run the same checks in
 * order: network connection, non-empty new password, non-empty confirmation, then equality. Only
 * when all of them pass is FindPswSetAsyncTask started. That task posts the phone number, the
 * encoded password, a timestamp and a token to the reset endpoint off the main thread. Back on the
 * UI thread it turns the response into a toast and, on success, returns result code 8002 and
 * closes.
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
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置密码界面
 */
public class FindPswSetActivity extends BaseActivity implements View.OnClickListener {



    private TitleBarView titleBar;
    private EditText inputNewPswET;
    private EditText inputSurePswET;
    private Button sureBtn;

    /**
     * Read from the intent extra "telPhone" in initView; null if the extra is absent, and sent
     * as-is in the request.
     */
    private String telPhone;
    /**
     * Lets the anonymous title bar listener reach the activity, since this inside it would mean
     * the listener.
     */
    private FindPswSetActivity activity=this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before both init methods, which look up views in this layout.
        setContentView(R.layout.activity_find_psw_set);
        initTitleBar();
        initView();
    }

    private void initView() {
        inputNewPswET=(EditText)findViewById(R.id.inputNewPswET);
        inputSurePswET=(EditText)findViewById(R.id.inputSurePswET);
        sureBtn=(Button)findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);

        telPhone=getIntent().getStringExtra("telPhone");
    }

    private void initTitleBar() {
        titleBar=(TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("重置密码");
        // The right icon is hidden and a "确认" text label shown instead, so the right action works
        // as a second confirm button.
        titleBar.getRightIV().setVisibility(View.GONE);
        titleBar.getRightTV().setVisibility(View.VISIBLE);
        titleBar.getRightTV().setText("确认");
        titleBar.setListener(new TitleBarListener() {

            @Override
            public void right() {
                // Checks stop at the first failure, so an empty new password is reported even if
                // the confirmation is also empty. Equality is exact with no trimming, so "abc "
                // and "abc" do not match.
                if(NetWorkUtils.isConnected(activity)){
                    String newPsw=inputNewPswET.getText().toString();
                    String newSurePsw=inputSurePswET.getText().toString();
                    if(!TextUtils.isEmpty(newPsw)){
                        if(!TextUtils.isEmpty(newSurePsw)){
                            if(newPsw.equals(newSurePsw)){
                                // The true flag goes to PublicAsyncTask as loadingable. Only the
                                // first password is passed, since it equals the second at this
                                // point.
                                new FindPswSetAsyncTask(activity, true, newPsw).execute();
                            }else{
                                UI.showPointDialog(activity, "两次密码不一致");
                            }
                        }else{
                            UI.showPointDialog(activity, "请输入确认密码");
                        }
                    }else{
                        UI.showPointDialog(activity, "请输入新密码");
                    }
                }else{
                    UI.showIToast(activity, "无网络连接");
                }
            }

            @Override
            public void left() {
                // Closes without setting a result.
                finish();
            }

            @Override
            public void center() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sureBtn:
                // Same validation chain as the title bar's right action, so a change to one should
                // be matched in the other.
                if(NetWorkUtils.isConnected(activity)){
                    String newPsw=inputNewPswET.getText().toString();
                    String newSurePsw=inputSurePswET.getText().toString();
                    if(!TextUtils.isEmpty(newPsw)){
                        if(!TextUtils.isEmpty(newSurePsw)){
                            if(newPsw.equals(newSurePsw)){
                                new FindPswSetAsyncTask(activity, true, newPsw).execute();
                            }else{
                                UI.showPointDialog(activity, "两次密码不一致");
                            }
                        }else{
                            UI.showPointDialog(activity, "请输入确认密码");
                        }
                    }else{
                        UI.showPointDialog(activity, "请输入新密码");
                    }
                }else{
                    UI.showIToast(activity, "无网络连接");
                }
                break;

            default:
                break;
        }
    }


    /**
     * The String result is whatever HttpUtils.requestPost returns: a response body or one of the
     * error code strings handled below.
     */
    private class FindPswSetAsyncTask extends PublicAsyncTask<Void, Void, String>{

        private String newPsw;
        public FindPswSetAsyncTask(Context mContext, boolean loadingable,String newPsw) {
            super(mContext, loadingable);
            this.newPsw = newPsw;
        }

        @Override
        protected String doInBackground(Void... params) {
            List<NameValuePair>datas=new ArrayList<NameValuePair>();

            datas.add(new BasicNameValuePair("mobile", telPhone));
            // The password goes through MD5Utils.ecode first; only the encoded form is added to
            // the request.
            datas.add(new BasicNameValuePair("newpass", MD5Utils.ecode(newPsw)));

            // The first list item is sent as the timestamp and the second as the token, so the
            // list needs at least two entries.
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), null);
            datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
            datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));

            return  HttpUtils.requestPost(FindPswSetActivity.this, HttpUrlManager.resetPassword, datas, null);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.equals("-200")){//连接服务器失败
                UI.showIToast(FindPswSetActivity.this, "连接服务器失败");
            }else if(result.equals("-201")){//请求超时
                UI.showIToast(FindPswSetActivity.this, "请求超时");
            }else {
                // Any other string is parsed as JSON into ResultSM; a null parse result is
                // reported the same way as a connection failure.
                ResultSM resultSM=JSONUtil.parseObject(result, ResultSM.class);
                if(resultSM==null){
                    UI.showIToast(FindPswSetActivity.this, "连接服务器失败");
                }else if(resultSM.code==0){
                    UI.showIToast(FindPswSetActivity.this, "修改成功");
                    // Hands 8002 back to the activity that started this one before finishing.
                    setResult(8002);
                    finish();
                }else{
                    UI.showIToast(FindPswSetActivity.this, resultSM.message);
                }
            }
        }
    }
}
