/*
 * Lists equipment brands for one equipment type as a paged, pull-to-refresh list and opens the
 * equipment picker for the chosen brand. The intent's equipmengtType picks the title and is sent
 * as the type filter. Its productcode is passed on to BrandEquipSelectActivity.
 * GetBrandListAsyncTask loads page pageNum into brandTypes and either rebuilds or refreshes the
 * adapter. When the picker returns result 4001 for request 4000, this screen finishes too, so a
 * successful selection closes both screens.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.BrandTypeAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.BrandTypeDataSM;
import com.ixtaro.tennis.nb.sm.BrandTypeSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BrandTypeActivity extends BaseActivity {
	private TitleBarView titleBar;

	private IListView allBrandListView;
	private BrandTypeAdapter adapter;
	/**
	 * One-based page index shared by the refresh listener and the fetch task. Any fetch that loads
	 * no data on a page above 1 moves it back one.
	 */
	private int pageNum = 1;
	private int pageSize = 15;

	/**
	 * The adapter displays this list directly. Page 1 replaces its contents and later pages append
	 * to it.
	 */
	private ArrayList<BrandTypeDataSM> brandTypes = new ArrayList<BrandTypeDataSM>();
	private String equipmengtType;
	private String productCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brandtype);
		initTitleBar();
		// initTitleBar runs first because init overwrites the title based on equipmengtType.
		init();
	}

	private void init() {
		allBrandListView = (IListView) findViewById(R.id.allBrandListView);
		allBrandListView.setBottomRefresh(true);
		allBrandListView.setTopRefresh(true);
		allBrandListView
				.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

					@Override
					public void onTopRefresh() {
						if (NetWorkUtils.isConnected(BrandTypeActivity.this)) {
							// Page 1 makes onPostExecute clear brandTypes and set a new adapter.
							pageNum = 1;
							new GetBrandListAsyncTask(BrandTypeActivity.this, true)
									.execute();
						} else {
							allBrandListView.stopRefresh();
							UI.showIToast(BrandTypeActivity.this,"无网络链接");
						}
					}

					@Override
					public void onBottomRefresh() {
						if (NetWorkUtils.isConnected(BrandTypeActivity.this)) {
							// The page is raised before the request. A failed load undoes the
							// increase at the end of onPostExecute.
							pageNum++;
							new GetBrandListAsyncTask(BrandTypeActivity.this, true)
									.execute();
						} else {
							allBrandListView.stopRefresh();
							UI.showIToast(BrandTypeActivity.this,
									"无网络链接");
						}

					}
				});
		allBrandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The row position is shifted down by one to index brandTypes. This assumes one
				// row comes before the data rows in the list.
				BrandTypeDataSM brandTypeDataSM = brandTypes.get(position - 1);
				Intent intent = new Intent(BrandTypeActivity.this,
						BrandEquipSelectActivity.class);
				intent.putExtra("equipmengtType", equipmengtType);
				// The brand id sent on is the item's productid field. Concatenation turns it into
				// a string.
				intent.putExtra("brandId", ""+brandTypeDataSM.productid);
				intent.putExtra("brandName", brandTypeDataSM.filename);
				// Concatenation makes this extra a non-null String, which the picker later calls
				// isEmpty on.
				intent.putExtra("productcode", ""+productCode);
				startActivityForResult(intent, 4000);

			}
		});
		Intent intent = getIntent();
		equipmengtType = intent.getStringExtra("equipmengtType");
		 productCode=intent.getStringExtra("productcode");
		// Types "2", "3" and "1" get their own titles. Any other value keeps the title set in
		// initTitleBar.
		if (equipmengtType.equals("2")) {
			titleBar.setTitle("鞋子品牌");
		} else if (equipmengtType.equals("3")) {
			titleBar.setTitle("球拍品牌");
		}else if (equipmengtType.equals("1")) {
			titleBar.setTitle("衣服品牌");
		}
		
		if (NetWorkUtils.isConnected(BrandTypeActivity.this)) {
			new GetBrandListAsyncTask(BrandTypeActivity.this, true).execute();
		} else {
			UI.showIToast(BrandTypeActivity.this,"无网络连接");
		}
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择品牌");
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
			}

			@Override
			public void left() {
				BrandTypeActivity.this.finish();
			}

			@Override
			public void center() {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the picker's success result closes this screen. Backing out of the picker leaves
		// the brand list open.
		if(requestCode==4000&&resultCode==4001){
			this.finish();
		}
	}

	/**
	 * 获取品牌列表 异步任务
	 */
	private class GetBrandListAsyncTask extends PublicAsyncTask<Void, Void, String> {

		public GetBrandListAsyncTask(Context mContext,boolean loadingable) {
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
			// The type filter is the raw equipmengtType string from the intent.
			datas.put("type",equipmengtType);
			datas.put("pageindex", pageNum + "");
			datas.put("pagesize", pageSize + "");
			return HttpUtils.requestGet(getMContext(),
					HttpUrlManager.getEquipInfoList, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			allBrandListView.stopRefresh();
			// Set only when a zero code comes back with a non-null list. Every other outcome
			// leaves it false so the page rollback below applies.
			boolean loaded = false;
			if (!TextUtils.isEmpty(result)) {
				if (result.equals("-200")) {
					UI.showIToast(getMContext(),
							"连接服务器失败");
				} else if (result.equals("-201")) {
					UI.showIToast(getMContext(),
							"请求超时");
				} else {
					System.out.println("------brand---list----" + result);
					BrandTypeSM brandTypeSM = JSONUtil.parseObject(result,
							BrandTypeSM.class);
					if (null != brandTypeSM) {
						if (brandTypeSM.code == 0) {
							if (null != brandTypeSM.data.equips) {
								loaded = true;
								if (pageNum == 1) {
									brandTypes.clear();
								}
								for (BrandTypeDataSM tempbrand : brandTypeSM.data.equips) {
									brandTypes.add(tempbrand);
								}
								// The adapter is rebuilt on page 1 or when none exists yet.
								// Otherwise the shared list has already grown, so a notify is
								// enough.
								if (pageNum == 1 || adapter == null) {
									adapter=new BrandTypeAdapter(
											BrandTypeActivity.this, brandTypes);
									allBrandListView.setAdapter(adapter);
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
			// After a bottom refresh has raised the page from 2 to 3, a timeout leaves loaded
			// false and the page returns to 2. Page 1 is never lowered.
			if (!loaded && pageNum > 1) {
				pageNum--;
			}

		}

	}
}
