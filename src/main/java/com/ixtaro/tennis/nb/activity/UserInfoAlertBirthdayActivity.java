/*
 * Lets the user pick a birthday on three linked wheels (year, month, day) and save it to the
 * server. onCreate wires the title bar and then the wheels. The initYear, initMonth and initDay
 * strings are seeded from the "birthday" extra (yyyyMMdd) or from the wheels' starting positions.
 * Each wheel listener rewrites those strings and the preview text. The save button packs them into
 * a zero-padded yyyyMMdd value and runs SetUserSingleInfoAsyncTask; on success that task hands the
 * date back to the caller when a "form" extra is present, then finishes.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.garrotor.api.controls.wheel.ArrayWheelAdapter;
import com.garrotor.api.controls.wheel.NumericWheelAdapter;
import com.garrotor.api.controls.wheel.OnWheelChangedListener;
import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户信息
 */
public class UserInfoAlertBirthdayActivity extends BaseActivity {

	private TitleBarView titleBar;

	/**
	 * The three fields hold the selected date as strings. They are set from the birthday extra or,
	 * without one, from the initial wheel positions, and every wheel listener rewrites all three
	 * from the wheels.
	 */
	private String initYear = "";
	private String initMonth = "";
	private String initDay = "";
	private WheelView birthdayYearWheelView;
	private WheelView birthdayMonthWheelView;
	private WheelView birthdayDayWheelView;
	private ArrayWheelAdapter<String> yearAdapter;
	private NumericWheelAdapter monthAdapter;
	/**
	 * Four day ranges are built once and swapped into the day wheel to match the length of the
	 * selected month, as returned by Utils.getYearMonthDays.
	 */
	private NumericWheelAdapter dayAdapter_28;
	private NumericWheelAdapter dayAdapter_29;
	private NumericWheelAdapter dayAdapter_30;
	private NumericWheelAdapter dayAdapter_31;

