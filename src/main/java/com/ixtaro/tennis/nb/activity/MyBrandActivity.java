/*
 * Shows three pieces of tennis equipment (shoes, racket and clothes) for either the signed-in user
 * or another account, chosen by the "fromUser" and "account" intent extras. onCreate, onRestart
 * and pull-to-refresh each start GetMyBrandAsyncTask when the network is up. The task requests
 * that account's equipment and, back on the main thread, parses the reply into the shared
 * myEquipmentSM field, which updateUI renders into the three slots. onClick reads the same field,
 * so taps do nothing until a load has succeeded. Only the own-account view lets a row open
 * BrandTypeActivity, while photos can be enlarged in either view.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.MyEquipmentSM;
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

@Deprecated
public class MyBrandActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBar;
	private SwipeRefreshLayout myBrandLayout;
	private LinearLayout BrandShosesLayout, BrandBatLayout, BrandclothesLayout;
	private ImageView mybrand_shosesIV, mybrand_batIV, mybrand_clothesIV,
			shoseGoIV, batGoIV, clothesGoIV;
	private TextView shoses_nameTV, shoses_uptimeTV, shoses_traitsTV,
			bat_nameTV, bat_uptimeTV, bat_traitsTV, clothes_nameTV,
			clothes_uptimeTV, clothes_traitsTV;

	/**
	 * Parsed reply of the last load; it stays null until a reply parses, and every branch of
	 * onClick checks it before reading data.
	 */
	private MyEquipmentSM myEquipmentSM;
	/**
	 * fromUser selects the own-account view when it equals "my". taAccount holds the "account"
	 * extra and is sent only when fromUser is anything else. Both are read in init, before any
	 * load starts.
	 */
	private String fromUser,taAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybrand);
		// initTitleBar must run before init, because init calls setTitle on titleBar and would
		// find it unset otherwise.
		initTitleBar();
		init();
		// When offline at start, only the no-network toast appears and the slots keep their layout
		// defaults.
		if (NetWorkUtils.isConnected(MyBrandActivity.this)) {
			new GetMyBrandAsyncTask(MyBrandActivity.this, true)
					.execute();

		} else {
			UI.showIToast(MyBrandActivity.this, "无网络连接");
		}
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("我的装备");
		// Only the left button acts, closing the screen; right and center do nothing.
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
		myBrandLayout = (SwipeRefreshLayout) this
				.findViewById(R.id.myBrandLayout);
		myBrandLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// When offline, no task runs to stop the spinner, so the else branch clears
				// refreshing itself. The online branch leaves that to onPostExecute.
				if (NetWorkUtils.isConnected(ctx)) {
					new GetMyBrandAsyncTask(ctx, true).execute();
				} else {
					UI.showIToast(ctx, "无网络连接");
					myBrandLayout.setRefreshing(false);
				}
			}
		});

		BrandShosesLayout = (LinearLayout) this
				.findViewById(R.id.BrandShosesLayout);
		mybrand_shosesIV = (ImageView) this.findViewById(R.id.mybrand_shosesIV);
		shoses_nameTV = (TextView) this.findViewById(R.id.shoses_nameTV);
		shoses_uptimeTV = (TextView) this.findViewById(R.id.shoses_uptimeTV);
		shoses_traitsTV = (TextView) this.findViewById(R.id.shoses_traitsTV);
		shoseGoIV = (ImageView) this.findViewById(R.id.shoseGoIV);

		BrandBatLayout = (LinearLayout) this.findViewById(R.id.BrandBatLayout);
		mybrand_batIV = (ImageView) this.findViewById(R.id.mybrand_batIV);
		bat_nameTV = (TextView) this.findViewById(R.id.bat_nameTV);
		bat_uptimeTV = (TextView) this.findViewById(R.id.bat_uptimeTV);
		bat_traitsTV = (TextView) this.findViewById(R.id.bat_traitsTV);
		batGoIV = (ImageView) this.findViewById(R.id.batGoIV);

		BrandclothesLayout = (LinearLayout) this
				.findViewById(R.id.BrandclothesLayout);
		mybrand_clothesIV = (ImageView) this
				.findViewById(R.id.mybrand_clothesIV);
		clothes_nameTV = (TextView) this.findViewById(R.id.clothes_nameTV);
		clothes_uptimeTV = (TextView) this.findViewById(R.id.clothes_uptimeTV);
		clothes_traitsTV = (TextView) this.findViewById(R.id.clothes_traitsTV);
		clothesGoIV = (ImageView) this.findViewById(R.id.clothesGoIV);

		// Both the row and its photo use this listener: onClick sends photo taps to the
		// enlarged-image viewer and row taps to BrandTypeActivity.
		BrandShosesLayout.setOnClickListener(this);
		mybrand_shosesIV.setOnClickListener(this);

		BrandBatLayout.setOnClickListener(this);
		mybrand_batIV.setOnClickListener(this);

		BrandclothesLayout.setOnClickListener(this);
		mybrand_clothesIV.setOnClickListener(this);

		Intent fromIntent = this.getIntent();
		fromUser = fromIntent.getStringExtra("fromUser");
		taAccount = fromIntent.getStringExtra("account");
		// The "fromUser" extra must be present, since equals is called on it here. The
		// other-account view hides the three arrow icons, matching onClick, which ignores row taps
		// unless fromUser is "my".
		if (fromUser.equals("my")) {
			titleBar.setTitle("我的装备");
		} else {
			titleBar.setTitle("他人装备");
			shoseGoIV.setVisibility(View.GONE);
			batGoIV.setVisibility(View.GONE);
			clothesGoIV.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloading on every restart means that after returning from a screen this one started,
		// such as BrandTypeActivity, the slots show the server's current data.
		if (NetWorkUtils.isConnected(MyBrandActivity.this)) {
			new GetMyBrandAsyncTask(MyBrandActivity.this, true)
					.execute();

		} else {
			UI.showIToast(MyBrandActivity.this, "无网络连接");
		}
	}

	/**
	 * 获取我的装备数据
	 * 
	 */
	private class GetMyBrandAsyncTask extends
			PublicAsyncTask<Void, Void, String> {

		public GetMyBrandAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			ArrayList<String> timeAndSecret = null;
			// "my" sends the logged-in user's logonname, and any other value sends the "account" extra. The
			// timestamp and token are then derived from whichever account is sent.
			if (fromUser.equals("my")) {
				UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
				datas.put("account", user.logonname);
				timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(),
						user.logonname);

			} else {
				datas.put("account", taAccount);
				timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(),
						taAccount);

			}
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));

			// The three parameters go to HttpUrlManager.getCurrentEquipInfo as a GET. The raw
			// reply is returned unparsed, and parsing happens in onPostExecute on the main thread.
			String result = HttpUtils.requestGet(getMContext(),
					HttpUrlManager.getCurrentEquipInfo, datas);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Refreshing is cleared first so the spinner stops on every outcome, including each
			// error toast below.
			myBrandLayout.setRefreshing(false);
			if (!TextUtils.isEmpty(result)) {
				// "-200" and "-201" are matched as whole strings and reported as connection-failed
				// and timed-out toasts. Any other non-empty reply is treated as JSON.
				if (result.equals("-200")) {
					UI.showIToast(getMContext(), "连接服务器失败");
				} else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
				} else {
					System.out.println("------myBrand-------" + result);

					myEquipmentSM = JSONUtil.parseObject(result,
							MyEquipmentSM.class);
					// A failed parse still assigns null to myEquipmentSM, so onClick then ignores
					// all taps while the slots keep showing whatever was last rendered.
					if (myEquipmentSM != null) {
						updateUI();
					} else

					{
						UI.showIToast(getMContext(), "数据解析错误");
					}
				}
			} else {
				// An empty or null reply only shows the data-error toast and leaves myEquipmentSM
				// unchanged.
				UI.showIToast(getMContext(), "数据异常");
			}
		}

	}

	@Override
	public void onClick(View v) {
		ArrayList<String> imgs;
		Intent intent;
		// Photo taps work in both views and need only a loaded reply with that slot filled. Row
		// taps also require fromUser to be "my".
		switch (v.getId()) {
		case R.id.mybrand_shosesIV:
			if (myEquipmentSM != null && myEquipmentSM.data.shose != null) {
				imgs = new ArrayList<String>();
				// The viewer receives a one-element "images" list holding just this slot's photo
				// value.
				imgs.add(myEquipmentSM.data.shose.photo);
				intent = new Intent(this, LookLargeImageActivity.class);
				intent.putStringArrayListExtra("images", imgs);
				this.startActivity(intent);
			}

			break;
		case R.id.BrandShosesLayout:
			if (myEquipmentSM != null && fromUser.equals("my")) {
				Intent shosestypeIntent = new Intent(ctx,
						BrandTypeActivity.class);
				// The type codes sent to BrandTypeActivity are "2" for shoes, "3" for the racket
				// and "1" for clothes.
				shosestypeIntent.putExtra("equipmengtType", "2");
				// The "" + concatenation turns productcode into a String whatever its field type.
				// For example, a filled shoe slot with product code 15 sends "15", and an empty
				// slot sends "".
				shosestypeIntent.putExtra("productcode",
						(myEquipmentSM.data != null && myEquipmentSM.data.shose != null) ? ""
								+ myEquipmentSM.data.shose.productcode
								: "");
				startActivity(shosestypeIntent);
			}

			break;
		case R.id.mybrand_batIV:
			if (myEquipmentSM != null && myEquipmentSM.data.bat != null) {
				imgs = new ArrayList<String>();
				imgs.add(myEquipmentSM.data.bat.photo);
				intent = new Intent(this, LookLargeImageActivity.class);
				intent.putStringArrayListExtra("images", imgs);
				this.startActivity(intent);
			}

			break;
		case R.id.BrandBatLayout:
			if (myEquipmentSM != null && fromUser.equals("my")) {
				Intent battypeIntent = new Intent(ctx, BrandTypeActivity.class);
				battypeIntent.putExtra("equipmengtType", "3");
				battypeIntent.putExtra("productcode",
						(myEquipmentSM.data != null && myEquipmentSM.data.bat != null) ? ""
								+ myEquipmentSM.data.bat.productcode
								: "");
				startActivity(battypeIntent);
			}

			break;
		case R.id.mybrand_clothesIV:
			if (myEquipmentSM != null && myEquipmentSM.data.dress != null) {
				imgs = new ArrayList<String>();
				imgs.add(myEquipmentSM.data.dress.photo);
				intent = new Intent(this, LookLargeImageActivity.class);
				intent.putStringArrayListExtra("images", imgs);
				this.startActivity(intent);
			}

			break;
		case R.id.BrandclothesLayout:
			if (myEquipmentSM != null && fromUser.equals("my")) {
				Intent clothesypeIntent = new Intent(ctx,
						BrandTypeActivity.class);
				clothesypeIntent.putExtra("equipmengtType", "1");
				clothesypeIntent.putExtra("productcode",
						(myEquipmentSM.data != null && myEquipmentSM.data.dress != null) ? ""
								+ myEquipmentSM.data.dress.productcode
								: "");
				startActivity(clothesypeIntent);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Each slot sets its visibility both ways, because a later load can fill a slot that an
	 * earlier one hid, or empty one that was shown.
	 */
	private void updateUI() {
		// 鞋子
		if (myEquipmentSM.data.shose != null) {
			shoses_uptimeTV.setVisibility(View.VISIBLE);
			shoses_traitsTV.setVisibility(View.VISIBLE);
			ImageLoaderFactory.displayImage(this,
					myEquipmentSM.data.shose.photo, mybrand_shosesIV);
			shoses_nameTV.setText(myEquipmentSM.data.shose.equipname);
			shoses_uptimeTV.setText(myEquipmentSM.data.shose.marketdate);
			shoses_traitsTV.setText(myEquipmentSM.data.shose.remarks);
		} else {
			shoses_uptimeTV.setVisibility(View.GONE);
			shoses_traitsTV.setVisibility(View.GONE);
			// An empty slot shows a default drawable. Its name line becomes a tap-to-choose prompt
			// in the own view and stays blank otherwise, since row taps do nothing there.
			mybrand_shosesIV
					.setImageResource(R.drawable.my_brand_shoses_default);
			if (fromUser.equals("my")) {
				shoses_nameTV.setText("点击选取自己的鞋子");

			} else {
				shoses_nameTV.setText("");
			}

		}
		// 球拍
		if (myEquipmentSM.data.bat != null) {
			bat_uptimeTV.setVisibility(View.VISIBLE);
			bat_traitsTV.setVisibility(View.VISIBLE);
			ImageLoaderFactory.displayImage(this, myEquipmentSM.data.bat.photo,
					mybrand_batIV);
			bat_nameTV.setText(myEquipmentSM.data.bat.equipname);
			bat_uptimeTV.setText(myEquipmentSM.data.bat.marketdate);
			bat_traitsTV.setText(myEquipmentSM.data.bat.remarks);

		} else {
			bat_uptimeTV.setVisibility(View.GONE);
			bat_traitsTV.setVisibility(View.GONE);
			// Same rule as the shoe slot: the default racket image, plus a prompt only when
			// fromUser is "my".
			mybrand_batIV.setImageResource(R.drawable.my_brand_bat_default);
			if (fromUser.equals("my")) {
				bat_nameTV.setText("点击选取自己的球拍");

			} else {
				bat_nameTV.setText("");
			}

		}
		// 衣服
		if (myEquipmentSM.data.dress != null) {
			clothes_uptimeTV.setVisibility(View.VISIBLE);
			clothes_traitsTV.setVisibility(View.VISIBLE);
			ImageLoaderFactory.displayImage(this,
					myEquipmentSM.data.dress.photo, mybrand_clothesIV);
			clothes_nameTV.setText(myEquipmentSM.data.dress.equipname);
			clothes_uptimeTV.setText(myEquipmentSM.data.dress.marketdate);
			clothes_traitsTV.setText(myEquipmentSM.data.dress.remarks);
		} else {
			clothes_uptimeTV.setVisibility(View.GONE);
			clothes_traitsTV.setVisibility(View.GONE);
			mybrand_clothesIV
					.setImageResource(R.drawable.my_brand_clothes_default);
			// Clothes follow the same rule, so the prompt appears only in the own view, where the
			// row opens BrandTypeActivity with code "1".
			if (fromUser.equals("my")) {
				clothes_nameTV.setText("点击选取自己的衣服");

			} else {
				clothes_nameTV.setText("");
			}
		}
	}
}
