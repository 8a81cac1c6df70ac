/*
 * Collects a match booking (date, time, address, set count, singles or doubles, teammate and
 * opponents) and posts it to the server. onCreate sets the layout, wires the title bar and then
 * binds the views, seeding a shared PushDekaronTM model that click handlers, dialog callbacks and
 * picker results all write into. Picker screens are started with request codes 2001 to 2003 and
 * their choices come back through onActivityResult. On submit, onClick validates the model,
 * pushDekaron turns it into form pairs, and PushDekaronAsyncTask sends them and closes the screen
 * only when the server answers with code 0.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.DateDialog;
import com.ixtaro.tennis.nb.dialog.TimeDialog;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.tm.PushDekaronTM;
import com.ixtaro.tennis.nb.utils.CommUtil;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 类描述：发起约战
 */
public class PushDekaronActivity extends BaseActivity implements View.OnClickListener{

	private TitleBarView titleBar;
	private TextView dekaronWarnTV;
	private RelativeLayout dekaronDateLayout;
	private RelativeLayout dekaronTimeLayout;
	private TextView dekaronDateTV;
	private TextView dekaronTimeTV;
	private EditText dekaronAddressET;
	private Button onePlaycountBtn;
	private Button threePlaycountBtn;
	private Button singlePlayBtn;
	private Button doublePlayBtn;
	private LinearLayout dekaronTeamLayout;
	private ImageView team1IV;
	private ImageView opponent1IV;
	private ImageView opponent2IV;
	private Button pushDekaronBtn;

	//是否直接指定对手
	private boolean opponent1Lock;

	/**
	 * Holds all form state. It is created in init, so onClick and onActivityResult depend on init
	 * having run during onCreate.
	 */
	private PushDekaronTM pushDekaronTM;


	/**
	 * setContentView must come before initTitleBar and init, since both look up views from this
	 * layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_dekaron);

		initTitleBar();

		init();
	}

	/**
	 * 方法说明：顶部的标题栏
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("发起约战");
		// Only the left button acts; it finishes without setting a result, and right and center do
		// nothing.
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
			}

			@Override
			public void left() {
				PushDekaronActivity.this.finish();
			}

			@Override
			public void center() {
			}
		});
	}

	/**
	 * Binds every view, routes all clicks to onClick and builds the model. Year, month and day
	 * stay unset here, so submitting fails the date check until a date is picked.
	 */
	private void init() {
		dekaronWarnTV = (TextView) findViewById(R.id.dekaronWarnTV);

		dekaronDateLayout = (RelativeLayout) findViewById(R.id.dekaronDateLayout);
		dekaronTimeLayout = (RelativeLayout) findViewById(R.id.dekaronTimeLayout);

		dekaronDateTV = (TextView) findViewById(R.id.dekaronDateTV);
		dekaronTimeTV = (TextView) findViewById(R.id.dekaronTimeTV);

		dekaronAddressET = (EditText) findViewById(R.id.dekaronAddressET);
		onePlaycountBtn = (Button) findViewById(R.id.onePlaycountBtn);
		threePlaycountBtn = (Button) findViewById(R.id.threePlaycountBtn);
		singlePlayBtn = (Button) findViewById(R.id.singlePlayBtn);
		doublePlayBtn = (Button) findViewById(R.id.doublePlayBtn);
		pushDekaronBtn = (Button) findViewById(R.id.pushDekaronBtn);
		
		dekaronTeamLayout = (LinearLayout) findViewById(R.id.dekaronTeamLayout);
		team1IV = (ImageView) findViewById(R.id.team1IV);
		opponent1IV = (ImageView) findViewById(R.id.opponent1IV);
		opponent2IV = (ImageView) findViewById(R.id.opponent2IV);

		dekaronDateLayout.setOnClickListener(this);
		dekaronTimeLayout.setOnClickListener(this);

		onePlaycountBtn.setOnClickListener(this);
		threePlaycountBtn.setOnClickListener(this);
		singlePlayBtn.setOnClickListener(this);
		doublePlayBtn.setOnClickListener(this);

		team1IV.setOnClickListener(this);
		opponent1IV.setOnClickListener(this);
		opponent2IV.setOnClickListener(this);

		pushDekaronBtn.setOnClickListener(this);

		pushDekaronTM = new PushDekaronTM();
		// Seeding the time with the current hour means the empty-time check on submit passes even
		// if the time dialog is never opened.
		pushDekaronTM.time = Utils.getNowHour();

		pushDekaronTM.time = Utils.getNowHour();

		// When the caller supplies an opponent ID, that opponent is preset, shown, and locked so
		// the opponent 1 picker cannot replace it.
		Intent intent = getIntent();
		String oppenent1ID = intent.getStringExtra("oppenent1ID");
		String oppenent1HeadPhoto = intent.getStringExtra("oppenent1HeadPhoto");
		if(TextUtils.isEmpty(oppenent1ID)){
			opponent1Lock = false;
		}else{
			//指定对手
			opponent1Lock = true;
			pushDekaronTM.oppenent1ID = oppenent1ID;
			pushDekaronTM.oppenent1HeadPhoto = oppenent1HeadPhoto;
			ImageLoaderFactory.displayCircleImage(this, pushDekaronTM.oppenent1HeadPhoto, opponent1IV);
		}
	}

