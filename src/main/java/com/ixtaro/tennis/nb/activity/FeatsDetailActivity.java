/*
 * Loads one match record from the server by the id passed in the Intent and fills a singles or
 * doubles scoreboard with player details, set scores and win counts. It also lets match
 * participants submit or accept/reject a score, and offers share and bookmark actions. onCreate
 * sets up the title bar and then initView, which reads the Intent extras and starts
 * GetFeatDetailAsyncTask. That task parses the reply into featDetailSM and calls updateUI, which
 * calls updateSetqtyData, which calls setScore per set. featDetailSM stays null until a load
 * succeeds, and the menu and score button do nothing while it is null. The submit and confirm
 * tasks run the detail task again on success, so the button state follows the server.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.callback.BitmapCallback;
import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.OperateDialogListener;
import com.ixtaro.tennis.nb.listener.PushFeatResultListener;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.FeatDetailDataSM;
import com.ixtaro.tennis.nb.sm.FeatDetailSM;
import com.ixtaro.tennis.nb.sm.FeatDetailSetqtySM;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.AndroidShare;
import com.ixtaro.tennis.nb.utils.BitmapUtil;
import com.ixtaro.tennis.nb.utils.CommUtil;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.curzbin.library.BottomDialog;
import me.curzbin.library.Item;
import me.curzbin.library.OnItemClickListener;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 战绩详情
 */
