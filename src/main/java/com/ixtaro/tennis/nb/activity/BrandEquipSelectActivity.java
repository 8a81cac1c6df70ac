/*
 * Shows one brand's equipment as a paged, pull-to-refresh list and lets the user pick an item to
 * save as their equipment. GetBrandEquipAsyncTask fetches page pageNum, sending the account name,
 * a timestamp and a token from AppContext, and appends the items to equipmengtDatas, which the
 * adapter displays. Tapping an item calls toEquip, which posts the item's brand and product ids
 * through setBrandEquipAsyncTask. A zero result code posts an RxBus refresh event carrying the
 * equipment type, sets result 4001 and finishes. The refresh listener and the fetch task share
 * pageNum, so it is set before each task starts.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.BrandEquipSelectAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.cellview.BrandEquipSelectItemView;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.BrandEquipSelectItemClickListener;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.EquipmentDataSM;
import com.ixtaro.tennis.nb.sm.EquipmentSM;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BrandEquipSelectActivity extends BaseActivity implements
		BrandEquipSelectItemClickListener {
	private TitleBarView titleBar;

	private IListView equipmentListView;
	private BrandEquipSelectAdapter adapter;

	/**
	 * One-based page index sent as pageindex. A top refresh resets it to 1 and a bottom refresh
	 * raises it. A connection failure or timeout rolls it back.
	 */
	private int pageNum = 1;
	/**
	 * Fixed number of items asked for per page, sent as pagesize.
	 */
	private int pageSize = 15;

	private String brandId;

	private String equipmengtType;
	/**
	 * The adapter holds this list directly. It is cleared only when page 1 arrives, so later pages
	 * are appended to it.
	 */
	private ArrayList<EquipmentDataSM> equipmengtDatas = new ArrayList<EquipmentDataSM>();
	/**
	 * Product code from the intent. A loaded item with the same code gets isAddEquip false.
	 */
	private String productCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_equip_select);
		// The title bar must exist before initView, because initView sets its title from the
		// intent.
		initTitleBar();
		initView();
		if (NetWorkUtils.isConnected(this)) {
			// First load starts at page 1. With no network the list stays empty and only a toast
			// is shown.
			new GetBrandEquipAsyncTask(this, true).execute();
		} else {
			UI.showIToast(this, "无网络链接");
		}
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		equipmentListView = (IListView) findViewById(R.id.equipmentListView);
		equipmentListView.setBottomRefresh(true);
		equipmentListView.setTopRefresh(true);
		equipmentListView
				.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
					@Override
					public void onTopRefresh() {
						if (NetWorkUtils.isConnected(BrandEquipSelectActivity.this)) {
							// Resetting to 1 makes onPostExecute clear the list and build a fresh
							// adapter.
							pageNum = 1;
							new GetBrandEquipAsyncTask(
									BrandEquipSelectActivity.this,true).execute();
						} else {
							// No task runs on this path, so the refresh indicator has to be
							// stopped here.
							equipmentListView.stopRefresh();
							UI.showIToast(BrandEquipSelectActivity.this,
									"无网络链接");
						}
					}

					@Override
					public void onBottomRefresh() {
						if (NetWorkUtils.isConnected(BrandEquipSelectActivity.this)) {
							// The page is raised before the request. If the request fails or times
							// out, onPostExecute lowers it again, so 2 becomes 3 and then returns
							// to 2.
							pageNum++;
							new GetBrandEquipAsyncTask(
									BrandEquipSelectActivity.this,true).execute();
						} else {
							equipmentListView.stopRefresh();
							UI.showIToast(BrandEquipSelectActivity.this,
									"无网络链接");
						}
					}
				});
		// The extras are read after the listener is set. They are used by later requests and by
		// the item flags.
		this.equipmengtType = this.getStringFromIntent("equipmengtType");
		this.productCode = this.getStringFromIntent("productcode");
		this.brandId = this.getStringFromIntent("brandId");
		String brandName=this.getStringFromIntent("brandName");
		this.titleBar.setTitle(brandName);
		
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("");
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

	@Override
	public void toEquip(View view) {
		// The clicked view is cast to an item view. Its data() must hold an EquipmentDataSM for
		// the next cast to work.
		BrandEquipSelectItemView tempEquipSelectItemView = (BrandEquipSelectItemView) view;
		EquipmentDataSM tempEquipmentDataSM = (EquipmentDataSM) tempEquipSelectItemView
				.data();
		if (NetWorkUtils.isConnected(BrandEquipSelectActivity.this)) {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			UserSM user = UserTokenKeeper.readTokenKeeper(BrandEquipSelectActivity.this);
			datas.add(new BasicNameValuePair("account", user.logonname));
			// Element 0 is sent as the timestamp and element 1 as the token, both tied to the
			// account name.
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(BrandEquipSelectActivity.this, user.logonname);
			datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
			datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
			// Concatenating with an empty string turns the ids into strings for the form fields.
			datas.add(new BasicNameValuePair("brandid", ""+tempEquipmentDataSM.brandid));
			datas.add(new BasicNameValuePair("productid", ""+tempEquipmentDataSM.productid));
			new setBrandEquipAsyncTask(BrandEquipSelectActivity.this, true,datas).execute();
		} else {
			UI.showIToast(BrandEquipSelectActivity.this,
					"无网络连接");
		}
	}

	/**
	 * 设置设备
	 */
	private class setBrandEquipAsyncTask extends PublicAsyncTask<Void, Void, String> {

		/**
		 * Form fields built by toEquip, posted unchanged to setEquipDetail.
		 */
		private List<NameValuePair> datas;

		public setBrandEquipAsyncTask(Context mContext,boolean loadingable, List<NameValuePair> datas) {
			super(mContext,loadingable);
			this.datas = datas;
		}

		@Override
		protected String doInBackground(Void... params) {
			return HttpUtils.requestPost(BrandEquipSelectActivity.this,
					HttpUrlManager.setEquipDetail, datas, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// "-200" and "-201" are reported as server connection failure and timeout. Any
				// other non-empty string is parsed as JSON.
				if (result.equals("-200")) {
					UI.showIToast(BrandEquipSelectActivity.this,
							"连接服务器失败");
				} else if (result.equals("-201")) {
					UI.showIToast(BrandEquipSelectActivity.this ,
							"请求超时");
				} else {
					System.out.println("------result--------" + result);
					ResultSM resultSM = JSONUtil.parseObject(result,
							ResultSM.class);
					if (null != resultSM) {
						if (resultSM.code == 0) {
							UI.showIToast(BrandEquipSelectActivity.this,"设置成功");
							// Subscribers to the "MyBrand2_Refresh" tag get the equipment type, so
							// they know which kind of equipment changed.
							RxBus.getInstance().post("MyBrand2_Refresh",BrandEquipSelectActivity.this.equipmengtType);
							// Result 4001 tells BrandTypeActivity, which started this screen with
							// request 4000, to finish as well.
							BrandEquipSelectActivity.this.setResult(4001);
							BrandEquipSelectActivity.this.finish();
						} else {
							UI.showIToast(BrandEquipSelectActivity.this,resultSM.message);
						}
					} else {
						UI.showIToast(BrandEquipSelectActivity.this,
								"数据解析错误");
					}
				}
			} else {
				UI.showIToast(BrandEquipSelectActivity.this,
						"数据异常");
			}
		}
	}


	/**
	 * 获取品牌设备列表 异步任务
	 */
	private class GetBrandEquipAsyncTask extends PublicAsyncTask<Void, Void, String> {

		public GetBrandEquipAsyncTask(Context mContext,boolean loadingable) {
			super(mContext,loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("brandid", brandId);
			datas.put("pageindex", pageNum + "");
			datas.put("pagesize", pageSize + "");
			return HttpUtils.requestGet(getMContext(),
					HttpUrlManager.getEquipDetail, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The indicator is stopped before any branch, so it ends on every outcome.
			equipmentListView.stopRefresh();
			if (!TextUtils.isEmpty(result)) {
				if (result.equals("-200")) {
					// The rollback stops at 1, so a failed first page never drives the index to
					// zero.
					if (pageNum > 1) {
						pageNum--;
					}
					UI.showIToast(getMContext(), "连接服务器失败");
				} else if (result.equals("-201")) {
					if (pageNum > 1) {
						pageNum--;
					}
					UI.showIToast(getMContext() , "请求超时");
				} else {
					System.out.println("------equip---list----" + result);
					EquipmentSM equipmentsm = JSONUtil.parseObject(result,EquipmentSM.class);
					if (null != equipmentsm) {
						if (equipmentsm.code == 0) {
							if (null != equipmentsm.data.equips) {
								// Only page 1 clears the list. Later pages append after the items
								// already shown.
								if (pageNum == 1) {
									equipmengtDatas.clear();
								}
								
								for (EquipmentDataSM tempequip : equipmentsm.data.equips) {
										// Every item is flagged. The one matching the current
										// product code gets false and all others get true. An
										// empty productCode marks every item true.
										if(!productCode.isEmpty()&&productCode.equals(tempequip.productcode)){
											tempequip.isAddEquip=false;
										}else{
											tempequip.isAddEquip=true;
										}
										
									
									equipmengtDatas.add(tempequip);
								}
								// The adapter wraps equipmengtDatas itself. Once page 1 or the first
								// loaded page builds it, later pages only need notifyDataSetChanged.
								if (pageNum == 1 || adapter == null) {
									adapter = new BrandEquipSelectAdapter(
										BrandEquipSelectActivity.this,
										equipmengtDatas, BrandEquipSelectActivity.this);
									equipmentListView.setAdapter(adapter);
								} else if (pageNum > 1) {
									adapter.notifyDataSetChanged();
								}
							}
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
