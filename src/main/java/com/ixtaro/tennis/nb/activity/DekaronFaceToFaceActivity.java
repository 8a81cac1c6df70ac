/*
 * Shows the face-to-face challenge screen. Two text entries open the shake screen and the
 * pick-a-friend screen, and a list shows recent opponents fetched from the server. onCreate wires
 * the title bar, then init finds the views and starts GetRecentOpponnentAsyncTask when the device
 * is online. Tapping noMessageTV starts the same task again. The task builds a signed GET request
 * off the main thread, and its onPostExecute either shows an error toast or switches between the
 * empty-state text and the filled list.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.DekaronRecentOpponnetAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.DekaronRecentOpponnetSM;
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
 * 约战
 */
public class DekaronFaceToFaceActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView titleBar;

	/**
	 * noMessageTV is both the empty-state label and a retry button; see onClick.
	 */
	private TextView rockDekaronTV, findFriendDekaronTV, noMessageTV;
	private ListView recentOpponnentListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dekaron_face_to_face);

		initTitleBar();

		init();

	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("面对面约战");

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

	private void init() {
		rockDekaronTV = (TextView) findViewById(R.id.rockDekaronTV);
		findFriendDekaronTV = (TextView) findViewById(R.id.findFriendDekaronTV);
		noMessageTV = (TextView) findViewById(R.id.noMessageTV);
		recentOpponnentListView = (ListView) findViewById(R.id.recentOpponnentListView);

		rockDekaronTV.setOnClickListener(this);
		findFriendDekaronTV.setOnClickListener(this);
		noMessageTV.setOnClickListener(this);

		// With no connection nothing is fetched, and the list and noMessageTV keep the visibility
		// the layout gives them.
		if (NetWorkUtils.isConnected(this)) {
			new GetRecentOpponnentAsyncTask(this, true).execute();
		} else {
			UI.showIToast(this, "无网络连接");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.noMessageTV:
			if (NetWorkUtils.isConnected(this)) {
				new GetRecentOpponnentAsyncTask(this, true).execute();
			} else {
				UI.showIToast(this, "无网络连接");
			}
			break;
		case R.id.rockDekaronTV:
			Intent rockIntent = new Intent(this, DekaronRockActivity.class);
			startActivity(rockIntent);
			break;
		case R.id.findFriendDekaronTV:
			Intent friendIntent = new Intent(this,
					DekaronByFriendActivity.class);
			startActivity(friendIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches recent opponents and passes loadingable through to PublicAsyncTask unchanged.
	 */
	private class GetRecentOpponnentAsyncTask extends
			PublicAsyncTask<Void, Void, String> {

		public GetRecentOpponnentAsyncTask(Context context, boolean loadingable) {
			super(context, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";

			// The request carries the account name plus a timestamp and token from
			// getTempTimeAndSecret. These are read by position: index 0 is sent as timestamp and
			// index 1 as token, so the returned list must hold at least two entries.
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(DekaronFaceToFaceActivity.this);
			datas.put("account", user.logonname);

			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(
					DekaronFaceToFaceActivity.this, user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("version", "2");

			result = HttpUtils.requestGet(DekaronFaceToFaceActivity.this,
					HttpUrlManager.getChallengeUser, datas);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// -200 and -201 are results handled before parsing and shown as connection-failure and
			// timeout toasts; any other string is parsed as JSON.
			if (result.equals("-200")) {
				UI.showIToast(DekaronFaceToFaceActivity.this, "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(DekaronFaceToFaceActivity.this, "请求超时");
			} else {
				System.out.println("------result------" + result);
				DekaronRecentOpponnetSM dekaronRecentOpponnetSM = JSONUtil
						.parseObject(result,
								DekaronRecentOpponnetSM.class);
				if (dekaronRecentOpponnetSM != null) {
					// code 0 means success; any other code shows the server's message and leaves
					// the views unchanged. A null friends list on success also leaves them
					// unchanged.
					if (dekaronRecentOpponnetSM.code == 0) {
						if (dekaronRecentOpponnetSM.data.friends != null) {
							int size = dekaronRecentOpponnetSM.data.friends
									.size();
							// Example: with 3 friends, noMessageTV is hidden and the list is shown
							// with a new adapter. With 0 friends it is the reverse, so the user
							// can tap noMessageTV to retry.
							if (size > 0) {
								noMessageTV.setVisibility(View.GONE);
								recentOpponnentListView
										.setVisibility(View.VISIBLE);

								DekaronRecentOpponnetAdapter adapter = new DekaronRecentOpponnetAdapter(
										DekaronFaceToFaceActivity.this,
										dekaronRecentOpponnetSM.data.friends);
								recentOpponnentListView.setAdapter(adapter);

							} else {
								noMessageTV.setVisibility(View.VISIBLE);
								recentOpponnentListView.setVisibility(View.GONE);
							}
						}
					} else {
						UI.showIToast(DekaronFaceToFaceActivity.this,
								dekaronRecentOpponnetSM.message);
					}
				} else {
					UI.showIToast(DekaronFaceToFaceActivity.this, "数据解析错误");
				}
			}
		}
	}

}
