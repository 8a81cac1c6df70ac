/*
 * Collects a club contest's name, address, description and a start/end date pair, checks them,
 * then posts them to the server in a background task. onCreate reads the club name and id from the
 * launching intent before wiring the title bar and views, and onClick handles the submit button
 * and the two date fields. Each picked date is kept both as year/month/day strings, which are fed
 * back into the next dialog, and as zero-padded text used for comparison and for the request. The
 * end date can only be picked once a start date exists and must not fall before it. A zero result
 * code refreshes the club contest list and closes the screen.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.DateDialog;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.fragment.ClubInternalContestFragment;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ContestPublishSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContestPublishActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as a prefix in the response log line.
	 */
	public static final String TAG = ContestPublishActivity.class.getSimpleName();
	
	private TitleBarView titleBar;
	private TextView publishName, publish_startT, publish_endT;
	private EditText publishContestname, publishAddress, publishContent;
	
	
	/**
	 * Both stay empty if the launching intent does not carry them; clubid is sent unchanged as the
	 * club the contest belongs to.
	 */
	private String clubName = "";
	private String clubid = "";
	
	
	/**
	 * The text fields are copied here only when submit is pressed, while the date strings are set
	 * by the date dialogs.
	 */
	private String contestnameStr = "", addressStr = "", startTStr = "", endTStr = "", contentStr = "";
	/**
	 * Empty until the first pick; passed to the dialog as its starting values.
	 */
	private String sYear = "", sMonth = "", sDay = "";
	private String eYear = "", eMonth = "", eDay = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contest_publish);
		clubName = getStringFromIntent("clubName");
		clubid = getStringFromIntent("clubid");
		initTitleBar();
		initView();
	}

	private void initView() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		publishName = (TextView) findViewById(R.id.publish_name);
		publish_startT = (TextView) findViewById(R.id.publish_startT);
		publish_endT = (TextView) findViewById(R.id.publish_endT);
		publishContestname = (EditText) findViewById(R.id.publish_contestname);
		publishAddress = (EditText) findViewById(R.id.publish_address);
		publishContent = (EditText) findViewById(R.id.publish_content);
		
		findViewById(R.id.exitBtn).setOnClickListener(this);
		publish_startT.setOnClickListener(this);
		publish_endT.setOnClickListener(this);
		
		publishName.setText(clubName);
	}
	
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("发起自由赛");
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {}
			
			@Override
			public void left() {
				finish();
			}
			
			@Override
			public void center() {}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exitBtn:
			// The views are copied into fields first because checkInput and the background task
			// read the fields, not the views.
			contestnameStr = publishContestname.getText().toString();
			addressStr = publishAddress.getText().toString();
			contentStr = publishContent.getText().toString();
			if (checkInput()) {
				if (NetWorkUtils.isConnected(ctx)) {
					new PostContestPublishAsyncTask(ctx, true).execute();
				} else {
					UI.showIToast(ctx, "无网络连接");
				}
			}
			break;
		case R.id.publish_startT:
			UI.showDateDialog(ctx, sYear, sMonth, sDay, new DateDialog.OnDateDialogListener() {
				
				@Override
				public void onDate(boolean isOutTime, String y, String m, String d) {
					// A date the dialog flags as out of range leaves the previous start untouched.
					if (!isOutTime) {
						sYear = y;
						sMonth = m;
						sDay = d;
						startTStr = formatDate(y, m, d);
						publish_startT.setText(startTStr);
						if (!TextUtils.isEmpty(endTStr) && !endTIsMoreStartT(eYear, eMonth, eDay)) {
							endTStr = "";
							publish_endT.setText("");
						}
					} else {
						UI.showIToast(ctx, "日期不合法");
					}
				}
			});
			
			break;
		case R.id.publish_endT:
			
			// Without a start date endTIsMoreStartT returns false, so every end pick would be
			// rejected; the user is asked for a start first.
			if (TextUtils.isEmpty(startTStr)) {
				UI.showIToast(ctx, "先选择开始日期");
				break;
			}
			UI.showDateDialog(ctx, eYear, eMonth, eDay, new DateDialog.OnDateDialogListener() {
				
				@Override
				public void onDate(boolean isOutTime, String y, String m, String d) {
					// A rejected end pick keeps the previous end values and text.
					if (!isOutTime && endTIsMoreStartT(y, m, d)) {
						eYear = y;
						eMonth = m;
						eDay = d;
						endTStr = formatDate(y, m, d);
						publish_endT.setText(endTStr);
					} else {
						UI.showIToast(ctx, "日期不合法");
					}
				}
			});
			
			break;

		default:
			break;
		}
	}
	
	private String formatDate(String year, String month, String day) {
		// Pads a single-digit month or day with a leading zero, so month "3" and day "12" give
		// "03" and "12". The result always splits into three parts at '-'.
		return year + "-" + (month.length()==1?"0"+month:month) + "-" + (day.length()==1?"0"+day:day);
	}
	
	// True when the given end date is on or after the selected start date
	private boolean endTIsMoreStartT(String endYear, String endMonth, String endDay) {
		boolean bool = false;
		if (TextUtils.isEmpty(startTStr)) {
			bool = false;
		} else {
			try {
				 // The start date is parsed back from its formatted text, while the end date comes
				 // from the raw dialog strings.
				 String[] ts = startTStr.split("-");
				 // The s-prefixed values hold the end date and the e-prefixed values hold the
				 // start date.
				 int sY = string2int(endYear);
				 int sM = string2int(endMonth)-1;
				 int sD = string2int(endDay);
				 
				 int eY = string2int(ts[0]);
				 int eM = string2int(ts[1])-1;
				 int eD = string2int(ts[2]);
				 
				 Calendar scalendar = Calendar.getInstance();
				 // The clone keeps the same time of day, so only the date parts differ. With start
				 // and end on the same day the difference is 0, which counts as valid.
				 Calendar ecalendar = (Calendar) scalendar.clone();
				 
				 scalendar.set(sY, sM, sD);
				 ecalendar.set(eY, eM, eD);
				 
				 long temp = scalendar.getTimeInMillis() - ecalendar.getTimeInMillis();
				 if (temp >= 0) {
					 bool = true;
				 }
				 
			} catch (Exception e) {
				// Any parse or split failure leaves the result false, which rejects the date.
				e.printStackTrace();
			}
		}
		return bool;
	}
	
	private boolean checkInput() {
		// Only the first missing field is reported. The description is optional.
		boolean bool = false;
		if (TextUtils.isEmpty(contestnameStr)) {
			UI.showIToast(ctx, "比赛名称不能为空");
		} else if (TextUtils.isEmpty(addressStr)) {
			UI.showIToast(ctx, "地址不能为空");
		} else if (TextUtils.isEmpty(startTStr)) {
			UI.showIToast(ctx, "请选择开始时间");
		} else if (TextUtils.isEmpty(endTStr)) {
			UI.showIToast(ctx, "请选择结束时间");
		} else {
			bool = true;
		}
		return bool;
	}
	
	private int string2int(String str) {
		// Text that cannot be parsed is logged and becomes 0.
		int s = 0;
		try {
			s = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	private class PostContestPublishAsyncTask extends PublicAsyncTask<Void, Void, String> {

		public PostContestPublishAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.add(new BasicNameValuePair("account", user.logonname));
			ArrayList<String> temp = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			// Index 0 of the list from AppContext is sent as the timestamp and index 1 as the
			// token.
			datas.add(new BasicNameValuePair("timestamp", temp.get(0)));
			datas.add(new BasicNameValuePair("token", temp.get(1)));
			datas.add(new BasicNameValuePair("id", "211"));
			datas.add(new BasicNameValuePair("clubid", clubid));
			datas.add(new BasicNameValuePair("title", contestnameStr));
			datas.add(new BasicNameValuePair("address", addressStr));
			// The contest name is sent under both "title" and "name".
			datas.add(new BasicNameValuePair("name", contestnameStr));
			datas.add(new BasicNameValuePair("startdate", startTStr));
			datas.add(new BasicNameValuePair("remarks", contentStr));
			datas.add(new BasicNameValuePair("enddate", endTStr));
			return HttpUtils.requestPost(getMContext(), HttpUrlManager.createClubTBMatch, datas, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// HttpUtils returns these codes in place of a body; they are shown as a connection
				// failure and a timeout.
				if (result.equals("-200")) {
					UI.showIToast(getMContext(), "连接服务器失败");
				} else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
				} else {
					System.out.println("-------"+TAG+"---"+result);
					ContestPublishSM contestSM = JSONUtil.parseObject(result, ContestPublishSM.class);
					
					if (contestSM != null) {
						// Code 0 means success; any other code shows the server's own message.
						if (contestSM.getCode() == 0) {
							UI.showIToast(getMContext(), "创建成功");
							// Posts "refresh" on the ClubInternalContestFragment.TAG channel so
							// that list reloads, then closes this screen after 500 ms.
							RxBus.getInstance().post(ClubInternalContestFragment.TAG, "refresh");
							finishDelayed(500L);
						} else {
							UI.showIToast(getMContext(), contestSM.getMessage());
						}
					} else {
						UI.showIToast(getMContext(), "数据解析异常");
					}
				}
			} else {
				UI.showIToast(getMContext(), "数据异常");
			}
		}
	}
}
