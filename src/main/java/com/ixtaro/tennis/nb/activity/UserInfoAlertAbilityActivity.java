/*
 * Lets the user pick a tennis ability level on a cyclic wheel of seven values, "2.0" to "5.0", and
 * saves it to the server. The start value comes from the "ability" intent extra; the wheel's
 * change listener keeps tempAbility and the label in step. The title bar's save button sends
 * tempAbility through SetUserSingleInfoAsyncTask, which closes the screen when the response code
 * is 0.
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

public class UserInfoAlertAbilityActivity extends BaseActivity{
	
	private TitleBarView titleBar;
	private TextView abilityTV;
	private WheelView abilityWheelView;
	private ArrayWheelAdapter<String> abilityAdapter;
	
	/**
	 * Value sent on save; when the extra is neither "0" nor changed on the wheel it stays exactly
	 * as passed in, including null if the extra is absent.
	 */
	private String tempAbility;
	private String[] abilities = new String[]{"2.0","2.5","3.0","3.5","4.0","4.5","5.0"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_alert_ability);
		initTitleBar();
		init();
	}
	
	private void initTitleBar() {
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("能力等级");
		titleBar.setRightIcon(this, R.drawable.edit_save);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				if(NetWorkUtils.isConnected(UserInfoAlertAbilityActivity.this)){
					Map<String, String> datas = new HashMap<String, String>();
					UserSM user = UserTokenKeeper.readTokenKeeper(UserInfoAlertAbilityActivity.this);
					datas.put("account", user.logonname);
					ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(UserInfoAlertAbilityActivity.this, user.logonname);
					datas.put("timestamp", timeAndSecret.get(0));
					datas.put("token", timeAndSecret.get(1));
					
					// The request carries type "5" and the chosen level as "param", alongside the
					// same account, timestamp and token fields used for signed requests.
					datas.put("type", "5");
					datas.put("param", tempAbility);
					new SetUserSingleInfoAsyncTask(UserInfoAlertAbilityActivity.this,true,datas).execute();
				}else{
					UI.showIToast(UserInfoAlertAbilityActivity.this, "无网络连接");
				}
			}
			@Override
			public void left() {
				UserInfoAlertAbilityActivity.this.finish();
			}
			@Override
			public void center() {
				
			}
		});
	}
	
	private void init(){
		abilityTV = (TextView)findViewById(R.id.abilityTV);
		
		abilityWheelView = (WheelView)findViewById(R.id.abilityWheelView);
		abilityWheelView.setLineColor("#18ddff");
		abilityWheelView.setCyclic(true);
		abilityWheelView.setValueTextColor(getResources().getColor(R.color.public_text_color));
		abilityWheelView.setItemsTextColor(getResources().getColor(R.color.white));
		abilityAdapter = new ArrayWheelAdapter<String>(abilities);
		// The listener reads the item through the wheel's adapter at the new index, so a move to
		// index 3 sets tempAbility and the label to "3.5".
		abilityWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				tempAbility = abilityWheelView.getAdapter().getItem(newValue);
				abilityTV.setText(tempAbility);
			}
		});
		abilityWheelView.setAdapter(abilityAdapter);
		
		
		// Moves the wheel to the entry equal to the extra, e.g. "4.0" selects index 4; a value not
		// in the array leaves the wheel where it is.
		String ability = getIntent().getStringExtra("ability");
		if(!TextUtils.isEmpty(ability)){
			for(int i=0;i<abilities.length;i++){
				if(abilities[i].equals(ability)){
					abilityWheelView.setCurrentItem(i);
				}
			}
		}
		// "0" matches no entry, so it is mapped to the first level "2.0" for the label and the
		// save request.
		if("0".equals(ability)){
			tempAbility = abilities[0];
		}else{
			tempAbility = ability;
		}
		
		abilityTV.setText(tempAbility);
	}
	private class SetUserSingleInfoAsyncTask extends PublicAsyncTask<Void,Void, String>{
		private Map<String, String> datas;
		public SetUserSingleInfoAsyncTask(Context context,boolean loadingable,Map<String,String> datas) {
			super(context,loadingable);
			this.datas=datas;
		}
		@Override
		protected String doInBackground(Void... params) {
			// The request runs off the main thread with the map built when save was tapped.
			return HttpUtils.requestGet(UserInfoAlertAbilityActivity.this,HttpUrlManager.setUserSingleInfo, datas);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "-200" and "-201" are HttpUtils failure results and are reported as toasts instead
			// of being parsed.
			if(result.equals("-200")){
				UI.showIToast(UserInfoAlertAbilityActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(UserInfoAlertAbilityActivity.this, "请求超时");
			}else{
				System.out.println("------newFriends--------"+result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM!=null){
					// Code 0 closes the screen; any other code shows the server's message and
					// keeps the screen open for another try.
					if(resultSM.code==0){
						UserInfoAlertAbilityActivity.this.finish();
					}else{
						UI.showIToast(UserInfoAlertAbilityActivity.this, resultSM.message);
					}
				}else{
					UI.showIToast(UserInfoAlertAbilityActivity.this, "数据解析错误");
				}
			}
		}
	}
}
