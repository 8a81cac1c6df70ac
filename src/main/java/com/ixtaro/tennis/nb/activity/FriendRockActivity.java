/*
 * Detects a shake through the accelerometer, vibrates, asks the server for one friend and shows
 * either an empty panel or that friend's photo and nickname. Tapping the friend panel opens
 * FriendInfoActivity. Each qualifying sensor event posts a SENSOR_SHAKE message to mHandler. The
 * handler shows the rocking panel, starts the rotation and launches GetRockFriendAsyncTask. The
 * task's onPostExecute hides the rocking panel and stores the parsed reply in rockFriendSM, which
 * onClick reads later. The shared isLoading flag keeps a second request from starting while one is
 * running, and the sensor listener is only registered between onResume and onStop.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.RockFriendSM;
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

public class FriendRockActivity extends BaseActivity implements View.OnClickListener{
	
	
	/**
	 * Message.what value that the sensor listener posts and handleMessage switches on.
	 */
	private final static int SENSOR_SHAKE = 10;
	private TitleBarView titleBar;
	private SensorManager sensorManager;
	private Vibrator vibrator;
	private LinearLayout rockingLayout;
	private RelativeLayout rockNoDataLayout;
	private RelativeLayout rockHaveDataLayout;
	private ImageView rockingIV;
	private ImageView rockUserIV;
	private TextView rockNickNameTV;
	private Animation operatingAnim;
	/**
	 * Set true in the task constructor and false in onPostExecute, so the burst of shake events
	 * one shake produces starts only one request.
	 */
	private boolean isLoading;
	/**
	 * Last parsed server reply, replaced on every completed request; onClick takes the friend's
	 * user id from its data.
	 */
	private RockFriendSM rockFriendSM;
	
	/**
	 * 重力感应监听
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		
		// A shake is any reading with one axis above the threshold in absolute value. For example,
		// x=2, y=-21, z=5 passes because |y| = 21 > 19, while a phone at rest (about 9.8 on one
		// axis from gravity) does not.
		@Override
		public void onSensorChanged(SensorEvent event) {
			// 传感器信息改变时执行该方法
			float[] values = event.values;
			float x = values[0]; // x轴方向的加速度
			float y = values[1]; // y轴方向的加速度
			float z = values[2]; // z轴方向的加速度
			int medumValue = 19;// 任一轴超过该值即视为摇动
			if(Math.abs(x) > medumValue || Math.abs(y) > medumValue ||Math.abs(z) > medumValue ) {
				// Vibrates for 200 ms on every qualifying event; the isLoading check happens
				// later, in the handler.
				vibrator.vibrate(200);
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				mHandler.sendMessage(msg);
			}
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

	};
	
	/**
	 * handler通知
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SENSOR_SHAKE:
				// Shakes that arrive while a request is running are dropped here, not queued.
				if(!isLoading){
					rockingLayout.setVisibility(View.VISIBLE);
					rockNoDataLayout.setVisibility(View.GONE);
					rockHaveDataLayout.setVisibility(View.GONE);
					if(NetWorkUtils.isConnected(FriendRockActivity.this)){
						if(operatingAnim != null){
							rockingIV.startAnimation(operatingAnim);  
						}
						// The constructor sets isLoading to true before execute returns, so the
						// next queued shake message already sees the flag.
						new GetRockFriendAsyncTask(FriendRockActivity.this,false).execute();
					}else{
						UI.showIToast(FriendRockActivity.this, "无网络连接");
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rock);
		initTitleBar();
		init();
	}
	
	private void initTitleBar(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("好友·摇一摇");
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
	
	/**
	 * Must run after setContentView, because every findViewById here depends on the inflated
	 * layout.
	 */
	private void init(){
		// 获取传感器管理服务
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// 获取震动服务
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		rockingLayout = (LinearLayout) findViewById(R.id.rockingLayout);
		rockNoDataLayout = (RelativeLayout) findViewById(R.id.rockNoDataLayout);
		rockHaveDataLayout = (RelativeLayout) findViewById(R.id.rockHaveDataLayout);
		rockingIV = (ImageView) findViewById(R.id.rockingIV);
		rockUserIV = (ImageView) findViewById(R.id.rockUserIV);
		rockNickNameTV = (TextView) findViewById(R.id.rockNickNameTV);
		rockHaveDataLayout.setOnClickListener(this);
		
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);  
		LinearInterpolator lIn = new LinearInterpolator();  
		// A linear interpolator keeps the rotation at a constant speed instead of easing at each
		// end.
		operatingAnim.setInterpolator(lIn);  
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 为传感器管理服务注册监听器，传递三个参数，分别是监听器对象（listener）、被监听的传感器（sensor）和传感器事件的传递速度 
		if(sensorManager!=null){
			// Registered here and unregistered in onStop, so shakes are only detected while the
			// screen is resumed.
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager!=null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This panel is only made visible when a reply had code 0 and non-null data, so a click
		// here has a friend to open.
		case R.id.rockHaveDataLayout:
			if(rockFriendSM != null){
				if(NetWorkUtils.isConnected(this)){
					Intent friendInfoIntent = new Intent(this,FriendInfoActivity.class);
					friendInfoIntent.putExtra("friendUserId", rockFriendSM.data.userid);
					friendInfoIntent.putExtra("fromType", "1");
					startActivity(friendInfoIntent);
				}else{
					UI.showIToast(this, "无网络连接");
				}
			}
			break;
		default:
			break;
		}
	}
	
	private class GetRockFriendAsyncTask extends PublicAsyncTask<Void, Void, String>{
		
		public GetRockFriendAsyncTask(Context mContext,boolean loadingable){
			super(mContext,loadingable);
			isLoading = true;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Signs the request with the account name plus the timestamp (index 0) and token
			// (index 1) from AppContext.getTempTimeAndSecret, and asks for a single friend.
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(FriendRockActivity.this);
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(FriendRockActivity.this,user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
	        datas.put("quantity", "1");
	        return HttpUtils.requestGet(FriendRockActivity.this,HttpUrlManager.getFriendByShake, datas);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Cleared before the result is checked, so any outcome, including errors, lets the
			// next shake start a new request.
			isLoading = false;
			
			rockingLayout.setVisibility(View.GONE);
			if(operatingAnim != null){
				rockingIV.clearAnimation();
			}
			
			// HttpUtils results "-200" and "-201" are handled as connection failure and timeout;
			// any other string is parsed as JSON.
			if(result.equals("-200")){
        		UI.showIToast(FriendRockActivity.this, "连接服务器失败");
            }else if(result.equals("-201")){
            	UI.showIToast(FriendRockActivity.this, "请求超时");
            }else{
            	System.out.println("------result------" + result);
            	rockFriendSM = JSONUtil.parseObject(result, RockFriendSM.class);
            	if(rockFriendSM != null){
        			// A code of 0 with null data means no friend was found, which shows the empty
        			// panel. A non-zero code shows the server's message instead.
        			if(rockFriendSM.code == 0){//成功
        				if(rockFriendSM.data == null){
        					rockNoDataLayout.setVisibility(View.VISIBLE);
        					rockHaveDataLayout.setVisibility(View.GONE);
        				}else{
        					rockNoDataLayout.setVisibility(View.GONE);
        					rockHaveDataLayout.setVisibility(View.VISIBLE);
        					ImageLoaderFactory.displayCircleImage(FriendRockActivity.this, rockFriendSM.data.photopath, rockUserIV);
        					rockNickNameTV.setText(rockFriendSM.data.nickname);
        				}
                 	 }else{
                 		 UI.showIToast(FriendRockActivity.this, rockFriendSM.message);
                 	 }
        		}else{
        			UI.showIToast(FriendRockActivity.this, "数据解析错误");
        		}
            }
			
		}
		
	}

}
