/*
 * Shows another user's profile page: it loads their home-page data from the server, draws it, and
 * lets the viewer add or delete them as a friend. onCreate reads the friend's userId and source
 * type from the launching Intent and runs FriendInfoAsyncTask. That task parses the reply into
 * friendHomeInfoSM, which updateUI renders; pull-to-refresh and a successful delete run the same
 * task again. The title bar's right button reads friendHomeInfoSM.data.relation to pick the delete
 * or add dialog, so it does nothing until a reply has been parsed. Every request sends the current
 * account, a timestamp and token from AppContext, and the friend's userId.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.cellview.FeatsMultipleItemView;
import com.ixtaro.tennis.nb.cellview.FeatsSingleItemView;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.OperateDialogListener;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.FeatsDataSM;
import com.ixtaro.tennis.nb.sm.FriendHomeInfoSM;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FriendInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private SwipeRefreshLayout taInfoLayout;
	private TitleBarView titleBar;
	private ImageView headIV;//头像
	private TextView nickNameTV,//昵称
					 sexAgePlayYearTV,//性别，年龄，球龄
					 activeIntegratorTV,//活跃积分
					 friendRankTV,//好友排行
					 abilityTV,//能力
					 abilityWinNumTV,//能力积分
					 winrateTV,//胜率
					 winrateNumTV,//胜率 胜场数及总场数
					 taClubNumTV,//ta的球会数量
					 taBrandNumTV,//ta的球拍品牌数量
					 noRecentFeatsMessageTV;//没有最近约战记录的提示

	private RelativeLayout taClubLayout,//ta的球会
						   taBrandLayout;//ta的球拍
	private LinearLayout recentFeatsLayout;//最近约战记录布局
	private ProgressBar abilityProgressBar,//能力水平进度条
						wintateProgressBar;//胜率进度条
	private String friendUserId,//好友的userId
				   fromType;//来源类型，为"0"时按"3"提交
	/**
	 * Latest parse result of the home-page request. It is null before the first load and again
	 * after a reply that fails to parse. It is replaced even when the server returns a nonzero
	 * code, and is read by the title bar, the avatar click and updateUI.
	 */
	private FriendHomeInfoSM friendHomeInfoSM;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_info);
		initTitleBar();
		init();
		// Without a connection no task runs, so the views keep their layout defaults and the right
		// button stays inert because friendHomeInfoSM is still null.
		if(NetWorkUtils.isConnected(this)){
			new FriendInfoAsyncTask(this,true).execute();
		}else{
			UI.showIToast(this, "无网络连接");
		}
	}
	/**初始化标题栏*/
	private void initTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("Ta的信息");
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				// Before any reply has been parsed there is no relation to decide on, so the tap
				// is ignored.
				if(friendHomeInfoSM!=null){
					// Relation 2 is handled as an existing friendship and offers deletion; every
					// other value offers adding.
					if(friendHomeInfoSM.data.relation == 2){
						UI.showOperateDialog(FriendInfoActivity.this, "删除好友", "确定要删除对方吗？", "取消", "删除", new OperateDialogListener() {
							
							@Override
							public void sure() {
								if(NetWorkUtils.isConnected(FriendInfoActivity.this)){
									new DeleteFriendAsyncTask(FriendInfoActivity.this,true).execute();
								}else{
									UI.showIToast(FriendInfoActivity.this, "无网络连接");
								}
							}
							
							@Override
							public void cancel() {
								
							}
						});
					}else{//不是好友关系就弹框添加
						UI.showOperateDialog(FriendInfoActivity.this, "添加好友", "确定要添加对方吗？", "取消", "添加", new OperateDialogListener() {
							
							@Override
							public void sure() {
								//添加好友 调接口
								if(NetWorkUtils.isConnected(FriendInfoActivity.this)){
									// A source type of "0" is sent to the server as "3"; any other
									// value is passed through unchanged as the onfrom parameter.
									if(fromType.equals("0")){
										new AddNewFriendsAsyncTask(FriendInfoActivity.this,true,"3").execute();
									}else{
										new AddNewFriendsAsyncTask(FriendInfoActivity.this,true,fromType).execute();
									}
								}else{
									UI.showIToast(FriendInfoActivity.this, "无网络连接");
								}
							}
							
							@Override
							public void cancel() {
								
							}
						});
					}
				}
			}
			
			@Override
			public void left() {
				FriendInfoActivity.this.finish();
			}
			
			@Override
			public void center() {
				
			}
		});
	}
	/**初始化*/
	private void init() {
		taInfoLayout = (SwipeRefreshLayout)findViewById(R.id.taInfoLayout);
		// When online, FriendInfoAsyncTask.onPostExecute stops the spinner; the offline branch
		// must stop it here because no task will.
		taInfoLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				if(NetWorkUtils.isConnected(FriendInfoActivity.this)){
					new FriendInfoAsyncTask(FriendInfoActivity.this,true).execute();
				}else{
					taInfoLayout.setRefreshing(false);
					UI.showIToast(FriendInfoActivity.this, "无网络连接");
				}
			}
		});
		headIV = (ImageView)findViewById(R.id.headIV);
		headIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The avatar opens TennisCourtPersonalActivity with the loaded photo path and
				// nickname, and passes the friend's userid under the key "account".
				if(friendHomeInfoSM!=null){
					Intent tennisCourtIntent = new Intent(FriendInfoActivity.this,TennisCourtPersonalActivity.class);
					tennisCourtIntent.putExtra("photopath", friendHomeInfoSM.data.photopath);
					tennisCourtIntent.putExtra("nickname", friendHomeInfoSM.data.nickname);
					tennisCourtIntent.putExtra("account", friendHomeInfoSM.data.userid);
					startActivity(tennisCourtIntent);
				}
			}
		});
		nickNameTV = (TextView)findViewById(R.id.nickNameTV);
		sexAgePlayYearTV = (TextView)findViewById(R.id.sexAgePlayYearTV);
		activeIntegratorTV = (TextView)findViewById(R.id.activeIntegratorTV);
		friendRankTV = (TextView)findViewById(R.id.friendRankTV);
		abilityTV = (TextView)findViewById(R.id.abilityTV);
		abilityWinNumTV = (TextView)findViewById(R.id.abilityWinNumTV);
		winrateTV = (TextView)findViewById(R.id.winrateTV);
		winrateNumTV = (TextView)findViewById(R.id.winrateNumTV);
		taClubNumTV = (TextView)findViewById(R.id.taClubNumTV);
		taBrandNumTV = (TextView)findViewById(R.id.taBrandNumTV);
		noRecentFeatsMessageTV = (TextView)findViewById(R.id.noRecentFeatsMessageTV);
		abilityProgressBar = (ProgressBar)findViewById(R.id.abilityProgressBar);
		wintateProgressBar = (ProgressBar)findViewById(R.id.wintateProgressBar);
		taClubLayout = (RelativeLayout)findViewById(R.id.taClubLayout);
		taBrandLayout = (RelativeLayout)findViewById(R.id.taBrandLayout);
		recentFeatsLayout = (LinearLayout)findViewById(R.id.recentFeatsLayout);
		
		// friendUserId is sent as userid by all three requests and handed to the club and racket
		// screens as "account".
		Intent intent = getIntent();
		friendUserId = intent.getStringExtra("friendUserId");
		fromType = intent.getStringExtra("fromType");
		
		taClubLayout = (RelativeLayout)findViewById(R.id.taClubLayout);
		taBrandLayout = (RelativeLayout)findViewById(R.id.taBrandLayout);
		taClubLayout.setOnClickListener(this);
		taBrandLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.taClubLayout://ta的球会
			// accountType 1 is passed with the friend's id so the club list is opened for this
			// user rather than the viewer.
			Intent clubIntent = new Intent(FriendInfoActivity.this,MyJoinedClubActivity.class);
			clubIntent.putExtra("account", friendUserId);
			clubIntent.putExtra("accountType", 1);
			startActivity(clubIntent);
			break;
		case R.id.taBrandLayout://ta的球拍
			// fromUser "ta" marks the racket list as belonging to the viewed user, whose id goes
			// in "account".
			Intent taBrandIntent = new Intent(FriendInfoActivity.this,MyBrand2Activity.class);
			taBrandIntent.putExtra("fromUser", "ta");
			taBrandIntent.putExtra("account", friendUserId);
			startActivity(taBrandIntent);
			break;
		}
	}
	/**
	 * Fetches the friend's home-page data; the response string is either one of two error
	 * sentinels or JSON that onPostExecute parses and draws.
	 */
	private class FriendInfoAsyncTask extends PublicAsyncTask<Void, Void, String>{

		public FriendInfoAsyncTask(Context context, boolean loadingable) {
			super(context, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String,String> datas = new HashMap<String,String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(FriendInfoActivity.this);//取用户uid
			datas.put("account", user.logonname);
			@SuppressWarnings("static-access")
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(FriendInfoActivity.this,user.logonname);//取系统时间戳
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("userid", friendUserId);
			// oppnent is always sent as the fixed value "1".
			datas.put("oppnent", "1");
			return HttpUtils.requestGet(FriendInfoActivity.this, HttpUrlManager.getUserHomePage,datas);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Stops the pull-to-refresh spinner for every outcome, including the first load
			// started from onCreate.
			taInfoLayout.setRefreshing(false);
			// "-200" is reported as a failed server connection and "-201" as a timeout; anything
			// else is treated as a JSON body.
			if(result.equals("-200")){
				UI.showIToast(FriendInfoActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(FriendInfoActivity.this, "请求超时");
			}else{
				System.out.println("----tahomeinfo-result-----"+result);
				// The field is assigned before the code is checked, so an error reply still
				// replaces the previous data, while only code 0 redraws the screen.
				friendHomeInfoSM = JSONUtil.parseObject(result, FriendHomeInfoSM.class);
				if(friendHomeInfoSM!=null){
					if(friendHomeInfoSM.code==0){
						updateUI();
					}else{
						UI.showIToast(FriendInfoActivity.this, friendHomeInfoSM.message);
					}
				}else{
					UI.showIToast(FriendInfoActivity.this, "数据解析错误");
				}				
			}
		}
	}
	//更新UI界面
	@SuppressWarnings("deprecation")
	private void updateUI() {
		// The request can finish after the screen is closed, so views are touched only while the
		// activity is not finishing.
		if(!ctx.isFinishing()){
			//右边图标区分 删除好友 以及 添加好友
			if(friendHomeInfoSM.data.relation == 2){
				titleBar.setRightIcon(this, R.drawable.delete_icon);
			}else{
				titleBar.setRightIcon(this, R.drawable.add);
			}
			ImageLoaderFactory.displayImage(this, friendHomeInfoSM.data.photopath, headIV);
			nickNameTV.setText(friendHomeInfoSM.data.nickname);
			
			String sex = null;
			// Gender 1 maps to male, 0 to female, and any other value to "保密".
			if (friendHomeInfoSM.data.gender==1) {
				sex = "男";
			}else if(friendHomeInfoSM.data.gender==0)sex="女";
			else sex="保密";
			sexAgePlayYearTV.setText(sex+" "+friendHomeInfoSM.data.birthdate+"\t球龄   "+friendHomeInfoSM.data.playyear+"年");
			
			//活跃积分
			String str1  = "活跃积分\t"+friendHomeInfoSM.data.point;
			// The point text is found after the 4-character label and tab. For example, point 35
			// gives "活跃积分\t35", so start1 is 5 and end1 is 7, and only "35" is colored.
			int start1 = str1.indexOf(""+friendHomeInfoSM.data.point);
			int end1 = start1+String.valueOf(friendHomeInfoSM.data.point).length();
			SpannableStringBuilder spanStr1=new SpannableStringBuilder(str1);
			spanStr1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_text_color)), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			activeIntegratorTV.setText(spanStr1);
			
			//好友排行
			String str2  = "排行榜\t在LV"+friendHomeInfoSM.data.skillslevel+"中排名第"+friendHomeInfoSM.data.singlerank+"名";
			SpannableStringBuilder spanStr2=new SpannableStringBuilder(str2);
			// Colors the "LV" plus level text, for example "LV3.0", wherever it first occurs in
			// the rank line.
			int start2 = str2.indexOf("LV"+friendHomeInfoSM.data.skillslevel);
			int end2 = start2+("LV"+friendHomeInfoSM.data.skillslevel).length();
			spanStr2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_text_color)), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			if(!TextUtils.isEmpty(friendHomeInfoSM.data.singlerank)){
				// lastIndexOf is used so the rank is found at the end of the line even when its
				// text also occurs earlier. With level "3.0" and rank "3", indexOf would hit the
				// level digit, whereas lastIndexOf lands on the rank before "名".
				int start3 = str2.lastIndexOf(friendHomeInfoSM.data.singlerank);
				int end3 = start3+String.valueOf(friendHomeInfoSM.data.singlerank).length();
				spanStr2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_text_color)), start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			friendRankTV.setText(spanStr2);
			
			abilityTV.setText("能力（LV"+friendHomeInfoSM.data.skillslevel+"）");
			// The bar's maximum depends on the level string: "2.0" gives 100, "2.5" gives 250,
			// "3.0" gives 500, and every other level gives 1000. For example, level 2.5 with 125
			// skill points fills half the bar.
			if(friendHomeInfoSM.data.skillslevel.equals("2.0")){
				abilityProgressBar.setMax(100);
			}else if(friendHomeInfoSM.data.skillslevel.equals("2.5")){
				abilityProgressBar.setMax(250);
			}else if(friendHomeInfoSM.data.skillslevel.equals("3.0")){
				abilityProgressBar.setMax(500);
			}else{
				abilityProgressBar.setMax(1000);
			}
			abilityProgressBar.setProgress(friendHomeInfoSM.data.skillspoint);
			abilityWinNumTV.setText(""+friendHomeInfoSM.data.skillspoint);
			// With no singles or doubles played, the rate is shown as 0% so that the division
			// below never divides by zero.
			if((friendHomeInfoSM.data.singlematch+friendHomeInfoSM.data.doublematch)==0){
				winrateTV.setText("胜率（"+0+"%）");
				wintateProgressBar.setProgress(0);
			}else{
				// Integer division runs before the scaling, which truncates the rate to one
				// decimal place. For example, 3 wins in 7 matches gives 3000/7 = 428, times 0.1 =
				// 42.8, shown as "42.8%", and the bar is set to 42.
				double winrate = ((friendHomeInfoSM.data.singlewin+friendHomeInfoSM.data.doublewin)*1000/(friendHomeInfoSM.data.singlematch+friendHomeInfoSM.data.doublematch))*0.1;				
				winrateTV.setText("胜率（"+String.format("%.1f", winrate)+"%）");
				wintateProgressBar.setProgress((int)winrate);
			}
			// The two win counts are added as ints before the string is appended, because +
			// evaluates left to right. For example, 2 + 1 wins gives "3胜".
			winrateNumTV.setText(friendHomeInfoSM.data.singlewin+friendHomeInfoSM.data.doublewin+"胜"+"\t"+(friendHomeInfoSM.data.singlematch+friendHomeInfoSM.data.doublematch)+"场");
			taClubNumTV.setText(""+friendHomeInfoSM.data.clubqty);
			taBrandNumTV.setText(""+friendHomeInfoSM.data.equipqty);
			
			// Earlier match rows are cleared so that a refresh does not append duplicates. When
			// matchs is null, the list stays empty and neither visibility is changed.
			recentFeatsLayout.removeAllViews();
			if(friendHomeInfoSM.data.matchs!=null){
				int matchSize = friendHomeInfoSM.data.matchs.size();
				if(matchSize>0){
					recentFeatsLayout.setVisibility(View.VISIBLE);
					noRecentFeatsMessageTV.setVisibility(View.GONE);
					for (int i = 0; i < matchSize; i++) {
						FeatsDataSM tempFeatsDataSM = friendHomeInfoSM.data.matchs.get(i);
						// Match type 2 gets the multiple-player row and every other type gets the
						// single row. Each row is followed by a full-width divider image,
						// including the last one.
						if(tempFeatsDataSM.matchtype==2){
							FeatsMultipleItemView tempFeatsItemView = new FeatsMultipleItemView(ctx);
							tempFeatsItemView.bind(tempFeatsDataSM);
							recentFeatsLayout.addView(tempFeatsItemView);
						}else{
							FeatsSingleItemView featsSingleItemView = new FeatsSingleItemView(ctx);
							featsSingleItemView.bind(tempFeatsDataSM);
							recentFeatsLayout.addView(featsSingleItemView);
						}
						ImageView  tempImageView = new ImageView(ctx);
						tempImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						tempImageView.setBackgroundResource(R.drawable.line);
						recentFeatsLayout.addView(tempImageView);
					}
				}else{
					recentFeatsLayout.setVisibility(View.GONE);
					noRecentFeatsMessageTV.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	
	/**
	 * Cancels the friendship with the viewed user. On code 0 it reloads the profile, so relation,
	 * title icon and dialog choice reflect the new state.
	 */
	private class DeleteFriendAsyncTask extends PublicAsyncTask<Void, Void, String>{

		public DeleteFriendAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String,String> datas = new HashMap<String,String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(FriendInfoActivity.this);//取用户uid
			datas.put("account", user.logonname);
			@SuppressWarnings("static-access")
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(FriendInfoActivity.this,user.logonname);//取系统时间戳
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("userid", friendUserId);
			return HttpUtils.requestGet(FriendInfoActivity.this, HttpUrlManager.cancelFriendRelation,datas);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.equals("-200")){
				UI.showIToast(FriendInfoActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(FriendInfoActivity.this, "请求超时");
			}else{
				System.out.println("------newFriends--------"+result);
				ResultSM resultSM = JSONUtil.parseObject(result,ResultSM.class);
				if(resultSM!=null){
					if(resultSM.code==0){
						UI.showIToast(FriendInfoActivity.this, "删除成功");
						// The reload is what switches the right icon from delete to add, because
						// updateUI chooses the icon from the freshly loaded relation.
						new FriendInfoAsyncTask(FriendInfoActivity.this,true).execute();
					}else{
						UI.showIToast(FriendInfoActivity.this, resultSM.message);
					}
				}else{
					UI.showIToast(FriendInfoActivity.this, "数据解析错误");
				}
			}
		}
	}
	
	/**
	 * Sends a friend request with the given type as onfrom. Success only shows "已发送请求" and does
	 * not reload, so the title icon is left as it was.
	 */
	private class AddNewFriendsAsyncTask extends PublicAsyncTask<Void, Void, String>{
		/**
		 * Holds the source type already mapped by the caller, "3" in place of "0", and is sent
		 * unchanged as onfrom.
		 */
		private String type;
		public AddNewFriendsAsyncTask(Context context, boolean loadingable,String type) {
			super(context, loadingable);
			this.type = type;
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String,String> datas = new HashMap<String,String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(FriendInfoActivity.this);//取用户uid
			datas.put("account", user.logonname);
			@SuppressWarnings("static-access")
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(FriendInfoActivity.this,user.logonname);//取系统时间戳
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("userid", friendUserId);
			datas.put("onfrom", type);
			return HttpUtils.requestGet(FriendInfoActivity.this, HttpUrlManager.addFriendRelation,datas);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The error sentinels and the parsing here follow the same rules as the delete task.
			if(result.equals("-200")){
				UI.showIToast(FriendInfoActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(FriendInfoActivity.this, "请求超时");
			}else{
				System.out.println("------newFriends--------"+result);
				ResultSM resultSM = JSONUtil.parseObject(result,ResultSM.class);
				if(resultSM!=null){
					if(resultSM.code==0){
						UI.showIToast(FriendInfoActivity.this, "已发送请求");
					}else{
						UI.showIToast(FriendInfoActivity.this, resultSM.message);
					}
				}else{
					UI.showIToast(FriendInfoActivity.this, "数据解析错误");
				}
			}
		}
	}
}
