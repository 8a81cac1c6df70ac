/*
 * Lets the user choose the year they started playing from a cyclic wheel of AppContext.yearValues
 * and saves it to the server. init builds the wheel and registers a change listener that copies
 * the selected item into tempPlayYear and the label. It then positions the wheel from the
 * "playYear" extra, or at the last entry. The title bar's right button sends tempPlayYear with
 * type 3 through SetUserSingleInfoAsyncTask. That task finishes the activity on code 0 and
 * otherwise shows a toast; no result is returned to the caller.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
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
import com.garrotor.api.controls.wheel.OnWheelChangedListener;
import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserInfoAlertPlayYearActivity extends BaseActivity{

	private TextView playYearTV;
	
	private WheelView playYearWheelView;
	
	/**
	 * Value sent as "param"; init and the wheel listener set it together with playYearTV, so the
	 * saved year matches the shown label.
	 */
	private String tempPlayYear;
	private ArrayWheelAdapter<String> playYearAdapter;
	
	private TitleBarView titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_alert_playyear);
		initTitleBar();
		init();
	}
	
	private void initTitleBar(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("打球年份");
		titleBar.setRightIcon(this, R.drawable.edit_save);
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				// Runs only when online and uses the same account, timestamp and token fields as
				// the other profile screens, with type 3 selecting this field.
				if(NetWorkUtils.isConnected(UserInfoAlertPlayYearActivity.this)){
					Map<String,String> datas=new HashMap<String,String>();
					UserSM user=UserTokenKeeper.readTokenKeeper(UserInfoAlertPlayYearActivity.this);
					datas.put("account",user.logonname);
					ArrayList<String> timeAndSecret=AppContext.getTempTimeAndSecret(UserInfoAlertPlayYearActivity.this, user.logonname);
					datas.put("timestamp",timeAndSecret.get(0));
					datas.put("token", timeAndSecret.get(1));
					
					datas.put("type", 3+"");
					datas.put("param", tempPlayYear);
					
					new SetUserSingleInfoAsyncTask(UserInfoAlertPlayYearActivity.this, true, datas).execute();
				}else{
					UI.showIToast(UserInfoAlertPlayYearActivity.this, "无网络连接");
				}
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
	
	private void init(){
		playYearTV=(TextView) findViewById(R.id.playYearTV);
		playYearWheelView=(WheelView) findViewById(R.id.playYearWheelView);
		
		playYearWheelView.setLineColor("#18ddff");
		playYearWheelView.setCyclic(true);
		playYearWheelView.setValueTextColor(getResources().getColor(R.color.public_text_color));
		playYearWheelView.setItemsTextColor(getResources().getColor(R.color.white));
		
		playYearAdapter = new ArrayWheelAdapter<String>(AppContext.yearValues);
		playYearWheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the item at newValue from the adapter, so the label and tempPlayYear
				// follow each scroll.
				tempPlayYear=playYearWheelView.getAdapter().getItem(newValue);
				playYearTV.setText(tempPlayYear);
			}
		} );
		playYearWheelView.setAdapter(playYearAdapter);
		
		String playYear=getIntent().getStringExtra("playYear");
		// Linear search for the passed year, where a repeated value leaves the last matching index
		// selected. If no entry matches, the wheel keeps its starting position, while tempPlayYear
		// and the label keep the passed string, and that string is what gets saved.
		if(!TextUtils.isEmpty(playYear)){
			tempPlayYear=playYear;
			for (int i = 0; i < AppContext.yearValues.length; i++) {
				if(tempPlayYear.equals(AppContext.yearValues[i])){
					playYearWheelView.setCurrentItem(i);
				}
			}
		}else {
			// Without a stored year, the last entry is selected; with 30 entries in yearValues,
			// that is index 29.
			playYearWheelView.setCurrentItem(playYearWheelView.getAdapter().getItemsCount()-1);
			tempPlayYear=AppContext.yearValues[playYearWheelView.getAdapter().getItemsCount()-1];
		}
		// Set here for both branches, so the label is filled before any wheel movement.
		playYearTV.setText(tempPlayYear);
	}

	private class SetUserSingleInfoAsyncTask extends PublicAsyncTask<Void, Void, String>{

		private Map<String,String> datas;
		
		public SetUserSingleInfoAsyncTask(Context context, boolean loadingable,Map<String,String> datas) {
			super(context, loadingable);
			this.datas=datas;
		}

		@Override
		protected String doInBackground(Void... params) {
			return HttpUtils.requestGet(UserInfoAlertPlayYearActivity.this, HttpUrlManager.setUserSingleInfo, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Error sentinels are checked before parsing; any other string is treated as a JSON
			// ResultSM.
			if(result.equals("-200")){
				UI.showIToast(UserInfoAlertPlayYearActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(UserInfoAlertPlayYearActivity.this, "请求超时");
			}else{
				System.out.println("------newFriends--------" + result);
				ResultSM resultSM=JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM!=null){
					// Success only closes the screen; unlike the gender screen, no result intent
					// is set.
					if(resultSM.code==0){
						finish();
					}else{
						UI.showIToast(UserInfoAlertPlayYearActivity.this, resultSM.message);
					}
				}else{
					UI.showIToast(UserInfoAlertPlayYearActivity.this, "数据解析错误");
				}
			}
		}
		
	}
	
}
