/*
 * Searches contests by a typed keyword, lists the matches and opens a detail screen for a tapped
 * row. The search button and the keyboard search or enter action both go through getData. getData
 * rejects blank input, clears the current list and starts a background GET for page 1 with up to
 * pageSize results. When the task finishes it fills the shared adapter and shows the empty-state
 * layout if the adapter ends up with no rows. Pull-to-refresh is off at both ends, so each search
 * fetches a single page.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.adapter.RecommendContestAdapter;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ContestDataSM;
import com.ixtaro.tennis.nb.sm.ContestSM;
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

public class ContestSearchActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBar;
	private IListView contestListView;
	private LinearLayout noMessageLayout;
	private RecommendContestAdapter rcAdapter;
	/**
	 * The adapter is built on this list, so clearData and newDataNotify change what the list view
	 * shows.
	 */
	private ArrayList<ContestDataSM> rcContestDatas = new ArrayList<ContestDataSM>();
	/**
	 * Sent as the page size; with only page 1 requested, this caps the results per search.
	 */
	private int pageSize = 20;
	private EditText contestSearchET;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contestsearch);
		initTitleBar();
		initView();
	}

	private void initView() {
		contestListView = (IListView) findViewById(R.id.contestListView);
		noMessageLayout = (LinearLayout) findViewById(R.id.noMessageLayout);
		contestSearchET = (EditText) findViewById(R.id.contestSearchET);
		rcAdapter = new RecommendContestAdapter(ctx, rcContestDatas);
		contestListView.setAdapter(rcAdapter);
		contestListView.setTopRefresh(false);
		contestListView.setBottomRefresh(false);
		
		contestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted down by one before the adapter lookup. A null item
				// opens nothing.
				ContestDataSM contestDataSM = rcAdapter.getItem(position-1);
				if (contestDataSM != null) {
					Intent detailIntent = new Intent(ctx,
							ClubProjectDetailActivity.class);
					// The detail screen gets type "0" and the contest's cbid as a string id.
					detailIntent.putExtra("projectType", "0");
					detailIntent.putExtra("projectid", "" + contestDataSM.cbid);
					detailIntent.putExtra("projecttitle", contestDataSM.title);
					detailIntent.putExtra("clubName", contestDataSM.name);
					detailIntent.putExtra("projectphoto",
							contestDataSM.photopath);
					detailIntent.putExtra("weburl", contestDataSM.url);
					startActivity(detailIntent);
				}
			}
		});
		
		
		noMessageLayout = (LinearLayout) findViewById(R.id.noMessageLayout);
		// Clicks on the empty-state layout reach onClick, which only acts on searchTV.
		noMessageLayout.setOnClickListener(this);
		findViewById(R.id.searchTV).setOnClickListener(this);
		
		contestSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the editor action; other actions return false and keep
				// their default handling.
				boolean bool = true;
				// Enter is matched only when a key event is present, because IME actions can
				// arrive with a null event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
	            		|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	            	getData();
	            } else {
	            	bool = false;
				}
	            return bool;
			}
		});
	}
	
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("赛事搜索");
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {}
			
			@Override
			public void left() {
				finish();
			}
			
			@Override
			public void center() {}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchTV:
			getData();
			break;

		default:
			break;
		}
	}
	
	private void getData() {
		// Trimming makes whitespace-only input count as blank.
		String content = contestSearchET.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			UI.showIToast(ctx, "搜索不能为空");
		} else {
			// The list is cleared before the network check, so a search while offline leaves the
			// list empty.
			rcAdapter.clearData();
			if (NetWorkUtils.isConnected(ctx)) {
				new GetContestListAsyncTask(ctx, true, content).execute();
			} else {
				UI.showIToast(ctx, "无网络连接");
			}
		}
	}
	
	private class GetContestListAsyncTask extends PublicAsyncTask<Void, Void, String> {
		private String content;
		public GetContestListAsyncTask(Context mContext, boolean loadingable, String content) {
			super(mContext, loadingable);
			this.content = content;
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			ArrayList<String> temp = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.put("timestamp", temp.get(0));
			datas.put("token", temp.get(1));
			datas.put("pagesize", pageSize+"");
			datas.put("pageindex", "1");
			datas.put("type", "0");
			datas.put("id", "195");
			// The trimmed keyword given to the constructor is sent as the search content.
			datas.put("content", content+"");
			return HttpUtils.requestGet(getMContext(), HttpUrlManager.getSearchClubMathList, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				if (result.equals("-200")) {
					UI.showIToast(getMContext(), "连接服务器失败");
				} else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
				} else {
					System.out.println("----recommend--contestList-------"+result);
					ContestSM contestSM = JSONUtil.parseObject(result, ContestSM.class);
					
					if (contestSM != null) {
						// A null result list leaves the cleared list empty.
						if (contestSM.data.infos != null) {
							rcAdapter.newDataNotify(contestSM.data.infos);
						}
					} else {
						UI.showIToast(getMContext(), "数据解析异常");
					}
				}
			} else {
				UI.showIToast(getMContext(), "数据异常");
			}
			
			// Runs after every outcome, including errors, so a failed search shows the empty-state
			// layout.
			noMessageLayout.setVisibility(rcAdapter.getCount()==0?View.VISIBLE:View.GONE);
		}
	}
}
