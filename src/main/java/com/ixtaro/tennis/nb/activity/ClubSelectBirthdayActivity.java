/*
 * Lets the user pick a birth date on three cyclic wheels for year, month and day, and returns it
 * to the caller as an eight-digit yyyyMMdd string in the "birthday" result extra. An incoming
 * "birthday" extra in the same form seeds the wheels and the label; without one, the year wheel
 * starts at the last entry of AppContext.yearValues. initYear, initMonth and initDay are shared
 * state. Every wheel listener rewrites all three from the wheels and redraws the label as a
 * zero-padded yyyy-MM-dd, and the title bar's right action reads them to build the result. The day
 * wheel's range follows the month and year by swapping among four prebuilt adapters.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.controls.wheel.ArrayWheelAdapter;
import com.garrotor.api.controls.wheel.NumericWheelAdapter;
import com.garrotor.api.controls.wheel.OnWheelChangedListener;
import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.utils.Utils;

public class ClubSelectBirthdayActivity extends BaseActivity{
	
	/** 标题bar */
	private TitleBarView titleBar;
	
	/**
	 * Shows the selection as yyyy-MM-dd. It stays empty when no birthday was passed in, until a
	 * wheel changes.
	 */
	private TextView birthdayTV;
	private WheelView birthdayYearWheelView;
	private WheelView birthdayMonthWheelView;
	private WheelView birthdayDayWheelView;
	
	/**
	 * Year items are the strings of AppContext.yearValues. An incoming year is matched against
	 * them with equals, so it must match an entry character for character.
	 */
	private ArrayWheelAdapter<String> yearAdapter;
	/**
	 * Day adapters for 28, 29, 30 and 31 days, each counting from 1. They are built once in init
	 * and swapped onto the day wheel as the month or year changes.
	 */
	private NumericWheelAdapter dayAdapter_28;
	private NumericWheelAdapter dayAdapter_29;
	private NumericWheelAdapter dayAdapter_30;
	private NumericWheelAdapter dayAdapter_31;
	private NumericWheelAdapter monthAdapter;
	
	/**
	 * Current selection as strings, read by right() and written by init and by all three wheel
	 * listeners. Taken from an incoming birthday, month and day keep the extra's two characters,
	 * for example "03".
	 */
	private String initYear = "";
	private String initMonth = "";
	private String initDay = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must provide titleBar, birthdayTV and the three wheel views looked up by id
		// below.
		setContentView(R.layout.activity_userinfo_alert_birthday);
		initTitleBar();
		init();
	}
	
	/**
	 * decription:  设置titlebar
	 * 
	 */
	private void initTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("出生年月");
		titleBar.setRightIcon(ClubSelectBirthdayActivity.this, R.drawable.edit_save);
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				// Builds yyyyMMdd, zero-padding month and day below 10 through Integer.valueOf, so
				// "3" and "03" both give "03". For example, 1990, 3 and 15 give "19900315". Needs
				// initMonth and initDay to hold digits, set from the incoming birthday, the wheels'
				// starting values or a wheel change.
				String time = "";
				if (Integer.valueOf(initMonth) < 10) {
					if (Integer.valueOf(initDay) < 10) {
						time = initYear + "0" + Integer.valueOf(initMonth)
								+ "0" + Integer.valueOf(initDay);
					} else {
						time = initYear + "0" + Integer.valueOf(initMonth)
								+ initDay;
					}
				} else {
					if (Integer.valueOf(initDay) < 10) {
						time = initYear + initMonth + "0"
								+ Integer.valueOf(initDay);
					} else {
						time = initYear + initMonth + initDay;
					}
				}
				// Hands the date back with RESULT_OK and closes, so the caller's onActivityResult
				// gets the yyyyMMdd string under "birthday".
				Intent intent = new Intent();
				intent.putExtra("birthday", time);
				setResult(RESULT_OK,intent);
				finish();
			}
			
			@Override
			public void left() {
				// Closes without calling setResult, so the caller receives the default canceled
				// result and no extra.
				finish();
			}
			
			@Override
			public void center() {
				
			}
		});
	}
	
	/**
	 * decription:  初始化控件
	 * 
	 */
	private void init(){
		birthdayTV = (TextView)findViewById(R.id.birthdayTV);
		birthdayYearWheelView = (WheelView)findViewById(R.id.birthdayYearWheelView);
		birthdayMonthWheelView = (WheelView)findViewById(R.id.birthdayMonthWheelView);
		birthdayDayWheelView = (WheelView)findViewById(R.id.birthdayDayWheelView);
		
		birthdayYearWheelView.setLineColor("#18ddff");//线的颜色
		birthdayYearWheelView.setCyclic(true);//是否循环滚动
		birthdayYearWheelView.setValueTextColor(getResources().getColor(R.color.public_text_color));
		birthdayYearWheelView.setItemsTextColor(getResources().getColor(R.color.white));
		
		birthdayMonthWheelView.setLineColor("#18ddff");//线的颜色
		birthdayMonthWheelView.setCyclic(true);//是否循环滚动
		birthdayMonthWheelView.setValueTextColor(getResources().getColor(R.color.public_text_color));
		birthdayMonthWheelView.setItemsTextColor(getResources().getColor(R.color.white));
		
		birthdayDayWheelView.setLineColor("#18ddff");//线的颜色
		birthdayDayWheelView.setCyclic(true);//是否循环滚动
		birthdayDayWheelView.setValueTextColor(getResources().getColor(R.color.public_text_color));
		birthdayDayWheelView.setItemsTextColor(getResources().getColor(R.color.white));
		
		// The month wheel lists 1 to 12, so item index i is month i + 1.
		yearAdapter = new ArrayWheelAdapter<String>(AppContext.yearValues);
		monthAdapter = new NumericWheelAdapter(1, 12);
		
		dayAdapter_28 = new NumericWheelAdapter(1, 28);
		dayAdapter_29 = new NumericWheelAdapter(1, 29);
		dayAdapter_30 = new NumericWheelAdapter(1, 30);
		dayAdapter_31 = new NumericWheelAdapter(1, 31);
		
		birthdayYearWheelView.setAdapter(yearAdapter);
		birthdayMonthWheelView.setAdapter(monthAdapter);
		// Expected as yyyyMMdd. The substrings below take the year from chars 0-3, the month from
		// 4-5 and the day from the rest. For example, "19900315" gives "1990", "03" and "15", and
		// the label shows "1990-03-15".
		String birthday = getIntent().getStringExtra("birthday");
		
		if(!TextUtils.isEmpty(birthday)){
			initYear = birthday.substring(0, 4);
			initMonth = birthday.substring(4, 6);
			initDay = birthday.substring(6);
			birthdayTV.setText(initYear + "-" + initMonth + "-" + initDay);
			// The loop does not break, so the last equal entry wins. A year missing from the list
			// leaves the year wheel on its default item.
			for (int i = 0; i < AppContext.yearValues.length; i++) {
				if (AppContext.yearValues[i].equals(initYear)) {
					birthdayYearWheelView.setCurrentItem(i);
				}
			}
			for (int i = 0; i < 12; i++) {
				// Matching is by numeric value, so the two-character substring, for example
				// "03", matches the item "3".
				if (Integer.valueOf(birthdayMonthWheelView.getAdapter().getItem(i)).equals(Integer.valueOf(initMonth))) {
					birthdayMonthWheelView.setCurrentItem(i);
				}
			}
			// The day range follows the month and, for February, the year. One of the four
			// prebuilt day adapters is swapped in instead of a new one being built.
			int tempI = Utils.getYearMonthDays(Integer.valueOf(initYear), Integer.valueOf(initMonth));
			if (tempI == 30) {
				birthdayDayWheelView.setAdapter(dayAdapter_30);
			} else if (tempI == 31) {
				birthdayDayWheelView.setAdapter(dayAdapter_31);
			} else if (tempI == 29) {
				birthdayDayWheelView.setAdapter(dayAdapter_29);
			} else if (tempI == 28) {
				birthdayDayWheelView.setAdapter(dayAdapter_28);
			}
			// The bound comes from the adapter just set, so the search covers exactly the days of
			// that month.
			for (int i = 0; i < birthdayDayWheelView.getAdapter().getItemsCount(); i++) {
				if (Integer.valueOf(birthdayDayWheelView.getAdapter().getItem(i)).equals(Integer.valueOf(initDay))){
					birthdayDayWheelView.setCurrentItem(i);
				}
			}
		}else{
			// Without a birthday the year wheel starts at the last entry of AppContext.yearValues
			// and the label stays empty. The init fields take the wheels' starting values.
			birthdayYearWheelView.setCurrentItem(birthdayYearWheelView.getAdapter().getItemsCount()-1);
			// The month wheel is left on its default item, and the day wheel gets the full 31-day
			// range.
			birthdayDayWheelView.setAdapter(dayAdapter_31);
			initYear = birthdayYearWheelView.getAdapter().getItem(birthdayYearWheelView.getCurrentItem());
			initMonth = birthdayMonthWheelView.getAdapter().getItem(birthdayMonthWheelView.getCurrentItem());
			initDay = birthdayDayWheelView.getAdapter().getItem(birthdayDayWheelView.getCurrentItem());
			birthdayTV.setText("");
		}
		

		birthdayYearWheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The year is read from newValue, the index the wheel is moving to.
				String tempYear = birthdayYearWheelView.getAdapter().getItem(newValue);
				// A different year resets the month to its first item and the day wheel to the
				// 31-day adapter at its first item. initYear still holds the previous year here.
				if(!tempYear.equals(String.valueOf(initYear))){
					birthdayMonthWheelView.setCurrentItem(0);
					birthdayDayWheelView.setAdapter(dayAdapter_31);
					birthdayDayWheelView.setCurrentItem(0);
				}
				initYear = tempYear;
				initMonth = birthdayMonthWheelView.getAdapter().getItem(birthdayMonthWheelView.getCurrentItem());
				initDay =birthdayDayWheelView.getAdapter().getItem(birthdayDayWheelView.getCurrentItem());
				// Values below 10 get a "0" prefix in the label. For example, year 1990, month 3
				// and day 5 give "1990-03-05". The month and day listeners below build the label
				// the same way.
				if (Integer.valueOf(initMonth) < 10) {
					if (Integer.valueOf(initDay) < 10) {
						birthdayTV.setText(initYear + "-0" + initMonth + "-0"
								+ initDay);
					} else {
						birthdayTV.setText(initYear + "-0" + initMonth
								+ "-" + initDay);
					}
				} else {
					if (Integer.valueOf(initDay) < 10) {
						birthdayTV.setText(initYear + "-" + initMonth + "-0"
								+ initDay);
					} else {
						birthdayTV.setText(initYear + "-" + initMonth
								+ "-" + initDay);
					}
				}
				
			}
			
		});
		
		birthdayMonthWheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The month comes from newValue. The year for the day count is read from the year
				// wheel's current item rather than from initYear.
				initMonth = birthdayMonthWheelView.getAdapter().getItem(newValue);
				int tempI = Utils.getYearMonthDays(Integer.valueOf(birthdayYearWheelView.getAdapter().getItem(birthdayYearWheelView.getCurrentItem())), Integer.valueOf(initMonth));
				if(tempI == 30){
					birthdayDayWheelView.setAdapter(dayAdapter_30);
				}else if(tempI == 31){
					birthdayDayWheelView.setAdapter(dayAdapter_31);
				}else if(tempI == 29){
					birthdayDayWheelView.setAdapter(dayAdapter_29);
				}else if(tempI == 28){
					birthdayDayWheelView.setAdapter(dayAdapter_28);
				}
				// After any month change the day goes back to its first item, so the day index
				// always lies within the range of the adapter just set. For example, moving from
				// day 31 of January to February lands on day 1.
				birthdayDayWheelView.setCurrentItem(0);
				initYear = birthdayYearWheelView.getAdapter().getItem(birthdayYearWheelView.getCurrentItem());
				initDay = birthdayDayWheelView.getAdapter().getItem(birthdayDayWheelView.getCurrentItem());
				if (Integer.valueOf(initMonth) < 10) {
					if (Integer.valueOf(initDay) < 10) {
						birthdayTV.setText(initYear + "-0" + initMonth + "-0"
								+ initDay);
					} else {
						birthdayTV.setText(initYear + "-0" + initMonth
								+ "-" + initDay);
					}
				} else {
					if (Integer.valueOf(initDay) < 10) {
						birthdayTV.setText(initYear + "-" + initMonth + "-0"
								+ initDay);
					} else {
						birthdayTV.setText(initYear + "-" + initMonth
								+ "-" + initDay);
					}
				}
			}
		});
		
		birthdayDayWheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The day comes from newValue. The year and month are reread from the wheels so
				// that all three fields match what is on screen.
				initDay = birthdayDayWheelView.getAdapter().getItem(newValue);
				initYear = birthdayYearWheelView.getAdapter().getItem(birthdayYearWheelView.getCurrentItem());
				initMonth = birthdayMonthWheelView.getAdapter().getItem(birthdayMonthWheelView.getCurrentItem());
				if (Integer.valueOf(initMonth) < 10) {
					if (Integer.valueOf(initDay) < 10) {
						birthdayTV.setText(initYear + "-0" + initMonth + "-0"
								+ initDay);
					} else {
						birthdayTV.setText(initYear + "-0" + initMonth
								+ "-" + initDay);
					}
				} else {
					if (Integer.valueOf(initDay) < 10) {
						birthdayTV.setText(initYear + "-" + initMonth + "-0"
								+ initDay);
					} else {
						birthdayTV.setText(initYear + "-" + initMonth
								+ "-" + initDay);
					}
				}
			}
		});
		
	}
	
	
}
