/*
 * Finds challenge partners when the phone is shaken. A sensor listener, registered in onResume and
 * removed in onStop, watches for a strong reading on any axis, then vibrates and posts
 * SENSOR_SHAKE to mHandler. The handler ignores shakes while isLoading is set; otherwise it shows
 * the rocking animation, clears earlier results and starts DekaronRockAsyncTask. The task's
 * constructor sets isLoading. Its onPostExecute clears the flag, stops the animation, and either
 * adds one DekaronRockItemView per returned user to rockDataResultLayout or shows the no-data
 * layout.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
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

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.cellview.DekaronRockItemView;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.DekaronRockDataSM;
import com.ixtaro.tennis.nb.sm.DekaronRockSM;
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
 * 约战—>摇一摇
 */
public class DekaronRockActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView titleBar;

	/**
	 * rockingLayout is shown while a request runs. Afterwards rockDataResultLayout or
	 * rockNoDataLayout is shown, or none of the three when the request fails or the code is
	 * non-zero.
	 */
	private LinearLayout rockingLayout;
	private LinearLayout rockDataResultLayout;
	private RelativeLayout rockNoDataLayout;

	private ImageView rockingIV;

	/**
	 * True from the moment a DekaronRockAsyncTask is constructed until its onPostExecute runs; it
	 * stops repeated shakes from starting overlapping requests.
	 */
	private boolean isLoading;

	private SensorManager sensorManager;
	private Vibrator vibrator;

	/**
	 * 摇一摇的动画效果
	 */
	private Animation operatingAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dekaron_rock);

		initTitleBar();

		init();

	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("约战·摇一摇");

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

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		rockingLayout = (LinearLayout) findViewById(R.id.rockingLayout);
		rockDataResultLayout = (LinearLayout) findViewById(R.id.rockDataResultLayout);
		rockNoDataLayout = (RelativeLayout) findViewById(R.id.rockNoDataLayout);

		rockingIV = (ImageView) findViewById(R.id.rockingIV);

		// 摇一摇的动画效果
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
		// A linear interpolator keeps the rotation at a constant speed instead of easing in and
		// out.
		LinearInterpolator lIn = new LinearInterpolator();
		operatingAnim.setInterpolator(lIn);
	}

	/**
	 * 摇一摇的状态码
	 */
	private final static int SENSOR_SHAKE = 10;
	/**
	 * 传感器监听
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正

			// 任一轴的加速度超过阈值即视为摇动
			int medumValue = 19;
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				// Every reading over the threshold vibrates and posts a message, so one shake can
				// post several. The isLoading check in mHandler drops those that arrive while a
				// request is running.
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
	 * 消息处理Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SENSOR_SHAKE:
				if (!isLoading) {// 请求中时，不允许再请求
					rockingLayout.setVisibility(View.VISIBLE);
					rockNoDataLayout.setVisibility(View.GONE);
					rockDataResultLayout.setVisibility(View.GONE);

					if (NetWorkUtils.isConnected(DekaronRockActivity.this)) {
						if (operatingAnim != null) {
							rockingIV.startAnimation(operatingAnim);
						}
						// Old item views are removed before each new request so results do not
						// pile up across shakes.
						rockDataResultLayout.removeAllViews();

						new DekaronRockAsyncTask(DekaronRockActivity.this, true)
								.execute();
					} else {
						UI.showIToast(DekaronRockActivity.this, "无网络连接");
					}

				}

				break;
			}
		}
	};

	private class DekaronRockAsyncTask extends
			PublicAsyncTask<Void, Void, String> {

		public DekaronRockAsyncTask(Context context, boolean loadingable) {
			super(context, loadingable);

			// The flag is set here, on the main thread before execute, so a second SENSOR_SHAKE
			// arriving right after sees it and is ignored.
			isLoading = true;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";

			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(DekaronRockActivity.this);
			datas.put("account", user.logonname);

			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(
					DekaronRockActivity.this, user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));

			// Every shake request sends quantity as 2.
			datas.put("quantity", "2");

			result = HttpUtils.requestGet(DekaronRockActivity.this,
					HttpUrlManager.getFriendByShake, datas);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			isLoading = false;
			rockingLayout.setVisibility(View.GONE);

			if (operatingAnim != null) {
				rockingIV.clearAnimation();
			}

			if (result.equals("-200")) {
				UI.showIToast(DekaronRockActivity.this, "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(DekaronRockActivity.this, "请求超时");
			} else {
				System.out.println("------result------" + result);
				DekaronRockSM dekaronRockSM = JSONUtil.parseObject(result,
						DekaronRockSM.class);
				if (dekaronRockSM != null) {
					if (dekaronRockSM.code == 0) {
						// A non-null data with an empty users list still shows the result layout,
						// only with no item views.
						if (dekaronRockSM.data != null) {
							rockNoDataLayout.setVisibility(View.GONE);
							rockDataResultLayout.setVisibility(View.VISIBLE);

							DekaronRockDataSM tempRockDataSM = null;
							DekaronRockItemView tempRockItemView = null;
							for (int i = 0; i < dekaronRockSM.data.users.size(); i++) {
								tempRockDataSM = dekaronRockSM.data.users
										.get(i);
								tempRockItemView = new DekaronRockItemView(
										DekaronRockActivity.this);
								tempRockItemView.bind(tempRockDataSM);
								rockDataResultLayout.addView(tempRockItemView);
							}

						} else {
							rockNoDataLayout.setVisibility(View.VISIBLE);
							rockDataResultLayout.setVisibility(View.GONE);
						}
					} else {
						UI.showIToast(DekaronRockActivity.this,
								dekaronRockSM.message);
					}
				} else {
					UI.showIToast(DekaronRockActivity.this, "数据解析错误");
				}
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(1),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	public void onClick(View v) {
	}

}
