/*
 * Shows one tennis-court post, fetched by the id passed in the "infoId" extra, and lets the user
 * refresh it, like or unlike it, comment on it, reply to comments, delete it, challenge its
 * poster, and share or collect it. GetTennisCourtDetailAsyncTask parses the server JSON into
 * tennisCourtDetailDataSM and calls updateUI, which redraws every section from that object. The
 * click handlers, the share helpers and the like and delete tasks all read the same object, so
 * most handlers check it for null until the first load succeeds. A new comment or a like change is
 * applied to the local object before a redraw; the post is not fetched again.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.cellview.CommentItemView;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.CommentReplyClickListener;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.TennisCourtCommentSM;
import com.ixtaro.tennis.nb.sm.TennisCourtDataSM;
import com.ixtaro.tennis.nb.sm.TennisCourtDekaronSM;
import com.ixtaro.tennis.nb.sm.TennisCourtOneDekaronSM;
import com.ixtaro.tennis.nb.sm.TennisCourtTransmitSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;
import com.garrotor.api.controls.FlowLayout;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.curzbin.library.BottomDialog;
import me.curzbin.library.Item;
import me.curzbin.library.OnItemClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Listens for clicks on its own buttons, and for replies raised by each CommentItemView that
 * updateUI builds, which arrive in replyComment.
 */
public class TennisCourtDetail2Activity extends BaseActivity implements View.OnClickListener,CommentReplyClickListener{

	private TitleBarView titleBar;
	private SwipeRefreshLayout tennisCourtDetailLayout;
	private LinearLayout dekaronLayout;
	private LinearLayout dekaronDetailLayout;
	private LinearLayout transmitLayout;
	private LinearLayout tranmitContestLinkLayout;
	private LinearLayout goodAndCommentLayout;
	private ImageView goodAndCommentLineIV;
	private LinearLayout goodUsersAreaLayout;
	private LinearLayout commentAreaLayout;
	private LinearLayout commentLayout;
	private FlowLayout goodUsersLayout;
	private ImageView photoIV;
	private ImageView photo1IV;
	private ImageView photo2IV;
	private ImageView photo3IV;
	private ImageView photo4IV;
	private ImageView transmitClubContestIV;
	private TextView nickNameTV;
	private TextView abilityTV;
	private TextView createTimeTV;
	private TextView contentTV;
	private TextView objectNamesTV;
	private TextView featPointTV;
	private TextView targetNamesTV;
	private TextView objectAbilityTV;
	private TextView objectPlayyearTV;
	private TextView objectWinrateTV;
	private TextView objectDekronNumTV;
	private TextView targetAbilityTV;
	private TextView targetPlayyearTV;
	private TextView targetWinrateTV;
	private TextView targetDekronNumTV;
	private TextView transmitClubNameTV;
	private TextView transmitContestTitleTV;
	private TextView tennisCourtGoodNumTV;
	private TextView tennisCourtCommentNumTV;
	private Button dekaronLookDetailBtn;
	private Button toDekaronBtn;
	private Button toShareBtn;
	private Button toDeleteBtn;
	private RelativeLayout tennisCourtGoodLayout;
	private RelativeLayout tennisCourtCommentLayout;
	
	/**
	 * Stays null until the first successful load and is replaced by a new object on each refresh.
	 * onActivityResult and GoodAsyncTask change its lists in place between refreshes.
	 */
	private TennisCourtDataSM tennisCourtDetailDataSM;
	/**
	 * Read once from the intent in initView and reused by every pull-to-refresh, so each refresh
	 * reloads the same post.
	 */
	private String infoid;

