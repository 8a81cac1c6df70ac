/*
 * Renders one tennis-court feed entry (TennisCourtDataSM) inside a FrameLayout and handles taps on
 * it. The constructor inflates the layout and caches child views. bind() chooses which sections
 * and buttons to show from model.type, fills them from model.subtext cast to the class matching
 * that type, rebuilds the like-name and comment rows, and starts a background download of the
 * item's photo. onClick either starts an activity with Intent extras, toggles the challenge detail
 * panel, hands share, delete and reply actions to the TennisCourtOperateListener, or runs
 * GoodAsyncTask. A successful like or unlike edits model.gooduser and calls bind again, so bind
 * must stay correct when repeated on the same view.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.ClubDetailActivity3;
import com.ixtaro.tennis.nb.activity.ClubProjectDetailActivity;
import com.ixtaro.tennis.nb.activity.FriendInfoActivity;
import com.ixtaro.tennis.nb.activity.LookLargeImageActivity;
import com.ixtaro.tennis.nb.activity.PushDekaronActivity;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.CommentReplyClickListener;
import com.ixtaro.tennis.nb.listener.ShareImageViewListener;
import com.ixtaro.tennis.nb.listener.TennisCourtOperateListener;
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
import com.ixtaro.tennis.nb.view.ShareImageView;
import com.garrotor.api.controls.FlowLayout;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.Xiao8Emoticon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Besides its own clicks, the view receives callbacks from the CommentItemView rows it creates
 * (replyComment) and from the ShareImageView thumbnails it creates (deleteShareImage), because
 * bind registers itself as their listener.
 */
public class TennisCourtItemView extends FrameLayout implements View.OnClickListener, CommentReplyClickListener, ShareImageViewListener {
	
	/**
	 * Holds one ShareImageView per entry of model.photolist; its children are rebuilt only when
	 * that list is non-empty, otherwise it is just hidden.
	 */
	private LinearLayout shareImagesLayout;
	private LinearLayout dekaronLayout;
	/**
	 * Expanded or collapsed by dekaronLookDetailBtn; bind never changes its visibility, so the
	 * state a user chose stays when the view is bound to another item.
	 */
	private LinearLayout dekaronDetailLayout;
	private LinearLayout contestLayout;
	private LinearLayout transmitLayout;
	private LinearLayout tranmitContestLinkLayout;
	
	private LinearLayout goodAndCommentLayout;
	private LinearLayout goodUsersAreaLayout;
	private LinearLayout commentAreaLayout;
	private LinearLayout commentLayout;
	
	private ImageView photoIV;
	private ImageView photo1IV;
	private ImageView photo2IV;
	private ImageView photo3IV;
	private ImageView photo4IV;
	private ImageView contestPhotoIV;
	private ImageView transmitClubContestIV;
	private ImageView goodAndCommentLineIV;
	
	private TextView nickNameTV;
	private TextView abilityTV;
	private TextView createTimeTV;
	private TextView featPointTV;
	private TextView contentTV;
	private TextView objectNamesTV;
	private TextView targetNamesTV;
	private TextView objectAbilityTV;
	private TextView objectPlayyearTV;
	private TextView objectWinrateTV;
	private TextView objectDekronNumTV;
	private TextView targetAbilityTV;
	private TextView targetPlayyearTV;
	private TextView targetWinrateTV;
	private TextView targetDekronNumTV;
	private TextView contestTitleTV;
	private TextView transmitClubNameTV;
	private TextView transmitContestTitleTV;
	private TextView tennisCourtGoodNumTV;
	private TextView tennisCourtCommentNumTV;
	
	private RelativeLayout tennisCourtOperateLayout;
	private RelativeLayout tennisCourtGoodLayout;
	private RelativeLayout tennisCourtCommentLayout;
	private Button dekaronLookDetailBtn;
	private Button toDekaronBtn;
	private Button toShareBtn;
	private Button toDeleteBtn;
	
	/**
	 * Holds at most one TextView, with the joined names of the users who liked the item; it is
	 * cleared at the start of each bind's like/comment section.
	 */
	private FlowLayout goodUsersLayout;
	
	/**
	 * Turns emoticon markers in model.content into displayable text before it is set on contentTV.
	 */
	private Xiao8Emoticon emoticon;
	
