/*
 * Edits one user profile field, selected by the integer "type" extra: 0, 11, 12, 13 or 14. init
 * sets the title, hint, input limits and initial text for that type. The title bar's right action
 * checks the network and that the trimmed text is not empty, then builds a map with account,
 * timestamp, token, the text and a type code, and runs SetUserSingleInfoAsyncTask, which sends it
 * with a GET to setUserSingleInfo. On code 0 the screen closes, and when it was launched with a
 * "form" extra it first returns the type and the text as its result. editType is set once in init
 * and read by both the right action and the task.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：单项用户信息编辑（昵称、姓名、身份证、组织机构、学籍）
 */
public class PublicEditActivity extends BaseActivity {

    private TitleBarView titleBar;
    private TextView tvDescription;

    private EditText publicET;
    // 0 编辑昵称
    private int editType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_edit);
        initTitleBar();
        init();
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        // The right icon acts as the save action; its handler is set just below.
        titleBar.setRightIcon(this, R.drawable.edit_save);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                if (NetWorkUtils.isConnected(PublicEditActivity.this)) {
                    // Trimming makes input made only of whitespace count as empty, and the trimmed
                    // value is what gets sent.
                    String editStr = publicET.getText().toString().trim();
                    if (editStr.isEmpty()) {
                        UI.showIToast(ctx, "输入不能为空");
                    } else {
                        Map<String, String> datas = new HashMap<String, String>();
                        UserSM user = UserTokenKeeper
                                .readTokenKeeper(PublicEditActivity.this);
                        datas.put("account", user.logonname);
                        ArrayList<String> timeAndSecret = AppContext
                                .getTempTimeAndSecret(PublicEditActivity.this,
                                        user.logonname);
                        datas.put("timestamp", timeAndSecret.get(0));
                        datas.put("token", timeAndSecret.get(1));
                        datas.put("param", editStr);
                        // Maps the screen type to the request "type": 0 sends "1", while 11 to 14
                        // are sent unchanged, e.g. 12 sends "12". Any other editType, such as the
                        // default -1, adds no "type" key.
                        if (editType == 0) {
                            datas.put("type", "1");
                        } else if (editType == 11 || editType == 12 || editType == 13 || editType == 14) {
                            datas.put("type", "" + editType);
                        }

                        // Passing true sets the task's loadingable flag.
                        new SetUserSingleInfoAsyncTask(PublicEditActivity.this,
                                true, datas).execute();

                    }
                } else {
                    UI.showIToast(PublicEditActivity.this, "无网络连接");
                }
            }

            @Override
            public void left() {
                PublicEditActivity.this.finish();
            }

            @Override
            public void center() {
            }
        });
    }

    private void init() {
        publicET = (EditText) findViewById(R.id.publicET);
        tvDescription = (TextView) findViewById(R.id.tvDescription);

        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing; -1 matches no branch below, so the title and
        // hint keep their layout defaults.
        editType = intent.getIntExtra("type", -1);
        if (editType == 0) {
            titleBar.setTitle("昵称");
            publicET.setHint("请输入您的昵称");
            // 设置最大输入长度10
            InputFilter[] filters = { new InputFilter.LengthFilter(10) };
            // setFilters replaces any existing filters, so the nickname is limited to 10
            // characters and nothing else.
            publicET.setFilters(filters);
            // The current nickname fills the field only when it is non-empty; otherwise the hint
            // stays visible.
            String nickname = intent.getStringExtra("nickname");
            if (!TextUtils.isEmpty(nickname)) {
                publicET.setText(nickname);
            }

        } else if (editType == 12) {
            // IDCARD
            titleBar.setTitle("身份证");
            publicET.setHint("请输入您的证件号");
            // 设置输入框为数字键盘
            publicET.setInputType(InputType.TYPE_CLASS_NUMBER);

            // The ID, name, organization and enrollment types all fill the field from the
            // "titleContent" extra when it is non-empty.
            String content = intent.getStringExtra("titleContent");
            if (!TextUtils.isEmpty(content) && content != null) {
                publicET.setText(content);
             }
            // The description text is shown only for the ID card type.
            tvDescription.setVisibility(View.VISIBLE);
        } else if (editType == 11) {
            // 真实姓名
            if (getIntent().hasExtra("form")) {
                // The "form" extra picks the shorter title here, and the same extra later decides
                // whether a result is returned.
                titleBar.setTitle("姓名");
            } else {
                titleBar.setTitle("真实姓名");
            }
            publicET.setHint("请输入您的真实姓名");
            String content = intent.getStringExtra("titleContent");
            if (!TextUtils.isEmpty(content) && content != null) {
                publicET.setText(content);
            }
        } else if (editType == 13) {
            // 组织机构
            titleBar.setTitle("组织机构");
            publicET.setHint("请输入组织机构");
            String content = intent.getStringExtra("titleContent");
            if (!TextUtils.isEmpty(content) && content != null) {
                publicET.setText(content);
            }
        } else if (editType == 14) {
            titleBar.setTitle("学籍");
            publicET.setHint("请输入学籍");
            String content = intent.getStringExtra("titleContent");
            if (!TextUtils.isEmpty(content) && content != null) {
                publicET.setText(content);
            }
        }
    }

    private class SetUserSingleInfoAsyncTask extends
            PublicAsyncTask<Void, Void, String> {

        private Map<String, String> datas;

        public SetUserSingleInfoAsyncTask(Context context, boolean loadingable,
                Map<String, String> datas) {
            super(context, loadingable);
            this.datas = datas;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Sends the map built by the right action as a GET request and returns the raw body.
            return HttpUtils.requestGet(PublicEditActivity.this,
                    HttpUrlManager.setUserSingleInfo, datas);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // "-200" and "-201" are connection-failure and timeout codes; any other body is
            // treated as JSON.
            if (result.equals("-200")) {
                UI.showIToast(PublicEditActivity.this, "连接服务器失败");
            } else if (result.equals("-201")) {
                UI.showIToast(PublicEditActivity.this, "请求超时");
            } else {
                System.out.println("-----------" + result);
                // Any exception while parsing or handling the reply is caught and reported as a
                // data error.
                try {
                    ResultSM resultSM = JSONUtil.parseObject(result,
                            ResultSM.class);
                    if (resultSM != null) {
                        if (resultSM.code == 0) {
                            // The returned text is read from the field when the reply arrives and
                            // is not trimmed, so "  abc " is sent as "abc" but returned as "  abc
                            // ".
                            if(getIntent().hasExtra("form")) {
                                Intent intent=new Intent();
                                intent.putExtra("type", editType);
                                intent.putExtra("titleContent", publicET.getText().toString());
                                PublicEditActivity.this.setResult(RESULT_OK, intent);
                            }
                            // On success the screen closes whether or not a result was set; a
                            // non-zero code keeps it open and shows the server message.
                            PublicEditActivity.this.finish();
                        } else {
                            UI.showIToast(PublicEditActivity.this,
                                    resultSM.message);
                        }
                    } else {
                        UI.showIToast(PublicEditActivity.this, "数据解析错误");
                    }
                } catch (Exception e) {
                    UI.showIToast(PublicEditActivity.this, "数据错误");
                    e.printStackTrace();
                }
            }
        }

    }

}
