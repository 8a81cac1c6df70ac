/*
 * Lets a logged-in user set up a free-play challenge match by choosing a club, a contest listed
 * under that club, a date, a time, a set count, singles or doubles, and the players, then sending
 * it to the server. onCreate fills the form from an optional club and contest passed in the
 * launching intent. onClick opens dialogs or picker activities under request codes 2001 to 2005,
 * and onActivityResult writes each picker's reply into the shared PushDekaronTM and the matching
 * view. The submit button checks the network and the required fields, then pushDekaron builds the
 * parameters and PushDekaronAsyncTask sends them, closing the screen when the server returns code
 * zero.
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
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.DateDialog;
import com.ixtaro.tennis.nb.dialog.TimeDialog;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubDataSM;
import com.ixtaro.tennis.nb.sm.PushContestDKContestSM;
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
import java.util.HashMap;
import java.util.Map;

/***
 * @description 自由赛约战
 *
 */
public class PushContestDekaronActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG = PushContestDekaronActivity.class
			.getSimpleName();

	private TitleBarView titleBar;
	private TextView dekaronDateTV, dekaronTimeTV, dekaronClubName,dekaronContest;
	private EditText dekaronAddressET;
	private LinearLayout dekaronTeamLayout;
	private ImageView team1IV, opponent1IV, opponent2IV;// 队友、对手

	/**
	 * Holds the form values chosen so far; it is created in init, so onClick and onActivityResult
	 * depend on init having run first.
	 */
	private PushDekaronTM pushDekaronTM;

	/**
	 * Null until a club arrives from the launching intent or the club picker; the contest picker
	 * and the submit checks both require it.
	 */
	private ClubDataSM clubDataSM = null;
	/**
	 * The chosen contest, which supplies the displayed name, the prefilled address and the matchid
	 * sent on submit; it is reset to null whenever the club picker opens.
	 */
	private PushContestDKContestSM.DataBean.MatchsBean resultDataBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_push_contestdekaron);
		// Both extras are optional; without them the fields below show empty text and the user
		// fills them through the pickers.
		if(getIntent().hasExtra("clubDataSM")){
			clubDataSM = (ClubDataSM) getIntent().getSerializableExtra("clubDataSM");
		}
		if(getIntent().hasExtra("resultDataBean")){
			resultDataBean = (PushContestDKContestSM.DataBean.MatchsBean) getIntent().getSerializableExtra("resultDataBean");
		}
		// init looks up the views, so it must run before the setText calls below.
		initTitleBar();
		init();

		dekaronClubName.setText( clubDataSM==null?"":clubDataSM.name );
		dekaronContest.setText(resultDataBean==null?"":resultDataBean.getName());
		// The contest's address only prefills an editable field; whatever text is in the field at
		// submit time is what gets sent.
		dekaronAddressET.setText(resultDataBean==null?"":resultDataBean.getAddress());
		
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("自由赛");
		// Only the left button acts, closing the screen without sending anything.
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

	/**
	 * Binds the views, routes every tappable control to onClick and creates a fresh PushDekaronTM.
	 */
	private void init() {

		dekaronDateTV = (TextView) findViewById(R.id.dekaronDateTV);
		dekaronTimeTV = (TextView) findViewById(R.id.dekaronTimeTV);
		dekaronClubName = (TextView) findViewById(R.id.dekaronClubName);
		dekaronContest = (TextView) findViewById(R.id.dekaronContest);
		dekaronAddressET = (EditText) findViewById(R.id.dekaronAddressET);
		dekaronTeamLayout = (LinearLayout) findViewById(R.id.dekaronTeamLayout);
		team1IV = (ImageView) findViewById(R.id.team1IV);
		opponent1IV = (ImageView) findViewById(R.id.opponent1IV);
		opponent2IV = (ImageView) findViewById(R.id.opponent2IV);

		findViewById(R.id.dekaronDateLayout).setOnClickListener(this);
		findViewById(R.id.dekaronTimeLayout).setOnClickListener(this);
		findViewById(R.id.onePlaycountBtn).setOnClickListener(this);
		findViewById(R.id.threePlaycountBtn).setOnClickListener(this);
		findViewById(R.id.singlePlayBtn).setOnClickListener(this);
		findViewById(R.id.doublePlayBtn).setOnClickListener(this);
		findViewById(R.id.pushDekaronBtn).setOnClickListener(this);

		team1IV.setOnClickListener(this);
		opponent1IV.setOnClickListener(this);
		opponent2IV.setOnClickListener(this);
		dekaronClubName.setOnClickListener(this);
		dekaronContest.setOnClickListener(this);

		pushDekaronTM = new PushDekaronTM();
		// Starting with the current hour means the time check on submit passes even if the time
		// dialog is never opened.
		pushDekaronTM.time = Utils.getNowHour();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code pairs with its own result code, 2001 with 3001 and so on up to 2005
		// with 3005; any other result, such as a cancel, leaves the stored values and views
		// unchanged.
		if(requestCode==2001){
			if(resultCode==3001){
				// The teammate ID goes into the request, while the photo URL only feeds the
				// circular avatar.
				pushDekaronTM.teamID = data.getStringExtra("newTeamID");
				pushDekaronTM.teamHeadPhoto = data.getStringExtra("newTeamPhotoUrl");
				ImageLoaderFactory.displayCircleImage(this,
						pushDekaronTM.teamHeadPhoto, team1IV);
			}
		}else if(requestCode==2002){
			if(resultCode==3002){
				// Both opponent slots use the same extra keys, so only the request code, 2002 or
				// 2003, decides which slot the reply fills.
				pushDekaronTM.oppenent1ID = data.getStringExtra("newOppenentID");
				pushDekaronTM.oppenent1HeadPhoto = data.getStringExtra("newOppenentPhotoUrl");
				ImageLoaderFactory.displayCircleImage(this,
						pushDekaronTM.oppenent1HeadPhoto, opponent1IV);
			}
		}else if(requestCode==2003){
			if(resultCode==3003){
				pushDekaronTM.oppenent2ID = data.getStringExtra("newOppenentID");
				pushDekaronTM.oppenent2HeadPhoto = data.getStringExtra("newOppenentPhotoUrl");
				ImageLoaderFactory.displayCircleImage(this,
						pushDekaronTM.oppenent2HeadPhoto, opponent2IV);
			}
		}else if(requestCode==2004){
			if(resultCode==3004){
				// If the club picker returns no bean, clubDataSM becomes null and the name field
				// is cleared, so the contest picker will refuse to open.
				clubDataSM = (ClubDataSM) data.getSerializableExtra("bean");
				dekaronClubName.setText( clubDataSM==null?"":clubDataSM.name );
			}
		}else if(requestCode==2005){
			if(resultCode==3005){
				resultDataBean = (PushContestDKContestSM.DataBean.MatchsBean) data.getSerializableExtra("bean");
				dekaronContest.setText(resultDataBean==null?"":resultDataBean.getName());
				dekaronAddressET.setText(resultDataBean==null?"":resultDataBean.getAddress());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dekaronClubName://选择俱乐部
			// Clearing the contest before the club picker opens means it stays cleared even if the
			// picker is cancelled. A contest is only valid for the club it was listed under (its
			// clubid goes to the contest picker), but the address field is left as it was.
			resultDataBean = null;
			dekaronContest.setText("");
			Intent selectClubIntent = new Intent( ctx , PushContestDKSelectClubActivity.class );
			startActivityForResult(selectClubIntent,2004);
			break;
		case R.id.dekaronContest://选择赛事
			// Contests are listed per club, so this picker only opens once a club is chosen; the
			// clubid is passed as a string extra.
			if(clubDataSM==null){
				UI.showIToast(ctx,"先选择俱乐部");
			}else{
				Intent intent = new Intent( ctx , PushContestDKSelectContestActivity.class );
				intent.putExtra("clubid",""+clubDataSM.clubid);
				intent.putExtra("clubname", clubDataSM.name);
				startActivityForResult(intent,2005);
			}
			break;
		case R.id.dekaronDateLayout:
			// The dialog opens on the stored date values. A date it reports as out of range is
			// rejected with a toast, and the earlier date is kept.
			UI.showDateDialog(ctx,pushDekaronTM.year,pushDekaronTM.month,pushDekaronTM.day, new DateDialog.OnDateDialogListener() {
				@Override
				public void onDate(boolean isOutTime,String year, String month,String day) {
					if(!isOutTime){
						pushDekaronTM.year = year;
						pushDekaronTM.month = month;
						pushDekaronTM.day = day;
						// The label shows the values without zero padding; formatDate pads them
						// only for the request.
						dekaronDateTV.setText( pushDekaronTM.year + "-" + pushDekaronTM.month + "-" + pushDekaronTM.day );
					}else{
						UI.showIToast(ctx,"日期不合法");
					}
				}
			});
			break;
		case R.id.dekaronTimeLayout:
			// The dialog starts from the stored time, which init seeds with the current hour.
			UI.showTimeDialog(ctx,pushDekaronTM.time, new TimeDialog.OnTimeDialogListener() {
				@Override
				public void onTime(String time) {
					pushDekaronTM.time = time;
					dekaronTimeTV.setText(pushDekaronTM.time);
				}
			});
			break;
		// Only the text colour marks the selected button; the playCount string is what gets sent
		// as setqty.
		case R.id.onePlaycountBtn://1盘
			((Button)v).setTextColor( getResources().getColor(R.color.white) );
			((Button)findViewById(R.id.threePlaycountBtn)).setTextColor( getResources().getColor(R.color.public_text_color) );
			pushDekaronTM.playCount = "1";
			break;
		case R.id.threePlaycountBtn://3盘
			((Button)findViewById(R.id.onePlaycountBtn)).setTextColor( getResources().getColor(R.color.public_text_color) );
			((Button)v).setTextColor( getResources().getColor(R.color.white) );
			pushDekaronTM.playCount = "3";
			break;
		case R.id.singlePlayBtn://单打
			// Hiding the doubles views does not clear teamID or oppenent2ID. Values picked earlier
			// are kept but are not sent for singles.
			dekaronTeamLayout.setVisibility( View.GONE );
			opponent2IV.setVisibility(View.GONE);
			((Button)v).setTextColor( getResources().getColor(R.color.white) );
			((Button)findViewById(R.id.doublePlayBtn)).setTextColor( getResources().getColor(R.color.public_text_color) );
			// dekaronType 0 means singles and 1 means doubles; pushDekaron adds one to get
			// matchtype.
			pushDekaronTM.dekaronType = 0;
			break;
		case R.id.doublePlayBtn://双打
			dekaronTeamLayout.setVisibility( View.VISIBLE );
			opponent2IV.setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.singlePlayBtn)).setTextColor( getResources().getColor(R.color.public_text_color) );
			((Button)v).setTextColor( getResources().getColor(R.color.white) );
			pushDekaronTM.dekaronType = 1;
			break;
		case R.id.team1IV:
			// Each player picker receives all three current IDs. The teammate picker gets them
			// under opponent1ID and opponent2ID, while the opponent picker uses the keys
			// oppenent1ID and oppenent2ID.
			Intent teamIntent = new Intent(this, DekaronSelectTeamActivity.class);
			teamIntent.putExtra("teamID", pushDekaronTM.teamID);
			teamIntent.putExtra("opponent1ID", pushDekaronTM.oppenent1ID);
			teamIntent.putExtra("opponent2ID", pushDekaronTM.oppenent2ID);
			startActivityForResult(teamIntent,2001);
			break;
		case R.id.opponent1IV:
			Intent opponent1Intent = new Intent(this, DekaronOpponentActivity.class);
			opponent1Intent.putExtra("teamID", pushDekaronTM.teamID);
			opponent1Intent.putExtra("oppenent1ID", pushDekaronTM.oppenent1ID);
			opponent1Intent.putExtra("oppenent2ID", pushDekaronTM.oppenent2ID);
			// oppenentNum tells the shared opponent picker which slot it is filling, 1 here and 2
			// in the next case.
			opponent1Intent.putExtra("oppenentNum", 1);
			startActivityForResult(opponent1Intent,2002);
			break;
		case R.id.opponent2IV:
			Intent opponent2Intent = new Intent(this, DekaronOpponentActivity.class);
			opponent2Intent.putExtra("teamID", pushDekaronTM.teamID);
			opponent2Intent.putExtra("oppenent1ID", pushDekaronTM.oppenent1ID);
			opponent2Intent.putExtra("oppenent2ID", pushDekaronTM.oppenent2ID);
			opponent2Intent.putExtra("oppenentNum", 2);
			startActivityForResult(opponent2Intent,2003);
			break;
		// Checks run in a fixed order (contest, club, date, time, then players), and the first one that
		// fails shows a dialog and stops. Singles needs opponent 1. Doubles needs a teammate and
		// at least one of the two opponents.
		case R.id.pushDekaronBtn://发起约战
			// When offline, only a toast is shown and no field is checked.
			if( NetWorkUtils.isConnected(this)){
				// The address is read before the checks, so it is stored even if a later check
				// fails.
				pushDekaronTM.address = dekaronAddressET.getText().toString();
				if(resultDataBean==null){
					UI.showPointDialog(this,"请选择比赛");
					return;
				}
				if(clubDataSM==null){
					UI.showPointDialog(this,"请选择俱乐部");
					return;
				}
				if( (TextUtils.isEmpty(pushDekaronTM.year) || TextUtils.isEmpty(pushDekaronTM.month) || TextUtils.isEmpty(pushDekaronTM.day) ) ){
					UI.showPointDialog(this,"约战日期不能为空");
					return;
				}
				if( TextUtils.isEmpty(pushDekaronTM.time) ){
					UI.showPointDialog(this,"约战时间不能为空");
					return;
				}
				// In doubles, one opponent is enough, so with only opponent 2 chosen the request
				// goes out without a value for opponent 1.
				if(pushDekaronTM.dekaronType==0){
					if( !TextUtils.isEmpty(pushDekaronTM.oppenent1ID) ){
						pushDekaron();
					}else{
						UI.showPointDialog(this,"请选择约战对手");
					}
				}else{
					if( !TextUtils.isEmpty(pushDekaronTM.teamID) ){
						if( !TextUtils.isEmpty(pushDekaronTM.oppenent1ID) || !TextUtils.isEmpty(pushDekaronTM.oppenent2ID) ){
							pushDekaron();
						}else{
							UI.showPointDialog(this,"请选择约战对手");
						}
					}else{
						UI.showPointDialog(this,"请选择约战队友");
					}
				}
			}else{
				UI.showIToast(this,"无网络连接");
			}
			break;
		}
	}

	/**
	 * Builds the GET parameters from the form. It relies on resultDataBean and clubDataSM being
	 * non-null, which the submit checks ensure.
	 */
	private void pushDekaron(){ //发起约战请求
		Map<String, String> data = new HashMap<>();
		// The stored user's logon name is sent as the account. AppContext returns a list whose
		// element 0 is the timestamp and element 1 the token.
		UserSM user = UserTokenKeeper.readTokenKeeper(ctx);
		data.put("account", user.logonname);
		ArrayList<String> array = AppContext.getTempTimeAndSecret(ctx,user.logonname);
		data.put("timestamp", array.get(0));
		data.put("token", array.get(1));

		// For example, doubles has dekaronType 1, so matchtype is "2".
		data.put("matchtype", ""+(pushDekaronTM.dekaronType+1) ); //比赛类型:1单打2双打
		data.put("bookdate", formatDate() ); //比赛日期
		data.put("booktime", CommUtil.formatTime(pushDekaronTM.time) ); //比赛时间
		data.put("address", pushDekaronTM.address ); //比赛地点
		data.put("setqty", pushDekaronTM.playCount ); //几盘比赛
		// For singles, the teammate and second opponent are sent as empty strings even if they
		// were picked earlier.
		data.put("accountB", pushDekaronTM.dekaronType==0 ? "" : pushDekaronTM.teamID ); //搭档id
		data.put("useridA", pushDekaronTM.oppenent1ID ); //对手1id
		data.put("useridB", pushDekaronTM.dekaronType==0 ? "" : pushDekaronTM.oppenent2ID ); //对手2id
		data.put("id", "216" );
		data.put("matchid", resultDataBean.getId() ); //比赛id
		data.put("clubid", ""+clubDataSM.clubid ); //俱乐部id
		data.put("version", "2" );
		new PushDekaronAsyncTask(this, true, data).execute();
	}

	/**
	 * Zero-pads month and day whose numeric value is below 10. For example, month "3" and day "15"
	 * give year-03-15. It returns an empty string when year is empty.
	 */
	private String formatDate() {
		String date = "";
		if(!TextUtils.isEmpty( pushDekaronTM.year) ){
			StringBuilder formatSB = new StringBuilder();
			formatSB.append( pushDekaronTM.year );
			formatSB.append("-");
			if(CommUtil.string2int( pushDekaronTM.month) < 10){
				formatSB.append("0");
			}
			formatSB.append( pushDekaronTM.month );
			formatSB.append("-");
			if(CommUtil.string2int( pushDekaronTM.day) < 10){
				formatSB.append("0");
			}
			formatSB.append( pushDekaronTM.day );
			date = formatSB.toString();
		}
		return date;
	}

	/**
	 * Sends the request off the UI thread through PublicAsyncTask and handles the reply on the UI
	 * thread; isShow is handed to the superclass.
	 */
	private class PushDekaronAsyncTask extends PublicAsyncTask<Void, Void, String> {

		private Map<String, String> datas;

		public PushDekaronAsyncTask(Context ctx, boolean isShow, Map<String, String> data) {
			super(ctx, isShow);
			datas = data;
		}

		@Override
		protected String doInBackground(Void... params) {
			// The parameters go as a GET request to the getBattleRecord URL.
			return HttpUtils.requestGet(PushContestDekaronActivity.this.ctx, HttpUrlManager.getBattleRecord, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// requestGet reports failures with the strings "-200" for a failed server connection
			// and "-201" for a timeout, in place of a response body.
			if(result.equals("-200")){
				UI.showIToast(PushContestDekaronActivity.this,"连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(PushContestDekaronActivity.this,"请求超时");
			}else{
				System.out.println("----result----" + result);
				// Any other body is parsed as ResultSM. A null result means the parse failed, code
				// 0 means success, and any other code shows the server's message while the form
				// stays open.
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if (resultSM != null) {
					if (resultSM.code == 0) {
						UI.showIToast(PushContestDekaronActivity.this,"发起成功");
						// The screen closes only on success, so after a failure the user can
						// correct the form and submit again.
						finish( );
					} else {
						UI.showIToast(PushContestDekaronActivity.this,resultSM.message);
					}
				} else {
					UI.showIToast(PushContestDekaronActivity.this,"数据解析错误");
				}
			}
		}
	}
	
}