public class FeatsDetailActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBar;
	/**
	 * Pull-to-refresh container; every finished detail load stops its spinner in onPostExecute,
	 * and the offline branch of the refresh listener stops it directly.
	 */
	private SwipeRefreshLayout featDetailLayout;
	private LinearLayout featNameLayout;
	private TextView featNameTv;
	/**
	 * updateUI shows the first opponent (targetphotoa) in featTargetBHeadIV and the second
	 * opponent (targetphotob) in featTargetAHeadIV, so the A/B in these names do not match the
	 * data fields.
	 */
	private ImageView featObjectAHeadIV,featObjectBHeadIV,featTargetAHeadIV,featTargetBHeadIV;
	/**
	 * Slots for each side's second player; initView hides them for Intent matchtype 1 and shows
	 * them for 2.
	 */
	private RelativeLayout featUserLeft2Layout,featUserRight2Layout;
	private TextView featAdressTV,featTimeTV,featObjectANameTV,objectAAbilityTV,objectAWinrateTV,objectAPlayAccountTV,objectBAbilityTV,objectBWinrateTV,objectBPlayAccountTV;
	private TextView featObjectBNameTV,objectBPlayYearTV,targetAPlayYearTV,targetBPlayYearTV,objectAPlayYearTV;
	private TextView featResultTV,featTargetANameTV,targetAAbilityTV,targetAWinrateTV,targetAPlayAccountTV,featTargetBNameTV,targetBAbilityTV,targetBWinrateTV,targetBPlayAccountTV;
	private LinearLayout objectPointLayout,targetPointLayout;
	private Button objectNameBtn,objectPoint1Btn,objectPoint2Btn,objectPoint3Btn,targetNameBtn,targetPoint1Btn,targetPoint2Btn,targetPoint3Btn;
	private Button objectWinNumBtn,targetWinNumBtn,operateResultBtn;
	/**
	 * Last parsed server reply. The detail task assigns the parse result even when it is null, so
	 * a failed parse on refresh also clears it and turns the menu and score button off again.
	 */
	private FeatDetailSM featDetailSM;
	/**
	 * Match id from the "id" extra; sent as "id" when loading details and as "matchid" when
	 * submitting or confirming.
	 */
	private String featid;
	private ImageView icon_type;
	/**
	 * Record kind from the "type" extra: it picks the badge and title-row visibility, and
	 * addCollection gets "1" when it is 0 and "2" otherwise.
	 */
	private int type;
	/**
	 * Share thumbnail, filled later by the avatar download in updateUI; shareToWeChat uses the app
	 * icon while it is still null.
	 */
	private Bitmap bitmap = null;
	/**
	 * View captured as an image by sendPhotoWechat.
	 */
	private View rootView=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feat_detail);
		// Binds the shared WeChat handle to this activity before any share action can reach
		// YD8API.mWX.
		YD8API.mWX.setApi(this,1);
		YD8API.mWX.regToWX(1);
		// The title bar is set up before initView because initView may call finish() and may start
		// a load right away.
		intTitleBar();
		initView();
	}

	private void initView(){
		rootView=findViewById(R.id.myView);
		featNameLayout = (LinearLayout)findViewById(R.id.featNameLayout);
		featNameTv = (TextView)findViewById(R.id.featNameTV);
		featDetailLayout = (SwipeRefreshLayout)findViewById(R.id.featDetailLayout);
		// A pull re-fetches the details; when offline no task runs, so the spinner has to be
		// stopped here.
		featDetailLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(NetWorkUtils.isConnected(FeatsDetailActivity.this)){
					//获取约场对战的详情
					new GetFeatDetailAsyncTask(FeatsDetailActivity.this, true).execute();
				}else{
					featDetailLayout.setRefreshing(false);
					UI.showIToast(FeatsDetailActivity.this, "无网络连接");
				}
			}
		});
		featObjectAHeadIV = (ImageView)findViewById(R.id.featObjectAHeadIV);
		featObjectBHeadIV = (ImageView)findViewById(R.id.featObjectBHeadIV);
		featTargetAHeadIV = (ImageView)findViewById(R.id.featTargetAHeadIV);
		featTargetBHeadIV = (ImageView)findViewById(R.id.featTargetBHeadIV);
		icon_type = (ImageView)findViewById(R.id.icon_type);
		featUserLeft2Layout = (RelativeLayout)findViewById(R.id.featUserLeft2Layout);
		featUserRight2Layout = (RelativeLayout)findViewById(R.id.featUserRight2Layout);
		featAdressTV = (TextView)findViewById(R.id.featAdressTV);
		featTimeTV = (TextView)findViewById(R.id.featTimeTV);
		featObjectANameTV = (TextView)findViewById(R.id.featObjectANameTV);
		objectAAbilityTV = (TextView)findViewById(R.id.objectAAbilityTV);
		objectAPlayYearTV = (TextView)findViewById(R.id.objectAPlayYearTV);
		objectAWinrateTV = (TextView)findViewById(R.id.objectAWinrateTV);
		objectAPlayAccountTV = (TextView)findViewById(R.id.objectAPlayAccountTV);
		featObjectBNameTV = (TextView)findViewById(R.id.featObjectBNameTV);
		objectBAbilityTV = (TextView)findViewById(R.id.objectBAbilityTV);
		objectBPlayYearTV = (TextView)findViewById(R.id.objectBPlayYearTV);
		objectBWinrateTV = (TextView)findViewById(R.id.objectBWinrateTV);
		objectBPlayAccountTV = (TextView)findViewById(R.id.objectBPlayAccountTV);
		featResultTV = (TextView)findViewById(R.id.featResultTV);
		featTargetANameTV = (TextView)findViewById(R.id.featTargetANameTV);
		targetAAbilityTV = (TextView)findViewById(R.id.targetAAbilityTV);
		targetAPlayYearTV = (TextView)findViewById(R.id.targetAPlayYearTV);
		targetAWinrateTV = (TextView)findViewById(R.id.targetAWinrateTV);
		targetAPlayAccountTV = (TextView)findViewById(R.id.targetAPlayAccountTV);
		featTargetBNameTV = (TextView)findViewById(R.id.featTargetBNameTV);
		targetBAbilityTV = (TextView)findViewById(R.id.targetBAbilityTV);
		targetBPlayYearTV = (TextView)findViewById(R.id.targetBPlayYearTV);
		targetBWinrateTV = (TextView)findViewById(R.id.targetBWinrateTV);
		targetBPlayAccountTV = (TextView)findViewById(R.id.targetBPlayAccountTV);

		objectPointLayout = (LinearLayout)findViewById(R.id.objectPointLayout);
		targetPointLayout = (LinearLayout)findViewById(R.id.targetPointLayout);
		objectNameBtn = (Button)findViewById(R.id.objectNameBtn);
		objectPoint1Btn = (Button)findViewById(R.id.objectPoint1Btn);
		objectPoint2Btn = (Button)findViewById(R.id.objectPoint2Btn);
		objectPoint3Btn = (Button)findViewById(R.id.objectPoint3Btn);
		targetNameBtn = (Button)findViewById(R.id.targetNameBtn);
		targetPoint1Btn = (Button)findViewById(R.id.targetPoint1Btn);
		targetPoint2Btn = (Button)findViewById(R.id.targetPoint2Btn);
		targetPoint3Btn = (Button)findViewById(R.id.targetPoint3Btn);
		objectWinNumBtn = (Button)findViewById(R.id.objectWinNumBtn);
		targetWinNumBtn = (Button)findViewById(R.id.targetWinNumBtn);

		operateResultBtn = (Button)findViewById(R.id.operateResultBtn);
		operateResultBtn.setOnClickListener(this);
		Intent intent = getIntent();
		featid = intent.getStringExtra("id");
		// Missing extras default to 0; for "matchtype" that leads to the error branch below.
		type = intent.getIntExtra("type", 0);
		int matchtype = intent.getIntExtra("matchtype", 0);

		// type 0 hides the title row (title and club) and shows one badge, type 1 shows the row
		// with a second badge, and any other value shows the row with a third badge.
		if(type==0){
			featNameLayout.setVisibility(View.GONE);
			icon_type.setImageResource(R.drawable.feats_yuezhan2);
		}else if(type==1){
			featNameLayout.setVisibility(View.VISIBLE);
			icon_type.setImageResource(R.drawable.feats_match2);
		}else{
			featNameLayout.setVisibility(View.VISIBLE);
			icon_type.setImageResource(R.drawable.feats_jishi2);
		}

		// Layout visibility comes from the Intent's matchtype, not from the loaded data. 1 hides
		// the second-player slots and 2 shows them; both then load if online. 0 shows an error
		// toast and closes the screen. Any other value loads nothing and leaves the screen empty.
		if(matchtype==1){
			featUserLeft2Layout.setVisibility(View.GONE);
			featUserRight2Layout.setVisibility(View.GONE);
			if(NetWorkUtils.isConnected(this)){
				//获取约场对战的详情
				new GetFeatDetailAsyncTask(this, true).execute();
			}else{
				UI.showIToast(this, "无网络连接");
			}
		}else if(matchtype==2){
			featUserLeft2Layout.setVisibility(View.VISIBLE);
			featUserRight2Layout.setVisibility(View.VISIBLE);
			if(NetWorkUtils.isConnected(this)){
				//获取约场对战的详情
				new GetFeatDetailAsyncTask(this, true).execute();
			}else{
				UI.showIToast(this, "无网络连接");
			}
		}else if(matchtype==0){
			UI.showIToast(this, "数据异常");
			finish();
		}

	}

	private void intTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("战绩详情");
		titleBar.setRightIcon(this, R.drawable.more_icon);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				// The menu opens only after details have loaded, since every entry reads
				// featDetailSM.
				if(featDetailSM!=null){
					new BottomDialog(ctx)
							.orientation(0)
							.inflateMenu(R.menu.menu_share)
							.itemClick(new OnItemClickListener() {
								public void click(Item item) {
									switch (item.getId()) {
										case R.id.share_ground:
											shareToTennisCourt();
											break;
										case R.id.share_wechat:
											// Index 0 captures the screen and sends it through
											// shareWeChatFriend; index 1 sends it through
											// shareWeChatFriendCircle.
											sendPhotoWechat(0);
											break;
										case R.id.share_wechatfrind:
											sendPhotoWechat(1);
									break;
								case R.id.share_collect:
									FeatDetailDataSM detailDataSM = featDetailSM.data;
									if (detailDataSM != null) {
										UserSM user = UserTokenKeeper.readTokenKeeper(FeatsDetailActivity.this);
										ArrayList<String> array = AppContext.getTempTimeAndSecret(FeatsDetailActivity.this, user.logonname);
										// The summary text has no spaces around "VS". Singles:
										// nickname "P1" and targetnamea "P2" give "P1VSP2".
										// Doubles: "P1,P3VSP2,P4".
										String content1 = detailDataSM.matchtype == 1 ? detailDataSM.nickname + "VS" + detailDataSM.targetnamea
												:detailDataSM.nickname+","
												+detailDataSM.usernameb+"VS"+detailDataSM.targetnamea
												+","+detailDataSM.targetnameb;
										// Bookmarks the match with its id, a kind code from type,
										// the first opponent's photo, the summary and a detail URL
										// signed with the current account, timestamp and token.
										UserCollectionActivity.addCollection(FeatsDetailActivity.this, detailDataSM.id + "",
												type == 0 ? "1" : "2",
												featDetailSM.data.targetphotoa + ""
												, content1,
												HttpUrlManager.getContestInfo + "?account="
														+ user.logonname + "&timestamp="
														+ array.get(0) + "&token="
														+ array.get(1) + "&type=10&id=" + detailDataSM.id);
									}
									break;
								}
							}
						})
						.show();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operateResultBtn:
			if(featDetailSM!=null){
				if(NetWorkUtils.isConnected(this)){
					UserSM user = UserTokenKeeper.readTokenKeeper(this);
					// Status 1 (no score yet) on a record whose type is not 1 opens the score
					// entry dialog.
					if(featDetailSM.data.status==1&&featDetailSM.data.type!=1){
						//弹出比分提交框
						String aStr = featDetailSM.data.nickname;
						String bStr = featDetailSM.data.targetnamea;
						// In doubles the dialog labels each side with the suffix "组" added to its
						// lead player's name.
						if(featDetailSM.data.matchtype==2){
							aStr = aStr+"组";
							bStr = bStr+"组";
						}
						UI.showPushFeatResultDialog(this, featDetailSM.data.setqty, aStr, 
								bStr, new PushFeatResultListener() {
									@Override
									public void pushResult(String aPoint, String bPoint,String xPoint) {
										//提交成绩
										new PushFeatResultAsyncTask(FeatsDetailActivity.this, true, aPoint, bPoint,xPoint,featDetailSM.data.setqty+"").execute();
									}
								});
					}else if(featDetailSM.data.status==2&&featDetailSM.data.type!=1){
						if(featDetailSM.data.setscore!=null&&featDetailSM.data.setscore.size()>0){
							// The first set's submit field identifies who entered the score. That
							// user only gets a toast, and the other side must answer.
							if(user.logonname.equals(featDetailSM.data.setscore.get(0).submit)){
								UI.showIToast(ctx,"由对方确定比分");
							}else{
								String string = "您是否接受此结果？";
								UI.showOperateDialog(this, "结果确认", string, "拒绝", "接受", new OperateDialogListener() {
									@Override
									public void sure() {
										// Accept sends status "2" and reject sends "3"; both send
										// setqty "0". The result toast depends on this same code.
										new ConfirmFeatResultAsyncTask(FeatsDetailActivity.this, true, "2", "0").execute();
									}
									@Override
									public void cancel() {
										new ConfirmFeatResultAsyncTask(FeatsDetailActivity.this, true, "3", "0").execute();
									}
								});
							}
						}
					}
				}else{
					UI.showIToast(this, "无网络连接");
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Copies the loaded record into extras for ShareToTennisCourtActivity. The numeric id and
	 * matchtype are sent as strings, and the date joins bookdate and booktime with two spaces. It
	 * is only reached from the menu, after the null check.
	 */
	private void shareToTennisCourt(){
		Intent intent1 = new Intent(this, ShareToTennisCourtActivity.class);
		intent1.putExtra("shareType", 1);
		intent1.putExtra("aboutid", featDetailSM.data.id+"");
		intent1.putExtra("matchtype", featDetailSM.data.matchtype+"");
		intent1.putExtra("nickname", featDetailSM.data.nickname);
		intent1.putExtra("photopath", featDetailSM.data.photopath);
		intent1.putExtra("username", featDetailSM.data.usernameb);
		intent1.putExtra("userphoto", featDetailSM.data.userphotob);
		intent1.putExtra("targetnamea", featDetailSM.data.targetnamea);
		intent1.putExtra("targetphotoa", featDetailSM.data.targetphotoa);
		intent1.putExtra("targetnameb", featDetailSM.data.targetnameb);
		intent1.putExtra("targetphotob", featDetailSM.data.targetphotob);
		intent1.putExtra("apoint", featDetailSM.data.apoint);
		intent1.putExtra("bpoint", featDetailSM.data.bpoint);
		intent1.putExtra("date", featDetailSM.data.bookdate+"  "+featDetailSM.data.booktime);

		startActivity(intent1);
	}


	/**
	 * Captures rootView as drawn at the moment of the tap. The local bitmap hides the bitmap
	 * field, so the avatar thumbnail is not used here.
	 */
	private void sendPhotoWechat(int shareTo) {
		AndroidShare as = new AndroidShare(
				ctx);
		Bitmap bitmap = CommUtil.getViewBitmap(rootView);
		if(shareTo==0){
			as.shareWeChatFriend( "", "",
					AndroidShare.DRAWABLE, bitmap);
		}else{
			as.shareWeChatFriendCircle( "", "",bitmap);
		}
	}

	/**
	 * 分享战绩到微信
	 */
	private void shareToWeChat(int shareTo){
		if(YD8API.mWX.isWXAppExits()){
			WXWebpageObject webpage = new WXWebpageObject();
			UserSM user = UserTokenKeeper.readTokenKeeper(this);
			ArrayList<String> array = AppContext.getTempTimeAndSecret(this, user.logonname);
			webpage.webpageUrl = HttpUrlManager.getContestInfo+"?account="+user.logonname+"&timestamp="+array.get(0)+"&token="+array.get(1)+"&type=10&id="+featid;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "战绩结果";
			// The description names two players for matchtype 1 and four players for any other
			// value.
			if(featDetailSM.data.matchtype==1){
				msg.description = featDetailSM.data.nickname+" VS "+featDetailSM.data.targetnamea+" 赛吧网球战绩结果，点击查看详情";
			}else{
				msg.description = featDetailSM.data.nickname+","+featDetailSM.data.usernameb+" VS "+featDetailSM.data.targetnamea+","+featDetailSM.data.targetnameb+" 赛吧网球双打战绩结果，点击查看详情";
			}
			// Before the avatar download finishes, the app icon is used. Afterwards the field is
			// replaced with a thumbnail made from its current value.
			if(bitmap==null){
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
			}else{
				bitmap = BitmapUtil.createBitmapThumbnail(bitmap);
			}
			msg.setThumbImage(bitmap);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "101"+"分享";
			req.message = msg;
			if(shareTo==0){
				// Sending to a chat needs getWXAppSupportAPI() to be at least this threshold.
				// Below it a dialog is shown and nothing is sent. The timeline scene has no such
				// check.
				if (YD8API.mWX.getApi().getWXAppSupportAPI() >= 0x21020001) {
					req.scene = SendMessageToWX.Req.WXSceneSession;
				} else {
					UI.showPointDialog(this, "您的微信版本过低，不能分享给微信好友");
					return;
				}
			}else{
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			YD8API.mWX.getApi().sendReq(req);
		}else{
			UI.showPointDialog(this, "您未安装微信客户端");
		}
	}
	/**
	 * 更新界面数据
	 */
	private void updateUI(){
		// The title row reads "title(clubname)". A null field becomes the text "null" through
		// string concatenation.
		featNameTv.setText(featDetailSM.data.title+"("+featDetailSM.data.clubname+")");

		featAdressTV.setText(""+featDetailSM.data.address);
		featTimeTV.setText(featDetailSM.data.bookdate+" "+featDetailSM.data.booktime);

		
		ImageLoaderFactory.displayCircleImage(this, featDetailSM.data.photopath, featObjectAHeadIV);
		featObjectANameTV.setText(featDetailSM.data.nickname);
		objectAAbilityTV.setText("等级：LV"+featDetailSM.data.skillslevel);
		objectAWinrateTV.setText("胜率："+featDetailSM.data.winrate+"%");
		objectAPlayAccountTV.setText("场次："+featDetailSM.data.quantity+"场");
		
		// The first opponent fills the views named target B; see the field note above.
		ImageLoaderFactory.displayCircleImage(this, featDetailSM.data.targetphotoa, featTargetBHeadIV);
		featTargetBNameTV.setText(featDetailSM.data.targetnamea);
		targetBAbilityTV.setText("等级：LV"+featDetailSM.data.targetskilla);
		targetBWinrateTV.setText("胜率："+featDetailSM.data.targetwinratea+"%");
		targetBPlayAccountTV.setText("场次："+featDetailSM.data.targetquantitya+"场");

		//双打
		if(featDetailSM.data.matchtype==2){
			ImageLoaderFactory.displayCircleImage(this, featDetailSM.data.userphotob, featObjectBHeadIV);
			featObjectBNameTV.setText(featDetailSM.data.usernameb);
			objectBAbilityTV.setText("等级：LV"+featDetailSM.data.userskillb);
			objectBWinrateTV.setText("胜率："+featDetailSM.data.userwinrate+"%");
			objectBPlayAccountTV.setText("场次："+featDetailSM.data.userquantity+"场");

			ImageLoaderFactory.displayCircleImage(this, featDetailSM.data.targetphotob, featTargetAHeadIV);
			featTargetANameTV.setText(featDetailSM.data.targetnameb);
			targetAAbilityTV.setText("等级：LV"+featDetailSM.data.targetskillb);
			targetAWinrateTV.setText("胜率："+featDetailSM.data.targetwinrateb+"%");
			targetAPlayAccountTV.setText("场次："+featDetailSM.data.targetquantityb+"场");
		}

		// Set scores and button state are refreshed before the totals, so the whole board reflects
		// the same reply.
		updateSetqtyData();

		//设置胜负次数
		objectWinNumBtn.setText(""+featDetailSM.data.win);
		targetWinNumBtn.setText(""+featDetailSM.data.fail);
		//预加载头像，用作分享缩略图
		HttpUtils.requestOkGo(featDetailSM.data.photopath, new BitmapCallback() {
			@Override
			public void onSuccess(Bitmap mbitmap, Call call, Response response) {
				bitmap = mbitmap;
			}
		});
	}

	/**
	 * Shows one score column for setqty 1 or three for setqty 3; other set counts leave the
	 * columns as they are. It then decides whether operateResultBtn offers submit, confirm or
	 * nothing, and writes the overall result.
	 */
	private void updateSetqtyData(){
		UserSM user = UserTokenKeeper.readTokenKeeper(this);
		objectPointLayout.setVisibility(View.VISIBLE);
		targetPointLayout.setVisibility(View.VISIBLE);
		if(featDetailSM.data.matchtype==1){
			objectNameBtn.setText(featDetailSM.data.nickname);
			targetNameBtn.setText(featDetailSM.data.targetnamea);
		}else if(featDetailSM.data.matchtype==2){
			objectNameBtn.setText(featDetailSM.data.nickname+"，"+featDetailSM.data.usernameb);
			targetNameBtn.setText(featDetailSM.data.targetnamea+"，"+featDetailSM.data.targetnameb);
		}
		
		if(featDetailSM.data.setqty==1){
			objectPoint2Btn.setVisibility(View.GONE);
			objectPoint3Btn.setVisibility(View.GONE);
			targetPoint2Btn.setVisibility(View.GONE);
			targetPoint3Btn.setVisibility(View.GONE);
			FeatDetailSetqtySM setqty1 = null;
			// An empty setscore list leaves setqty1 null, which shows dashes.
			if(featDetailSM.data.setscore.size()>0){
				setqty1 = featDetailSM.data.setscore.get(0);
			}
			// status 2 maps to 1 and status 3 maps to 2; anything else stays 0. For example,
			// status 1 gives 0, so dashes are shown even when a set entry exists.
			int mmtype = 0;
			if(featDetailSM.data.status==2){
				mmtype = 1;
			}else if(featDetailSM.data.status==3){
				mmtype = 2;
			}
			if(mmtype==0||setqty1==null){
				setScore(objectPoint1Btn, targetPoint1Btn, null);
			}else{
				if(mmtype==1||mmtype==2){
					setScore(objectPoint1Btn, targetPoint1Btn, setqty1);
				}
			}
		}else if(featDetailSM.data.setqty==3){
			objectPoint2Btn.setVisibility(View.VISIBLE);
			objectPoint3Btn.setVisibility(View.VISIBLE);
			targetPoint2Btn.setVisibility(View.VISIBLE);
			targetPoint3Btn.setVisibility(View.VISIBLE);
			
			FeatDetailSetqtySM setqty1 = null;
			FeatDetailSetqtySM setqty2 = null;
			FeatDetailSetqtySM setqty3 = null;
			// Three-set scores are used only when exactly three entries arrived. With two entries,
			// all three columns show dashes.
			if(featDetailSM.data.setscore.size()==3){
				setqty1 = featDetailSM.data.setscore.get(0);
				setqty2 = featDetailSM.data.setscore.get(1);
				setqty3 = featDetailSM.data.setscore.get(2);
			}
			
			int mmtype = 0;
			if(featDetailSM.data.status==2){
				mmtype = 1;
			}else if(featDetailSM.data.status==3){
				mmtype = 2;
			}
			if(mmtype==0||setqty1==null||setqty2==null||setqty3==null){
				setScore(objectPoint1Btn, targetPoint1Btn, null);
				setScore(objectPoint2Btn, targetPoint2Btn, null);
				setScore(objectPoint3Btn, targetPoint3Btn, null);
			}else{
				if(mmtype==1||mmtype==2){
					setScore(objectPoint1Btn, targetPoint1Btn, setqty1);
					setScore(objectPoint2Btn, targetPoint2Btn, setqty2);
					setScore(objectPoint3Btn, targetPoint3Btn, setqty3);
				}
			}
		}

		// With no set entries the button is hidden, even while status is 1.
		if(featDetailSM.data.setscore.size()<=0){
			operateResultBtn.setVisibility(View.GONE);
		}else if(featDetailSM.data.setscore.size()>0){
			if(featDetailSM.data.status==1&&featDetailSM.data.type!=1){
				//未提交过成绩
				if(user.logonname.equals(featDetailSM.data.account)||user.logonname.equals(featDetailSM.data.targetusera)
						||user.logonname.equals(featDetailSM.data.userid)||user.logonname.equals(featDetailSM.data.targetuserb)){
					//只有该局比赛参与者可以提交成绩
					operateResultBtn.setVisibility(View.VISIBLE);
					operateResultBtn.setText("比分提交");
				}else{
					operateResultBtn.setVisibility(View.GONE);
				}
			}else if(featDetailSM.data.status==2&&featDetailSM.data.type!=1){
				//已有提交成绩（等待结果确认中）
				if(featDetailSM.data.setscore!=null&&featDetailSM.data.setscore.size()>0){
					// The user who submitted the score cannot confirm it, so the button is hidden
					// for them. Only the other participants see "比分确认".
					if(user.logonname.equals(featDetailSM.data.setscore.get(0).submit)){
						operateResultBtn.setVisibility(View.GONE);
					}else{
						if(user.logonname.equals(featDetailSM.data.account)||user.logonname.equals(featDetailSM.data.targetusera)
								||user.logonname.equals(featDetailSM.data.userid)||user.logonname.equals(featDetailSM.data.targetuserb)){
							//只有该局比赛参与者可以确认成绩
							operateResultBtn.setVisibility(View.VISIBLE);
							operateResultBtn.setText("比分确认");
						}else{
							operateResultBtn.setVisibility(View.GONE);
						}
					}
				}
			}else{
				// Any other status, or a record whose type is 1, gets no button.
				operateResultBtn.setVisibility(View.GONE);
			}
		}
		// The overall result is shown as "apoint-bpoint", for example 2 and 1 give "2-1".
		featResultTV.setText(featDetailSM.data.apoint+"-"+featDetailSM.data.bpoint);
	}

	/**
	 * 设置对应得分
	 * @param objectPointBtn
	 * @param targetPointBtn
	 * @param setqtySM
	 */
	private void setScore(Button objectPointBtn,Button targetPointBtn,FeatDetailSetqtySM setqtySM){
		if(setqtySM!=null&&!TextUtils.isEmpty(setqtySM.a)){
			int score1 = CommUtil.string2int(setqtySM.a);
			int score2 = CommUtil.string2int(setqtySM.b);
			if(score1>score2){
				objectPointBtn.setTextColor(ContextCompat.getColor(ctx, R.color.color_B4BF0A));
				targetPointBtn.setBackgroundResource(R.drawable.fuction_btn_bg);
				targetPointBtn.setTextColor(this.getResources().getColor(R.color.public_text_color));
				
				objectPointBtn.setText(setqtySM.a);
				targetPointBtn.setText(setqtySM.b+setqtySM.getX());
			}else{
				objectPointBtn.setBackgroundResource(R.drawable.fuction_btn_bg);
				objectPointBtn.setTextColor(this.getResources().getColor(R.color.public_text_color));
				targetPointBtn.setTextColor(ContextCompat.getColor(ctx, R.color.color_B4BF0A));
				
				objectPointBtn.setText(setqtySM.a+setqtySM.getX());
				targetPointBtn.setText(setqtySM.b);
			}
		}else{
			objectPointBtn.setText("--");
			targetPointBtn.setText("--");
			
			objectPointBtn.setTextColor(ContextCompat.getColor(ctx, R.color.public_text_color));
			targetPointBtn.setTextColor(ContextCompat.getColor(ctx, R.color.public_text_color));
		}
	}
	
	/**
	 * Fetches the match by featid with a GET to getContestInfo, signed with account, timestamp and
	 * token. The result string "-200" means connection failure and "-201" means timeout; any other
	 * non-empty text is parsed as JSON.
	 */
	private class GetFeatDetailAsyncTask extends PublicAsyncTask<Void, Void, String>{

		public GetFeatDetailAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(FeatsDetailActivity.this);
			datas.put("account", user.logonname);
			ArrayList<String> array = AppContext.getTempTimeAndSecret(FeatsDetailActivity.this, user.logonname);
			datas.put("timestamp", array.get(0));
			datas.put("token", array.get(1));
			datas.put("id", featid);
			String result = HttpUtils.requestGet(FeatsDetailActivity.this, HttpUrlManager.getContestInfo, datas);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			featDetailLayout.setRefreshing(false);
			if(!TextUtils.isEmpty(result)){
				if(result.equals("-200")){
					UI.showIToast(FeatsDetailActivity.this, "连接服务器失败");
				}else if(result.equals("-201")){
					UI.showIToast(FeatsDetailActivity.this, "请求超时");
				}else{
					System.out.println("---#-0413-002--feat--detail----"+result);
					// Stores the parse result even when it is null, which is why later actions
					// check for null.
					FeatsDetailActivity.this.featDetailSM = JSONUtil.parseObject(result, FeatDetailSM.class);
					if(FeatsDetailActivity.this.featDetailSM!=null){
						updateUI();
					}else{
						UI.showIToast(FeatsDetailActivity.this, "数据解析错误");
					}
					
				}
			}else{
				UI.showIToast(FeatsDetailActivity.this, "数据异常");
			}
		}
	}

	/**
	 * 提交成绩
	 */
	private class PushFeatResultAsyncTask extends PublicAsyncTask<Void, Void, String>{
		/**
		 * Score values from the dialog and the set count, kept until doInBackground builds the
		 * request.
		 */
		private String aPoint,bPoint,xPoint,setqty;
		public PushFeatResultAsyncTask(Context context,boolean loadingable,String aPoint,String bPoint,String xPoint,String setqty) {
			super(context, loadingable);
			this.aPoint = aPoint;
			this.bPoint = bPoint;
			this.xPoint = xPoint;
			this.setqty = setqty;
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			ArrayList<String> array = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.put("timestamp", array.get(0));
			datas.put("token", array.get(1));
			// Sends matchtype as "type", with confirm "1" and version "2", together with the three
			// scores and the set count.
			datas.put("type", featDetailSM.data.matchtype+"");
			datas.put("apoint", aPoint);
			datas.put("bpoint", bPoint);
			datas.put("xpoint", xPoint);
			datas.put("setqty", setqty);
			datas.put("confirm", "1");
			datas.put("matchid", featid);
			datas.put("version", "2");
			String result = HttpUtils.requestGet(getMContext(), HttpUrlManager.setContestResult, datas);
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
				System.out.println("------pushFeatPoint--------"+result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM!=null){
					// Code 0 means the score was accepted for review. The reload then hides the
					// button for the submitter; any other code shows the server's message.
					if(resultSM.code==0){
						UI.showIToast(getMContext(), "提交成功，请等待对方确认");
						new GetFeatDetailAsyncTask(getMContext(), true).execute();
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
	 * 确认比分
	 * status:3-拒绝确认
	 * status:2-确认比分
	 */
	private class ConfirmFeatResultAsyncTask extends PublicAsyncTask<Void, Void, String>{
		private String status,setqty;
		public ConfirmFeatResultAsyncTask(Context mContext, boolean loadingable,String status,String setqty) {
			super(mContext, loadingable);
			this.status = status;
			this.setqty = setqty;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Unlike the other two requests, the confirmation is a POST with name-value pairs.
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.add(new BasicNameValuePair("account", user.logonname));
			ArrayList<String> array = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.add(new BasicNameValuePair("timestamp", array.get(0)));
			datas.add(new BasicNameValuePair("token", array.get(1)));
			datas.add(new BasicNameValuePair("matchid", featid));
			datas.add(new BasicNameValuePair("status", status));
			datas.add(new BasicNameValuePair("setqty", setqty));
			String result = HttpUtils.requestPost(getMContext(), HttpUrlManager.confirmContestResult,datas,null);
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
				System.out.println("----sure--FeatResult--------"+result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM!=null){
					if(resultSM.code==0){
						//成功
						if(status.equals("2")){
							UI.showIToast(getMContext(), "您已接受该盘比分，记录已生效");
						}else if(status.equals("3")){
							UI.showIToast(getMContext(), "您拒绝了该盘比分，记录已失效");
						}
						new GetFeatDetailAsyncTask(getMContext(), true).execute();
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
