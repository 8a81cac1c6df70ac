/*
 * Shows one equipment list, either shoes or rackets, for the host activity and lets the user
 * delete items from it. initData looks up the views and calls getData. getData runs
 * GetMyBrandAsyncTask, which fetches both lists for one account. setData then puts only the list
 * that matches this fragment's "equipmentType" argument into a new adapter. A long click on a row
 * reaches onItemLongClick through that adapter. After the user confirms, DelEquipmentAsyncTask
 * posts the delete and removes the row from the current adapter only when the server returns code
 * 0.
 */
package com.ixtaro.tennis.nb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.MyBrand2Activity;
import com.ixtaro.tennis.nb.adapter.BrandBatAdapter;
import com.ixtaro.tennis.nb.adapter.BrandShoseAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.cellview.BrandItemView;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.BrandEquipLongClickListener;
import com.ixtaro.tennis.nb.listener.OperateDialogListener;
import com.ixtaro.tennis.nb.sm.EquipDeleteSM;
import com.ixtaro.tennis.nb.sm.EquipmentNSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 球拍、球鞋
 */
public class BrandFragment extends BaseFragment implements BrandEquipLongClickListener{

	/**
	 * Values for the "equipmentType" argument; setData compares against both, and onItemLongClick
	 * compares the item view's type against EQUIPMENT_BAT.
	 */
	public static int EQUIPMENT_SHOSE = 0;
	public static int EQUIPMENT_BAT = 1;

	/**
	 * A given fragment fills only one of these two adapters, chosen by its argument, and setData
	 * replaces it on every successful load.
	 */
	private BrandBatAdapter mBatAdapter;
	private BrandShoseAdapter mShoseAdapter;
	/**
	 * 根布局
	 */
	private View rootView;

	/**
	 * 内容 listview
	 */
	private IListView mIListView;
	/**
	 * 无数据时显示
	 */
	private TextView nodataTV;

	/**
	 * The type is stored in the arguments rather than a field, and setData reads it back from
	 * there each time data arrives.
	 */
	public static BrandFragment newInstance(int equipmentType) {
		BrandFragment fragment = new BrandFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("equipmentType", equipmentType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_brand, container, false);
		return rootView;
	}


	@Override
	protected void initData() {
		/**
		 * find view
		 */
		findView();
		/**
		 * init: load data
		 */
		getData(true);
	}

	@Override
	public void onItemLongClick(View view, final int position, final String id) {
		// An empty id shows no dialog, so nothing can be deleted; position and id are captured for
		// the task that runs after confirmation.
		if(!id.isEmpty()){
			UI.showOperateDialog(getActivity(), "温馨提示", "是否删除该装备？", "取消", "确定", new OperateDialogListener() {
				
				@Override
				public void sure() {
					String equiptype = "";
					// The long-clicked view must be a BrandItemView. A bat item sends equiptype
					// "3" and any other type sends "2". DelEquipmentAsyncTask later uses the same
					// "3" test to pick which adapter loses the row.
					if(((BrandItemView)view).getEquipmentType() == EQUIPMENT_BAT){
						 equiptype = "3";
					}else{
						 equiptype = "2";
					}
					if (NetWorkUtils.isConnected(getActivity())) {
						// The position is passed along so the row is removed only after the server
						// reports success, not when the dialog is confirmed.
						new DelEquipmentAsyncTask(getActivity(),true,position,equiptype,id).execute();
					} else {
						UI.showIToast(getActivity(),"无网络连接");
					}
				}
				
				@Override
				public void cancel() {
					
				}
			});
		}
	}

	/**
	 * Each call starts a new task; nothing here stops two loads from overlapping, and the later
	 * onPostExecute replaces the adapter again.
	 */
	public void getData(boolean loadingable) {
		if (NetWorkUtils.isConnected(getActivity())) {
			new GetMyBrandAsyncTask(getActivity(),loadingable).execute();
		} else {
			UI.showIToast(getActivity(),"无网络连接");
		}
	}

