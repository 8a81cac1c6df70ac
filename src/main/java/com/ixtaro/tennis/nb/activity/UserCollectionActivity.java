/*
 * Lists the user's saved items in a pull-to-refresh list, 15 per page, and offers static helpers
 * that add or delete a saved item. Every request carries the stored logon name, a timestamp/token
 * pair from AppContext and a fixed id field. Each one runs on a PublicWeakAsyncTask, whose
 * listener receives the activity and casts it back to this class. Pulling down resets to page 1
 * and clears the list; pulling up asks for the next page. Pages are appended to one shared list
 * that the adapter also displays, and a failed page rolls the page number back.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.CollectionAdapter;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.CollectionSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.PublicWeakAsyncTask;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCollectionActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * One-based page number sent as "pageindex"; pulling down resets it to 1 and pulling up
	 * increments it.
	 */
	private int pageNum = 1;
	private int pageSize = 15;
	private IListView mailboxListView;//收藏列表
	private TextView noMessageTV;//提示无信息
	private CollectionAdapter adapter;
	private TitleBarView titleBar;

	/**
	 * Accumulates every loaded page; the adapter is built on this same list object, so it changes
	 * the screen through notifyDataSetChanged.
	 */
	private List<CollectionSM.DataBean.CollectionsBean> lists = new ArrayList<>();


	/**
	 * Passed to the task together with the query map; true for the first load and a pull-down,
	 * false on pull-up and after any response.
	 */
	private boolean isTopRefresh = true;


	/**
	 * Static so that other screens can call it with any Activity; its listener uses the activity
	 * only to show a toast. Each argument is turned into text by prefixing "".
	 */
	public static void addCollection(Activity activity, String objid, String type, String linkicon, String linktitle, String linkurl){


		final List<NameValuePair> lists = new ArrayList<>();

		UserSM user = UserTokenKeeper.readTokenKeeper(activity);
		ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(activity, user.logonname);
		lists.add(new BasicNameValuePair("account", "" + user.logonname));
		lists.add(new BasicNameValuePair("timestamp", "" + timeAndSecret.get(0)));
		lists.add(new BasicNameValuePair("token", "" + timeAndSecret.get(1)));

		lists.add(new BasicNameValuePair("objid", "" + objid));
		lists.add(new BasicNameValuePair("type", "" + type));
		lists.add(new BasicNameValuePair("linkicon", "" + linkicon));
		lists.add(new BasicNameValuePair("linktitle", "" + linktitle));
		lists.add(new BasicNameValuePair("linkurl", "" + linkurl));

		lists.add(new BasicNameValuePair("id", "" + 258));


		new PublicWeakAsyncTask<String>(activity,
				String.class,
				HttpUrlManager.addCollection,
				true,
				new PublicWeakAsyncTask.OnResponseListener<String>(){

					@Override
					public void onResponse(Activity activity, String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							// "code" is read as a string and compared with "0"; a missing key
							// throws JSONException, which is printed and shows no toast.
							String code = jsonObject.getString("code");

							if("0".equals(code)){

								UI.showIToast(activity, "收藏成功！");

							}else{
								String error = jsonObject.getString("error");
								UI.showIToast(activity, "" + error);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}


				}
		).execute(lists);

	}

	/**
	 * The response listener casts the activity to UserCollectionActivity, so this may only be
	 * called with that activity. The item's getId value is sent as objid.
	 */
	public static void deleteCollection(Activity activity, final CollectionSM.DataBean.CollectionsBean collectionsBean){


		final List<NameValuePair> lists = new ArrayList<>();

		UserSM user = UserTokenKeeper.readTokenKeeper(activity);
		ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(activity, user.logonname);
		lists.add(new BasicNameValuePair("account", "" + user.logonname));
		lists.add(new BasicNameValuePair("timestamp", "" + timeAndSecret.get(0)));
		lists.add(new BasicNameValuePair("token", "" + timeAndSecret.get(1)));

		lists.add(new BasicNameValuePair("objid", "" + collectionsBean.getId() ));
		lists.add(new BasicNameValuePair("id", "" + 290));


		new PublicWeakAsyncTask<String>(activity,
				String.class,
				HttpUrlManager.deleteCollectionItem,
				true,
				new PublicWeakAsyncTask.OnResponseListener<String>(){

					@Override
					public void onResponse(Activity activity, String s) {

						UserCollectionActivity collectionActivity = (UserCollectionActivity) activity;

						try {
							JSONObject jsonObject = new JSONObject(s);
							String code = jsonObject.getString("code");

							if("0".equals(code)){

								// Only the bean object passed in is removed from the list, matched
								// through equals; the adapter is then refreshed.
								if(collectionActivity.lists.contains(collectionsBean)){
									collectionActivity.lists.remove(collectionsBean);
								}
								collectionActivity.adapter.notifyDataSetChanged();


								// Removing the last item brings up the "no message" text.
								if(collectionActivity.lists.isEmpty()){
									collectionActivity.noMessageTV.setVisibility(View.VISIBLE);
								}

							}else{
								String error = jsonObject.getString("error");
								UI.showIToast(activity, "" + error);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}


				}
		).execute(lists);

	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_collection);
		initTitleBar();
		initView();
		initdata();
	}

	/**
	 * Sends the credentials plus paging fields for the current pageNum; the response listener
	 * fills lists and sets which view is visible.
	 */
	private void initdata() {
		Map<String, String> param = new HashMap<String, String>();
		UserSM user = UserTokenKeeper.readTokenKeeper(this);
		param.put("account", user.logonname);
		ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(this, user.logonname);
		param.put("timestamp",  timeAndSecret.get(0));
		param.put("token", timeAndSecret.get(1));

		//查询用户收藏的网站内容,分页
		param.put("pageindex", "" + pageNum);//分页页码
		param.put("pagesize", "" + pageSize);//每次请求条数

		param.put("id", "" + 290);

		new PublicWeakAsyncTask<CollectionSM>(this,
				CollectionSM.class,
				HttpUrlManager.getCollectionList,
				param,
				isTopRefresh,
				new PublicWeakAsyncTask.OnResponseListener<CollectionSM>(){

					@Override
					public void onResponse(Activity activity, CollectionSM collectionSM) {

						UserCollectionActivity collectionActivity = (UserCollectionActivity) activity;

						// Any response, success or not, clears the top-refresh flag, so later
						// loads default to false until the next pull-down.
						isTopRefresh = false;

						// Ends the pull indicator whatever the result.
						collectionActivity.mailboxListView.stopRefresh();

						if(collectionSM.getCode() == 0){

							if(collectionSM.getData() != null
									&& collectionSM.getData().getCollections() != null
									&& !collectionSM.getData().getCollections().isEmpty()){


								// New items are appended after the existing ones; a pull-down
								// clears the list first, so page 1 then replaces the old contents.
								collectionActivity.lists.addAll(collectionSM.getData().getCollections());

								// The adapter is created and attached on the first non-empty page
								// only; later pages just notify it.
								if(collectionActivity.adapter==null){
									collectionActivity.adapter = new CollectionAdapter(collectionActivity, collectionActivity.lists);
									collectionActivity.mailboxListView.setAdapter(collectionActivity.adapter);
								}else{
									collectionActivity.adapter.notifyDataSetChanged();
								}

							}

							// Visibility depends on the whole list and not on this page: an empty
							// page 2 after 15 items from page 1 leaves the list visible.
							if(!collectionActivity.lists.isEmpty()){
								collectionActivity.mailboxListView.setVisibility(View.VISIBLE);
								collectionActivity.noMessageTV.setVisibility(View.GONE);
							}else{
								collectionActivity.mailboxListView.setVisibility(View.GONE);
								collectionActivity.noMessageTV.setVisibility(View.VISIBLE);
							}

						}else{
							// a failed page is requested again on the next pull-up
							if(collectionActivity.pageNum > 1){
								collectionActivity.pageNum--;
							}
							// The error field is cast to String before it is shown.
							UI.showIToast(activity, (String)collectionSM.getError());
						}
					}


				}).execute();
	}

	private void initTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("我的收藏");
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

	private void initView() {

		noMessageTV = (TextView) findViewById(R.id.noMessageTV);
		mailboxListView = (IListView) findViewById(R.id.mailboxListView);
		mailboxListView.setTopRefresh(true);
		mailboxListView.setBottomRefresh(true);
		mailboxListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {

				pageNum = 1;
				isTopRefresh = true;

				// Clearing the list and notifying before the request removes the old rows right
				// away, instead of when page 1 arrives.
				lists.clear();
				// the adapter is only created once a page with items has arrived
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}

				initdata();
			}

			@Override
			public void onBottomRefresh() {
				isTopRefresh = false;

				// With pages 1 and 2 loaded, pageNum goes from 2 to 3; if page 3 fails, the
				// response handler sets it back to 2.
				pageNum++;
				initdata();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

}