	/**
	 * Registers the WeChat API through YD8API.mWX before the views are built, so shareToWeChat can
	 * use YD8API.mWX.getApi() later. initView then starts the first network load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tennis_court_detail);
		YD8API.mWX.setApi(this,1);
		YD8API.mWX.regToWX(1);
		initTitleBar();
		initView();
	}
	
	private void initView() {

		tennisCourtDetailLayout = (SwipeRefreshLayout) findViewById(R.id.tennisCourtDetailLayout);
		// When the network is connected, the spinner is stopped in the task's onPostExecute. On
		// the offline path it must be stopped here, or it would keep spinning.
		tennisCourtDetailLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				if(NetWorkUtils.isConnected(TennisCourtDetail2Activity.this)){
					new GetTennisCourtDetailAsyncTask(TennisCourtDetail2Activity.this, true, infoid).execute();
				}else{
					tennisCourtDetailLayout.setRefreshing(false);
					UI.showIToast(TennisCourtDetail2Activity.this, "无网络连接");
				}
			}
		});
		dekaronLayout = (LinearLayout) findViewById(R.id.dekaronLayout);
		dekaronDetailLayout = (LinearLayout) findViewById(R.id.dekaronDetailLayout);
		transmitLayout = (LinearLayout) findViewById(R.id.transmitLayout);
		tranmitContestLinkLayout = (LinearLayout) findViewById(R.id.tranmitContestLinkLayout);
		goodAndCommentLayout = (LinearLayout) findViewById(R.id.goodAndCommentLayout);
		goodUsersAreaLayout = (LinearLayout) findViewById(R.id.goodUsersAreaLayout);
		commentAreaLayout = (LinearLayout) findViewById(R.id.commentAreaLayout);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		photoIV = (ImageView) findViewById(R.id.photoIV);
		photo1IV = (ImageView) findViewById(R.id.photo1IV);
		photo2IV = (ImageView) findViewById(R.id.photo2IV);
		photo3IV = (ImageView) findViewById(R.id.photo3IV);
		photo4IV = (ImageView) findViewById(R.id.photo4IV);
		transmitClubContestIV = (ImageView) findViewById(R.id.transmitClubContestIV);
		goodAndCommentLineIV = (ImageView) findViewById(R.id.goodAndCommentLineIV);
		nickNameTV = (TextView) findViewById(R.id.nickNameTV);
		abilityTV = (TextView) findViewById(R.id.abilityTV);
		createTimeTV = (TextView) findViewById(R.id.createTimeTV);
		contentTV = (TextView) findViewById(R.id.contentTV);
		objectNamesTV = (TextView) findViewById(R.id.objectNamesTV);
		featPointTV = (TextView) findViewById(R.id.featPointTV);
		targetNamesTV = (TextView) findViewById(R.id.targetNamesTV);
		objectAbilityTV = (TextView) findViewById(R.id.objectAbilityTV);
		objectPlayyearTV = (TextView) findViewById(R.id.objectPlayyearTV);
		objectWinrateTV = (TextView) findViewById(R.id.objectWinrateTV);
		objectDekronNumTV = (TextView) findViewById(R.id.objectDekronNumTV);
		targetAbilityTV = (TextView) findViewById(R.id.targetAbilityTV);
		targetPlayyearTV = (TextView) findViewById(R.id.targetPlayyearTV);
		targetWinrateTV = (TextView) findViewById(R.id.targetWinrateTV);
		targetDekronNumTV = (TextView) findViewById(R.id.targetDekronNumTV);
		transmitClubNameTV = (TextView) findViewById(R.id.transmitClubNameTV);
		transmitContestTitleTV = (TextView) findViewById(R.id.transmitContestTitleTV);
		tennisCourtGoodNumTV = (TextView) findViewById(R.id.tennisCourtGoodNumTV);
		tennisCourtCommentNumTV = (TextView) findViewById(R.id.tennisCourtCommentNumTV);
		dekaronLookDetailBtn = (Button) findViewById(R.id.dekaronLookDetailBtn);
		toDekaronBtn = (Button) findViewById(R.id.toDekaronBtn);
		toShareBtn = (Button) findViewById(R.id.toShareBtn);
		toDeleteBtn = (Button) findViewById(R.id.toDeleteBtn);
		tennisCourtGoodLayout = (RelativeLayout) findViewById(R.id.tennisCourtGoodLayout);
		tennisCourtCommentLayout = (RelativeLayout) findViewById(R.id.tennisCourtCommentLayout);
		goodUsersLayout = (FlowLayout) findViewById(R.id.goodUsersLayout);
		
		dekaronLookDetailBtn.setOnClickListener(this);
		tranmitContestLinkLayout.setOnClickListener(this);
		toDekaronBtn.setOnClickListener(this);
		toShareBtn.setOnClickListener(this);
		toDeleteBtn.setOnClickListener(this);
		tennisCourtGoodLayout.setOnClickListener(this);
		tennisCourtCommentLayout.setOnClickListener(this);
		
		// The id must be read before the first task starts, because both that task and later
		// refreshes take it from this field. With no connection, nothing is loaded, and the post
		// data stays null until a refresh succeeds.
		infoid = getIntent().getStringExtra("infoId");
		if(NetWorkUtils.isConnected(this)){
			new GetTennisCourtDetailAsyncTask(this, true, infoid).execute();
		}else{
			UI.showIToast(this, "无网络连接");
		}
		
	}
	
	/**
	 * Only the left title-bar action does anything: it closes the screen. The right and center
	 * callbacks are left empty.
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("网球场");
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
	 * Both new comments and replies are started with request code 7001. A result code of 7000
	 * marks a posted comment. The comment is rebuilt from the returned extras, appended to the
	 * local list and shown by redrawing, without asking the server again. A later refresh replaces
	 * this list with the server's copy.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 7001 && resultCode == 7000){
			TennisCourtCommentSM sm = new TennisCourtCommentSM();
			sm.account = data.getStringExtra("account");
			sm.nickname = data.getStringExtra("nickname");
			sm.content = data.getStringExtra("content");
			sm.userid = data.getStringExtra("userid");
			sm.username = data.getStringExtra("username");
			sm.type = data.getIntExtra("type", 0);
			tennisCourtDetailDataSM.comments.add(sm);
			updateUI();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Toggles the match detail panel. The button shows the look_detail_down background
			// while the panel is open and look_detail_up while it is closed.
			case R.id.dekaronLookDetailBtn:
				if(dekaronDetailLayout.getVisibility() == View.GONE){
					dekaronDetailLayout.setVisibility(View.VISIBLE);
					dekaronLookDetailBtn.setBackgroundResource(R.drawable.look_detail_down);
				}else{
					dekaronDetailLayout.setVisibility(View.GONE);
					dekaronLookDetailBtn.setBackgroundResource(R.drawable.look_detail_up);
				}
			break;

			case R.id.tranmitContestLinkLayout:
				if(tennisCourtDetailDataSM != null){
					
				}
			break;
			// Opens the challenge screen with the post's targetid, turned into a string, and its
			// photopath as the first opponent's id and head photo.
			case R.id.toDekaronBtn:
				if(tennisCourtDetailDataSM != null){
					Intent dekaronIntent = new Intent(this, PushDekaronActivity.class);
					dekaronIntent.putExtra("oppenent1ID", ""+tennisCourtDetailDataSM.targetid);
					dekaronIntent.putExtra("oppenent1HeadPhoto", tennisCourtDetailDataSM.photopath);
					startActivity(dekaronIntent);
				}
			break;
			case R.id.toShareBtn:
				// Sharing is offered only for type 102, because each share and collect path casts
				// subtext to TennisCourtDekaronSM, and that cast only fits posts parsed as type
				// 102.
				if(tennisCourtDetailDataSM != null && tennisCourtDetailDataSM.type == 102){
					new BottomDialog(ctx)
							.orientation(0)
							.inflateMenu(R.menu.menu_share)
							.itemClick(new OnItemClickListener() {
								@Override
								public void click(Item item) {
									switch (item.getId()) {
										case R.id.share_ground:
											shareToTennisCourt();
											break;
										case R.id.share_wechat:
											shareToWeChat(0);
											break;
										case R.id.share_wechatfrind:
											shareToWeChat(1);
											break;
										case R.id.share_collect:
											// Collecting saves the match under its matchid. The
											// link is the getContestInfo URL, signed with the
											// account plus the timestamp and token that
											// getTempTimeAndSecret returns at indexes 0 and 1,
											// with type=10 and the match id added.
											TennisCourtDekaronSM tempDekaronSM=(TennisCourtDekaronSM) tennisCourtDetailDataSM.subtext;
											UserSM user = UserTokenKeeper.readTokenKeeper(TennisCourtDetail2Activity.this);
											ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(TennisCourtDetail2Activity.this, user.logonname);
											UserCollectionActivity.addCollection(TennisCourtDetail2Activity.this, ""+tempDekaronSM.matchid, 
													"1", "", "【约战】一波十连胜，强势冲上4.0", 
													HttpUrlManager.getContestInfo+"?account="+user.logonname+"&timestamp="+timeAndSecret.get(0)+"&token="+timeAndSecret.get(1)+"&type=10&id="+tempDekaronSM.matchid);
											break;

										default:
											break;
									}
								}
							}).show();
				}
				
			break;
			// The delete button is shown only to the user whose logon name matches the post's
			// targetid (see updateUI). Here the code checks only that data is loaded and that the
			// network is up.
			case R.id.toDeleteBtn:
				if(tennisCourtDetailDataSM != null){
					if(NetWorkUtils.isConnected(this)){
						new DeleteCourtInfoAsyncTask(this, true).execute();
					}else{
						UI.showIToast(this, "无网络连接");
					}
					
				}
				
			break;
			case R.id.tennisCourtGoodLayout:
				if(tennisCourtDetailDataSM != null){
					if(NetWorkUtils.isConnected(this)){
						// The like toggle depends on whether the current user's nickname is
						// already in gooduser. If it is, iscancel "1" is sent to remove the like;
						// if not, "0" is sent to add one. GoodAsyncTask then updates the same list
						// by nickname.
						UserSM user = UserTokenKeeper.readTokenKeeper(this);
						if(tennisCourtDetailDataSM.gooduser.contains(user.nickname)){
							new GoodAsyncTask(this, true, "1").execute();
						}else{
							new GoodAsyncTask(this, true, "0").execute();
						}
					}else{
						UI.showIToast(this, "无网络连接");
					}
				}
			break;
			// Comments on the post itself send commentType 0 and targetid "-1". replyComment sends
			// commentType 1 and the replied author's account instead. Here the nickname extra
			// carries the post title.
			case R.id.tennisCourtCommentLayout:
				if(tennisCourtDetailDataSM != null){
					Intent commentIntent = new Intent(this, CommentActivity.class);
					commentIntent.putExtra("commentType", 0);
					commentIntent.putExtra("targetid", "-1");
					commentIntent.putExtra("tennisInfoId", ""+tennisCourtDetailDataSM.id);
					commentIntent.putExtra("nickname", tennisCourtDetailDataSM.title);
					startActivityForResult(commentIntent, 7001);
				}
			break;
	
			default:
			break;
		}
	}

	/**
	 * Called by a CommentItemView. Its content is cast back to the TennisCourtCommentSM set in
	 * updateUI. Tapping your own comment does nothing, because the author's account is compared
	 * with the logged-in logon name. A posted reply returns through onActivityResult under request
	 * code 7001.
	 */
	@Override
	public void replyComment(int viewType, int which, View view) {
		CommentItemView tempCommentView=(CommentItemView) view;
		TennisCourtCommentSM tempCommentSM=(TennisCourtCommentSM) tempCommentView.getContent();
		UserSM user = UserTokenKeeper.readTokenKeeper(this);
		if(!tempCommentSM.account.equals(user.logonname)){
			Intent commentIntent = new Intent(this, CommentActivity.class);
			commentIntent.putExtra("targetid", tempCommentSM.account);
			commentIntent.putExtra("tennisInfoId", ""+tennisCourtDetailDataSM.id);
			commentIntent.putExtra("nickname", tempCommentSM.nickname);
			commentIntent.putExtra("commentType", 1);
			System.out.println("-------replyComment-------"+tempCommentSM.nickname);
			startActivityForResult(commentIntent, 7001);
		}
		
	}

	
	/**
	 * Copies the type-102 match into extras for the in-app share screen. The usera and userb
	 * fields fill one side and targeta and targetb fill the other. The full createtime string is
	 * sent, not the date part that updateUI shows. It is called only from the share menu, which is
	 * offered only for type 102.
	 */
	private void shareToTennisCourt() {
		
		Intent shareIntent = new Intent(this, ShareToTennisCourtActivity.class);
		TennisCourtDekaronSM tempDekaronSM=(TennisCourtDekaronSM) tennisCourtDetailDataSM.subtext;
		shareIntent.putExtra("shareType", 1);
		shareIntent.putExtra("aboutid", ""+tempDekaronSM.matchid);
		shareIntent.putExtra("matchtype", ""+tempDekaronSM.matchtype);
		shareIntent.putExtra("photopath", tempDekaronSM.usera.photopath);
		shareIntent.putExtra("nickname", tempDekaronSM.usera.nickname);
		shareIntent.putExtra("userphoto", tempDekaronSM.userb.photopath);
		shareIntent.putExtra("username", tempDekaronSM.userb.nickname);
		shareIntent.putExtra("targetphotoa", tempDekaronSM.targeta.photopath);
		shareIntent.putExtra("targetnamea", tempDekaronSM.targeta.nickname);
		shareIntent.putExtra("targetphotob", tempDekaronSM.targetb.photopath);
		shareIntent.putExtra("targetnameb", tempDekaronSM.targetb.nickname);
		shareIntent.putExtra("date", tennisCourtDetailDataSM.createtime);
		shareIntent.putExtra("apoint", tempDekaronSM.apoint);
		shareIntent.putExtra("bpoint", tempDekaronSM.bpoint);
		
		startActivity(shareIntent);
	}
	