	/**
	 * The item currently shown; click handlers, GoodAsyncTask and getShareBitmap all read it, and
	 * GoodAsyncTask changes its gooduser list.
	 */
	private TennisCourtDataSM model;
	/**
	 * May be null; share, delete and reply taps are then ignored, because every call on it is
	 * guarded by a null check.
	 */
	private TennisCourtOperateListener operateListener;

	/**
	 * The layout must be inflated into this view before initView runs, since findViewById only
	 * searches the children that inflation adds.
	 */
	public TennisCourtItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_tennis_court, this);
		initView();
	}
	
	/**
	 * 初始化跟view相关的东西
	 */
	private void initView(){
		emoticon = new Xiao8Emoticon(getContext());
		
		shareImagesLayout = (LinearLayout) findViewById(R.id.shareImagesLayout);
		dekaronLayout = (LinearLayout) findViewById(R.id.dekaronLayout);
		dekaronDetailLayout = (LinearLayout) findViewById(R.id.dekaronDetailLayout);
		contestLayout = (LinearLayout) findViewById(R.id.contestLayout);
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
		contestPhotoIV = (ImageView) findViewById(R.id.contestPhotoIV);
		contestTitleTV = (TextView) findViewById(R.id.contestTitleTV);
		transmitClubNameTV = (TextView) findViewById(R.id.transmitClubNameTV);
		transmitContestTitleTV = (TextView) findViewById(R.id.transmitContestTitleTV);
		tennisCourtGoodNumTV = (TextView) findViewById(R.id.tennisCourtGoodNumTV);
		tennisCourtCommentNumTV = (TextView) findViewById(R.id.tennisCourtCommentNumTV);
		
		tennisCourtOperateLayout = (RelativeLayout) findViewById(R.id.tennisCourtOperateLayout);
		tennisCourtGoodLayout = (RelativeLayout) findViewById(R.id.tennisCourtGoodLayout);
		tennisCourtCommentLayout = (RelativeLayout) findViewById(R.id.tennisCourtCommentLayout);
		dekaronLookDetailBtn = (Button) findViewById(R.id.dekaronLookDetailBtn);
		toDekaronBtn = (Button) findViewById(R.id.toDekaronBtn);
		toShareBtn = (Button) findViewById(R.id.toShareBtn);
		toDeleteBtn = (Button) findViewById(R.id.toDeleteBtn);
		
		goodUsersLayout = (FlowLayout) findViewById(R.id.goodUsersLayout);
		
		// Only the views registered here and below reach onClick; photo1IV to photo4IV, the names
		// and the stats have no click handling.
		photoIV.setOnClickListener(this);
		dekaronLookDetailBtn.setOnClickListener(this);
		contestTitleTV.setOnClickListener(this);
		tranmitContestLinkLayout.setOnClickListener(this);
		toDekaronBtn.setOnClickListener(this);
		toShareBtn.setOnClickListener(this);
		toDeleteBtn.setOnClickListener(this);
		
		tennisCourtGoodLayout.setOnClickListener(this);
		tennisCourtCommentLayout.setOnClickListener(this);
	}

	/**
	 * Precondition: data is a TennisCourtDataSM whose subtext has the class matching its type (101
	 * TennisCourtOneDekaronSM, 102 TennisCourtDekaronSM, 201 TennisCourtTransmitSM, 301/302/401
	 * TennisCourtClubContestSM), or the casts below throw ClassCastException.
	 */
	public void bind(Object data) {
		this.model = (TennisCourtDataSM) data;
		
		ImageLoaderFactory.displayCircleImage(getContext(), model.photopath, photoIV);
		nickNameTV.setText(model.title);
		
		// An empty or null createtime is written as "", so a recycled view does not keep the
		// previous item's time.
		if(!TextUtils.isEmpty(model.createtime)){
			createTimeTV.setText(model.createtime);
		}else{
			createTimeTV.setText("");
		}
		
		// Empty content hides the text view instead of leaving a blank line.
		if(TextUtils.isEmpty(model.content)){
			contentTV.setVisibility(View.GONE);
		}else{
			contentTV.setVisibility(View.VISIBLE);
			contentTV.setText(emoticon.replace(model.content));
		}
		
		// Thumbnails are drawn at a custom size of 70 by 70 and each tap on one comes back through
		// deleteShareImage.
		if(model.photolist != null){
			if(model.photolist.size() > 0){
				shareImagesLayout.removeAllViews();
				shareImagesLayout.setVisibility(View.VISIBLE);
				for(int i=0; i<model.photolist.size(); i++){
					ShareImageView shareImageView = new ShareImageView(getContext());
					shareImageView.setCustomSize(70, 70);
					shareImageView.setDisplayImage(model.photolist.get(i));
					shareImageView.setListener(this);
					shareImagesLayout.addView(shareImageView);
				}
			}else{
				shareImagesLayout.setVisibility(View.GONE);
			}
		}else{
			shareImagesLayout.setVisibility(View.GONE);
		}
		
		// The stored user is read on every bind; its logonname is compared with
		// String.valueOf(model.targetid) to decide whether the item belongs to the current user,
		// for example targetid 1001 matches logonname "1001".
		UserSM user = UserTokenKeeper.readTokenKeeper(getContext());
		// For the owner the challenge button gives way to delete; others see challenge. Sharing is
		// hidden for this type in either case.
		if(model.type == 101){
			dekaronLayout.setVisibility(View.GONE);
			contestLayout.setVisibility(View.GONE);
			transmitLayout.setVisibility(View.GONE);
			
			tennisCourtOperateLayout.setVisibility(View.VISIBLE);
			if(String.valueOf(model.targetid).equals(user.logonname)){
				toDekaronBtn.setVisibility(View.GONE);
				toDeleteBtn.setVisibility(View.VISIBLE);
			}else{
				toDekaronBtn.setVisibility(View.VISIBLE);
				toDeleteBtn.setVisibility(View.GONE);
			}					

			toShareBtn.setVisibility(View.GONE);

			abilityTV.setVisibility(View.VISIBLE);
			TennisCourtOneDekaronSM tempOneDekaronSM = (TennisCourtOneDekaronSM) model.subtext;
			// The level shown beside the nickname comes from subtext, not from the top-level
			// model.
			abilityTV.setText("LV" + tempOneDekaronSM.skillslevel);
		}else if(model.type == 102){
			dekaronLayout.setVisibility(View.VISIBLE);
			contestLayout.setVisibility(View.GONE);
			transmitLayout.setVisibility(View.GONE);
			
			abilityTV.setVisibility(View.VISIBLE);
			tennisCourtOperateLayout.setVisibility(View.VISIBLE);
			// For the owner only delete shows; for anyone else challenge and share show and delete
			// is hidden.
			if(String.valueOf(model.targetid).equals(user.logonname)){
				toDekaronBtn.setVisibility(View.GONE);
				toDeleteBtn.setVisibility(View.VISIBLE);
				toShareBtn.setVisibility(View.GONE);
			}else{
				toDekaronBtn.setVisibility(View.VISIBLE);
				toDeleteBtn.setVisibility(View.GONE);
				toShareBtn.setVisibility(View.VISIBLE);
			}
			
			TennisCourtDekaronSM tempDekaronSM = (TennisCourtDekaronSM) model.subtext;
			abilityTV.setText("LV" + tempDekaronSM.skillslevel);
			// The score is shown as apoint, a dash, then bpoint, for example 6 and 4 give "6-4".
			featPointTV.setText(tempDekaronSM.apoint + "-" + tempDekaronSM.bpoint);
			
			// matchtype 1 shows one player per side (usera against targeta) and hides the second
			// photo slot on each side; matchtype 2 fills all four slots and joins each side's
			// values with "、". Any other matchtype leaves the photos and stat texts from the
			// previous bind.
			if(tempDekaronSM.matchtype == 1){
				photo2IV.setVisibility(View.GONE);
				photo4IV.setVisibility(View.GONE);

				ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.usera.photopath, photo1IV);
				ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.targeta.photopath, photo3IV);
				
				objectNamesTV.setText(tempDekaronSM.usera.nickname);
				targetNamesTV.setText(tempDekaronSM.targeta.nickname);
				
				objectAbilityTV.setText("能力：LV" + tempDekaronSM.usera.skillslevel);
				objectPlayyearTV.setText("球龄：" + tempDekaronSM.usera.playage);
				// winrate must parse as a double; the parsed value prints with a decimal, so "50"
				// is shown as "50.0%".
				double winrate1 = Double.valueOf(tempDekaronSM.usera.winrate);
				objectWinrateTV.setText("胜率：" + winrate1 + "%");
				objectDekronNumTV.setText("场次：" + tempDekaronSM.usera.count);
				
				targetAbilityTV.setText("能力：LV" + tempDekaronSM.targeta.skillslevel);
				targetPlayyearTV.setText("球龄：" + tempDekaronSM.targeta.playage);
				double winrate2 = Double.valueOf(tempDekaronSM.targeta.winrate);
				targetWinrateTV.setText("胜率：" + winrate2 + "%");
				targetDekronNumTV.setText("场次：" + tempDekaronSM.targeta.count);
			}else if(tempDekaronSM.matchtype == 2){
				photo2IV.setVisibility(View.VISIBLE);
				photo4IV.setVisibility(View.VISIBLE);
				
				ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.usera.photopath, photo1IV);
				ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.userb.photopath, photo2IV);
				ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.targeta.photopath, photo3IV);
				ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.targetb.photopath, photo4IV);
				
				// In the two-per-side case each field lists the first player then the second, for
				// example names "A、B" and levels "能力：LV3、LV4".
				objectNamesTV.setText(tempDekaronSM.usera.nickname + "、" + tempDekaronSM.userb.nickname);
				targetNamesTV.setText(tempDekaronSM.targeta.nickname + "、" + tempDekaronSM.targetb.nickname);
				
				objectAbilityTV.setText("能力：LV" + tempDekaronSM.usera.skillslevel + "、LV" + tempDekaronSM.userb.skillslevel);
				objectPlayyearTV.setText("球龄：" + tempDekaronSM.usera.playage + "、" + tempDekaronSM.userb.playage);
				double winrate1 = Double.valueOf(tempDekaronSM.usera.winrate);
				double winrate2 = Double.valueOf(tempDekaronSM.userb.winrate);
				objectWinrateTV.setText("胜率：" + winrate1 + "%" + "、" + winrate2 + "%");
				objectDekronNumTV.setText("场次：" + tempDekaronSM.usera.count + "、" + tempDekaronSM.userb.count);
				
				targetAbilityTV.setText("能力：LV" + tempDekaronSM.targeta.skillslevel + "、LV" + tempDekaronSM.targetb.skillslevel);
				targetPlayyearTV.setText("球龄：" + tempDekaronSM.targeta.playage + "、" + tempDekaronSM.targetb.playage);
				double winrate3 = Double.valueOf(tempDekaronSM.targeta.winrate);
				double winrate4 = Double.valueOf(tempDekaronSM.targetb.winrate);
				targetWinrateTV.setText("胜率：" + winrate3 + "%" + "、" + winrate4 + "%");
				targetDekronNumTV.setText("场次：" + tempDekaronSM.targeta.count + "、" + tempDekaronSM.targetb.count);
			}
		}else if(model.type == 301 || model.type == 302 || model.type == 401){
			dekaronLayout.setVisibility(View.GONE);
			contestLayout.setVisibility(View.VISIBLE);
			transmitLayout.setVisibility(View.GONE);
			
			abilityTV.setVisibility(View.GONE);
			tennisCourtOperateLayout.setVisibility(View.VISIBLE);
			toDekaronBtn.setVisibility(View.GONE);
			if(model.type == 401){
				toShareBtn.setVisibility(View.GONE);
			}else{
				toShareBtn.setVisibility(View.VISIBLE);
			}
			
			toDeleteBtn.setVisibility(View.GONE);

			TennisCourtClubContestSM tempClubContestSM = (TennisCourtClubContestSM) model.subtext;
			ImageLoaderFactory.displayImage(getContext(), tempClubContestSM.photo, contestPhotoIV);
			contestTitleTV.setText(tempClubContestSM.title);
		}else if(model.type == 201){
			dekaronLayout.setVisibility(View.GONE);
			contestLayout.setVisibility(View.GONE);
			transmitLayout.setVisibility(View.VISIBLE);
			
			abilityTV.setVisibility(View.VISIBLE);
			tennisCourtOperateLayout.setVisibility(View.VISIBLE);
			toDekaronBtn.setVisibility(View.GONE);
			// The owner check here swaps share for delete; challenge is never offered for this
			// type.
			if(String.valueOf(model.targetid).equals(user.logonname)){
				toShareBtn.setVisibility(View.GONE);
				toDeleteBtn.setVisibility(View.VISIBLE);
			}else{
				toShareBtn.setVisibility(View.VISIBLE);
				toDeleteBtn.setVisibility(View.GONE);
			}
			
			TennisCourtTransmitSM tempTransmitSM = (TennisCourtTransmitSM) model.subtext;
			abilityTV.setText("LV" + tempTransmitSM.skillslevel);
			ImageLoaderFactory.displayImage(getContext(), tempTransmitSM.photo, transmitClubContestIV);
			transmitClubNameTV.setText(tempTransmitSM.clubname);
			transmitContestTitleTV.setText(tempTransmitSM.title);
		}
		
		// Cleared before the type check, so an item whose type is not in the list below ends up
		// with empty like and comment rows but keeps the previous visibility of their areas.
		goodUsersLayout.removeAllViews();
		commentLayout.removeAllViews();
		if(model.type == 101 || model.type == 102 || model.type == 201 || model.type == 301 || model.type == 302 || model.type == 401){
			// gooduser and comments must be non-null for the listed types; the four branches cover
			// none, likes only, comments only, and both, and the divider image shows only when
			// both exist.
			int goodSize = model.gooduser.size();
			int commentSize = model.comments.size();
			if(goodSize<=0 && commentSize<=0){
				goodAndCommentLayout.setVisibility(View.GONE);
				tennisCourtGoodNumTV.setText("");
				tennisCourtCommentNumTV.setText("");
			}else if(goodSize>0 && commentSize<=0){
				goodAndCommentLayout.setVisibility(View.VISIBLE);
				goodUsersAreaLayout.setVisibility(View.VISIBLE);
				goodAndCommentLineIV.setVisibility(View.GONE);
				commentAreaLayout.setVisibility(View.GONE);
				
				// Counts are wrapped in full-width brackets, for example 3 likes give "（3）".
				tennisCourtGoodNumTV.setText("（" + goodSize + "）");
				tennisCourtCommentNumTV.setText("");
				
				StringBuilder goodStrBuilder = new StringBuilder();
				// Names are joined with "，" and the trailing separator is removed; goodSize is at
				// least 1 in this branch, so there is always a character to delete. Example:
				// ["A","B"] gives "A，B"; 20 likes give the first 15 names followed by "等20觉得很赞".
				if (goodSize < 15) { //点赞数小于15，遍历所有点赞人名
					for (String goodUserName : model.gooduser) {
						goodStrBuilder.append(goodUserName);
						goodStrBuilder.append("，");
					}
					goodStrBuilder = goodStrBuilder.deleteCharAt(goodStrBuilder.toString().length()-1);
				}else{ //点赞数不小于15，只显示前15个点赞人名
					for(int i = 0; i < 15; i++){
						goodStrBuilder.append(model.gooduser.get(i));
						goodStrBuilder.append("，");
					}
					goodStrBuilder = goodStrBuilder.deleteCharAt(goodStrBuilder.toString().length()-1);

					goodStrBuilder.append("等" + goodSize + "觉得很赞");
				}
				
				TextView goodUserNameTV = new TextView(getContext());
				goodUserNameTV.setTextColor(getContext().getResources().getColor(R.color.public_text_color));
				goodUserNameTV.setGravity(Gravity.CENTER_VERTICAL);
				goodUserNameTV.setText(goodStrBuilder.toString());
				goodUserNameTV.setTextSize(12);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				goodUserNameTV.setLayoutParams(params);
				goodUsersLayout.addView(goodUserNameTV);
			}else if(goodSize<=0 && commentSize>0){
				goodAndCommentLayout.setVisibility(View.VISIBLE);
				goodUsersAreaLayout.setVisibility(View.GONE);
				goodAndCommentLineIV.setVisibility(View.GONE);
				commentAreaLayout.setVisibility(View.VISIBLE);
				
				tennisCourtGoodNumTV.setText("");
				tennisCourtCommentNumTV.setText("（" + commentSize + "）");
				// One CommentItemView per comment, each reporting taps back to replyComment
				// through this view.
				for(TennisCourtCommentSM commentSM: model.comments){
					CommentItemView commentItemView = new CommentItemView(getContext(), null);
					commentItemView.setContent(commentSM);
					commentItemView.setListener(this);
					commentLayout.addView(commentItemView);
				}
			}else{
				goodAndCommentLayout.setVisibility(View.VISIBLE);
				goodUsersAreaLayout.setVisibility(View.VISIBLE);
				goodAndCommentLineIV.setVisibility(View.VISIBLE);
				commentAreaLayout.setVisibility(View.VISIBLE);

				tennisCourtGoodNumTV.setText("（" + goodSize + "）");
				tennisCourtCommentNumTV.setText("（" + commentSize + "）");
				
				// Same name-joining rule as the likes-only branch: all names below 15, otherwise
				// the first 15 plus the total.
				StringBuilder goodStrBuilder = new StringBuilder();
				if (goodSize < 15) { //点赞数小于15，遍历所有点赞人名
					for (String goodUserName : model.gooduser) {
						goodStrBuilder.append(goodUserName);
						goodStrBuilder.append("，");
					}
					goodStrBuilder = goodStrBuilder.deleteCharAt(goodStrBuilder.toString().length()-1);
				}else{ //点赞数不小于15，只显示前15个点赞人名
					for(int i = 0; i < 15; i++){
						goodStrBuilder.append(model.gooduser.get(i));
						goodStrBuilder.append("，");
					}
					goodStrBuilder = goodStrBuilder.deleteCharAt(goodStrBuilder.toString().length()-1);

					goodStrBuilder.append("等" + goodSize + "觉得很赞");
				}
				
				TextView goodUserNameTV = new TextView(getContext());
				goodUserNameTV.setTextColor(getContext().getResources().getColor(R.color.public_text_color));
				goodUserNameTV.setGravity(Gravity.CENTER_VERTICAL);
				goodUserNameTV.setText(goodStrBuilder.toString());
				goodUserNameTV.setTextSize(12);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				goodUserNameTV.setLayoutParams(params);
				goodUsersLayout.addView(goodUserNameTV);
				
				for(TennisCourtCommentSM commentSM: model.comments){
					CommentItemView commentItemView = new CommentItemView(getContext(), null);
					commentItemView.setContent(commentSM);
					commentItemView.setListener(this);
					commentLayout.addView(commentItemView);
				}
			}
		}
		
		// A new download starts on every bind, including the rebind that follows a like or unlike.
		getShareBitmap(model.photopath);
	}
	
	/**
	 * Lets listeners that receive this view, such as share or delete handlers, recover the bound
	 * item.
	 */
	public Object data() {
		return model;
	}

	public TennisCourtOperateListener getOperateListener() {
		return operateListener;
	}

	public void setOperateListener(TennisCourtOperateListener operateListener) {
		this.operateListener = operateListener;
	}

	@Override
	public void onClick(View v) {
		// The user is read again on each click so the ownership and like checks use the current
		// stored account.
		UserSM user = UserTokenKeeper.readTokenKeeper(getContext());
		switch (v.getId()) {
		case R.id.photoIV:  // 每一项头像 - 查看用户或球会详情
			// Tapping your own item's avatar does nothing; for others 101, 102 and 201 open
			// FriendInfoActivity and 301 opens the club page, while 302 and 401 have no target.
			if(!String.valueOf(model.targetid).equals(user.logonname)){
				if(model.type == 101){
					Intent oneDekaronPhotoIntent = new Intent(getContext(), FriendInfoActivity.class);
					oneDekaronPhotoIntent.putExtra("friendUserId", "" + model.targetid);
					oneDekaronPhotoIntent.putExtra("fromType", "0");
					getContext().startActivity(oneDekaronPhotoIntent);
				}else if(model.type == 102){
					Intent dekaronPhotoIntent = new Intent(getContext(), FriendInfoActivity.class);
					dekaronPhotoIntent.putExtra("friendUserId", "" + model.targetid);
					dekaronPhotoIntent.putExtra("fromType", "0");
					getContext().startActivity(dekaronPhotoIntent);
				}else if(model.type == 301){  //球会
					Intent clubPhotoIntent = new Intent(getContext(), ClubDetailActivity3.class);
					clubPhotoIntent.putExtra("clubid", "" + model.targetid);
					clubPhotoIntent.putExtra("clubname", "" + model.title);
					getContext().startActivity(clubPhotoIntent);
				}else if(model.type == 201){  //转发
					Intent transmitPhotoIntent = new Intent(getContext(), FriendInfoActivity.class);
					transmitPhotoIntent.putExtra("friendUserId", "" + model.targetid);
					transmitPhotoIntent.putExtra("fromType", "0");
					getContext().startActivity(transmitPhotoIntent);
				}
			}
			
			break;
		case R.id.dekaronLookDetailBtn: //挑战详情-点击展开或收起
			// Toggles the panel and swaps the button background so the arrow shows the state the
			// next tap will reach.
			if(dekaronDetailLayout.getVisibility() == View.GONE){
				dekaronDetailLayout.setVisibility(View.VISIBLE);
				dekaronLookDetailBtn.setBackgroundResource(R.drawable.look_detail_down);
			}else{
				dekaronDetailLayout.setVisibility(View.GONE);
				dekaronLookDetailBtn.setBackgroundResource(R.drawable.look_detail_up);
			} 
			break;
		case R.id.tranmitContestLinkLayout: //转发频道点击转发的球会的项目
			Intent tranmitClubContestDetailIntent = new Intent(getContext(), ClubProjectDetailActivity.class);
			// Assumes the bound item's subtext is a TennisCourtTransmitSM; the extras come from
			// that forwarded contest, not from the feed item itself.
			TennisCourtTransmitSM tempTransmitSM = (TennisCourtTransmitSM) model.subtext;
			
			tranmitClubContestDetailIntent.putExtra("projectType", "0");
			tranmitClubContestDetailIntent.putExtra("projectid", "" + tempTransmitSM.matchid); 
			tranmitClubContestDetailIntent.putExtra("projecttitle", tempTransmitSM.title);
			tranmitClubContestDetailIntent.putExtra("clubName", tempTransmitSM.clubname);
			tranmitClubContestDetailIntent.putExtra("projectphoto", tempTransmitSM.photo);
			tranmitClubContestDetailIntent.putExtra("weburl", tempTransmitSM.url);
			Log.e("TAG", "[shareType]" + model.type);
			// shareType 4 is passed for type 401 and 3 for every other type.
			if(model.type == 401){
				tranmitClubContestDetailIntent.putExtra("shareType", 4);
			}else{
				tranmitClubContestDetailIntent.putExtra("shareType", 3);
			}
			
			getContext().startActivity(tranmitClubContestDetailIntent);
			break;
		case R.id.toDekaronBtn:
			Intent dekaronIntent = new Intent(getContext(), PushDekaronActivity.class);
			// Passes the item's owner id and avatar so the challenge screen opens with this person
			// preselected as the opponent.
			dekaronIntent.putExtra("oppenent1ID", ""+model.targetid);  // 目标好友
			dekaronIntent.putExtra("oppenent1HeadPhoto", model.photopath);
			getContext().startActivity(dekaronIntent);
			break;
		case R.id.toShareBtn:
			if(operateListener != null){
				operateListener.share(this);
			}
			break;
		case R.id.toDeleteBtn:
			if(operateListener != null){
				operateListener.deleteInfo(this);
			}
			break;
		case R.id.tennisCourtGoodLayout:  // 点赞
			// Without a connection no request is sent and only a toast is shown.
			if(NetWorkUtils.isConnected(getContext())){
				// Whether the user already liked is judged by nickname membership in gooduser; "1"
				// asks the server to cancel the like, "0" to add it.
				if(model.gooduser.contains(user.nickname)){  // 已经点赞过
					new GoodAsyncTask(getContext(), true, "1").execute();
				}else{  // 未点赞，进入点赞
					new GoodAsyncTask(getContext(), true, "0").execute();
				}
			}else{
				UI.showIToast(getContext(), "无网络连接");
			}
			break;
		case R.id.tennisCourtCommentLayout: // 评论
			if(operateListener != null){
				// Mode 0 means replying to the item itself; replyComment uses mode 1 for replying
				// to a comment.
				operateListener.replyPushOut(this, 0);
			}
			break;
		case R.id.contestTitleTV: // 球会项目详情
			Intent clubContestDetailIntent = new Intent(getContext(), ClubProjectDetailActivity.class);
			// Each extra is concatenated with "", so a null field reaches the activity as the
			// string "null" rather than as a missing extra.
			TennisCourtClubContestSM tempClubContestSM = (TennisCourtClubContestSM) model.subtext;
			
			clubContestDetailIntent.putExtra("projectType", "0");
			clubContestDetailIntent.putExtra("projectid", "" + tempClubContestSM.id); 
			clubContestDetailIntent.putExtra("projecttitle", "" + tempClubContestSM.title);
			// The club name comes from model.title, unlike the forwarded case, which takes it from
			// subtext.
			clubContestDetailIntent.putExtra("clubName", "" + model.title);
			clubContestDetailIntent.putExtra("projectphoto", "" + tempClubContestSM.photo);
			clubContestDetailIntent.putExtra("weburl", "" + tempClubContestSM.url);
			Log.e("TAG", "[shareType]" + model.type);
			if(model.type == 401){
				clubContestDetailIntent.putExtra("shareType", 4);
			}else{
				clubContestDetailIntent.putExtra("shareType", 3);
			}
			
			getContext().startActivity(clubContestDetailIntent);
			break;
		}
	}

	@Override
	public void replyComment(int viewType, int which, View view) {
		CommentItemView tempCommentView = (CommentItemView) view;
		TennisCourtCommentSM tempCommentSM = (TennisCourtCommentSM) tempCommentView.getContent();
		UserSM user = UserTokenKeeper.readTokenKeeper(getContext());
		if(!tempCommentSM.account.equals(user.logonname)){
			if(operateListener != null){
				operateListener.replyPushOut(tempCommentView, 1);
			}
		}
	}
	
	@Override
	public void deleteShareImage(View view) {
		Intent lookLargeIntent = new Intent(getContext(), LookLargeImageActivity.class);
		ArrayList<String> images = new ArrayList<String>();
		for(String image: model.photolist){
			images.add(image);
		}
		
		lookLargeIntent.putStringArrayListExtra("images", images);
		getContext().startActivity(lookLargeIntent);
	}
	
	/**
	 * 异步点赞或取消点赞 */
	private class GoodAsyncTask extends PublicAsyncTask<Void, Void, String>{
		private String goodType;
		private Context context;
		/**
		 * loadingable is handed to PublicAsyncTask; the only caller passes true.
		 */
		public GoodAsyncTask(Context context, boolean loadingable, String goodType){
			super(context, loadingable);
			this.goodType = goodType;
			this.context = context;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			// Signs the request with a timestamp at index 0 and a token at index 1 of the list
			// from AppContext.getTempTimeAndSecret for this account.
			UserSM user = UserTokenKeeper.readTokenKeeper(context);
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(context, user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			// model is read when the task runs, so the id is that of the item bound at that
			// moment.
			datas.put("id", ""+model.id);
			datas.put("iscancel", goodType);
			
			return HttpUtils.requestGet(context, HttpUrlManager.setGoodUserItem, datas);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// HttpUtils.requestGet returns "-200" or "-201" instead of a response body for the two
			// failures toasted here; any other string is parsed as JSON.
			if(result.equals("-200")){
				UI.showIToast(getContext(), "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(getContext(), "请求超时");
			}else{
				System.out.println("-----tenniscourt-good--------"+result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM != null){
					if(resultSM.code == 0){
						UserSM user = UserTokenKeeper.readTokenKeeper(getContext());
						if(goodType.equals("1")){
							// Removes the first entry equal to the user's nickname, mirroring the
							// membership check used in onClick.
							model.gooduser.remove(user.nickname);
						}else{
							model.gooduser.add(user.nickname);
						}
						
						// Rebinding recomputes counts, the name text and the comment rows from the
						// changed list.
						bind(model);
					}else{
						UI.showIToast(getContext(), resultSM.message);
					}
				}else{
					UI.showIToast(getContext(), "数据解析错误");
				}
			}
		}
	}
	
	/**
	 * Downloads the image at url on a plain thread and stores the decoded Bitmap on the item's
	 * subtext for later sharing; only types 301, 302 and 102 keep it, and nothing happens while
	 * offline.
	 */
	private void getShareBitmap(final String url){
		if(NetWorkUtils.isConnected(getContext())){
			// The item is captured before the thread starts so the bitmap lands on the item that
			// asked for it even if the view is rebound before the download finishes.
			final TennisCourtDataSM item = model;
			new Thread(){
				@Override
				public void run() {
					byte[] photoData = HttpUtils.getByte(url);
					// A null download stores nothing, leaving any earlier shareBitmap in place.
					if(photoData != null){
						Bitmap shareBitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
						if(item.type == 301 || item.type == 302){
							TennisCourtClubContestSM clubContestSM = (TennisCourtClubContestSM) item.subtext;
							clubContestSM.shareBitmap = shareBitmap;
						}else if(item.type == 102){
							TennisCourtDekaronSM dekaronSM = (TennisCourtDekaronSM) item.subtext;
							dekaronSM.shareBitmap = shareBitmap;
						}
					}
				};
			}.start();
		}
	}
}
