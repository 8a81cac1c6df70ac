/*
 * Loads one tennis-court post by the id in the launching intent and shows it, with actions to
 * like, comment, reply, delete, share, or open the linked contest. onCreate and pull-to-refresh
 * both start GetTennisCourtDetailAsyncTask, whose onPostExecute fills the shared
 * tennisCourtDetailDataSM field and calls updateUI. The handlers and background tasks read that
 * field, and most handlers skip their action while it is still null. A successful like or a
 * returned comment changes that field's lists in place and calls updateUI again instead of
 * refetching. Each request sends the stored account with a timestamp and token from
 * AppContext.getTempTimeAndSecret.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixtaro.tennis.nb.listener.TennisCourtOperateListener;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.TennisCourtClubContestSM;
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
import com.ixtaro.tennis.nb.view.MultiImageView;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;
import com.garrotor.api.controls.FlowLayout;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.Xiao8Emoticon;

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
 * Implements CommentReplyClickListener so that each CommentItemView built in addCommentLayout can
 * send reply taps back to replyComment.
 */
public class TennisCourtDetailActivity extends BaseActivity implements
		View.OnClickListener, CommentReplyClickListener {

	private TitleBarView titleBar;

	private ImageView photoIV;
	private TextView nickNameTV, contentTV, abilityTV, createTimeTV;
	/**
	 * Optional sections that updateUI hides and then shows by post type: the doubles and singles
	 * challenge layouts and the clickable linked-contest card.
	 */
	private LinearLayout shareImagesLayout, dekaronLayout_double,
			dekaronLayout_single, transmitLayout;
	/**
	 * Doubles challenge texts: play1 fields describe the posting pair (usera/userb) and play3
	 * fields describe the opposing pair (targeta/targetb).
	 */
	private TextView featPointTV, play1_name, play1_skillslevel, play1_info,
			play3_name, play3_skillslevel, play3_info;
	private ImageView photo1IV, photo2IV, photo3IV, photo4IV;
	private ImageView single_play1_photo, single_play2_photo;
	private TextView single_featPoint, single_play1_name, single_play1_skillslevel,
			single_play1_info, single_play2_name, single_play2_skillslevel,
			single_play2_info;
	private ImageView transmitClubContestIV;
	private TextView transmitClubNameTV, transmitContestTitleTV;
	/**
	 * Wraps both the like area and the comment list; it is hidden when both are empty.
	 */
	private LinearLayout goodAndCommentLayout;
	private FlowLayout goodUsersLayout;
	private LinearLayout goodUsersAreaLayout;
	private LinearLayout commentLayout;
	/**
	 * Divider shown only when likes and comments are both present.
	 */
	private ImageView goodAndCommentLineIV;
	private ImageView tennisCourtGood, tennisCourtComment, tennisShare;
	private TextView tennisCourtDel;
	private SwipeRefreshLayout tennisCourtDetailLayout;
	/**
	 * Shows photolist when it has entries; tapping an image opens the full-size viewer at that
	 * index.
	 */
	private MultiImageView mMultiImageView;

	/**
	 * Parsed post; null until the first successful fetch and replaced by a new object on each
	 * successful refresh.
	 */
	private TennisCourtDataSM tennisCourtDetailDataSM;
	private Xiao8Emoticon emoticon;

	/**
	 * Post id read once from the "infoId" extra and reused for every refresh request.
	 */
	private String infoid;
	private TennisCourtOperateListener operateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tennis_court_detail);

		// 核心初始化
		YD8API.mWX.setApi(this, 1);
		YD8API.mWX.regToWX(1);

		initTitleBar();

		initView();

		infoid = getIntent().getStringExtra("infoId");
		// With no connection only a message is shown; tennisCourtDetailDataSM stays null, so the
		// null checks in onClick leave the delete, like, comment and share buttons inert.
		if (NetWorkUtils.isConnected(this)) {
			new GetTennisCourtDetailAsyncTask(this, true, infoid).execute();
		} else {
			UI.showIToast(this, "无网络连接");
		}
	}

	private void initView() {

		tennisCourtDetailLayout = (SwipeRefreshLayout) findViewById(R.id.tennisCourtDetailLayout);
		// Pull-to-refresh reloads the same infoid; with no connection the spinner is stopped here,
		// because no task will run to stop it in onPostExecute.
		tennisCourtDetailLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (NetWorkUtils.isConnected(TennisCourtDetailActivity.this)) {
							new GetTennisCourtDetailAsyncTask(TennisCourtDetailActivity.this, true,
									infoid).execute();
						} else {
							tennisCourtDetailLayout.setRefreshing(false);
							UI.showIToast(TennisCourtDetailActivity.this, "无网络连接");
						}
					}
				});

		// updateUI passes the post content through this object's replace before putting it in
		// contentTV.
		emoticon = new Xiao8Emoticon(ctx);

		photoIV = (ImageView) findViewById(R.id.photoIV);
		nickNameTV = (TextView) findViewById(R.id.nickNameTV);
		contentTV = (TextView) findViewById(R.id.contentTV);
		abilityTV = (TextView) findViewById(R.id.abilityTV);
		createTimeTV = (TextView) findViewById(R.id.createTimeTV);
		shareImagesLayout = (LinearLayout) findViewById(R.id.shareImagesLayout);
		dekaronLayout_double = (LinearLayout) findViewById(R.id.dekaronLayout_double);
		dekaronLayout_single = (LinearLayout) findViewById(R.id.dekaronLayout_single);
		transmitLayout = (LinearLayout) findViewById(R.id.transmitLayout);
		goodAndCommentLayout = (LinearLayout) findViewById(R.id.goodAndCommentLayout);

		featPointTV = (TextView) findViewById(R.id.featPointTV);
		play1_name = (TextView) findViewById(R.id.play1_name);
		play1_skillslevel = (TextView) findViewById(R.id.play1_skillslevel);
		play1_info = (TextView) findViewById(R.id.play1_info);
		play3_name = (TextView) findViewById(R.id.play3_name);
		play3_skillslevel = (TextView) findViewById(R.id.play3_skillslevel);
		play3_info = (TextView) findViewById(R.id.play3_info);

		photo1IV = (ImageView) findViewById(R.id.photo1IV);
		photo2IV = (ImageView) findViewById(R.id.photo2IV);
		photo3IV = (ImageView) findViewById(R.id.photo3IV);
		photo4IV = (ImageView) findViewById(R.id.photo4IV);

		single_play1_photo = (ImageView) findViewById(R.id.single_play1_photo);
		single_play2_photo = (ImageView) findViewById(R.id.single_play2_photo);
		single_featPoint = (TextView) findViewById(R.id.single_featPoint);
		single_play1_name = (TextView) findViewById(R.id.single_play1_name);
		single_play1_skillslevel = (TextView) findViewById(R.id.single_play1_skillslevel);
		single_play1_info = (TextView) findViewById(R.id.single_play1_info);
		single_play2_name = (TextView) findViewById(R.id.single_play2_name);
		single_play2_skillslevel = (TextView) findViewById(R.id.single_play2_skillslevel);
		single_play2_info = (TextView) findViewById(R.id.single_play2_info);

		transmitClubContestIV = (ImageView) findViewById(R.id.transmitClubContestIV);
		transmitClubNameTV = (TextView) findViewById(R.id.transmitClubNameTV);
		transmitContestTitleTV = (TextView) findViewById(R.id.transmitContestTitleTV);

		goodUsersLayout = (FlowLayout) findViewById(R.id.goodUsersLayout);
		goodUsersAreaLayout = (LinearLayout) findViewById(R.id.goodUsersAreaLayout);
		goodAndCommentLineIV = (ImageView) findViewById(R.id.goodAndCommentLineIV);
		tennisShare = (ImageView) findViewById(R.id.tennisShare);
		tennisCourtGood = (ImageView) findViewById(R.id.tennisCourtGood);
		tennisCourtComment = (ImageView) findViewById(R.id.tennisCourtComment);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		mMultiImageView = (MultiImageView) findViewById(R.id.multiImagView);
		tennisCourtDel = (TextView) findViewById(R.id.tennisCourtDel);

		// 注册Listener
		tennisCourtGood.setOnClickListener(this);
		tennisCourtComment.setOnClickListener(this);
		transmitLayout.setOnClickListener(this);
		tennisCourtDel.setOnClickListener(this);
		tennisShare.setOnClickListener(this);
		
		
		// The list is copied into an ArrayList because putStringArrayListExtra needs that type;
		// this listener can only fire once updateUI has made the view visible with a non-empty
		// photolist.
		mMultiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				Intent lookLargeIntent = new Intent(ctx, LookLargeImageActivity.class);
				ArrayList<String> images = new ArrayList<String>();
				for (String image : tennisCourtDetailDataSM.photolist) {
					images.add(image);
				}
				lookLargeIntent.putStringArrayListExtra("images", images);
				lookLargeIntent.putExtra("imagesIndex", position);
				startActivity(lookLargeIntent);
			}
		});

	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("网球场");
		// Only the left button acts, closing the page; the right and center callbacks do nothing.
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
		// Request code 7001 is used by both comment launches (onClick and replyComment), so new
		// comments and replies both arrive here.
		if (requestCode == 7001) {
			// Only result code 7000 carries a new comment; its fields come back as extras, and
			// type defaults to 0 when absent.
			if (resultCode == 7000) {
				TennisCourtCommentSM tennisCourtCommentSM = new TennisCourtCommentSM();
				tennisCourtCommentSM.account = data.getStringExtra("account");
				tennisCourtCommentSM.nickname = data.getStringExtra("nickname");
				tennisCourtCommentSM.content = data.getStringExtra("content");
				tennisCourtCommentSM.userid = data.getStringExtra("userid");
				tennisCourtCommentSM.username = data.getStringExtra("username");
				tennisCourtCommentSM.type = data.getIntExtra("type", 0);
				// 评论成功
				tennisCourtDetailDataSM.comments.add(tennisCourtCommentSM);
				updateUI();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tennisCourtDel:
			// 删除
			if (tennisCourtDetailDataSM != null) {
				if (NetWorkUtils.isConnected(this)) {
					new DeleteCourtInfoAsyncTask(this, true).execute();
				} else {
					UI.showIToast(this, "无网络连接");
				}
			}
			break;
		case R.id.tennisCourtGood:
			// 赞/取消赞
			if (tennisCourtDetailDataSM != null) {
				if (NetWorkUtils.isConnected(this)) {
					UserSM user = UserTokenKeeper.readTokenKeeper(this);
					// The choice depends on whether the current user's nickname is already in
					// gooduser: for example, with gooduser ["Ann", "Bo"] and nickname "Bo", "1"
					// (cancel) is sent; otherwise "0" (like). GoodAsyncTask later removes or adds
					// the same nickname so the list stays in step with the server.
					if (tennisCourtDetailDataSM.gooduser.contains(user.nickname)) {
						// 已赞，取消赞
						new GoodAsyncTask(this, true, "1").execute();
					} else {
						// 未赞，赞
						new GoodAsyncTask(this, true, "0").execute();
					}
				} else {
					UI.showIToast(this, "无网络连接");
				}
			}
			break;
		case R.id.tennisCourtComment:
			// 评论
			if (tennisCourtDetailDataSM != null) {
				// Commenting on the post itself uses commentType 0 and targetid "-1", while
				// replyComment uses commentType 1 with the commenter's account; the result comes
				// back to onActivityResult under 7001.
				Intent commentIntent = new Intent(this, CommentActivity.class);
				commentIntent.putExtra("commentType", 0);
				commentIntent.putExtra("targetid", "-1");
				commentIntent.putExtra("tennisInfoId", ""
						+ tennisCourtDetailDataSM.id);
				commentIntent.putExtra("nickname", tennisCourtDetailDataSM.title);
				startActivityForResult(commentIntent, 7001);
			}
			break;
		case R.id.tennisShare:
			if (tennisCourtDetailDataSM != null) {
				// Only challenge posts (type 102) open the share menu, because every menu option
				// casts subtext to TennisCourtDekaronSM; for other types the tap does nothing.
				if (tennisCourtDetailDataSM.type == 102) {
					// 从约战分享
					new BottomDialog(ctx).orientation(0)
							.inflateMenu(R.menu.menu_share)
							.itemClick(new OnItemClickListener() {
								@Override
								public void click(Item item) {
									switch (item.getId()) {
									case R.id.share_ground:
										shareToTennisCourt();
										break;
									case R.id.share_wechat:
										shareToWeChat(SendMessageToWX.Req.WXSceneSession);
										break;
									case R.id.share_wechatfrind:
										shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
										break;
									case R.id.share_collect:
										// Saving as a favourite builds the same contest-info URL
										// as shareToWeChat: account, timestamp, token, type=10 and
										// the challenge's matchid.
										TennisCourtDekaronSM tempDekaronSM = (TennisCourtDekaronSM) tennisCourtDetailDataSM.subtext;
										UserSM user = UserTokenKeeper.readTokenKeeper(TennisCourtDetailActivity.this);
										ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(
												TennisCourtDetailActivity.this, user.logonname);
										UserCollectionActivity.addCollection(
												TennisCourtDetailActivity.this, tempDekaronSM.matchid
														+ "", "1", "",
												"【约战】一波十连胜，强势冲上4.0",
												HttpUrlManager.getContestInfo
														+ "?account="
														+ user.logonname
														+ "&timestamp="
														+ timeAndSecret.get(0)
														+ "&token="
														+ timeAndSecret.get(1)
														+ "&type=10&id="
														+ tempDekaronSM.matchid);
										break;
									default:
										break;
									}
								}
							}).show();
				}
			}
			break;
		case R.id.transmitLayout:
			// 跳到所在的赛事
			if (tennisCourtDetailDataSM.type == 201) {
				Intent tranmitClubContestDetailIntent = new Intent(ctx,
						ClubProjectDetailActivity.class);
				TennisCourtTransmitSM tempTransmitSM = (TennisCourtTransmitSM) tennisCourtDetailDataSM.subtext;
				tranmitClubContestDetailIntent.putExtra("projectType", "0");
				tranmitClubContestDetailIntent.putExtra("projectid",
						tempTransmitSM.matchid + "");
				tranmitClubContestDetailIntent.putExtra("projecttitle",
						tempTransmitSM.title);
				tranmitClubContestDetailIntent.putExtra("clubName",
						tempTransmitSM.clubname);
				tranmitClubContestDetailIntent.putExtra("projectphoto",
						tempTransmitSM.photo);
				tranmitClubContestDetailIntent.putExtra("weburl",
						tempTransmitSM.url);
				Log.e("TAG", "[shareType]" + tennisCourtDetailDataSM.type);
				if (tennisCourtDetailDataSM.type == 401) {
					tranmitClubContestDetailIntent.putExtra("shareType", 4);
				} else {
					tranmitClubContestDetailIntent.putExtra("shareType", 3);
				}
				startActivity(tranmitClubContestDetailIntent);
			} else {
				Intent clubContestDetailIntent = new Intent(ctx,
						ClubProjectDetailActivity.class);
				TennisCourtClubContestSM tempClubContestSM = (TennisCourtClubContestSM) tennisCourtDetailDataSM.subtext;
				clubContestDetailIntent.putExtra("projectType", "0");
				clubContestDetailIntent.putExtra("projectid",
						tempClubContestSM.id + "");
				clubContestDetailIntent.putExtra("projecttitle", ""
						+ tempClubContestSM.title);
				clubContestDetailIntent.putExtra("clubName",
						"" + tennisCourtDetailDataSM.title);
				clubContestDetailIntent.putExtra("projectphoto", ""
						+ tempClubContestSM.photo);
				clubContestDetailIntent.putExtra("weburl", ""
						+ tempClubContestSM.url);
				Log.e("TAG", "[shareType]" + tennisCourtDetailDataSM.type);
				// Merchant contests (401) are passed shareType 4; club contests get 3.
				if (tennisCourtDetailDataSM.type == 401) {
					clubContestDetailIntent.putExtra("shareType", 4);
				} else {
					clubContestDetailIntent.putExtra("shareType", 3);
				}
				startActivity(clubContestDetailIntent);
			}

			break;
		case R.id.toDekaronBtn:
			// 向TA提出约战
			if (tennisCourtDetailDataSM != null) {
				Intent dekaronIntent = new Intent(ctx, PushDekaronActivity.class);
				dekaronIntent.putExtra("oppenent1ID", tennisCourtDetailDataSM.targetid
						+ "");
				dekaronIntent.putExtra("oppenent1HeadPhoto",
						tennisCourtDetailDataSM.photopath);
				startActivity(dekaronIntent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void replyComment(int viewType, int which, View view) {
		// The tapped view is a CommentItemView, and getContent returns the TennisCourtCommentSM
		// that addCommentLayout set on it.
		CommentItemView tempCommentView = (CommentItemView) view;
		TennisCourtCommentSM tempCommentSM = (TennisCourtCommentSM) tempCommentView
				.getContent();
		UserSM user = UserTokenKeeper.readTokenKeeper(this);
		// Taps on the user's own comments do nothing; the comparison is the comment's account
		// against the stored logonname.
		if (!tempCommentSM.account.equals(user.logonname)) {
			// A reply targets the commenter's account with commentType 1 and uses request 7001, so
			// the reply is appended locally in onActivityResult like a top-level comment.
			Intent commentIntent = new Intent(this, CommentActivity.class);
			commentIntent.putExtra("targetid", tempCommentSM.account);
			commentIntent.putExtra("tennisInfoId", "" + tennisCourtDetailDataSM.id);
			commentIntent.putExtra("nickname", tempCommentSM.nickname);
			commentIntent.putExtra("commentType", 1);
			startActivityForResult(commentIntent, 7001);
		}
	}

	/**
	 * 跳到分享界面去网球场
	 */
	private void shareToTennisCourt() {
		// Reached only from the type 102 share menu, so subtext holds a TennisCourtDekaronSM; the
		// four players' photos and names, the post time and both scores are passed as extras.
		Intent shareIntent = new Intent(this,
				ShareToTennisCourtActivity.class);
		TennisCourtDekaronSM tempDekaronSM = (TennisCourtDekaronSM) tennisCourtDetailDataSM.subtext;
		shareIntent.putExtra("shareType", 1);
		shareIntent.putExtra("aboutid", tempDekaronSM.matchid + "");
		shareIntent.putExtra("matchtype", tempDekaronSM.matchtype + "");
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
	 * 分享到微信朋友/朋友圈
	 */
	private void shareToWeChat(int shareTo) {
		// When the WeChat app is not installed, a dialog is shown and nothing is sent.
		if (YD8API.mWX.isWXAppExits()) {
			TennisCourtDekaronSM tempDekaronSM = (TennisCourtDekaronSM) tennisCourtDetailDataSM.subtext;
			WXWebpageObject webpage = new WXWebpageObject();
			UserSM user = UserTokenKeeper.readTokenKeeper(TennisCourtDetailActivity.this);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(TennisCourtDetailActivity.this,
					user.logonname);
			// The shared page URL carries the current user's account plus a fresh timestamp and
			// token, and the challenge's matchid with type=10.
			webpage.webpageUrl = HttpUrlManager.getContestInfo + "?account="
					+ user.logonname + "&timestamp=" + timeAndSecret.get(0)
					+ "&token=" + timeAndSecret.get(1) + "&type=10&id="
					+ tempDekaronSM.matchid;

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "【约战】一波十连胜，强势冲上4.0";
			msg.description = "我在赛吧。。。测试分享战绩。。。。";
			// 缩略图
			msg.setThumbImage(BitmapFactory.decodeResource(getResources(),
					R.drawable.app_icon));

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "101分享";
			req.message = msg;
			// Sending to a single chat first checks the installed app's supported API level
			// against a minimum constant and returns early with a dialog if it is lower; the
			// timeline scene is sent without that check.
			if (shareTo == SendMessageToWX.Req.WXSceneSession) {
				// 分享给好友
				if (YD8API.mWX.getApi().getWXAppSupportAPI() >= 0x21020001) {
					req.scene = SendMessageToWX.Req.WXSceneSession;
				} else {
					UI.showPointDialog(TennisCourtDetailActivity.this, "您的微信版本过低，不能分享给微信好友");
					return;
				}
			} else {
				// 分享到朋友圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			YD8API.mWX.getApi().sendReq(req);
		} else {
			UI.showPointDialog(TennisCourtDetailActivity.this, "您未安装微信客户端");
		}

	}

	private void updateUI() {
		// Does nothing before the first successful fetch; runs after every fetch, like and new
		// comment.
		if (tennisCourtDetailDataSM != null) {
			ImageLoaderFactory.displayCircleImage(ctx, tennisCourtDetailDataSM.photopath,
					photoIV);
			nickNameTV.setText(tennisCourtDetailDataSM.title);
			if (TextUtils.isEmpty(tennisCourtDetailDataSM.content)) {
				contentTV.setVisibility(View.GONE);
			} else {
				contentTV.setVisibility(View.VISIBLE);
				contentTV.setText(emoticon.replace(tennisCourtDetailDataSM.content));
			}
			createTimeTV.setText("" + tennisCourtDetailDataSM.createtime);
			if (tennisCourtDetailDataSM.photolist != null
					&& tennisCourtDetailDataSM.photolist.size() > 0) {
				mMultiImageView.setVisibility(View.VISIBLE);
				mMultiImageView.setList(tennisCourtDetailDataSM.photolist);
			} else {
				mMultiImageView.setVisibility(View.GONE);
			}

			// Every type-specific section is hidden first, and the switch below shows only those
			// for the current type, so a refresh that returns a different type leaves no earlier
			// section showing.
			abilityTV.setVisibility(View.GONE);
			dekaronLayout_double.setVisibility(View.GONE);
			dekaronLayout_single.setVisibility(View.GONE);
			transmitLayout.setVisibility(View.GONE);
			goodAndCommentLayout.setVisibility(View.GONE);

			// 判断自己是不是发布者，即targetid是不是与自己的id相同
			UserSM user = UserTokenKeeper.readTokenKeeper(ctx);
			// Owner check compares the numeric targetid, as text, with the stored logonname: the
			// owner gets the delete button and no share button, everyone else the reverse.
			if (String.valueOf(tennisCourtDetailDataSM.targetid).equals(user.logonname)) {
				tennisCourtDel.setVisibility(View.VISIBLE);
				tennisShare.setVisibility(View.GONE);
			} else {
				tennisCourtDel.setVisibility(View.GONE);
				tennisShare.setVisibility(View.VISIBLE);
			}

			// The cases below can override the owner-based share and delete visibility set above.
			switch (tennisCourtDetailDataSM.type) {
			case 101:
				// 单挑
				tennisShare.setVisibility(View.GONE);
				break;
			case 102:
				// 约战
				shareContest();
				break;
			case 201:
				// 赛事转播
				transmitLayout.setVisibility(View.VISIBLE);
				abilityTV.setVisibility(View.VISIBLE);
				transmitContestTitleTV.setVisibility(View.VISIBLE);
				TennisCourtTransmitSM tempTransmitSM = (TennisCourtTransmitSM) tennisCourtDetailDataSM.subtext;
				abilityTV.setText(tempTransmitSM.skillslevel);
				ImageLoaderFactory.displayImage(ctx, tempTransmitSM.photo,
						transmitClubContestIV);
				transmitClubNameTV.setText(tempTransmitSM.clubname);
				transmitContestTitleTV.setText(tempTransmitSM.title);
				break;
			// Cases 301 and 302 fall through into the 401 body; only the share button differs,
			// hidden for 401 and shown for the club types.
			case 301:
				// 俱乐部赛事
			case 302:
				// 俱乐部赛事
			case 401:
				// 商户赛事
				if (tennisCourtDetailDataSM.type == 401) {
					tennisShare.setVisibility(View.GONE);
				} else {
					tennisShare.setVisibility(View.VISIBLE);
				}
				// Contest posts never show delete, even to their owner.
				tennisCourtDel.setVisibility(View.GONE);
				transmitLayout.setVisibility(View.VISIBLE);
				TennisCourtClubContestSM tempClubContestSM = (TennisCourtClubContestSM) tennisCourtDetailDataSM.subtext;
				ImageLoaderFactory.displayImage(ctx, tempClubContestSM.photo,
						transmitClubContestIV);
				transmitClubNameTV.setText(tempClubContestSM.title);
				break;
			default:
				break;
			}

			// Runs last for every type, so the like and comment area is rebuilt on every redraw.
			setGoodAndCommentLayout();
		}
	}

	/**
	 * 构建单打和双打约战视图
	 */
	private void shareContest() {
		// abilityTV is shown before matchtype is checked, so for a matchtype other than 1 or 2 it
		// is the only challenge field visible.
		abilityTV.setVisibility(View.VISIBLE);

		TennisCourtDekaronSM tempDekaronSM = (TennisCourtDekaronSM) tennisCourtDetailDataSM.subtext;
		abilityTV.setText("LV" + tempDekaronSM.skillslevel);
		// Singles (matchtype 1) shows usera against targeta; doubles (matchtype 2) below shows
		// usera/userb against targeta/targetb.
		if (tempDekaronSM.matchtype == 1) {
			dekaronLayout_single.setVisibility(View.VISIBLE);
			ImageLoaderFactory.displayImage(ctx, tempDekaronSM.usera.photopath,
					single_play1_photo);
			ImageLoaderFactory.displayImage(ctx, tempDekaronSM.targeta.photopath,
					single_play2_photo);
			// Score text joins the two points with a dash, e.g. apoint 6 and bpoint 3 give "6-3".
			single_featPoint.setText(tempDekaronSM.apoint + "-"
					+ tempDekaronSM.bpoint);
			single_play1_name.setText(tempDekaronSM.usera.nickname);
			single_play2_name.setText(tempDekaronSM.targeta.nickname);
			single_play1_skillslevel.setText("LV" + tempDekaronSM.usera.skillslevel);
			single_play2_skillslevel.setText("LV"
					+ tempDekaronSM.targeta.skillslevel);
			// Built as HTML so the numbers render in white via Html.fromHtml; winrate 60 and count
			// 12 yield a win-rate line ending "60%" and a match-count line with "12" on separate
			// lines.
			String info1 = "胜率：<font color=\"#ffffff\">"
					+ tempDekaronSM.usera.winrate + "%</font><br>" + "场次："
					+ "<font color=\"#ffffff\">" + tempDekaronSM.usera.count + "场"
					+ "</font>";
			String info2 = "胜率：<font color=\"#ffffff\">"
					+ tempDekaronSM.targeta.winrate + "%</font><br>" + "场次："
					+ "<font color=\"#ffffff\">" + tempDekaronSM.targeta.count + "场"
					+ "</font>";
			single_play1_info.setText(Html.fromHtml(info1));
			single_play2_info.setText(Html.fromHtml(info2));
		} else if (tempDekaronSM.matchtype == 2) {
			dekaronLayout_double.setVisibility(View.VISIBLE);
			ImageLoaderFactory.displayImage(ctx, tempDekaronSM.usera.photopath, photo1IV);
			ImageLoaderFactory.displayImage(ctx, tempDekaronSM.userb.photopath, photo2IV);
			ImageLoaderFactory.displayImage(ctx, tempDekaronSM.targeta.photopath, photo3IV);
			ImageLoaderFactory.displayImage(ctx, tempDekaronSM.targetb.photopath, photo4IV);
			featPointTV.setText(tempDekaronSM.apoint + "-" + tempDekaronSM.bpoint);
			play1_name.setText(tempDekaronSM.usera.nickname + "/"
					+ tempDekaronSM.userb.nickname);
			play3_name.setText(tempDekaronSM.targeta.nickname + "/"
					+ tempDekaronSM.targetb.nickname);
			// A doubles pair's level is the sum of both players' parsed levels: "3.5" and "4.0"
			// give "LV7.5"; a level that does not parse counts as 0.
			String skillslevel = "LV"
					+ (string2float(tempDekaronSM.usera.skillslevel) + string2float(tempDekaronSM.userb.skillslevel));
			String skillslevel2 = "LV"
					+ (string2float(tempDekaronSM.targeta.skillslevel) + string2float(tempDekaronSM.targetb.skillslevel));
			play1_skillslevel.setText(skillslevel);
			play3_skillslevel.setText(skillslevel2);
			// Doubles info shows both players' values separated by slashes, e.g. "60%/55%" and
			// "12场/8场".
			String info1 = "胜率：<font color=\"#ffffff\">"
					+ tempDekaronSM.usera.winrate + "%/"
					+ tempDekaronSM.userb.winrate + "%</font><br>" + "场次："
					+ "<font color=\"#ffffff\">" + tempDekaronSM.usera.count + "场/"
					+ tempDekaronSM.userb.count + "场" + "</font>";
			String info2 = "胜率：<font color=\"#ffffff\">"
					+ tempDekaronSM.targeta.winrate + "%/"
					+ tempDekaronSM.targetb.winrate + "%</font><br>" + "场次："
					+ "<font color=\"#ffffff\">" + tempDekaronSM.targeta.count
					+ "场/" + tempDekaronSM.targetb.count + "场" + "</font>";
			play1_info.setText(Html.fromHtml(info1));
			play3_info.setText(Html.fromHtml(info2));
		}
	}

	// 转为float类型
	private float string2float(String ss) {
		// Returns 0 for any string Float.parseFloat rejects, including null, because every
		// exception is caught.
		float tt = 0;
		try {
			tt = Float.parseFloat(ss);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tt;
	}

	/**
	 * Adds one CommentItemView per comment in list order, each reporting reply taps to this
	 * activity; the caller clears commentLayout first.
	 */
	private void addCommentLayout() {
		for (TennisCourtCommentSM commentSM : tennisCourtDetailDataSM.comments) {
			CommentItemView commentItemView = new CommentItemView(ctx, commentLayout);
			commentItemView.setContent(commentSM);
			commentItemView.setListener(this);
			commentLayout.addView(commentItemView);
		}
	}

	private void addGoodLayout() {
		// Called only when gooduser has at least one entry, so the builder always holds a trailing
		// comma for deleteCharAt to remove.
		int goodSize = tennisCourtDetailDataSM.gooduser.size();
		StringBuilder goodStrBuilder = new StringBuilder();
		// Up to 14 names are all listed: ["Ann", "Bo"] gives "Ann，Bo". With 15 or more, only the
		// first 15 are listed and the total is appended: 20 likes give the 15 names followed by
		// "等20觉得很赞".
		if (goodSize < 15) {
			for (String goodUserName : tennisCourtDetailDataSM.gooduser) {
				goodStrBuilder.append(goodUserName).append("，");
			}
			// Drops the trailing full-width comma left by the loop.
			goodStrBuilder = goodStrBuilder
					.deleteCharAt(goodStrBuilder.toString().length() - 1);
		} else {
			for (int i = 0; i < 15; i++) {
				goodStrBuilder.append(tennisCourtDetailDataSM.gooduser.get(i))
						.append("，");
			}
			goodStrBuilder = goodStrBuilder
					.deleteCharAt(goodStrBuilder.toString().length() - 1);
			goodStrBuilder.append("等" + goodSize + "觉得很赞");
		}

		// The joined names go into a single TextView added to the flow layout, not one view per
		// user.
		TextView goodUserNameTV = new TextView(ctx);
		goodUserNameTV.setTextColor(getResources().getColor(
				R.color.public_text_color));
		goodUserNameTV.setGravity(Gravity.CENTER_VERTICAL);
		goodUserNameTV.setText(goodStrBuilder.toString());
		goodUserNameTV.setTextSize(12);
		goodUserNameTV.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		goodUsersLayout.addView(goodUserNameTV);
	}

	private void setGoodAndCommentLayout() {
		// 首先清空，然后根据情况添加进去
		goodUsersLayout.removeAllViews();
		commentLayout.removeAllViews();

		int goodSize = tennisCourtDetailDataSM.gooduser.size();
		int commentSize = tennisCourtDetailDataSM.comments.size();
		// Four cases on the two counts: neither hides the whole area; likes only or comments only
		// show that part without the divider; both show both parts with the divider between.
		if (goodSize <= 0 && commentSize <= 0) {
			goodAndCommentLayout.setVisibility(View.GONE);
		} else if (goodSize > 0 && commentSize <= 0) {
			goodAndCommentLayout.setVisibility(View.VISIBLE);
			goodUsersAreaLayout.setVisibility(View.VISIBLE);
			goodAndCommentLineIV.setVisibility(View.GONE);
			commentLayout.setVisibility(View.GONE);
			addGoodLayout();
		} else if (goodSize <= 0 && commentSize > 0) {
			goodAndCommentLayout.setVisibility(View.VISIBLE);
			goodUsersAreaLayout.setVisibility(View.GONE);
			goodAndCommentLineIV.setVisibility(View.GONE);
			commentLayout.setVisibility(View.VISIBLE);
			addCommentLayout();
		} else {
			goodAndCommentLayout.setVisibility(View.VISIBLE);
			goodUsersAreaLayout.setVisibility(View.VISIBLE);
			goodAndCommentLineIV.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.VISIBLE);
			addGoodLayout();
			addCommentLayout();
		}
	}

	private class GetTennisCourtDetailAsyncTask extends PublicAsyncTask<Void, Void, String> {
		private String infoid;

		public GetTennisCourtDetailAsyncTask(Context mContext,
				boolean loadingable, String infoid) {
			super(mContext, loadingable);
			this.infoid = infoid;
		}

		@Override
		protected String doInBackground(Void... params) {
			// GET parameters: account, timestamp and token from the stored user, plus the post id
			// given to the constructor.
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(TennisCourtDetailActivity.this);
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(TennisCourtDetailActivity.this,
					user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("id", infoid);
			return HttpUtils.requestGet(TennisCourtDetailActivity.this,
					HttpUrlManager.getSquareInfoDetail, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The refresh spinner is stopped whatever the outcome, including when the task was
			// started from onCreate.
			tennisCourtDetailLayout.setRefreshing(false);
			// The result strings "-200" and "-201" are handled as connection failure and timeout;
			// any other string is parsed as the JSON reply.
			if (result.equals("-200")) {
				UI.showIToast(TennisCourtDetailActivity.this, "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(TennisCourtDetailActivity.this, "请求超时");
			} else {
				System.out.println("-----tenniscourt-detail--------" + result);
				JSONObject tennisCourtDetailObj = JSON.parseObject(result);
				if (tennisCourtDetailObj != null) {
					int code = tennisCourtDetailObj.getIntValue("code");
					// A code of 0 means success; any other code shows the server's message and
					// leaves the current data unchanged.
					if (code == 0) {
						JSONArray jsonArray = tennisCourtDetailObj
								.getJSONArray("data");
						if (jsonArray != null) {
							// Only the first element of the data array is read as the post.
							JSONObject dataSM = jsonArray.getJSONObject(0);
							tennisCourtDetailDataSM = new TennisCourtDataSM();
							tennisCourtDetailDataSM.id = dataSM.getLongValue("id");
							tennisCourtDetailDataSM.type = dataSM
									.getIntValue("type");
							tennisCourtDetailDataSM.targetid = dataSM
									.getLongValue("targetid");
							tennisCourtDetailDataSM.title = dataSM
									.getString("title");
							tennisCourtDetailDataSM.createtime = dataSM
									.getString("createtime");
							tennisCourtDetailDataSM.content = dataSM
									.getString("content");
							tennisCourtDetailDataSM.photopath = dataSM
									.getString("photopath");
							// The like names and comments become mutable lists that the like task
							// and onActivityResult later change in place.
							tennisCourtDetailDataSM.gooduser = JSON.parseArray(
									dataSM.getJSONArray("gooduser")
											.toJSONString(), String.class);
							tennisCourtDetailDataSM.comments = JSON.parseArray(
									dataSM.getJSONArray("comments")
											.toJSONString(),
									TennisCourtCommentSM.class);
							// 是否要解析subText
							if (tennisCourtDetailDataSM.type == 101) {
								// 单挑的subText
								TennisCourtOneDekaronSM tempOneDekaronSM = JSONUtil.parseObject(dataSM.getJSONObject("subtext").toJSONString(), TennisCourtOneDekaronSM.class);
								tennisCourtDetailDataSM.subtext = tempOneDekaronSM;
							} else if (tennisCourtDetailDataSM.type == 102) {
								tennisCourtDetailDataSM.photolist = JSON.parseArray(dataSM.getJSONArray("photolist")
																		.toJSONString(), String.class);
								TennisCourtDekaronSM tempDekaronSM = JSONUtil.parseObject(dataSM.getJSONObject("subtext").toJSONString(), TennisCourtDekaronSM.class);
								tennisCourtDetailDataSM.subtext = tempDekaronSM;	
							}else if (tennisCourtDetailDataSM.type == 201) {
								tennisCourtDetailDataSM.photolist=JSONUtil.parseArray(dataSM.getJSONArray("photolist")
										.toJSONString(), String.class);
								// 俱乐部赛事转播subText
								TennisCourtTransmitSM tempTransmitSM = JSONUtil.parseObject(dataSM.getJSONObject("subtext").toJSONString(), TennisCourtTransmitSM.class);
								tennisCourtDetailDataSM.subtext = tempTransmitSM;
							} else if (tennisCourtDetailDataSM.type == 301 || tennisCourtDetailDataSM.type == 302 || tennisCourtDetailDataSM.type == 401) {
								tennisCourtDetailDataSM.subtext = JSONUtil.parseObject(dataSM.getJSONObject("subtext").toJSONString(), TennisCourtClubContestSM.class);
							}
							// The UI is redrawn only after all fields, including subtext, are set,
							// because updateUI casts subtext by type.
							updateUI();
						}
					} else {
						UI.showIToast(TennisCourtDetailActivity.this,
								tennisCourtDetailObj.getString("message"));
					}
				} else {
					UI.showIToast(TennisCourtDetailActivity.this, "数据解析错误");
				}
			}
		}
	}

	private class DeleteCourtInfoAsyncTask extends
			PublicAsyncTask<Void, Void, String> {

		public DeleteCourtInfoAsyncTask(Context mContext, boolean loadingable) {
			super(mContext, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Sent as a POST of form pairs, unlike the GET requests of the other two tasks; the id
			// is the loaded post's id.
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.add(new BasicNameValuePair("account", user.logonname));
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(),
					user.logonname);
			datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
			datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
			datas.add(new BasicNameValuePair("id", ""
					+ tennisCourtDetailDataSM.id));
			return HttpUtils.requestPost(getMContext(),
					HttpUrlManager.deleteSquareInfo, datas, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("-200")) {
				UI.showIToast(getMContext(), "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(getMContext(), "请求超时");
			} else {
				System.out.println("--tennis court--delete--" + result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if (resultSM != null) {
					// On success the page closes, since the post it shows no longer exists.
					if (resultSM.code == 0) {
						UI.showIToast(getMContext(), "删除成功");
						// 返回上页面
						finish();
					} else {
						UI.showIToast(getMContext(), resultSM.message);
					}
				} else {
					UI.showIToast(getMContext(), "数据解析错误");
				}
			}
		}
	}

	/**
	 * Sends a like or un-like request for the loaded post; goodType is sent as the iscancel
	 * parameter, "1" to cancel and "0" to like.
	 */
	private class GoodAsyncTask extends PublicAsyncTask<Void, Void, String> {

		private String goodType;

		// 点赞 class
		public GoodAsyncTask(Context context, boolean loadingable, String goodType) {
			super(context, loadingable);
			this.goodType = goodType;
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(),
					user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("id", "" + tennisCourtDetailDataSM.id);
			// The onClick caller picks goodType from whether the user's nickname is already in
			// gooduser.
			datas.put("iscancel", this.goodType);
			return HttpUtils.requestGet(getMContext(), HttpUrlManager.setGoodUserItem,
					datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("-200")) {
				UI.showIToast(getMContext(), "连接服务器失败");
			} else if (result.equals("-201")) {
				UI.showIToast(getMContext(), "请求超时");
			} else {
				System.out.println("-----tenniscourt-good--------" + result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if (resultSM != null) {
					if (resultSM.code == 0) {
						UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
						// After the server accepts the change, the same nickname is removed or
						// added locally and the page redrawn, so no refetch is needed.
						if (this.goodType.equals("1")) {
							tennisCourtDetailDataSM.gooduser.remove(user.nickname);
						} else {
							// 需要添加
							tennisCourtDetailDataSM.gooduser.add(user.nickname);

						}
						updateUI();
					} else {
						UI.showIToast(getMContext(), resultSM.message);
					}
				} else {
					UI.showIToast(getMContext(), "数据解析错误");
				}
			}
		}

	}

}
