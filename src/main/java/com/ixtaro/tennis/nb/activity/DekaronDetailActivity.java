/*
 * Shows one match challenge. onCreate reads the id from the Intent, binds the views and, when
 * online, starts GetDekaronDetailAsyncTask. The task's background step sends a signed GET with
 * account, timestamp, token and id. onPostExecute turns empty, "-200" and "-201" results into
 * toasts, parses anything else into DekaronDetailSM and hands its data to updateUI, which fills
 * the type, status, player and score views. initView must run before the task can finish, because
 * updateUI writes to the fields it sets.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.DekaronDetailDataSM;
import com.ixtaro.tennis.nb.sm.DekaronDetailSM;
import com.ixtaro.tennis.nb.sm.DekaronDetailSetqtySM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 约战详情。由约战记录(DekaronRecordItemView)和我的(MyFragmet)打开，Intent参数 "dekaronid"(String)。
 */
public class DekaronDetailActivity extends BaseActivity {

	private TitleBarView titleBar;
	private TextView dekaronTypeTV, dekaronTitleTV, dekaronTimeTV, dekaronAddressTV, dekaronStatusTV, dekaronScoreTV;
	private ImageView creatorHeadIV, partnerHeadIV, targetAHeadIV, targetBHeadIV;
	private TextView creatorNameTV, partnerNameTV, targetANameTV, targetBNameTV;
	private View partnerLayout, targetBLayout;
	//约战ID
	private String dekaronid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dekaron_detail);
		// A missing extra becomes "", and that empty string is still sent as the id.
		dekaronid = getStringFromIntent("dekaronid");
		initTitleBar();
		initView();

		// When offline, only a toast appears and the views keep their layout defaults.
		if (NetWorkUtils.isConnected(this)) {
			new GetDekaronDetailAsyncTask(this, true).execute();
		} else {
			UI.showIToast(this, "无网络连接");
		}
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("约战详情");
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
		dekaronTypeTV = (TextView) findViewById(R.id.dekaronTypeTV);
		dekaronTitleTV = (TextView) findViewById(R.id.dekaronTitleTV);
		dekaronTimeTV = (TextView) findViewById(R.id.dekaronTimeTV);
		dekaronAddressTV = (TextView) findViewById(R.id.dekaronAddressTV);
		dekaronStatusTV = (TextView) findViewById(R.id.dekaronStatusTV);
		dekaronScoreTV = (TextView) findViewById(R.id.dekaronScoreTV);
		creatorHeadIV = (ImageView) findViewById(R.id.creatorHeadIV);
		partnerHeadIV = (ImageView) findViewById(R.id.partnerHeadIV);
		targetAHeadIV = (ImageView) findViewById(R.id.targetAHeadIV);
		targetBHeadIV = (ImageView) findViewById(R.id.targetBHeadIV);
		creatorNameTV = (TextView) findViewById(R.id.creatorNameTV);
		partnerNameTV = (TextView) findViewById(R.id.partnerNameTV);
		targetANameTV = (TextView) findViewById(R.id.targetANameTV);
		targetBNameTV = (TextView) findViewById(R.id.targetBNameTV);
		partnerLayout = findViewById(R.id.partnerLayout);
		targetBLayout = findViewById(R.id.targetBLayout);
	}

	/**
	 * 显示约战详情
	 */
	private void updateUI(DekaronDetailDataSM data) {
		// type: 0约战 1比赛 其他即时；matchtype: 1单打 2双打
		String type = "0".equals(data.type) ? "约战" : "1".equals(data.type) ? "比赛" : "即时约战";
		// Example: type "1", matchtype "2" and setqty 3 give "比赛 · 双打 · 3盘". Any matchtype other
		// than "2", null included, reads as singles.
		dekaronTypeTV.setText(type + " · " + ("2".equals(data.matchtype) ? "双打" : "单打") + " · " + data.setqty + "盘");
		if (!TextUtils.isEmpty(data.title)) {
			dekaronTitleTV.setVisibility(View.VISIBLE);
			// The club name appears only together with a non-empty title.
			dekaronTitleTV.setText(data.clubname + " " + data.title);
		} else {
			dekaronTitleTV.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(data.bookdate)) {
			// Only bookdate is checked; booktime is appended exactly as given.
			dekaronTimeTV.setText("时间：" + data.bookdate + " " + data.booktime);
		} else {
			dekaronTimeTV.setText("时间：未知");
		}
		dekaronAddressTV.setText("地点：" + (TextUtils.isEmpty(data.address) ? "未知" : data.address));

		String status;
		// Any status outside "0" to "3", null included, falls through to 无效.
		if ("0".equals(data.status)) {
			status = "等待应战";
		} else if ("1".equals(data.status)) {
			status = "已应战，等待提交比分";
		} else if ("2".equals(data.status)) {
			status = "比分待确认";
		} else if ("3".equals(data.status)) {
			status = "已完成";
		} else {
			status = "无效";
		}
		dekaronStatusTV.setText(status);

		ImageLoaderFactory.displayCircleImage(this, data.photopath, creatorHeadIV);
		creatorNameTV.setText(data.nickname + " LV" + data.skillslevel);
		// An empty partner name hides the partner row. The same rule hides the second target row
		// further down.
		if (!TextUtils.isEmpty(data.usernameb)) {
			partnerLayout.setVisibility(View.VISIBLE);
			ImageLoaderFactory.displayCircleImage(this, data.userphotob, partnerHeadIV);
			partnerNameTV.setText(data.usernameb + " LV" + data.userskillb);
		} else {
			partnerLayout.setVisibility(View.GONE);
		}
		ImageLoaderFactory.displayCircleImage(this, data.targetphotoa, targetAHeadIV);
		targetANameTV.setText(data.targetnamea + " LV" + data.targetskilla);
		if (!TextUtils.isEmpty(data.targetnameb)) {
			targetBLayout.setVisibility(View.VISIBLE);
			ImageLoaderFactory.displayCircleImage(this, data.targetphotob, targetBHeadIV);
			targetBNameTV.setText(data.targetnameb + " LV" + data.targetskillb);
		} else {
			targetBLayout.setVisibility(View.GONE);
		}

		// 比分：每盘 "A:B(抢七)"，未填的空盘不显示
		StringBuilder score = new StringBuilder();
		// Sets with an empty a are skipped, and the rest are joined by two spaces. For sets (6,4)
		// and (3,6), the text is "6:4" plus the first set's getX(), two spaces, then "3:6" plus
		// its getX(). If no set is filled, 暂无 is shown.
		for (DekaronDetailSetqtySM set : data.setscore) {
			if (TextUtils.isEmpty(set.a)) {
				continue;
			}
			if (score.length() > 0) {
				score.append("  ");
			}
			score.append(set.a).append(":").append(set.b).append(set.getX());
		}
		dekaronScoreTV.setText(score.length() > 0 ? "比分：" + score : "比分：暂无");
	}

	/**
	 * 获取约战详情
	 */
	private class GetDekaronDetailAsyncTask extends PublicAsyncTask<Void, Void, String> {

		public GetDekaronDetailAsyncTask(Context context, boolean loadingable) {
			super(context, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			// Runs off the UI thread. The account comes from the stored login.
			// getTempTimeAndSecret returns the timestamp at index 0 and the token at index 1, both
			// made for that account.
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("id", dekaronid);
			return HttpUtils.requestGet(getMContext(), HttpUrlManager.getContestInfo, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The strings "-200" and "-201" are treated as connection failure and timeout, and
			// they are checked before any JSON parsing.
			if (TextUtils.isEmpty(result)) {
				UI.showIToast(DekaronDetailActivity.this, "数据异常");
			} else if (result.equals("-200")) {
				UI.showIToast(DekaronDetailActivity.this, "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(DekaronDetailActivity.this, "请求超时");
			} else {
				DekaronDetailSM dekaronDetailSM = JSONUtil.parseObject(result, DekaronDetailSM.class);
				// A null parse result is reported as a parse error. A nonzero code, or code 0
				// without data, shows the server's message instead.
				if (dekaronDetailSM != null) {
					if (dekaronDetailSM.code == 0 && dekaronDetailSM.data != null) {
						updateUI(dekaronDetailSM.data);
					} else {
						UI.showIToast(DekaronDetailActivity.this, dekaronDetailSM.message);
					}
				} else {
					UI.showIToast(DekaronDetailActivity.this, "数据解析错误");
				}
			}
		}
	}
}
