/*
 * Sends a free-text suggestion for the signed-in user and reports the outcome. The button handler
 * checks connectivity and skips empty text, then starts SendSuggestAsyncTask. That task posts
 * account, timestamp, token, content and type "0" in doInBackground and interprets the reply
 * string in onPostExecute. A successful reply clears the field and closes the screen shortly
 * after.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**  
 * 反馈与建议
 */
public class FeedBackAndSuggestActivity extends BaseActivity {

	private TitleBarView titleBar;
	private EditText feedbackAndSuggestET;
	private Button sendSuggestBtn;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_and_suggest);
		initTitleBar();
		initView();
	}
	private void initTitleBar(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("反馈及建议");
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
	private void initView(){
		feedbackAndSuggestET = (EditText) findViewById(R.id.feedbackAndSuggestET);
		sendSuggestBtn = (Button) findViewById(R.id.sendSuggestBtn);
		sendSuggestBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Connectivity is checked before the text is read, so an offline tap shows a toast
				// even with an empty field; an empty field while online does nothing and shows no
				// message.
				if(NetWorkUtils.isConnected(FeedBackAndSuggestActivity.this)){
					String suggestContent = feedbackAndSuggestET.getText().toString();
					if(!TextUtils.isEmpty(suggestContent)){
						new SendSuggestAsyncTask(FeedBackAndSuggestActivity.this, true, suggestContent).execute();
					}
				}else{
					UI.showIToast(FeedBackAndSuggestActivity.this, "无网络连接");
				}
			}
		});
	}
	/**
	 * content is fixed at construction, so editing the field afterwards does not change a request
	 * already started.
	 */
	private class SendSuggestAsyncTask extends PublicAsyncTask<Void, Void, String>{
		private String content;
		public SendSuggestAsyncTask(Context context, boolean loadingable, String content) {
			super(context, loadingable);
			this.content = content;
		}
		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			UserSM user = UserTokenKeeper.readTokenKeeper(FeedBackAndSuggestActivity.this);
			datas.add(new BasicNameValuePair("account", user.logonname));
			// Index 0 of the returned list is sent as the timestamp and index 1 as the token, both
			// tied to the stored logon name.
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(FeedBackAndSuggestActivity.this, user.logonname);
			datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
			datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
			datas.add(new BasicNameValuePair("content", content));
			datas.add(new BasicNameValuePair("type", "0"));
			return HttpUtils.requestPost(FeedBackAndSuggestActivity.this, HttpUrlManager.setFeedback, datas, null);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "-200" and "-201" are compared as whole strings and shown as connection failure and
			// timeout; any other string is parsed as a JSON body.
			if (result.equals("-200")) {
        		UI.showIToast(FeedBackAndSuggestActivity.this, "连接服务器失败");
        	} else if (result.equals("-201")) {
        		UI.showIToast(FeedBackAndSuggestActivity.this, "请求超时");
        	} else {
        		System.out.println("----result----" + result);
        		// A null parse result is reported as a data parsing error, and a non-zero code
        		// shows the server's message.
        		ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
        		if(resultSM!=null){
        			if(resultSM.code==0){
        				feedbackAndSuggestET.setText("");
        				UI.showIToast(FeedBackAndSuggestActivity.this, "感谢您的反馈，您的意见我们将用心聆听");
        				// The 500 ms delay leaves the thank-you toast on screen before finish; the
        				// no-argument Handler posts to the looper of the thread running this
        				// callback.
        				new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								FeedBackAndSuggestActivity.this.finish();
							}
						}, 500);
        			}else{
        				UI.showIToast(FeedBackAndSuggestActivity.this, resultSM.message);
        			}
        		}else{
        			UI.showIToast(FeedBackAndSuggestActivity.this, "数据解析错误");
        		}
        	}
		}
	}
}
