/*
 * Lets the user find a tennis club by name, showing a short recommended list until a search runs.
 * On create, RecommendClubAsyncTask fetches up to five clubs into recommendClubDatas for the
 * recommend list. Typing into clubSearchET toggles a "search for" row. The keyboard search key or
 * a tap on that row starts SearchClubAsyncTask, which fills searchClubDatas and swaps the
 * recommend layout for the results list. Both tasks sign their GET with the stored account plus a
 * timestamp and token pair. Tapping a row in either list opens ClubDetailActivity3 with that
 * club's id and name.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.adapter.RecommendClubAdapter;
import com.ixtaro.tennis.nb.adapter.SearchClubAdapter;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.SearchClubDataSM;
import com.ixtaro.tennis.nb.sm.SearchClubSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddClubActivity extends BaseActivity implements View.OnClickListener {
	private EditText clubSearchET;
	private LinearLayout toSearchLayout;
	private LinearLayout recommendClubLayout;
	private TextView searchKeywordTV;
	private ImageView toSearchLineIV;
	private IListView searchClubListView;
	private IListView recommendClubListView;
	
	private TitleBarView titleBar;

	/**
	 * Backing list for the search results adapter; it is cleared and refilled only when a search
	 * returns at least one club, and the item click handler reads from it.
	 */
	private ArrayList<SearchClubDataSM> searchClubDatas = new ArrayList<SearchClubDataSM>();
	/**
	 * Backing list for the recommend adapter; RecommendClubAsyncTask only appends to it.
	 */
	private ArrayList<SearchClubDataSM> recommendClubDatas = new ArrayList<SearchClubDataSM>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_club);

		initTitleBar();

		initView();

		// The recommend request runs only with a network connection; otherwise a toast is shown
		// and the recommend list stays empty.
		if (NetWorkUtils.isConnected(this)) {
			new RecommendClubAsyncTask(this,true).execute();
		} else {
			UI.showIToast(this, "无网络连接");
		}
	}

	private void initView() {
		clubSearchET = (EditText) findViewById(R.id.clubSearchET);
		toSearchLayout = (LinearLayout) findViewById(R.id.toSearchLayout);
		recommendClubLayout = (LinearLayout) findViewById(R.id.recommendClubLayout);
		searchKeywordTV = (TextView) findViewById(R.id.searchKeywordTV);
		toSearchLineIV = (ImageView) findViewById(R.id.toSearchLineIV);
		searchClubListView = (IListView) findViewById(R.id.searchClubListView);
		recommendClubListView = (IListView) findViewById(R.id.recommendClubListView);
		
		// Pull-to-refresh at top and bottom is turned off for both lists, so new data arrives only
		// through the two async tasks.
		searchClubListView.setTopRefresh(false);
		searchClubListView.setBottomRefresh(false);
		recommendClubListView.setTopRefresh(false);
		recommendClubListView.setBottomRefresh(false);
		
		// Clearing the text returns the screen to its initial state: search prompt, divider and
		// results hidden, recommend layout shown. Any other text shows the prompt row and copies
		// the text into searchKeywordTV.
		clubSearchET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String tempStr = s.toString();
				if (TextUtils.isEmpty(tempStr)) {
					toSearchLayout.setVisibility(View.GONE);
					toSearchLineIV.setVisibility(View.GONE);
					searchClubListView.setVisibility(View.GONE);
					recommendClubLayout.setVisibility(View.VISIBLE);
				} else {
					// The visibility check means the prompt row and divider are switched on only
					// on the transition from empty to non-empty text.
					if (toSearchLayout.getVisibility() == View.GONE) {
						toSearchLayout.setVisibility(View.VISIBLE);
						toSearchLineIV.setVisibility(View.VISIBLE);
					}
					searchKeywordTV.setText(tempStr);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		clubSearchET
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Fires on the IME search action or on any key event carrying the Enter
						// key code. Returning true consumes the event so the editor does not
						// handle it further.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							if (NetWorkUtils.isConnected(AddClubActivity.this)) {
								new SearchClubAsyncTask(AddClubActivity.this,true)
										.execute();
							} else {
								UI.showIToast(AddClubActivity.this, "无网络连接");
							}

							return true;
						} else {
							return false;
						}
					}
				});

		searchClubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The club is looked up by the row id (arg3) cast to int, not by position, so this
				// relies on the adapter's row id matching the index in searchClubDatas. The id is
				// sent as a string extra.
				SearchClubDataSM tempClubDataSM = searchClubDatas.get((int) arg3);
				Intent intent = new Intent(AddClubActivity.this,
						ClubDetailActivity3.class);
				intent.putExtra("clubid", "" + tempClubDataSM.clubid);
				intent.putExtra("clubname", tempClubDataSM.name);
				startActivity(intent);
			}
		});
		recommendClubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Same lookup by row id as the search list, here into recommendClubDatas.
				SearchClubDataSM tempClubDataSM = recommendClubDatas.get((int) arg3);
				Intent intent = new Intent(AddClubActivity.this,
						ClubDetailActivity3.class);
				intent.putExtra("clubid", "" + tempClubDataSM.clubid);
				intent.putExtra("clubname", tempClubDataSM.name);
				startActivity(intent);
			}
		});

		// Taps on the prompt row go to onClick, which starts the same search as the keyboard
		// action.
		toSearchLayout.setOnClickListener(this);
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("搜索俱乐部");
		// Only the left button is handled; it closes the screen.
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {

			}

			@Override
			public void left() {
				AddClubActivity.this.finish();
			}

			@Override
			public void center() {

			}
		});
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toSearchLayout:
			// Checks connectivity before each search so no request starts offline.
			if (NetWorkUtils.isConnected(this)) {
				new SearchClubAsyncTask(this,true).execute();
			} else {
				UI.showIToast(this, "无网络连接");
			}
			break;
		}
	}


	/**
	 * Fetches clubs whose name matches the current text of clubSearchET and shows them in
	 * searchClubListView.
	 */
	private class SearchClubAsyncTask extends PublicAsyncTask<Void, Void, String> {
		String searchKeyword = "";

		private SearchClubAsyncTask(Context mContext,boolean loadingable) {
			super(mContext,loadingable);
		}

		@Override
		protected void onPreExecute() {
			// The keyword is read here, on the UI thread, so that doInBackground never touches the
			// EditText.
			searchKeyword = clubSearchET.getText().toString();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			// The request parameters are account, timestamp, token (index 0 and 1 of the pair from
			// AppContext.getTempTimeAndSecret) and clubname.
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext
					.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("clubname", searchKeyword);
			return HttpUtils.requestGet(getMContext(),
					HttpUrlManager.findClubInfos, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// HttpUtils returns the strings -200 and -201 instead of a body; they map to a
			// connection-failure toast and a timeout toast.
			if (result.equals("-200")) {
				UI.showIToast(getMContext(), "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(getMContext(), "请求超时");
			} else {
				System.out.println("----search--club----" + result);
				SearchClubSM searchClubSM = JSONUtil.parseObject(result,
						SearchClubSM.class);
				// A null parse result gives a parse-error toast. A null infos list changes nothing
				// and shows no message.
				if (searchClubSM != null) {
					if (searchClubSM.data.infos != null) {
						searchClubListView.setVisibility(View.VISIBLE);
						recommendClubLayout.setVisibility(View.GONE);
						// With a non-null but empty infos list, the results list is already
						// visible but keeps the previous search's rows, and only a not-found toast
						// is added.
						if (searchClubSM.data.infos.size() > 0) {
							searchClubDatas.clear();
							for (SearchClubDataSM searchClubDataSM : searchClubSM.data.infos) {
								searchClubDatas.add(searchClubDataSM);
							}
							SearchClubAdapter adapter = new SearchClubAdapter(getMContext(),
									searchClubDatas);
							searchClubListView.setAdapter(adapter);
						} else {
							UI.showIToast(getMContext(), "未找到符合条件的俱乐部");
						}
					}
				} else {
					UI.showIToast(getMContext(), "数据解析错误");
				}
			}
		}
	}
	
	/**
	 * Loads one page of recommended clubs and shows them in recommendClubListView.
	 */
	private class RecommendClubAsyncTask extends PublicAsyncTask<Void, Void, String> {

		private RecommendClubAsyncTask(Context mContext,boolean loadingable) {
			super(mContext,loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext
					.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			// Asks for page 1 with a page size of 5, so at most one page of five clubs is
			// requested.
			datas.put("pagesize", "5");
			datas.put("pageindex", "1");
			return HttpUtils.requestGet(getMContext(),HttpUrlManager.getRandomClubList, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty or null response gives a data-error toast before any sentinel check.
			if(!TextUtils.isEmpty(result)){
				if (result.equals("-200")) {
					UI.showIToast(getMContext(), "连接服务器失败");
				} else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
				} else {
					System.out.println("----recommend--club----" + result);
					SearchClubSM searchClubSM = JSONUtil.parseObject(result,
							SearchClubSM.class);
					if (searchClubSM != null) {
						if (searchClubSM.data.infos != null) {
							// Hides the search results and shows the recommend layout, even when
							// the returned list is empty.
							searchClubListView.setVisibility(View.GONE);
							recommendClubLayout.setVisibility(View.VISIBLE);
							if (searchClubSM.data.infos.size() > 0) {
								for (SearchClubDataSM searchClubDataSM : searchClubSM.data.infos) {
									recommendClubDatas.add(searchClubDataSM);
								}
								RecommendClubAdapter adapter = new RecommendClubAdapter(getMContext(),
										recommendClubDatas);
								recommendClubListView.setAdapter(adapter);
							}
						}
					} else {
						UI.showIToast(getMContext(), "数据解析错误");
					}
				}
			}else{
				UI.showIToast(getMContext(), "数据异常");
			}
		}
	}
}
