/*
 * Lets a member post a text message to a club. onCreate reads clubid from the intent and sets up
 * the title bar and the send button. A tap checks the network and that the text is not empty, then
 * sendCommData posts the account, timestamp, token, club id and content through OkGo. The callback
 * shows a loading state from onBefore until onSuccess or onError runs. On success it notifies
 * other screens over RxBus and closes.
 */
package com.ixtaro.tennis.nb.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.request.BaseRequest;
import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.callback.DataCallback;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ClubCommActivity extends BaseActivity{
	
	private EditText feedbackAndSuggestET;
	private Button sendSuggestBtn;
	private TitleBarView titleBar;
	private String clubid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clubcomm);
		// clubid is later sent as the id parameter of the message.
		clubid = getStringFromIntent("clubid");
		initTitleBar();
		initView();
	}
	
	/**
	 * @Description:初始化标题栏
	 */
	private void initTitleBar() {
		titleBar =  (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("留言");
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
				if (NetWorkUtils.isConnected(ctx)) {
					String suggestContent = feedbackAndSuggestET.getText().toString();
					// Only an empty string is blocked; text made of spaces alone passes and is
					// sent.
					if (!TextUtils.isEmpty(suggestContent)) {
						sendCommData(suggestContent);
					}else {
						UI.showIToast(ctx, "留言内容不能为空");
					}
				}else {
					UI.showIToast(ClubCommActivity.this, "无网络连接");
				}
			}
		});
	}
	
	private void sendCommData(String content){
		Map<String, String> datas = new HashMap<String, String>();
    	UserSM user=UserTokenKeeper.readTokenKeeper(ctx);
    	datas.put("account", user.logonname);
    	ArrayList<String> list = AppContext.getTempTimeAndSecret(ctx, user.logonname);
    	datas.put("timestamp", list.get(0));
    	datas.put("token", list.get(1));
    	datas.put("id", clubid);
    	datas.put("content", content);
    	// userid and type are fixed strings sent with every club message.
    	datas.put("userid", "0");
    	datas.put("type", "5");
    	HttpUtils.requestPostForOkGo(ctx, ClubCommActivity.this, HttpUrlManager.addCommentItem, datas, new DataCallback<ResultSM>(ResultSM.class){

			@Override
			public void onSuccess(ResultSM data, Call call, Response response) {
				hideLoading();
				// A null data makes the code check throw, and the catch turns that into the
				// generic data-error toast.
				try {
					if (data.code == 0) {
						UI.showIToast(ctx, "留言成功");
						// Posted under the tag "ClubCommActivity" with an empty payload before
						// finish, so subscribers to that tag learn a message was added.
						RxBus.getInstance().post("ClubCommActivity", "");
						finish();
					}else {
						UI.showIToast(ctx,  data.message);
					}
				} catch (Exception e) {
					UI.showIToast(ctx, "数据异常");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Call call, Response response, Exception e) {
				// The error path also hides the loading shown in onBefore, then shows the
				// data-error toast before the parent's handling.
				hideLoading();
				UI.showIToast(ctx, "数据异常");
				super.onError(call, response, e);
			}
			
			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				// super.onBefore runs first; the loading indicator then stays up until onSuccess
				// or onError hides it.
				showLoading();
			}
    	});
	}

}