	private void findView() {
		mIListView = (IListView) rootView.findViewById(R.id.mIListView);
		nodataTV = (TextView) rootView.findViewById(R.id.nodataTV);
		// Only pull-down refresh is enabled, so the whole list is reloaded each time and no paging
		// takes place.
		mIListView.setTopRefresh(true);
		mIListView.setBottomRefresh(false);
		mIListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {
				// Offline, no task runs to call stopRefresh in onPostExecute, so the indicator has
				// to be stopped here or it would keep spinning.
				if(NetWorkUtils.isConnected(getActivity())){
					getData(true);
				}else{
					mIListView.stopRefresh();
					UI.showIToast(getActivity(), "无网络链接");
				}

			}

			@Override
			public void onBottomRefresh() {

			}
		});
	}

	/**
	 * A null response or null data leaves the current list as it is. The response carries both
	 * shoe and bat lists. Only the one matching the argument goes into a new adapter, which also
	 * gets nodataTV and this fragment as its long-click listener.
	 */
	private void setData(EquipmentNSM mDataSMs) {
		if(mDataSMs == null || mDataSMs.getData() == null){
			return;
		}
		int equipmentType = getArguments().getInt("equipmentType");
		System.out.println("------equipmentType----"+equipmentType);
		if(equipmentType == EQUIPMENT_SHOSE){
			mShoseAdapter = new BrandShoseAdapter(getActivity(), mDataSMs.getData().getShose(),nodataTV);
			mShoseAdapter.setLongClickListener(this);
			mIListView.setAdapter(mShoseAdapter);
			mShoseAdapter.notifyDataSetChanged();
		}else if(equipmentType == EQUIPMENT_BAT){
			mBatAdapter = new BrandBatAdapter(getActivity(), mDataSMs.getData().getBat(),nodataTV);
			mBatAdapter.setLongClickListener(this);
			mIListView.setAdapter(mBatAdapter);
			mBatAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除装备，成功后从列表移除
	 */
	private class DelEquipmentAsyncTask extends PublicAsyncTask<Void, Void, String> {

		/**
		 * These hold the values sent as "equiptype" and "productid"; mPosition is the adapter row
		 * to remove on success.
		 */
		private String equiptype = "";
		private String productid = "";
		private int mPosition ;
		public DelEquipmentAsyncTask(Context mContext,boolean loadingable,int position,String _equiptype,String _productid) {
			super(mContext,loadingable);
			equiptype = _equiptype;
			productid = _productid;
			mPosition = position;
		}

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.add(new BasicNameValuePair("account", user.logonname));
			// The timestamp and token are the first two entries of the list built for the
			// logged-in account name, and they are sent with that same account.
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(),user.logonname);
			datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
			datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
			datas.add(new BasicNameValuePair("type", "0"));
			datas.add(new BasicNameValuePair("equiptype", equiptype));
			datas.add(new BasicNameValuePair("productid", productid));
			return HttpUtils.requestPost(getMContext(), HttpUrlManager.deleteEquipment, datas,null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty result, "-200" and "-201" are each treated as failures before any JSON is
			// parsed. Only a parsed reply with code 0 counts as a deleted item.
			if (!TextUtils.isEmpty(result)) {
				if (result.equals("-200")) {
					UI.showIToast(getMContext(), "连接服务器失败");
				} else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
				} else {
					System.out.println("------myBrand-------" + result);
					EquipDeleteSM mDataSMs = JSONUtil.parseObject(result, EquipDeleteSM.class);
					if (mDataSMs != null && mDataSMs.getCode() == 0) {
						UI.showIToast(getMContext(),"删除成功");
						// The equiptype test here mirrors the one in onItemLongClick, so a bat
						// delete edits mBatAdapter and every other type edits mShoseAdapter.
						if(equiptype.equals("3")){
							mBatAdapter.removeItem(mPosition);
						}else {
							mShoseAdapter.removeItem(mPosition);
						}
					} else {
						UI.showIToast(getMContext(), "删除失败");
					}
				}
			} else {
				UI.showIToast(getMContext(), "数据异常");
			}
		}
	}


	/**
	 * 根据数据解析，设置显示
	 */
	private class GetMyBrandAsyncTask extends PublicAsyncTask<Void, Void, String> {

		public GetMyBrandAsyncTask(Context mContext,boolean loadingable) {
			super(mContext,loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String,String> datas = new HashMap<String,String>();
			ArrayList<String> timeAndSecret = null;
			// The host must be a MyBrand2Activity. With fromUser "my", the request uses the
			// logged-in user's account; with "ta", it uses the account the activity holds. In both
			// cases the token is built for the same account that is sent.
			if(((MyBrand2Activity)getActivity()).fromUser.equals("my")){
				UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
				datas.put("account", user.logonname);
				timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(),user.logonname);
			}else if(((MyBrand2Activity)getActivity()).fromUser.equals("ta")){
				datas.put("account", ((MyBrand2Activity)getActivity()).account);
				timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(),((MyBrand2Activity)getActivity()).account);
			}
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("type", "0");
			datas.put("v", "1");

			return HttpUtils.requestGet(getMContext(), HttpUrlManager.getCurrentEquipInfo, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped on every outcome, before the result is checked.
			mIListView.stopRefresh();
			if (!TextUtils.isEmpty(result)) {
				if (result.equals("-200")) {
					UI.showIToast(getMContext(), "连接服务器失败");
				} else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
				} else {
					System.out.println("------myBrand-------" + result);
					EquipmentNSM mDataSMs = JSONUtil.parseObject(result, EquipmentNSM.class);
					// A parsed object whose data is null still reaches setData, which then returns
					// without touching the list.
					if (mDataSMs != null) {
						setData(mDataSMs);
					} else {
						UI.showIToast(getMContext(), "数据解析错误");
					}
				}

			} else {
				UI.showIToast(getMContext(), "数据异常");
			}
		}
	}
}