	/**
	 * Each request code is paired with one result code: 2001 with 3001, 2002 with 3002, 2003 with
	 * 3003. Any other result, such as a cancelled picker, leaves the model and images unchanged,
	 * and data is only read when the codes match.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 2001){
			if (resultCode == 3001) {//选择队友  1
				pushDekaronTM.teamID = data.getStringExtra("newTeamID");
				pushDekaronTM.teamHeadPhoto = data.getStringExtra("newTeamPhotoUrl");

				ImageLoaderFactory.displayCircleImage(this, pushDekaronTM.teamHeadPhoto, team1IV);
			}
		}else if(requestCode == 2002){
			if (resultCode == 3002) {//选择对手 1
				pushDekaronTM.oppenent1ID = data.getStringExtra("newOppenentID");
				pushDekaronTM.oppenent1HeadPhoto = data.getStringExtra("newOppenentPhotoUrl");

				ImageLoaderFactory.displayCircleImage(this, pushDekaronTM.oppenent1HeadPhoto, opponent1IV);
			}
		}else if(requestCode == 2003){
			if (resultCode == 3003) {//选择对手 2
				pushDekaronTM.oppenent2ID = data.getStringExtra("newOppenentID");
				pushDekaronTM.oppenent2HeadPhoto = data.getStringExtra("newOppenentPhotoUrl");

				ImageLoaderFactory.displayCircleImage(this, pushDekaronTM.oppenent2HeadPhoto, opponent2IV);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dekaronDateLayout://日期
			// The dialog opens on the currently stored date, which is unset before the first pick.
			// An out-of-range date keeps the previous value and only shows a toast.
			UI.showDateDialog(ctx, pushDekaronTM.year, pushDekaronTM.month, pushDekaronTM.day,
					new DateDialog.OnDateDialogListener() {
				@Override
				public void onDate(boolean isOutTime, String year, String month, String day) {
					if(!isOutTime){
						pushDekaronTM.year = year;
						pushDekaronTM.month = month;
						pushDekaronTM.day = day;
						// The display shows the raw values, so month "3" and day "5" appear as
						// year-3-5 here but are sent as year-03-05 by formatDate.
						dekaronDateTV.setText(pushDekaronTM.year + "-"+pushDekaronTM.month+"-"+pushDekaronTM.day);
					}else{
						UI.showIToast(ctx, "日期不合法");
					}
				}
			});

			break;
		case R.id.dekaronTimeLayout://时间
			// Whatever time string the dialog returns replaces the stored time and its label
			// without further checks.
			UI.showTimeDialog(ctx, pushDekaronTM.time, new TimeDialog.OnTimeDialogListener() {
				@Override
				public void onTime(String time) {
					pushDekaronTM.time = time;
					dekaronTimeTV.setText(pushDekaronTM.time);
				}
			});
			break;
		case R.id.onePlaycountBtn://一局
			onePlaycountBtn.setTextColor(getResources().getColor(R.color.white));
			threePlaycountBtn.setTextColor(getResources().getColor(R.color.public_text_color));

			// The set count is kept as the string sent as setqty; the two buttons only swap text
			// colours to mark the selection.
			pushDekaronTM.playCount = "1";
			break;
		case R.id.threePlaycountBtn://三局
			onePlaycountBtn.setTextColor(getResources().getColor(R.color.public_text_color));
			threePlaycountBtn.setTextColor(getResources().getColor(R.color.white));

			pushDekaronTM.playCount = "3";
			break;
		case R.id.singlePlayBtn://单打
			// Hiding the teammate and second opponent does not clear their IDs; choices made in
			// doubles mode are kept but are not sent for singles.
			dekaronTeamLayout.setVisibility(View.GONE);
			opponent2IV.setVisibility(View.GONE);

			singlePlayBtn.setTextColor(getResources().getColor(R.color.white));
			doublePlayBtn.setTextColor(getResources().getColor(R.color.public_text_color));

			// dekaronType 0 means singles and 1 means doubles; pushDekaron sends it as type plus
			// one.
			pushDekaronTM.dekaronType = 0;
			break;
		case R.id.doublePlayBtn://双打
			// Doubles shows the teammate row and the second opponent slot again; any IDs chosen
			// earlier are still in the model.
			dekaronTeamLayout.setVisibility(View.VISIBLE);
			opponent2IV.setVisibility(View.VISIBLE);

			singlePlayBtn.setTextColor(getResources().getColor(R.color.public_text_color));
			doublePlayBtn.setTextColor(getResources().getColor(R.color.white));

			pushDekaronTM.dekaronType = 1;
			break;
		case R.id.team1IV:
			// The team picker gets the current teammate and both opponents under keys spelled
			// "opponent1ID" and "opponent2ID". These differ from the "oppenent" keys used for the
			// opponent picker, and each must match what its picker reads.
			Intent teamIntent = new Intent(PushDekaronActivity.this,DekaronSelectTeamActivity.class);
			teamIntent.putExtra("teamID", pushDekaronTM.teamID);
			teamIntent.putExtra("opponent1ID", pushDekaronTM.oppenent1ID);
			teamIntent.putExtra("opponent2ID", pushDekaronTM.oppenent2ID);
			startActivityForResult(teamIntent, 2001);
			break;
		case R.id.opponent1IV:
			// A locked opponent, one given by the launching intent, ignores taps, so request 2002
			// is never started for it.
			if(opponent1Lock){
				return;
			}
			Intent opponent1Intent = new Intent(PushDekaronActivity.this,DekaronOpponentActivity.class);
			opponent1Intent.putExtra("teamID", pushDekaronTM.teamID);
			opponent1Intent.putExtra("oppenent1ID", pushDekaronTM.oppenent1ID);
			opponent1Intent.putExtra("oppenent2ID", pushDekaronTM.oppenent2ID);
			// oppenentNum tells the shared opponent picker which slot it is filling; slot 2 uses
			// request code 2003 so the result lands in oppenent2ID.
			opponent1Intent.putExtra("oppenentNum", 1);
			startActivityForResult(opponent1Intent, 2002);
			break;
		case R.id.opponent2IV:
			Intent opponent2Intent = new Intent(PushDekaronActivity.this,DekaronOpponentActivity.class);
			opponent2Intent.putExtra("teamID", pushDekaronTM.teamID);
			opponent2Intent.putExtra("oppenent1ID", pushDekaronTM.oppenent1ID);
			opponent2Intent.putExtra("oppenent2ID", pushDekaronTM.oppenent2ID);
			opponent2Intent.putExtra("oppenentNum", 2);
			startActivityForResult(opponent2Intent, 2003);
			break;
		case R.id.pushDekaronBtn://发起约战
			// Checks run in this order: network, then date, then time, then the per-type rules.
			// The address is copied from the field but may be empty.
			if(!NetWorkUtils.isConnected(this)){
				UI.showIToast(this, "无网络连接");
				return;
			}
			pushDekaronTM.address = dekaronAddressET.getText().toString();

			if(TextUtils.isEmpty(pushDekaronTM.year) || TextUtils.isEmpty(pushDekaronTM.month) || TextUtils.isEmpty(pushDekaronTM.day)){
				UI.showPointDialog(this, "约战日期不能为空");
				return;
			}
			if(TextUtils.isEmpty(pushDekaronTM.time)){
				UI.showPointDialog(this, "约战时间不能为空");
				return;
			}

			if(pushDekaronTM.dekaronType == 0){//单打
				if(TextUtils.isEmpty(pushDekaronTM.oppenent1ID)){
					UI.showPointDialog(this, "请选择约战对手");
					return;
				}
			}else{//双打
				if(TextUtils.isEmpty(pushDekaronTM.teamID)){
					UI.showPointDialog(this, "请选择约战队友");
					return;
				}
				// Doubles needs a teammate and at least one opponent in either slot. For example,
				// picking only opponent 2 passes, and useridA is then sent with whatever
				// oppenent1ID holds.
				if(TextUtils.isEmpty(pushDekaronTM.oppenent1ID) && TextUtils.isEmpty(pushDekaronTM.oppenent2ID)){
					UI.showPointDialog(this, "请选择约战对手");
					return;
				}
			}
			pushDekaron();
			break;
		}
	}

	/**
	 * 方法说明：发起约战
	 */
	private void pushDekaron() {
		List<NameValuePair> datas = new ArrayList<NameValuePair>();
		// Account, timestamp and token come from the stored login. The timestamp and token are
		// items 0 and 1 of the list AppContext returns for that account.
		UserSM user = UserTokenKeeper.readTokenKeeper(this);
		datas.add(new BasicNameValuePair("account", user.logonname));
		ArrayList<String> thisList = AppContext.getTempTimeAndSecret(this, user.logonname);
		datas.add(new BasicNameValuePair("timestamp", thisList.get(0)));
		datas.add(new BasicNameValuePair("token", thisList.get(1)));
		// For example, singles (0) is sent as "1" and doubles (1) as "2".
		datas.add(new BasicNameValuePair("type", (pushDekaronTM.dekaronType+1)+""));//约战类型
		datas.add(new BasicNameValuePair("bookdate", formatDate()));//约战日期
		datas.add(new BasicNameValuePair("booktime", CommUtil.formatTime(pushDekaronTM.time)));//约战时间
		datas.add(new BasicNameValuePair("address", pushDekaronTM.address));//比赛地点
		datas.add(new BasicNameValuePair("setqty", pushDekaronTM.playCount));//比赛局数
		// Singles always sends an empty teammate and second opponent, so selections left over from
		// doubles mode are dropped here.
		datas.add(new BasicNameValuePair("accountB", pushDekaronTM.dekaronType==0 ? "" : pushDekaronTM.teamID));//队友
		datas.add(new BasicNameValuePair("useridA", pushDekaronTM.oppenent1ID));//对手1
		datas.add(new BasicNameValuePair("useridB", pushDekaronTM.dekaronType==0 ? "" : pushDekaronTM.oppenent2ID));//对手2
		datas.add(new BasicNameValuePair("version", "2"));

		new PushDekaronAsyncTask(this, true, datas).execute();
	}

