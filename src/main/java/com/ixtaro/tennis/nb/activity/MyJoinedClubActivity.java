/*
 * Lists the clubs an account has joined, either the signed-in user's own clubs or another user's,
 * and lets the own-account view create a temporary club. initView reads the account and
 * accountType extras. GetMyJoinedClubAsyncTask then fetches the first page of clubs on start, on
 * pull-down and in onRestart, and replaces the adapter's data with the result. Tapping a row opens
 * a regular or a temporary club screen, chosen by the club's istemp flag. The title bar's right
 * icon opens a name dialog whose create button runs CreateTempClubAsyncTask, which on success
 * closes that dialog and opens the new temporary club.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.MyJoinedClubAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubDataSM;
import com.ixtaro.tennis.nb.sm.CreateTempClubResultSM;
import com.ixtaro.tennis.nb.sm.MyClubSM;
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
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyJoinedClubActivity extends BaseActivity {

	private TitleBarView titleBar;
	private IListView myJoinClubListView;
	private MyJoinedClubAdapter mAdapter;
	/**
	 * Account whose clubs are listed. It comes from the intent extra and is sent as the account
	 * parameter of the list request, so it can differ from the signed-in user.
	 */
	private String account;
	/**
	 * 0 gives the own-account title and the add icon. Any other value hides the icon and blocks
	 * temporary club creation, and 1 also makes row taps do nothing.
	 */
	private int accountType;
	/**
	 * Backing list handed to the adapter once in initView; later loads go through
	 * mAdapter.setDataSetChanged rather than this field.
	 */
	private ArrayList<ClubDataSM> joinedClubDatas = new ArrayList<ClubDataSM>();
	/**
	 * Most recently opened create dialog. CreateTempClubAsyncTask dismisses it on success, which
	 * works because the task can only start from this dialog's button.
	 */
	private Dialog tempClubDialog;
	/**
	 * Sent as pageindex. This class only ever assigns it 1, so each load asks for the first 25
	 * clubs.
	 */
	private int pageNum = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_joined_club);
		// initTitleBar must run before initView, because initView sets the title and icon on
		// titleBar according to accountType.
		initTitleBar();
		initView();

		// Without a connection nothing is fetched, and the list stays empty until a pull-down or a
		// restart succeeds.
		if (NetWorkUtils.isConnected(this)) {
			new GetMyJoinedClubAsyncTask(this, true).execute();
		} else {
			UI.showIToast(this, "无网络连接");
		}
		
	}
	private void initView() {
		myJoinClubListView = (IListView) findViewById(R.id.myJoinClubListView);
		myJoinClubListView.setTopRefresh(true);
		// Only pull-down refresh is enabled; onBottomRefresh is empty because only the first page
		// is loaded.
		myJoinClubListView.setBottomRefresh(false);
		myJoinClubListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			
			@Override
			public void onTopRefresh() {
				if (NetWorkUtils.isConnected(MyJoinedClubActivity.this)) {
					pageNum = 1;
					new GetMyJoinedClubAsyncTask(MyJoinedClubActivity.this, true).execute();
				} else {
					// The refresh animation is ended here because no task will run to stop it in
					// onPostExecute.
					myJoinClubListView.stopRefresh();
					UI.showIToast(MyJoinedClubActivity.this, "无网络连接");
				}
				
			}
			
			@Override
			public void onBottomRefresh() {
				
			}
		});
		myJoinClubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When the view is opened with accountType 1, rows open nothing.
				if (accountType != 1) {
					// The row id, cast to int, is used as the adapter index.
					ClubDataSM clubDataSM = mAdapter.getItem((int)id);
					// istemp 0 is a regular club, opened in ClubDetailActivity3. Any other value
					// opens TempClubActivity with the same tempclub extras that
					// CreateTempClubAsyncTask uses. In both cases the id is passed as a string.
					if (clubDataSM.istemp == 0) {
						Intent intent = new Intent(MyJoinedClubActivity.this, ClubDetailActivity3.class);
						intent.putExtra("clubid", "" + clubDataSM.clubid);
						intent.putExtra("clubname", clubDataSM.name);
						startActivity(intent);
					} else {
						Intent intent = new Intent(MyJoinedClubActivity.this, TempClubActivity.class);
						intent.putExtra("tempclubid", "" + clubDataSM.clubid);
						intent.putExtra("tempclubname", clubDataSM.name);
						startActivity(intent);
					}
				}
			}
			
		});
		// Extras are read after the listeners are set but before the title is chosen; a missing
		// accountType defaults to 0, the own-account layout.
		Intent intent = getIntent();
		account = intent.getStringExtra("account");
		accountType = intent.getIntExtra("accountType", 0);
		
		if (accountType == 0) {
			titleBar.setTitle("我的战队");
			titleBar.setRightIcon(this, R.drawable.add);
		} else {
			titleBar.setTitle("Ta的战队");
			titleBar.setRightIconVisibility(View.GONE);
		}
		
		mAdapter = new MyJoinedClubAdapter(ctx, joinedClubDatas);
		myJoinClubListView.setAdapter(mAdapter);
	}
	
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);

		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
				// The add action is also guarded here, even though the icon is hidden for other
				// account types.
				if (accountType == 0) {
					createTempClubDialog();
				}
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
	protected void onRestart() {
		// Reloads page 1 each time the activity returns after being stopped, for example back from
		// a club screen or a new temporary club, so the list shows changes made there.
		super.onRestart();
		if (NetWorkUtils.isConnected(this)) {
			pageNum = 1;
			new GetMyJoinedClubAsyncTask(this, true).execute();
		} else {
			UI.showIToast(this, "无网络连接");
		}
	}
	
	private void createTempClubDialog() {
		// A new dialog is built on every tap and replaces the previous reference in
		// tempClubDialog.
		tempClubDialog = new Dialog(this, R.style.point_dialog_style);
		tempClubDialog.setContentView(R.layout.ui_dialog_create_temp_club);
		tempClubDialog.setCancelable(true);
		tempClubDialog.setCanceledOnTouchOutside(true);
		
		final EditText tempClubNameET = (EditText) tempClubDialog.findViewById(R.id.tempClubNameET);
		Button cancelBtn = (Button) tempClubDialog.findViewById(R.id.cancelBtn);
		Button createBtn = (Button) tempClubDialog.findViewById(R.id.createBtn);
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempClubDialog.dismiss();
			}
		});
		createBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Surrounding spaces are trimmed, so " Aces " is sent as "Aces". A blank or
				// spaces-only name does nothing and leaves the dialog open.
				String tempClubName = tempClubNameET.getText().toString().trim();
				if (!TextUtils.isEmpty(tempClubName)) {
					new CreateTempClubAsyncTask(MyJoinedClubActivity.this, true, tempClubName).execute();
				}
			}
		});
		
		tempClubDialog.show();
	}

	/**
	 * 获取我的战队
	 *
	 */
	private class GetMyJoinedClubAsyncTask extends PublicAsyncTask<Void, Void, String> {
		  
		public GetMyJoinedClubAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("account", account);
			
			// Index 0 holds the timestamp and index 1 the token, both derived for this same
			// account value.
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), account);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			
			// Fixed page size of 25, with type always sent as 1.
			datas.put("pagesize", "25");
			datas.put("pageindex", "" + pageNum);
			datas.put("type", "1");
			return HttpUtils.requestGet(getMContext(), HttpUrlManager.getClubInfoList, datas);
		}
		
		@Override  
		protected void onPostExecute(String result) {  
			super.onPostExecute(result);
			// Stopped before any branch, so the pull-down indicator ends on success, on error and
			// on an empty result alike.
			myJoinClubListView.stopRefresh();
			if (!TextUtils.isEmpty(result)) {
				// HttpUtils reports failures as the strings -200 and -201, each with its own
				// toast; any other text is parsed as JSON.
				if (result.equals("-200")) {
					UI.showIToast(getMContext(), "连接服务器失败");
				}else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
				}else{
					System.out.println("------myJoinedClub-------" + result);
					MyClubSM myClubSM = JSONUtil.parseObject(result, MyClubSM.class);
					if (myClubSM!= null) {
						// A null infos list leaves the current rows unchanged; otherwise page 1
						// replaces the whole adapter contents.
						if (myClubSM.data.infos != null) {
							if (pageNum == 1) {
								mAdapter.setDataSetChanged(myClubSM.data.infos);
							}
						}
					}else{
						UI.showIToast(getMContext(), "数据解析错误");
					}
				}
			}else{
				UI.showIToast(getMContext(), "数据异常");
			}
		}
	}
	
	/**
	 * 创建临时群
	 *
	 */
	private class CreateTempClubAsyncTask extends PublicAsyncTask<Void, Void, String> {
		private String tempClubName;
		
		public CreateTempClubAsyncTask(Context mContext, boolean loadingable, String tempClubName) {
			super(mContext, loadingable);
			this.tempClubName = tempClubName;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			// Creation uses the signed-in user's logon name from UserTokenKeeper, not the account
			// extra, so it acts for the current user.
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.add(new BasicNameValuePair("account", user.logonname));
			
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.add(new BasicNameValuePair("timestamp",timeAndSecret.get(0)));
			datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
			
			datas.add(new BasicNameValuePair("name", tempClubName));
			
			// Sent as a POST form carrying the name, whereas the list request is a GET.
			return HttpUtils.requestPost(getMContext(), HttpUrlManager.createTempClub, datas, null);
		}
		
		@Override  
		protected void onPostExecute(String result) {  
			super.onPostExecute(result);

				if (result.equals("-200")) {
					UI.showIToast(getMContext(), "连接服务器失败");
				}else if (result.equals("-201")) {
					UI.showIToast(getMContext(), "请求超时");
				}else{
					System.out.println("---create-tempclub-result----" + result);
					CreateTempClubResultSM resultSM = JSONUtil.parseObject(result, CreateTempClubResultSM.class);
					if (resultSM != null) {
						// code 0 means success: the dialog closes and the new club opens, with its
						// id turned into a string. Any other code shows the server's message and
						// leaves the dialog open for another try.
						if (resultSM.code == 0) {
							tempClubDialog.dismiss();
							Intent tempClubIntent = new Intent(MyJoinedClubActivity.this, TempClubActivity.class);
							tempClubIntent.putExtra("tempclubid", "" + resultSM.data.id);
							tempClubIntent.putExtra("tempclubname", resultSM.data.name);
							startActivity(tempClubIntent);
						}else{
							UI.showIToast(getMContext(), resultSM.message);
						}
					}else{
						UI.showIToast(getMContext(), "数据解析错误");
					}
				}

		}
	}
}