	private TextView birthdayTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_alert_birthday);
		// The title bar is wired before init, but its save handler reads the date fields only when
		// tapped, by which time init has set them.
		initTitleBar();
		
		init();
	}
	
	private void initTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("出生年月");
		titleBar.setRightIcon(this, R.drawable.edit_save);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				// Saving is tried only with a network connection; otherwise a toast is shown and
				// nothing is sent.
				if(NetWorkUtils.isConnected(UserInfoAlertBirthdayActivity.this)){
					Map<String, String> datas = new HashMap<String, String>();
					UserSM user =  UserTokenKeeper.readTokenKeeper(UserInfoAlertBirthdayActivity.this);
					datas.put("account", user.logonname);
					// Element 0 of the returned list is sent as the timestamp and element 1 as the
					// token.
					ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(UserInfoAlertBirthdayActivity.this, user.logonname);
					datas.put("timestamp", timeAndSecret.get(0));
					datas.put("token", timeAndSecret.get(1));
					// Month and day are parsed as integers and prefixed with "0" below 10, so the
					// param is always yyyyMMdd. For example, "1990", "3", "7" gives "19900307",
					// and "1990", "03", "07" from the extra also gives "19900307" because
					// Integer.valueOf("03") is 3.
					if(Integer.valueOf(initMonth)<10){
						if(Integer.valueOf(initDay)<10){
							datas.put("param", initYear+"0"+Integer.valueOf(initMonth)+"0"+Integer.valueOf(initDay));
						}else{
							datas.put("param", initYear+"0"+Integer.valueOf(initMonth)+initDay);
						}
					}else{
						if(Integer.valueOf(initDay)<10){
							datas.put("param", initYear+initMonth+"0"+Integer.valueOf(initDay));
						}else{
							datas.put("param", initYear+initMonth+initDay);
						}
					}
					datas.put("type", "2");
					// The true flag is passed to PublicAsyncTask as its loadingable argument.
					new SetUserSingleInfoAsyncTask(UserInfoAlertBirthdayActivity.this, true, datas).execute();
				}else{
					UI.showIToast(UserInfoAlertBirthdayActivity.this, "无网络连接");
				}
			}
			
			@Override
			public void left() {
				// Back closes the screen without setting a result.
				UserInfoAlertBirthdayActivity.this.finish();
			}
			
			@Override
			public void center() {
			}
		});
	}
	
	private void init() {
		birthdayTV = (TextView)findViewById(R.id.birthdayTV);
		birthdayYearWheelView = (WheelView)findViewById(R.id.birthdayYearWheelView);
		birthdayMonthWheelView = (WheelView)findViewById(R.id.birthdayMonthWheelView);
		birthdayDayWheelView = (WheelView)findViewById(R.id.birthdayDayWheelView);
		// All three wheels share the same line and text colours and wrap around cyclically.
		birthdayYearWheelView.setLineColor("#18ddff");
		birthdayYearWheelView.setCyclic(true);
		birthdayYearWheelView.setValueTextColor(getResources().getColor(R.color.public_text_color));
		birthdayYearWheelView.setItemsTextColor(getResources().getColor(R.color.white));
		birthdayMonthWheelView.setLineColor("#18ddff");
		birthdayMonthWheelView.setCyclic(true);
		birthdayMonthWheelView.setValueTextColor(getResources().getColor(R.color.public_text_color));
		birthdayMonthWheelView.setItemsTextColor(getResources().getColor(R.color.white));
		birthdayDayWheelView.setLineColor("#18ddff");
		birthdayDayWheelView.setCyclic(true);
		birthdayDayWheelView.setValueTextColor(getResources().getColor(R.color.public_text_color));
		birthdayDayWheelView.setItemsTextColor(getResources().getColor(R.color.white));
		// Year items come from AppContext.yearValues, and months are the numbers 1 to 12.
		yearAdapter = new ArrayWheelAdapter<String>(AppContext.yearValues);
		monthAdapter = new NumericWheelAdapter(1, 12);
		dayAdapter_28 = new NumericWheelAdapter(1, 28);
		dayAdapter_29 = new NumericWheelAdapter(1, 29);
		dayAdapter_30 = new NumericWheelAdapter(1, 30);
		dayAdapter_31 = new NumericWheelAdapter(1, 31);
		birthdayYearWheelView.setAdapter(yearAdapter);
		birthdayMonthWheelView.setAdapter(monthAdapter);
		
		// The extra is read as yyyyMMdd: characters 0–4 are the year, 4–6 the month and the rest
		// the day. For example, "19900307" becomes "1990", "03", "07" and is previewed as
		// "1990-03-07". A non-empty extra must be at least six characters long for the substrings
		// to succeed.
		String birthday = getIntent().getStringExtra("birthday");
		if(!TextUtils.isEmpty(birthday)){
			initYear = birthday.substring(0, 4);
			initMonth = birthday.substring(4, 6);
			initDay = birthday.substring(6);
			birthdayTV.setText(initYear+"-"+initMonth+"-"+initDay);
		
			// The loop does not break, so the last matching index wins; if the year is not in the
			// list, the wheel stays at its default item.
			for(int i=0;i<AppContext.yearValues.length;i++){
				if(AppContext.yearValues[i].equals(initYear)){
					birthdayYearWheelView.setCurrentItem(i);
				}
			}
			// Months are matched by numeric value against the adapter items. If none matches, the
			// wheel stays at its default position.
			for(int i=0;i<12;i++){
				// Comparing numbers rather than strings lets "03" from the extra match the item 3.
				if(Integer.valueOf(birthdayMonthWheelView.getAdapter().getItem(i)).equals(Integer.valueOf(initMonth))){
					birthdayMonthWheelView.setCurrentItem(i);
				}
			}
			
			//获取某月有多少天
			int monthDays = Utils.getYearMonthDays(Integer.valueOf(initYear), Integer.valueOf(initMonth));
			// The day range follows the month length. If Utils returns 29 for February of a leap
			// year, the 1–29 adapter is used.
			if(monthDays==30){
				birthdayDayWheelView.setAdapter(dayAdapter_30);
			}else if(monthDays==31){
				birthdayDayWheelView.setAdapter(dayAdapter_31);
			}else if(monthDays==29){
				birthdayDayWheelView.setAdapter(dayAdapter_29);
			}else if(monthDays==28){
				birthdayDayWheelView.setAdapter(dayAdapter_28);
			}
			// Days are matched numerically as well, so "07" selects the item for 7.
			for(int i=0;i<birthdayDayWheelView.getAdapter().getItemsCount();i++){
				if(Integer.valueOf(birthdayDayWheelView.getAdapter().getItem(i)).equals(Integer.valueOf(initDay))){
					birthdayDayWheelView.setCurrentItem(i);
				}
			}
		}else{
			// With no extra, the year wheel starts at the last year in the list and days run 1–31.
			// The month wheel keeps its default item, and the fields are read back from the
			// wheels. The preview stays empty until a wheel moves.
			birthdayYearWheelView.setCurrentItem(birthdayYearWheelView.getAdapter().getItemsCount()-1);
			birthdayDayWheelView.setAdapter(dayAdapter_31);
			initYear = birthdayYearWheelView.getAdapter().getItem(birthdayYearWheelView.getCurrentItem());
			initMonth = birthdayMonthWheelView.getAdapter().getItem(birthdayMonthWheelView.getCurrentItem());
			initDay = birthdayDayWheelView.getAdapter().getItem(birthdayDayWheelView.getCurrentItem());
			birthdayTV.setText("");
		}
		
		// When the year actually changes, month and day are reset to their first items and the day
		// range to 31. After that, all three fields are refreshed from the wheels.
		birthdayYearWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String tempYear = birthdayYearWheelView.getAdapter().getItem(newValue);
				if(!tempYear.equals(String.valueOf(initYear))){
					birthdayMonthWheelView.setCurrentItem(0);
					birthdayDayWheelView.setAdapter(dayAdapter_31);
					birthdayDayWheelView.setCurrentItem(0);
				}
				initYear = tempYear;
				initMonth = birthdayMonthWheelView.getAdapter().getItem(birthdayMonthWheelView.getCurrentItem());
				initDay = birthdayDayWheelView.getAdapter().getItem(birthdayDayWheelView.getCurrentItem());
				// Same padding as the save request, but for display. For example, year "1990",
				// month "3" and day "7" are shown as "1990-03-07".
				if(Integer.valueOf(initMonth)<10){
					if(Integer.valueOf(initDay)<10){
						birthdayTV.setText(initYear+"-0"+initMonth+"-0"+initDay);
					}else{
						birthdayTV.setText(initYear+"-0"+initMonth+"-"+initDay);
					}
				}else{
					if(Integer.valueOf(initDay)<10){
						birthdayTV.setText(initYear+"-"+initMonth+"-0"+initDay);
					}else{
						birthdayTV.setText(initYear+"-"+initMonth+"-"+initDay);
					}
				}
			}
		});
		
		birthdayMonthWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A new month recomputes the day count for the currently shown year and this
				// month, then installs the matching day range.
				initMonth = birthdayMonthWheelView.getAdapter().getItem(newValue);
				//获取某月有多少天
				int monthDays = Utils.getYearMonthDays(Integer.valueOf(birthdayYearWheelView.getAdapter().getItem(birthdayYearWheelView.getCurrentItem())), Integer.valueOf(initMonth));
				if(monthDays==30){
					birthdayDayWheelView.setAdapter(dayAdapter_30);
				}else if(monthDays==31){
					birthdayDayWheelView.setAdapter(dayAdapter_31);
				}else if(monthDays==29){
					birthdayDayWheelView.setAdapter(dayAdapter_29);
				}else if(monthDays==28){
					birthdayDayWheelView.setAdapter(dayAdapter_28);
				}
				// Resetting to the first item keeps the day index inside the new range. Without
				// it, day 31 could stay selected after switching to a 30-day month.
				birthdayDayWheelView.setCurrentItem(0);
				initYear = birthdayYearWheelView.getAdapter().getItem(birthdayYearWheelView.getCurrentItem());
				initDay = birthdayDayWheelView.getAdapter().getItem(birthdayDayWheelView.getCurrentItem());
				if(Integer.valueOf(initMonth)<10){
					if(Integer.valueOf(initDay)<10){
						birthdayTV.setText(initYear+"-0"+initMonth+"-0"+initDay);
					}else{
						birthdayTV.setText(initYear+"-0"+initMonth+"-"+initDay);
					}
				}else{
					if(Integer.valueOf(initDay)<10){
						birthdayTV.setText(initYear+"-"+initMonth+"-0"+initDay);
					}else{
						birthdayTV.setText(initYear+"-"+initMonth+"-"+initDay);
					}
				}
			}
		});
		
		birthdayDayWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the day changed, but year and month are reread from their wheels so that
				// all three fields match what is on screen.
				initDay = birthdayDayWheelView.getAdapter().getItem(newValue);
				initYear = birthdayYearWheelView.getAdapter().getItem(birthdayYearWheelView.getCurrentItem());
				initMonth = birthdayMonthWheelView.getAdapter().getItem(birthdayMonthWheelView.getCurrentItem());
				if(Integer.valueOf(initMonth)<10){
					if(Integer.valueOf(initDay)<10){
						birthdayTV.setText(initYear+"-0"+initMonth+"-0"+initDay);
					}else{
						birthdayTV.setText(initYear+"-0"+initMonth+"-"+initDay);
					}
				}else{
					if(Integer.valueOf(initDay)<10){
						birthdayTV.setText(initYear+"-"+initMonth+"-0"+initDay);
					}else{
						birthdayTV.setText(initYear+"-"+initMonth+"-"+initDay);
					}
				}
			}
		});
	}
	
	/**
	 * Sends the birthday update as a GET request off the UI thread. The response string is then
	 * turned into a toast, or into a result for the caller followed by closing the screen.
	 */
	private class SetUserSingleInfoAsyncTask extends PublicAsyncTask<Void, Void, String> {

		private Map<String, String> datas;
		
		public SetUserSingleInfoAsyncTask(Context context,boolean loadingable,Map<String, String> datas) {
			super(context, loadingable);
			this.datas = datas;
		}
		
		@Override
		protected String doInBackground(Void... paramss) {
			// The datas map built in the save handler becomes the request parameters for
			// HttpUrlManager.setUserSingleInfo.
			return HttpUtils.requestGet(UserInfoAlertBirthdayActivity.this, HttpUrlManager.setUserSingleInfo,datas);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The strings "-200" and "-201" are handled as connection failure and timeout before
			// any JSON parsing is tried.
			if(result.equals("-200")){
				UI.showIToast(UserInfoAlertBirthdayActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(UserInfoAlertBirthdayActivity.this, "请求超时");
			}else{
				System.out.println("------newFriends--------"+result);
				// Any other response is parsed as ResultSM; a null result is reported as a parse
				// error.
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM!=null){
					if(resultSM.code==0){
						// The date is returned through setResult only when the caller supplied a
						// "form" extra; on code 0 the screen closes either way. The padding
						// matches the request, so the caller gets the same yyyyMMdd string that
						// was sent.
						if(getIntent().hasExtra("form")){
							String time = null;
							if(Integer.valueOf(initMonth)<10){
								if(Integer.valueOf(initDay)<10){
									time = initYear+"0"+Integer.valueOf(initMonth)+"0"+Integer.valueOf(initDay);
								}else{
									time = initYear+"0"+Integer.valueOf(initMonth)+initDay;
								}
							}else{
								if(Integer.valueOf(initDay)<10){
									time = initYear+initMonth+"0"+Integer.valueOf(initDay);
								}else{
									time = initYear+initMonth+initDay;
								}
							}
							Intent intent = new Intent();
							intent.putExtra("birthday", time);
							setResult(Activity.RESULT_OK, intent);
						}
						UserInfoAlertBirthdayActivity.this.finish();
					}else{
						// For a nonzero code, the server's message is shown and the screen stays
						// open so the user can try again.
						UI.showIToast(UserInfoAlertBirthdayActivity.this, resultSM.message);
					}
				}else{
					UI.showIToast(UserInfoAlertBirthdayActivity.this, "数据解析错误");
				}
			}
		}
	}

}
