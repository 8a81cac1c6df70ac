/*
 * Lets the user search other players by nickname, or jump to the shake-to-find and contacts
 * screens. Typing into friendSearchET shows a prompt row echoing the text. Tapping that row or
 * pressing the keyboard search key calls searchFriend. That method builds the signed parameters on
 * the UI thread and hands them to SearchFriendAsyncTask. The task fills friendSearchResultListView
 * with a fresh SearchFriendAdapter on success.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.adapter.SearchFriendAdapter;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.SearchFriendSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddFriendsActivity extends BaseActivity implements View.OnClickListener {
	private EditText friendSearchET;
	private LinearLayout toSearchLayout;
	private TextView searchKeywordTV;
	private ImageView toSearchLineIV;
	private ListView friendSearchResultListView;
	private Button rockFriendBtn;
	private Button contractsFriendBtn;

	private TitleBarView titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);

		initTitleBar();
		init();
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("添加好友");
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {

			}

			@Override
			public void left() {
				AddFriendsActivity.this.finish();
			}

			@Override
			public void center() {

			}
		});
	}

	private void init() {
		friendSearchET = (EditText) findViewById(R.id.friendSearchET);
		toSearchLayout = (LinearLayout) findViewById(R.id.toSearchLayout);
		searchKeywordTV = (TextView) findViewById(R.id.searchKeywordTV);
		toSearchLineIV = (ImageView) findViewById(R.id.toSearchLineIV);
		friendSearchResultListView = (ListView) findViewById(R.id.friendSearchResultListView);
		rockFriendBtn = (Button) findViewById(R.id.rockFriendBtn);
		contractsFriendBtn = (Button) findViewById(R.id.contractsFriendBtn);

		// Empty text hides the prompt row and its divider but leaves any earlier results in the
		// list. Non-empty text shows them, toggling only when they were hidden, and echoes the
		// text into searchKeywordTV.
		friendSearchET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String tempStr = s.toString();
				if (TextUtils.isEmpty(tempStr)) {
					toSearchLayout.setVisibility(View.GONE);
					toSearchLineIV.setVisibility(View.GONE);
				} else {
					if (toSearchLayout.getVisibility() == View.GONE) {
						toSearchLayout.setVisibility(View.VISIBLE);
						toSearchLineIV.setVisibility(View.VISIBLE);
					}
					searchKeywordTV.setText(tempStr);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		friendSearchET
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Fires on the IME search action or on any key event with the Enter key
						// code. Returning true stops the editor from handling the key itself.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							searchFriend();
							return true;
						} else {
							return false;
						}
					}
				});

		toSearchLayout.setOnClickListener(this);
		rockFriendBtn.setOnClickListener(this);
		contractsFriendBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: the prompt row searches, and the two buttons open
		// FriendRockActivity and ContractsFriendsActivity.
		switch (v.getId()) {
		case R.id.toSearchLayout:
			searchFriend();
			break;
		case R.id.rockFriendBtn:
			Intent rockIntent = new Intent(AddFriendsActivity.this,
					FriendRockActivity.class);
			startActivity(rockIntent);
			break;
		case R.id.contractsFriendBtn:
			Intent contractsIntent = new Intent(AddFriendsActivity.this,
					ContractsFriendsActivity.class);
			startActivity(contractsIntent);
			break;
		}
	}

	/**
	 * 搜索
	 */
	private void searchFriend() {
		// Does nothing but show a toast when offline. The nickname may be empty, since no check is
		// made before the request.
		if (NetWorkUtils.isConnected(AddFriendsActivity.this)) {
			String searchKeyword = friendSearchET.getText().toString();
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(AddFriendsActivity.this);
			// The parameters are account, timestamp and token (index 0 and 1 of the pair from
			// AppContext.getTempTimeAndSecret) and nickname. They are captured now, so later edits
			// to the text box do not change this request.
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext
					.getTempTimeAndSecret(AddFriendsActivity.this,
							user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("nickname", searchKeyword);
			new SearchFriendAsyncTask(AddFriendsActivity.this, true, datas).execute();
		} else {
			UI.showIToast(AddFriendsActivity.this, "无网络连接");
		}
	}

	// 搜索好友
	private class SearchFriendAsyncTask extends
			PublicAsyncTask<Void, Void, String> {

		/**
		 * Request parameters built by searchFriend; the task only passes them to
		 * HttpUtils.requestGet.
		 */
		private Map<String, String> datas;

		public SearchFriendAsyncTask(Context context, boolean loadingable,
				Map<String, String> datas) {
			super(context, loadingable);
			this.datas = datas;
		}

		@Override
		protected String doInBackground(Void... params) {
			return HttpUtils.requestGet(AddFriendsActivity.this, HttpUrlManager.getFriendByNickname, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// HttpUtils signals failure with the strings -200 and -201; these give a
			// connection-failure and a timeout toast.
			if (result.equals("-200")) {
				UI.showIToast(AddFriendsActivity.this, "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(AddFriendsActivity.this, "请求超时");
			} else {
				System.out.println("-------result------" + result);
				SearchFriendSM searchFriendSM = JSONUtil.parseObject(result,
						SearchFriendSM.class);
				if (searchFriendSM != null) {
					// A code of 0 marks success. Any other code shows the server's message field
					// as the toast text.
					if (searchFriendSM.code == 0) {
						if (searchFriendSM.data.friends != null) {
							// The adapter is replaced even for an empty list, which clears earlier
							// results before the not-found toast. A null friends list leaves the
							// old results and shows nothing.
							SearchFriendAdapter adapter = new SearchFriendAdapter(
									AddFriendsActivity.this,
									searchFriendSM.data.friends);
							friendSearchResultListView.setAdapter(adapter);
							if (searchFriendSM.data.friends.size() <= 0) {
								UI.showIToast(AddFriendsActivity.this,
												"未找到符合条件的用户");
							}
						}
					} else {
						UI.showIToast(AddFriendsActivity.this,  searchFriendSM.message);
					}
				} else {
					UI.showIToast(AddFriendsActivity.this, "数据解析错误");
				}
			}
		}
	}
}
