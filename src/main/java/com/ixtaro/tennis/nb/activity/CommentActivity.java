/*
 * Shows a comment input screen, sends the entered text to the server and hands the created comment
 * back to the caller as an activity result. initView reads commentType, targetid and tennisInfoId
 * from the launching Intent. Both the keyboard Enter or search action and the send view start a
 * ReplyCommentAsyncTask with those values and the trimmed text. The task posts a form in the
 * background, then either shows a toast or returns the server's comment fields with result code
 * 7000 and closes. A grid of emoticons appends emoticon text to the input.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.IMFaceAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.sm.CommentResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.Xiao8Emoticon;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评论
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout commentLayout;
    private Button imFaceBtn;
    private IMFaceAdapter imFaceAdapter;
    private GridView faceGridView;
    private Xiao8Emoticon emoticon;
    private TextView commentSendTV;
    private EditText commentContentET;
    private String targetid;//用户id
    private String tennisInfoId;//资讯的ID
    private int commentType;//评论类别

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment);
        initView();
    }

    private void initView() {
        emoticon = new Xiao8Emoticon(this);
        commentLayout = (RelativeLayout) findViewById(R.id.commentLayout);
        imFaceBtn = (Button) findViewById(R.id.imFaceBtn);
        commentSendTV = (TextView) findViewById(R.id.commentSendTV);
        commentContentET = (EditText) findViewById(R.id.commentContentET);
        // Any touch that reaches the outer layout closes the screen without sending; returning
        // true consumes the event.
        commentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
        commentContentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // event is null for a plain IME action, so the null check lets either the search
                // action or an Enter key event count as submit.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // This path checks connectivity and toasts when offline; empty or
                    // whitespace-only text sends nothing.
                    if (NetWorkUtils.isConnected(CommentActivity.this)) {
                        String content = commentContentET.getText().toString().trim();
                        if (!TextUtils.isEmpty(content)) {
                            new ReplyCommentAsyncTask(CommentActivity.this, true, commentType, content, targetid, tennisInfoId).execute();
                        }
                    } else {
                        UI.showIToast(CommentActivity.this, "无网络连接");
                    }
                    // Set for every submit trigger, even when nothing was sent, so the editor's
                    // default Enter handling does not also run.
                    handled = true;
                }
                return handled;
            }
        });
        faceGridView = (GridView) findViewById(R.id.faceGridView);
        faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Appends the raw emoticon text for the tapped cell, re-sets the whole content
                // through emoticon.replace, then places the cursor using the length of the text
                // before replace.
                commentContentET.append(emoticon.mXiao8Texts[position]);
                String tempStr = commentContentET.getText().toString();
                commentContentET.setText(emoticon.replace(tempStr));
                commentContentET.setSelection(tempStr.length());
            }
        });
        imFaceAdapter = new IMFaceAdapter(this);
        faceGridView.setAdapter(imFaceAdapter);

        commentSendTV.setOnClickListener(this);
        commentContentET.setOnClickListener(this);
        imFaceBtn.setOnClickListener(this);

        Intent intent = getIntent();
        // These extras are read once here and later copied into each send task.
        commentType = intent.getIntExtra("commentType", -1);
        targetid = intent.getStringExtra("targetid");
        tennisInfoId = intent.getStringExtra("tennisInfoId");
        String nickname = intent.getStringExtra("nickname");
        // Any other commentType, including the -1 default, leaves the layout's own hint.
        if (commentType == 0) {
            commentContentET.setHint("@" + nickname);
        } else if (commentType == 1) {
            commentContentET.setHint("回复：" + nickname);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imFaceBtn:
                // The keyboard ends up hidden before the emoticon grid is toggled, so the two do
                // not fight for space.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentContentET, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(commentContentET.getWindowToken(), 0);
                // The same button both opens and closes the grid.
                if (faceGridView.getVisibility() == View.VISIBLE) {
                    faceGridView.setVisibility(View.GONE);
                } else {
                    faceGridView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.commentSendTV:
                String content = commentContentET.getText().toString().trim();
                // Unlike the Enter path, this one sends without a connectivity check; blank text
                // still sends nothing.
                if (!TextUtils.isEmpty(content)) {
                    new ReplyCommentAsyncTask(this, true, commentType, content, targetid, tennisInfoId).execute();
                }
                break;
            case R.id.commentContentET:
                // Tapping back into the input hides the grid so the keyboard has room.
                if (faceGridView.getVisibility() == View.VISIBLE) {
                    faceGridView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 回复评论
     */
    private class ReplyCommentAsyncTask extends PublicAsyncTask<Void, Void, String> {
        /**
         * Values are copied at construction, so the request uses what was current when the send
         * was started.
         */
        private int type;
        private String content;
        private String targetid;
        private String tennisInfoId;

        /**
         * Both call sites pass true for isLoading; it is handed to PublicAsyncTask with the
         * context.
         */
        public ReplyCommentAsyncTask(Context mContext, boolean isLoading, int type, String content, String targetid, String tennisInfoId) {
            super(mContext, isLoading);
            this.type = type;
            this.content = content;
            this.targetid = targetid;
            this.tennisInfoId = tennisInfoId;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Form fields in order: account, timestamp and token (items 0 and 1 of
            // getTempTimeAndSecret for this account), type, content, userid (the target user) and
            // id (the news item).
            List<NameValuePair> datas = new ArrayList<>();
            UserSM user = UserTokenKeeper.readTokenKeeper(CommentActivity.this);
            datas.add(new BasicNameValuePair("account", user.logonname));
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(CommentActivity.this, user.logonname);
            datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
            datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
            datas.add(new BasicNameValuePair("type", "" + type));
            datas.add(new BasicNameValuePair("content", content));
            datas.add(new BasicNameValuePair("userid", targetid));
            datas.add(new BasicNameValuePair("id", tennisInfoId));
            // Returns either the response body or one of the error codes that onPostExecute checks
            // for.
            String result = HttpUtils.requestPost(CommentActivity.this, HttpUrlManager.addCommentItem, datas, null);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The strings "-200" and "-201" map to connection-failed and timeout toasts; anything
            // else is parsed as a CommentResultSM JSON object.
            if (result.equals("-200")) {
                UI.showIToast(CommentActivity.this, "连接服务器失败");
            } else if (result.equals("-201")) {
                UI.showIToast(CommentActivity.this, "请求超时");
            } else {
                System.out.println("-----tenniscourt-comment--------" + result);
                CommentResultSM commentResultSM = JSONUtil.parseObject(result, CommentResultSM.class);
                if (commentResultSM != null) {
                    // code 0 is success; otherwise the server's message is shown and the screen
                    // stays open for another try.
                    if (commentResultSM.code == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("account", commentResultSM.data.createuser);
                        intent.putExtra("nickname", commentResultSM.data.remarks);
                        intent.putExtra("content", commentResultSM.data.content);
                        intent.putExtra("userid", commentResultSM.data.userid);
                        intent.putExtra("username", commentResultSM.data.username);
                        // A status of "0" gives type 0; every other status gives type 1.
                        if (commentResultSM.data.status.equals("0")) {
                            intent.putExtra("type", 0);
                        } else {
                            intent.putExtra("type", 1);
                        }
                        // The caller reads these extras under result code 7000.
                        setResult(7000, intent);
                        finish();
                    } else {
                        UI.showIToast(CommentActivity.this, commentResultSM.message);
                    }
                } else {
                    // A null parse result is reported as a data-parsing error.
                    UI.showIToast(CommentActivity.this, "数据解析错误");
                }
            }
        }
    }
}