	/**
	 * 方法说明：格式化日期
	 */
	private String formatDate() {
		// Returns null when the year is empty. Otherwise it builds year-MM-DD, adding a leading
		// zero to a month or day below 10, so "7" becomes "07" while "12" stays "12". A
		// non-numeric month or day makes Integer.valueOf throw NumberFormatException. It is only
		// called after the date check, so the year is set.
		String formatSB = null;

		if(!TextUtils.isEmpty(pushDekaronTM.year)){
			StringBuilder formatTime = new StringBuilder();
			formatTime.append(pushDekaronTM.year);
			formatTime.append("-");
			if(Integer.valueOf(pushDekaronTM.month).intValue() < 10){
				formatTime.append("0");
			}
			formatTime.append(pushDekaronTM.month);
			formatTime.append("-");
			if(Integer.valueOf(pushDekaronTM.day).intValue() < 10){
				formatTime.append("0");
			}
			formatTime.append(pushDekaronTM.day);
			formatSB = formatTime.toString();
		}
		return formatSB;
	}


	/**
	 * 类名称： PushDekaronAsyncTask 异步操作
	 */
	@SuppressWarnings("unchecked")
	private class PushDekaronAsyncTask extends PublicAsyncTask<Void, Void, String> {
		/**
		 * The pair list is built on the main thread in pushDekaron and then read only by
		 * doInBackground.
		 */
		private List<NameValuePair> datas;
		public PushDekaronAsyncTask(Context context, boolean loadingable,List<NameValuePair> datas) {
			super(context, loadingable);
			this.datas = datas;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the main thread. The returned string is either a JSON body or one of the
			// sentinel codes checked in onPostExecute.
			return HttpUtils.requestPost(
					PushDekaronActivity.this,
					HttpUrlManager.sendDateContest,
					datas, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// "-200" (connection failure) and "-201" (timeout) are compared before any parsing.
			// Every other string is parsed as a ResultSM: code 0 shows success and closes the
			// activity, any other code shows the server's message, and a null parse result shows a
			// parse-error toast.
			if (result.equals("-200")) {
				UI.showIToast(PushDekaronActivity.this, "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(PushDekaronActivity.this, "请求超时");
			} else {
				System.out.println("----result----" + result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM != null){
					if(resultSM.code == 0){
						UI.showIToast(PushDekaronActivity.this, "发起成功");
						PushDekaronActivity.this.finish();
					}else{
						UI.showIToast(PushDekaronActivity.this, resultSM.message);
					}
				}else{
					UI.showIToast(PushDekaronActivity.this, "数据解析错误");
				}
			}
		}
	}
}