	/**
	 * shareTo 0 sends to a chat session, and any other value posts to the timeline. Session
	 * sharing first compares the value from getWXAppSupportAPI with 0x21020001. If it is lower, a
	 * dialog is shown and nothing is sent. The shared link uses the same signed URL that the
	 * collect action builds.
	 */
	private void shareToWeChat(int shareTo) {
		
		if (YD8API.mWX.isWXAppExits()) {
			TennisCourtDekaronSM tempDekaronSM=(TennisCourtDekaronSM) tennisCourtDetailDataSM.subtext;
			WXWebpageObject webpage = new WXWebpageObject();
			UserSM user = UserTokenKeeper.readTokenKeeper(this);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(this, user.logonname);
			webpage.webpageUrl = HttpUrlManager.getContestInfo+"?account="+user.logonname+"&timestamp="+timeAndSecret.get(0)+"&token="+timeAndSecret.get(1)+"&type=10&id="+tempDekaronSM.matchid;

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "【约战】一波十连胜，强势冲上4.0";
			msg.description = "我在赛吧。。。测试分享战绩。。。。";
			msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "101分享";
			req.message = msg;
			// The scene is chosen only after the message is built, so the early return for an old
			// client throws away the finished request without sending it.
			if(shareTo==0){
				if(YD8API.mWX.getApi().getWXAppSupportAPI()>= 0x21020001){
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}else{
					UI.showPointDialog(TennisCourtDetail2Activity.this, "您的微信版本过低，不能分享给微信好友");
					return;
				}
				
			}else{
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
					
			
			YD8API.mWX.getApi().sendReq(req);
		} else {
			UI.showPointDialog(this, "您未安装微信客户端");
		}
	}
	
	/**
	 * Redraws the whole screen from tennisCourtDetailDataSM. It runs after each load, after a
	 * local comment is added and after a like change, so it must be safe to call again: the like
	 * and comment containers are cleared before they are rebuilt. It expects the data, gooduser,
	 * comments and a subtext that matches the type to be set.
	 */
	private void updateUI() {
		
		
		ImageLoaderFactory.displayCircleImage(this, tennisCourtDetailDataSM.photopath, photoIV);
		nickNameTV.setText(tennisCourtDetailDataSM.title);
		if(!TextUtils.isEmpty(tennisCourtDetailDataSM.content)){
			contentTV.setVisibility(View.VISIBLE);
			contentTV.setText(tennisCourtDetailDataSM.content);
		}else{
			contentTV.setVisibility(View.GONE);
		}
		// Only the part before the first space is shown. For example, "<day> <time>" shows
		// "<day>". A value with no space shows an empty label.
		if(!TextUtils.isEmpty(tennisCourtDetailDataSM.createtime)){
			if(tennisCourtDetailDataSM.createtime.contains(" ")){
				String[] date=tennisCourtDetailDataSM.createtime.split(" ");
				createTimeTV.setText(date[0]);
			}else{
				createTimeTV.setText("");
			}
		}else{
			createTimeTV.setText("");
		}
		
		// Each known type sets which sections and buttons are visible and casts subtext to its own
		// class, matching how the load task parsed it. For any other type, these views keep the
		// visibility they had before, and abilityTV is left unchanged.
		if(tennisCourtDetailDataSM.type == 101){//约球
			dekaronLayout.setVisibility(View.GONE);
			transmitLayout.setVisibility(View.GONE);
			toDekaronBtn.setVisibility(View.VISIBLE);
			toShareBtn.setVisibility(View.GONE);
			
			TennisCourtOneDekaronSM tempOneDekaronSM=(TennisCourtOneDekaronSM) tennisCourtDetailDataSM.subtext;
			abilityTV.setText("LV"+tempOneDekaronSM.skillslevel);
		}else if(tennisCourtDetailDataSM.type == 102){//约战
			dekaronLayout.setVisibility(View.VISIBLE);
			transmitLayout.setVisibility(View.GONE);
			toDekaronBtn.setVisibility(View.VISIBLE);
			toShareBtn.setVisibility(View.VISIBLE);
			
			TennisCourtDekaronSM tempDekaronSM=(TennisCourtDekaronSM) tennisCourtDetailDataSM.subtext;
			abilityTV.setText("LV"+tempDekaronSM.usera.skillslevel);
			// The score is the two points joined by a dash. For example, apoint 6 and bpoint 4
			// show "6-4".
			featPointTV.setText(tempDekaronSM.apoint+"-"+tempDekaronSM.bpoint);
			// Match type 1 shows one player per side, so the second photo on each side is hidden.
			// Type 2 shows all four photos and joins each side's two players' values with "、". Any
			// other match type leaves these views unchanged.
			if(tempDekaronSM.matchtype == 1){//单打
				photo2IV.setVisibility(View.GONE);
				photo4IV.setVisibility(View.GONE);
				
				ImageLoaderFactory.displayImage(this, tempDekaronSM.usera.photopath, photo1IV);
				ImageLoaderFactory.displayImage(this, tempDekaronSM.targeta.photopath, photo3IV);
				
				objectNamesTV.setText(tempDekaronSM.usera.nickname);
				targetNamesTV.setText(tempDekaronSM.targeta.nickname);
				
				objectAbilityTV.setText("能力：LV"+tempDekaronSM.usera.skillslevel);
				objectPlayyearTV.setText("球龄："+tempDekaronSM.usera.playage);
				objectWinrateTV.setText("胜率："+tempDekaronSM.usera.winrate+"%");
				objectDekronNumTV.setText("场次："+tempDekaronSM.usera.count);
				
				targetAbilityTV.setText("能力：LV"+tempDekaronSM.targeta.skillslevel);
				targetPlayyearTV.setText("球龄："+tempDekaronSM.targeta.playage);
				targetWinrateTV.setText("胜率："+tempDekaronSM.targeta.winrate+"%");
				targetDekronNumTV.setText("场次："+tempDekaronSM.targeta.count);
				
			}else if(tempDekaronSM.matchtype == 2){//双打
				photo2IV.setVisibility(View.VISIBLE);
				photo4IV.setVisibility(View.VISIBLE);
				
				ImageLoaderFactory.displayImage(this, tempDekaronSM.usera.photopath, photo1IV);
				ImageLoaderFactory.displayImage(this, tempDekaronSM.userb.photopath, photo2IV);
				ImageLoaderFactory.displayImage(this, tempDekaronSM.targeta.photopath, photo3IV);
				ImageLoaderFactory.displayImage(this, tempDekaronSM.targetb.photopath, photo4IV);
				
				objectNamesTV.setText(tempDekaronSM.usera.nickname+"、"+tempDekaronSM.userb.nickname);
				targetNamesTV.setText(tempDekaronSM.targeta.nickname+"、"+tempDekaronSM.targetb.nickname);
				
				objectAbilityTV.setText("能力：LV"+tempDekaronSM.usera.skillslevel+"、LV"+tempDekaronSM.userb.skillslevel);
				objectPlayyearTV.setText("球龄："+tempDekaronSM.usera.playage+"、"+tempDekaronSM.userb.playage);
				objectWinrateTV.setText("胜率："+tempDekaronSM.usera.winrate+"%、"+tempDekaronSM.userb.winrate+"%");
				objectDekronNumTV.setText("场次："+tempDekaronSM.usera.count+"、"+tempDekaronSM.userb.count);
				
				targetAbilityTV.setText("能力：LV"+tempDekaronSM.targeta.skillslevel+"、LV"+tempDekaronSM.targetb.skillslevel);
				targetPlayyearTV.setText("球龄："+tempDekaronSM.targeta.playage+"、"+tempDekaronSM.targetb.playage);
				targetWinrateTV.setText("胜率："+tempDekaronSM.targeta.winrate+"%、"+tempDekaronSM.targetb.winrate+"%");
				targetDekronNumTV.setText("场次："+tempDekaronSM.targeta.count+"、"+tempDekaronSM.targetb.count);
			}
			
		}else if(tennisCourtDetailDataSM.type == 201){//转发贴
			dekaronLayout.setVisibility(View.GONE);
			transmitLayout.setVisibility(View.VISIBLE);
			toDekaronBtn.setVisibility(View.GONE);
			toShareBtn.setVisibility(View.GONE);
			
			TennisCourtTransmitSM tempTransmitSM=(TennisCourtTransmitSM) tennisCourtDetailDataSM.subtext;
			abilityTV.setText("LV"+tempTransmitSM.skillslevel);
		
			ImageLoaderFactory.displayImage(this,tempTransmitSM.photo, transmitClubContestIV);
			transmitClubNameTV.setText(tempTransmitSM.clubname);
			transmitContestTitleTV.setText(tempTransmitSM.title);
		}
		// The delete button appears only when the logon name equals targetid as a string. For
		// example, targetid 12345 matches the logon name "12345".
		UserSM user = UserTokenKeeper.readTokenKeeper(this);
		if(user.logonname.equals(tennisCourtDetailDataSM.targetid+"")){
			toDeleteBtn.setVisibility(View.VISIBLE);
		}else{
			toDeleteBtn.setVisibility(View.GONE);
		}
		
		
		// Both containers are emptied before the counts are read, so calling updateUI again
		// replaces the rows rather than adding duplicates.
		goodUsersLayout.removeAllViews();
		int goodSize = tennisCourtDetailDataSM.gooduser.size();
		commentLayout.removeAllViews();
		int commentSize = tennisCourtDetailDataSM.comments.size();
		
		tennisCourtGoodNumTV.setText("（"+goodSize+"）");
		tennisCourtCommentNumTV.setText("（"+commentSize+"）");
		
		// There are four cases: no likes and no comments hide the whole block; only likes or only
		// comments show just that area; both show both areas with the divider line between them.
		if(goodSize<=0 && commentSize<=0){
			goodAndCommentLayout.setVisibility(View.GONE);
		}else if(goodSize>0&&commentSize<=0){
			goodAndCommentLayout.setVisibility(View.VISIBLE);
			goodUsersAreaLayout.setVisibility(View.VISIBLE);
			goodAndCommentLineIV.setVisibility(View.GONE);
			commentAreaLayout.setVisibility(View.GONE);
			
			String goodUserName;
			StringBuilder goodStrBuilder=new StringBuilder();
			// Joins up to 15 nicknames with a full-width comma, then drops the last comma. The
			// builder cannot be empty here because goodSize is above zero. With 3 likers a, b and
			// c, the text is "a，b，c". With 20 likers, the first 15 are listed and a suffix with
			// the count 20 follows.
			if(goodSize<15){
				for(int i=0;i<goodSize;i++){
					goodUserName=tennisCourtDetailDataSM.gooduser.get(i);
					goodStrBuilder.append(goodUserName);
					goodStrBuilder.append("，");
				}
				goodStrBuilder=goodStrBuilder.deleteCharAt(goodStrBuilder.toString().length()-1);
			}else{
				for(int i=0;i<15;i++){
					goodUserName=tennisCourtDetailDataSM.gooduser.get(i);
					goodStrBuilder.append(goodUserName);
					goodStrBuilder.append("，");
				}
				goodStrBuilder=goodStrBuilder.deleteCharAt(goodStrBuilder.toString().length()-1);
				goodStrBuilder.append("等"+goodSize+"人觉得很赞");
			}
			// All names go into one TextView, added to the FlowLayout, rather than one view per
			// user.
			TextView goodUserNameTV=new TextView(this);
			goodUserNameTV.setTextColor(getResources().getColor(R.color.public_text_color));
			goodUserNameTV.setGravity(Gravity.CENTER_VERTICAL);
			goodUserNameTV.setText(goodStrBuilder.toString());
			goodUserNameTV.setTextSize(12);
			goodUserNameTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			goodUsersLayout.addView(goodUserNameTV);
			
		}else if(goodSize<=0&&commentSize>0){
			goodAndCommentLayout.setVisibility(View.VISIBLE);
			goodUsersAreaLayout.setVisibility(View.GONE);
			goodAndCommentLineIV.setVisibility(View.GONE);
			commentAreaLayout.setVisibility(View.VISIBLE);
			
			CommentItemView commentItemView;
			// Each comment gets its own CommentItemView with this activity as its listener, which
			// sends reply taps to replyComment.
			for(TennisCourtCommentSM commentSM:tennisCourtDetailDataSM.comments){
				commentItemView=new CommentItemView(this, null);
				commentItemView.setContent(commentSM);
				commentItemView.setListener(this);
				commentLayout.addView(commentItemView);
			}
			
		}else{
			goodAndCommentLayout.setVisibility(View.VISIBLE);
			goodUsersAreaLayout.setVisibility(View.VISIBLE);
			goodAndCommentLineIV.setVisibility(View.VISIBLE);
			commentAreaLayout.setVisibility(View.VISIBLE);
			
			String goodUserName;
			StringBuilder goodStrBuilder=new StringBuilder();
			// Same name-joining as the likes-only case: up to 15 names, the last comma removed,
			// and a count suffix from 15 likers upward.
			if(goodSize<15){
				for(int i=0;i<goodSize;i++){
					goodUserName=tennisCourtDetailDataSM.gooduser.get(i);
					goodStrBuilder.append(goodUserName);
					goodStrBuilder.append("，");
				}
				goodStrBuilder=goodStrBuilder.deleteCharAt(goodStrBuilder.toString().length()-1);
			}else{
				for(int i=0;i<15;i++){
					goodUserName=tennisCourtDetailDataSM.gooduser.get(i);
					goodStrBuilder.append(goodUserName);
					goodStrBuilder.append("，");
				}
				goodStrBuilder=goodStrBuilder.deleteCharAt(goodStrBuilder.toString().length()-1);
				goodStrBuilder.append("等"+goodSize+"人觉得很赞");
			}
			TextView goodUserNameTV=new TextView(this);
			goodUserNameTV.setTextColor(getResources().getColor(R.color.public_text_color));
			goodUserNameTV.setGravity(Gravity.CENTER_VERTICAL);
			goodUserNameTV.setText(goodStrBuilder.toString());
			goodUserNameTV.setTextSize(12);
			goodUserNameTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			goodUsersLayout.addView(goodUserNameTV);
			
			// Comment rows are built as in the comments-only case, after the like text, so they
			// sit below the divider.
			CommentItemView commentItemView;
			for(TennisCourtCommentSM commentSM:tennisCourtDetailDataSM.comments){
				commentItemView=new CommentItemView(this, null);
				commentItemView.setContent(commentSM);
				commentItemView.setListener(this);
				commentLayout.addView(commentItemView);
			}
			
		}
		
	}
	
	
	/**
	 * Sends a GET to getSquareInfoDetail with the account, a signed timestamp and token, and the
	 * post id. On success it builds a fresh TennisCourtDataSM from the first element of the "data"
	 * array. That replaces any comment or like changes made locally since the last load.
	 */
	private class GetTennisCourtDetailAsyncTask extends PublicAsyncTask<Void, Void, String>{

		/**
		 * Held separately from the activity's field so that each task keeps the id it was created
		 * with.
		 */
		private String infoid;
		
		public GetTennisCourtDetailAsyncTask(Context context,boolean loadingable,String infoid){
			super(context, loadingable);
			this.infoid=infoid;
		}
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas=new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(TennisCourtDetail2Activity.this);
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(TennisCourtDetail2Activity.this, user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("id", infoid);
			
			String result=HttpUtils.requestGet(TennisCourtDetail2Activity.this, HttpUrlManager.getSquareInfoDetail, datas);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The refresh spinner is stopped before any result is checked, so it stops on failure,
			// on a server error and on success alike.
			tennisCourtDetailLayout.setRefreshing(false);
			// HttpUtils returns "-200" and "-201" instead of a response body. The code treats them
			// as connection failure and timeout, and shows a toast for each.
			if(result.equals("-200")){
				UI.showIToast(TennisCourtDetail2Activity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(TennisCourtDetail2Activity.this, "请求超时");
			}else{
				System.out.println("-----tenniscourt-detail--------"+result);
				JSONObject tennisCourtDetailObj=JSON.parseObject(result);
				if(tennisCourtDetailObj != null){
					int code = tennisCourtDetailObj.getIntValue("code");
					if(code == 0){
						JSONArray jsonArray=tennisCourtDetailObj.getJSONArray("data");
						// If code is 0 but "data" is missing, nothing is parsed and no toast is
						// shown. The screen keeps whatever it showed before.
						if(jsonArray != null){
						JSONObject dataSM=jsonArray.getJSONObject(0);
						tennisCourtDetailDataSM=new TennisCourtDataSM();
						tennisCourtDetailDataSM.id=dataSM.getLongValue("id");
						tennisCourtDetailDataSM.type=dataSM.getIntValue("type");
						tennisCourtDetailDataSM.targetid=dataSM.getLongValue("targetid");
						tennisCourtDetailDataSM.title=dataSM.getString("title");
						tennisCourtDetailDataSM.createtime=dataSM.getString("createtime");
						tennisCourtDetailDataSM.content=dataSM.getString("content");
						tennisCourtDetailDataSM.photopath=dataSM.getString("photopath");
						// The gooduser and comments arrays are parsed for every type. Later
						// toggles and redraws read both lists.
						tennisCourtDetailDataSM.gooduser=JSON.parseArray(dataSM.getJSONArray("gooduser").toJSONString(), String.class);
						tennisCourtDetailDataSM.comments = JSON.parseArray(dataSM.getJSONArray("comments").toJSONString(),TennisCourtCommentSM.class);
						
						// subtext is parsed into the class for its type. photolist is parsed only
						// for types 102 and 201. Any other type leaves subtext unset, and updateUI
						// then skips every type-specific section.
						if(tennisCourtDetailDataSM.type == 101){//约球
							TennisCourtOneDekaronSM tempOneDekaronSM = JSONUtil.parseObject(dataSM.getJSONObject("subtext").toJSONString(),
									TennisCourtOneDekaronSM.class);
							tennisCourtDetailDataSM.subtext=tempOneDekaronSM;
							
						}else if(tennisCourtDetailDataSM.type == 102){//约战
							tennisCourtDetailDataSM.photolist=JSON.parseArray(dataSM.getJSONArray("photolist").toJSONString(), String.class);
							TennisCourtDekaronSM tempDekaronSM=JSONUtil.parseObject(dataSM.getJSONObject("subtext").toJSONString(),
									TennisCourtDekaronSM.class);
							tennisCourtDetailDataSM.subtext=tempDekaronSM;
							
						}else if(tennisCourtDetailDataSM.type == 201){//转发贴
							
							tennisCourtDetailDataSM.photolist=JSONUtil.parseArray(dataSM.getJSONArray("photolist").toJSONString(), String.class);
							TennisCourtTransmitSM tempTransmitSM=JSONUtil.parseObject(dataSM.getJSONObject("subtext").toJSONString(),TennisCourtTransmitSM.class);
							tennisCourtDetailDataSM.subtext=tempTransmitSM;
							
						}
						updateUI();
						}
					}else{
						UI.showIToast(TennisCourtDetail2Activity.this, tennisCourtDetailObj.getString("message"));
					}
				}else{
					UI.showIToast(TennisCourtDetail2Activity.this, "数据解析错误");
				}
			}
		}
		
	}
	/**
	 * Sends a POST to deleteSquareInfo with the signed account fields and the loaded post's id. On
	 * code 0 it shows a toast and closes this screen; otherwise it shows the server message.
	 */
	private class DeleteCourtInfoAsyncTask extends PublicAsyncTask<Void, Void, String>{

		public DeleteCourtInfoAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}
		@Override
		protected String doInBackground(Void... params) {
			// Unlike the GET tasks, which pass a Map, this POST sends its fields as NameValuePair
			// form pairs.
			List<NameValuePair> datas=new ArrayList<NameValuePair>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.add(new BasicNameValuePair("account", user.logonname));
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
			datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
			datas.add(new BasicNameValuePair("id", ""+tennisCourtDetailDataSM.id));
			
			String result = HttpUtils.requestPost(getMContext(), HttpUrlManager.deleteSquareInfo, datas, null);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.equals("-200")){
				UI.showIToast(getMContext(), "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(getMContext(), "请求超时");
			}else{
				System.out.println("--tennis court--delete--"+result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM != null){
					if(resultSM.code == 0){
						UI.showIToast(getMContext(), "删除成功");
						finish();
					}else{
						UI.showIToast(getMContext(), resultSM.message);
					}
				}else{
					UI.showIToast(getMContext(), "数据解析错误");
				}
			}
		}
		
	}
	
	/**
	 * Sends the like or unlike request to setGoodUserItem, with goodType sent as iscancel. On code
	 * 0 it changes the local gooduser list by nickname, removing for "1" and adding for "0", then
	 * redraws without loading the post again.
	 */
	private class GoodAsyncTask extends PublicAsyncTask<Void, Void, String>{

		private String goodType;
		
		public GoodAsyncTask(Context context,boolean loadingable,String goodType){
			super(context, loadingable);
			this.goodType = goodType;
		}
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas=new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("id", ""+tennisCourtDetailDataSM.id);
			datas.put("iscancel", goodType);
			
			String result=HttpUtils.requestGet(getMContext(), HttpUrlManager.setGoodUserItem, datas);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.equals("-200")){
				UI.showIToast(getMContext(), "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(getMContext(), "请求超时");
			}else{
				System.out.println("-----tenniscourt-good--------"+result);
				ResultSM resultSM=JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM != null){
					if(resultSM.code == 0){
						UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
						// The same type string that chose the request also picks the local change,
						// so the list matches what onClick will check on the next tap.
						if(goodType.equals("1")){
							tennisCourtDetailDataSM.gooduser.remove(user.nickname);
						}else{
							tennisCourtDetailDataSM.gooduser.add(user.nickname);
						}
						updateUI();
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
