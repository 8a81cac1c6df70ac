/*
 * Builds and submits an instant tennis challenge. The activity fills one PushDekaronTM from
 * several sources: today's date and the current hour, an optional preset opponent from the
 * launching intent, taps on the game-count and singles/doubles buttons, and a team and opponents
 * chosen in picker activities whose results arrive through onActivityResult. On submit, onClick
 * checks the network and that the picks required for the chosen mode exist. pushDekaron then turns
 * the credentials and the model into form pairs, and PushDekaronAsyncTask posts them, either
 * showing the server's message or closing the screen on success.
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
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.tm.PushDekaronTM;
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

/*
 * 发起即时约战（发起约战）
 */
public class PushInstantDekatonActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleBarView titleBar;

	private TextView dekaronDateTV, dekaronTimeTV;
	private EditText dekaronAddressET;
	private Button onePlaycountBtn, threePlaycountBtn, singlePlayBtn,
			doublePlayBtn, pushDekaronBtn;
	private LinearLayout dekaronTeamLayout;
	private ImageView team1IV, opponent1IV,opponent2IV;
	private PushDekaronTM pushDekaronTM;
    /**
     * Set when the launching intent supplied an opponent ID; while true, tapping the first
     * opponent image opens no picker, so the preset opponent cannot be replaced.
     */
    private boolean opponent1Lock;
    /**
     * Kept outside the model; pushDekaron reads it directly and strips the dashes, so "yyyy-MM-dd"
     * is sent as "yyyyMMdd".
     */
    private String pushDate;
    /**
     * Current hour with the minutes forced to zero, so hour 14 gives "14:00"; it is also copied
     * into pushDekaronTM.time.
     */
    private String pushTime;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_instant_dekaron);
		initTitleBar();
		initView();
	}

	private void initView() {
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

		onePlaycountBtn.setOnClickListener(this);
		threePlaycountBtn.setOnClickListener(this);
		singlePlayBtn.setOnClickListener(this);
		doublePlayBtn.setOnClickListener(this);
		team1IV.setOnClickListener(this);
		opponent1IV.setOnClickListener(this);
		opponent2IV.setOnClickListener(this);
		pushDekaronBtn.setOnClickListener(this);

		pushDekaronTM = new PushDekaronTM();
        pushDate = Utils.getNowDate("yyyy-MM-dd");
        dekaronDateTV.setText(pushDate);
        pushTime = Utils.getNowDate("HH") + ":00";
        dekaronTimeTV.setText(pushTime);
        // Only the time goes into the model; the date stays in pushDate.
        pushDekaronTM.time = pushTime;
        
		// 传入的对手会被锁定，不可再选择
		Intent intent = getIntent();
		String oppenent1ID = intent.getStringExtra("oppenent1ID");
		String oppenent1HeadPhoto = intent.getStringExtra("oppenent1HeadPhoto");
		// TextUtils.isEmpty is true for both a missing (null) extra and an empty one, and either
		// case leaves the first opponent selectable.
		if (TextUtils.isEmpty(oppenent1ID)) {
			opponent1Lock = false;
		} else {
			opponent1Lock = true;
			pushDekaronTM.oppenent1ID = oppenent1ID;
			pushDekaronTM.oppenent1HeadPhoto = oppenent1HeadPhoto;
			ImageLoaderFactory.displayCircleImage(PushInstantDekatonActivity.this, pushDekaronTM.oppenent1HeadPhoto, opponent1IV);
		}

	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("即时约战");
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code pairs with one result code (2001/3001 team, 2002/3002 first opponent,
		// 2003/3003 second opponent); any other result code leaves the model and the image
		// unchanged.
		if (requestCode == 2001) {
			if (resultCode == 3001) {
				pushDekaronTM.teamID = data.getStringExtra("newTeamID");
				pushDekaronTM.teamHeadPhoto = data
						.getStringExtra("newTeamPhotoUrl");
				ImageLoaderFactory.displayCircleImage(
						PushInstantDekatonActivity.this,
						pushDekaronTM.teamHeadPhoto, team1IV);
			}
		} else if (requestCode == 2002) {
			if (resultCode == 3002) {
				pushDekaronTM.oppenent1ID = data.getStringExtra("newOppenentID");
				pushDekaronTM.oppenent1HeadPhoto = data
						.getStringExtra("newOppenentPhotoUrl");
				ImageLoaderFactory.displayCircleImage(
						PushInstantDekatonActivity.this,
						pushDekaronTM.oppenent1HeadPhoto, opponent1IV);
			}
		} else if (requestCode == 2003) {
			if (resultCode == 3003) {
				// Both opponent slots read the same extra keys, so only the request code decides
				// whether a pick fills slot 1 or slot 2.
				pushDekaronTM.oppenent2ID = data.getStringExtra("newOppenentID");
				pushDekaronTM.oppenent2HeadPhoto = data
						.getStringExtra("newOppenentPhotoUrl");
				ImageLoaderFactory.displayCircleImage(
						PushInstantDekatonActivity.this,
						pushDekaronTM.oppenent2HeadPhoto, opponent2IV);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.onePlaycountBtn:
			// 一局
			onePlaycountBtn.setTextColor(getResources().getColor(R.color.white));
			threePlaycountBtn.setTextColor(getResources().getColor(
					R.color.public_text_color));
			pushDekaronTM.playCount = "1";
			break;
		case R.id.threePlaycountBtn:
			// 三局
			onePlaycountBtn.setTextColor(getResources().getColor(
					R.color.public_text_color));
			threePlaycountBtn.setTextColor(getResources().getColor(
					R.color.white));
			pushDekaronTM.playCount = "3";
			break;
		// Singles only hides the team and second-opponent views and leaves teamID and oppenent2ID
		// in the model; pushDekaron sends them blank when dekaronType is 0.
		case R.id.singlePlayBtn:
			// 单打
			dekaronTeamLayout.setVisibility(View.GONE);
            opponent2IV.setVisibility(View.GONE);
			singlePlayBtn.setTextColor(getResources().getColor(R.color.white));
			doublePlayBtn.setTextColor(getResources().getColor(
					R.color.public_text_color));
			// 0 means singles and 1 means doubles; pushDekaron sends type+1, so the server
			// receives 1 or 2.
			pushDekaronTM.dekaronType = 0;
			break;
		case R.id.doublePlayBtn:
			// 双打
			dekaronTeamLayout.setVisibility(View.VISIBLE);
            opponent2IV.setVisibility(View.VISIBLE);
			singlePlayBtn.setTextColor(getResources().getColor(
					R.color.public_text_color));
			doublePlayBtn.setTextColor(getResources().getColor(R.color.white));
			pushDekaronTM.dekaronType = 1;
			break;
		case R.id.team1IV:
			// 选择队伍（队伍1）
			Intent teamIntent = new Intent(this, DekaronSelectTeamActivity.class);
			// The current team and both opponent IDs go to the picker along with the request.
			teamIntent.putExtra("teamID", pushDekaronTM.teamID);
			teamIntent.putExtra("opponent1ID", pushDekaronTM.oppenent1ID);
            teamIntent.putExtra("opponent2ID", pushDekaronTM.oppenent2ID);
			startActivityForResult(teamIntent, 2001);
			break;
		case R.id.opponent1IV:
			// 选择对手1
            if(!opponent1Lock){
                Intent opponent1Intent = new Intent(this, DekaronOpponentActivity.class);
                opponent1Intent.putExtra("teamID", pushDekaronTM.teamID);
                opponent1Intent.putExtra("oppenent1ID", pushDekaronTM.oppenent1ID);
                opponent1Intent.putExtra("oppenent2ID", pushDekaronTM.oppenent2ID);

                // Both opponent slots open the same activity, told apart by this extra (1 or 2)
                // and by the request code.
                opponent1Intent.putExtra("oppenentNum", 1);
                startActivityForResult(opponent1Intent, 2002);
            }
			break;
		case R.id.opponent2IV:
			// 选择对手2
			Intent opponent2Intent = new Intent(this, DekaronOpponentActivity.class);
			opponent2Intent.putExtra("teamID", pushDekaronTM.teamID);
			opponent2Intent.putExtra("oppenent1ID", pushDekaronTM.oppenent1ID);
			opponent2Intent.putExtra("oppenent2ID", pushDekaronTM.oppenent2ID);
			opponent2Intent.putExtra("oppenentNum", 2);
			startActivityForResult(opponent2Intent, 2003);
			break;
		case R.id.pushDekaronBtn:
			if (NetWorkUtils.isConnected(this)) {
				// The address is read at submit time and is not checked, so it may be empty.
				pushDekaronTM.address = dekaronAddressET.getText().toString();
				// Singles needs oppenent1ID. Doubles needs teamID plus at least one opponent, so
				// useridA can be empty when only the second opponent was picked.
				if (pushDekaronTM.dekaronType == 0) {
					// 单打
					if (!TextUtils.isEmpty(pushDekaronTM.oppenent1ID)) {
						pushDekaron();
					}else{
						UI.showPointDialog(this, "请选择约战对手");
					}
				} else {
					// 双打
					if (!TextUtils.isEmpty(pushDekaronTM.teamID)) {
						if (!TextUtils.isEmpty(pushDekaronTM.oppenent1ID)||!TextUtils.isEmpty(pushDekaronTM.oppenent2ID)) {
							pushDekaron();
						}else{
							UI.showPointDialog(this, "请选择约战对手");
						}
					} else {
						UI.showPointDialog(this, "请选择约战队友");
					}
				}

			} else {
				UI.showIToast(this, "无网络连接");
			}
			break;
		default:

			break;
		}
	}
	
	/**
	 * Builds the form from the stored user's logonname plus a timestamp (index 0) and token (index
	 * 1) from AppContext.getTempTimeAndSecret, then appends the challenge fields from the model.
	 */
	private void pushDekaron(){
		List<NameValuePair> datas = new ArrayList<NameValuePair>();
		UserSM user = UserTokenKeeper.readTokenKeeper(this);
		datas.add(new BasicNameValuePair("account", user.logonname));
		ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(this, user.logonname);
		datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
		datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
		
		datas.add(new BasicNameValuePair("type", ""+(pushDekaronTM.dekaronType+1))); //类型
		datas.add(new BasicNameValuePair("bookdate", pushDate.replaceAll("-", ""))); //预计日期
		datas.add(new BasicNameValuePair("booktime", pushDekaronTM.time)); //预计时间
		datas.add(new BasicNameValuePair("address", pushDekaronTM.address)); //地址
		datas.add(new BasicNameValuePair("setqty", pushDekaronTM.playCount)); //局数
		// In singles, accountB and useridB go out as empty strings even if a team or second
		// opponent was picked while doubles was selected.
		datas.add(new BasicNameValuePair("accountB", pushDekaronTM.dekaronType==0 ? "" : pushDekaronTM.teamID));  //选择队伍ID
		datas.add(new BasicNameValuePair("useridA", pushDekaronTM.oppenent1ID));  //对手ID 1
		datas.add(new BasicNameValuePair("useridB", pushDekaronTM.dekaronType==0 ? "" : pushDekaronTM.oppenent2ID));  //对手ID 2
		new PushDekaronAsyncTask(this, true, datas).execute();
	}
	
	private class PushDekaronAsyncTask extends PublicAsyncTask<Void, Void, String> {
		private List<NameValuePair> datas;

		public PushDekaronAsyncTask(Context c, boolean loadingable,
				List<NameValuePair> datas) {
			super(c, loadingable);
			this.datas = datas;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Returns the raw response string, which onPostExecute interprets.
			String result = HttpUtils.requestPost(getMContext(), HttpUrlManager.sendDateContest, datas, null);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The strings "-200" (connection failure) and "-201" (timeout) are handled as
			// sentinels before any JSON parsing; every other result is parsed as a ResultSM.
			if (result.equals("-200")) {
				UI.showIToast(getMContext(), "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(getMContext(), "请求超时");
			} else {
				System.out.println("----result----" + result);
				ResultSM resultSM = JSONUtil.parseObject(result,ResultSM.class);
				if (resultSM != null) {
					// Code 0 is success and closes the screen without calling setResult; any other
					// code shows the server's message.
					if (resultSM.code == 0) {
						UI.showIToast(getMContext(), "发起成功");
						finish();
					} else {
						UI.showIToast(getMContext(),resultSM.message);
					}
				} else {
					UI.showIToast(getMContext(), "数据解析错误");
				}
			}
		}

	}

}
