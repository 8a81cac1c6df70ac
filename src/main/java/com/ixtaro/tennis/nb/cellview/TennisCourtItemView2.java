/*
 * Shows one feed entry as an inflated FrameLayout: bind(Object) fills it from a TennisCourtDataSM
 * with the author avatar, title, emoticon-converted text, time and photo grid, then one section
 * chosen by the numeric type (a singles or doubles score card for 102, a listing for 201, a club
 * card for 301, 302 and 401), then the likes and comments area. The model field set by bind is the
 * shared state: click handlers read it to build intent extras or hand this view to a
 * TennisCourtOperateListener, and GoodAsyncTask reads it to toggle a like on the server, edits
 * model.gooduser and calls bind again. bind must therefore run before any click or photo tap
 * reaches the view.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixtaro.tennis.nb.sm.TennisCourtTransmitSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.MultiImageView;
import com.garrotor.api.controls.FlowLayout;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.Xiao8Emoticon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Besides its own clicks, it receives comment taps from each CommentItemView it creates and photo
 * taps routed through ShareImageViewListener.
 */
public class TennisCourtItemView2 extends FrameLayout implements View.OnClickListener, CommentReplyClickListener, ShareImageViewListener {

	/**
	 * Null until the first non-null bind; every click handler and GoodAsyncTask dereference it, so
	 * they rely on bind having run.
	 */
	private TennisCourtDataSM model;
	//公共
	private ImageView photoIV;
	private TextView nickNameTV;
	private TextView contentTV;
	private TextView abilityTV;
	private TextView createTimeTV;
	
	//双打
	private ImageView photo1IV;
	private ImageView photo2IV;
	private ImageView photo3IV;
	private ImageView photo4IV;
	private TextView featPointTV;
	private TextView play1_name;
	private TextView play1_skillslevel;
	private TextView play1_info;
	private TextView play3_name;
	private TextView play3_skillslevel;
	private TextView play3_info;
	
	//单打
	private TextView single_featPoint;
	private ImageView single_play1_photo;
	private ImageView single_play2_photo;
	private TextView single_play1_name;
	private TextView single_play1_skillslevel;
	private TextView single_play1_info;
	private TextView single_play2_name;
	private TextView single_play2_skillslevel;
	private TextView single_play2_info;
	
	
	//交易广告
	private LinearLayout transmitLayout;
	private ImageView transmitClubContestIV;
	private TextView transmitClubNameTV;
	private TextView transmitContestTitleTV;
	
	//评论和点赞
	private LinearLayout dekaronLayout_double;
	private LinearLayout dekaronLayout_single;
	private LinearLayout goodAndCommentLayout;
	private FlowLayout goodUsersLayout;
	private LinearLayout commentLayout;
	private ImageView tennisCourtGood;
	private ImageView tennisCourtComment;
	
	private LinearLayout goodUsersAreaLayout;
	private ImageView goodAndCommentLineIV;
	private TextView tennisCourtDel;
	
	private LinearLayout shareImagesLayout;  //分享图片
	private MultiImageView mMultiImageView;
	
	private ImageView tennisShare;
	
	
	/**
	 * Optional; the delete, comment and share clicks and comment replies do nothing while it is
	 * null.
	 */
	private TennisCourtOperateListener operateListener;
	/**
	 * Turns emoticon codes in the post text into displayable content via replace, used only in
	 * bind.
	 */
	private Xiao8Emoticon emoticon;
	
	public TennisCourtItemView2(Context context){
		super(context);
		// The layout is inflated with this view as its root, so initView can find the child views
		// only after this call.
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.ui_item_tennis_court2, this);
		initView();
	}

	private void initView() {
		
		emoticon = new Xiao8Emoticon(getContext());
		photoIV = (ImageView)findViewById(R.id.photoIV);
		nickNameTV = (TextView)findViewById(R.id.nickNameTV);
		contentTV = (TextView)findViewById(R.id.contentTV);
		abilityTV = (TextView)findViewById(R.id.abilityTV);
		createTimeTV = (TextView)findViewById(R.id.createTimeTV);
		shareImagesLayout = (LinearLayout)findViewById(R.id.shareImagesLayout);
		
		dekaronLayout_double = (LinearLayout)findViewById(R.id.dekaronLayout_double);
		dekaronLayout_single = (LinearLayout)findViewById(R.id.dekaronLayout_single);
		transmitLayout = (LinearLayout)findViewById(R.id.transmitLayout);
		goodAndCommentLayout = (LinearLayout)findViewById(R.id.goodAndCommentLayout);
		
		//双打
		featPointTV = (TextView)findViewById(R.id.featPointTV);
		play1_name = (TextView)findViewById(R.id.play1_name);
		play1_skillslevel = (TextView)findViewById(R.id.play1_skillslevel);
		play1_info = (TextView)findViewById(R.id.play1_info);
		
		play3_name = (TextView)findViewById(R.id.play3_name);
		play3_skillslevel = (TextView)findViewById(R.id.play3_skillslevel);
		play3_info = (TextView)findViewById(R.id.play3_info);
		
		photo1IV = (ImageView)findViewById(R.id.photo1IV);
		photo2IV = (ImageView)findViewById(R.id.photo2IV);
		photo3IV = (ImageView)findViewById(R.id.photo3IV);
		photo4IV = (ImageView)findViewById(R.id.photo4IV);
		
		//单打
		single_play1_photo = (ImageView)findViewById(R.id.single_play1_photo);
		single_play2_photo = (ImageView)findViewById(R.id.single_play2_photo);
		single_featPoint = (TextView)findViewById(R.id.single_featPoint);
		single_play1_name = (TextView)findViewById(R.id.single_play1_name);
		single_play1_skillslevel = (TextView)findViewById(R.id.single_play1_skillslevel);
		single_play1_info = (TextView)findViewById(R.id.single_play1_info);
		single_play2_name = (TextView)findViewById(R.id.single_play2_name);
		single_play2_skillslevel = (TextView)findViewById(R.id.single_play2_skillslevel);
		single_play2_info = (TextView)findViewById(R.id.single_play2_info);
		
		//交易广告
		transmitClubContestIV = (ImageView)findViewById(R.id.transmitClubContestIV);
		transmitClubNameTV = (TextView)findViewById(R.id.transmitClubNameTV);
		transmitContestTitleTV = (TextView)findViewById(R.id.transmitContestTitleTV);
		
		goodUsersLayout = (FlowLayout)findViewById(R.id.goodUsersLayout);
		goodUsersAreaLayout = (LinearLayout)findViewById(R.id.goodUsersAreaLayout);
		goodAndCommentLineIV = (ImageView)findViewById(R.id.goodAndCommentLineIV);
		tennisShare = (ImageView)findViewById(R.id.tennisShare);
		tennisCourtGood = (ImageView)findViewById(R.id.tennisCourtGood);
		tennisCourtComment = (ImageView)findViewById(R.id.tennisCourtComment);
		commentLayout = (LinearLayout)findViewById(R.id.commentLayout);
		mMultiImageView = (MultiImageView)findViewById(R.id.multiImagView);
		tennisCourtDel = (TextView)findViewById(R.id.tennisCourtDel);
		
		photoIV.setOnClickListener(this);
		tennisCourtGood.setOnClickListener(this);
		tennisCourtComment.setOnClickListener(this);
		transmitLayout.setOnClickListener(this);
		tennisCourtDel.setOnClickListener(this);
		tennisShare.setOnClickListener(this);
		// Copies model.photolist into a new ArrayList because the intent extra needs that type;
		// position from the grid becomes the start index in the viewer.
		mMultiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				Intent lookLargeIntent = new Intent(getContext(), LookLargeImageActivity.class);
        		ArrayList<String> images = new ArrayList<String>();
        		for(String image:model.photolist){
        			images.add(image);
        		}
        		lookLargeIntent.putStringArrayListExtra("images", images);
        		lookLargeIntent.putExtra("imagesIndex", position);
        		getContext().startActivity(lookLargeIntent);
			}
		});
		
	}
	
	/**
	 * A null argument returns at once and leaves whatever was shown before. Every section is reset
	 * on each call because bind also runs again on the same view after a like is toggled.
	 */
	public void bind(Object data){
		if(data == null)return;
		model = (TennisCourtDataSM)data;
		
		ImageLoaderFactory.displayCircleImage(getContext(), model.photopath, photoIV);
		nickNameTV.setText(model.title);
		if(TextUtils.isEmpty(model.content)){
			contentTV.setVisibility(View.GONE);
		}else{
			contentTV.setVisibility(View.VISIBLE);
			contentTV.setText(emoticon.replace(model.content));
		}
		// Concatenating with an empty string turns createtime into text whatever its type,
		// printing "null" if it is a null reference.
		createTimeTV.setText(model.createtime + "");
		
		if(model.photolist!=null && model.photolist.size()>0){
			mMultiImageView.setVisibility(View.VISIBLE);
			mMultiImageView.setList(model.photolist);
		}else{
			mMultiImageView.setVisibility(View.GONE);
		}
		
		// Everything type-specific starts hidden so the switch below only has to turn on what
		// model.type needs; types not listed in it show only the common header.
		abilityTV.setVisibility(View.GONE);
		dekaronLayout_double.setVisibility(View.GONE);
		dekaronLayout_single.setVisibility(View.GONE);
		transmitLayout.setVisibility(View.GONE);
		goodAndCommentLayout.setVisibility(View.GONE);
		
		UserSM user = UserTokenKeeper.readTokenKeeper(getContext());
		// Ownership is a string comparison of the numeric target id with the login name, e.g.
		// targetid 42 matches logonname "42"; the owner gets the delete action and loses share,
		// everyone else the reverse.
		if(String.valueOf(model.targetid).equals(user.logonname)){
			tennisCourtDel.setVisibility(View.VISIBLE);
			tennisShare.setVisibility(View.GONE);
		}else{
			tennisCourtDel.setVisibility(View.GONE);
			tennisShare.setVisibility(View.VISIBLE);
		}
		
		TennisCourtTransmitSM tempTransmitSM = null;
		TennisCourtClubContestSM tempClubContestSM = null;
		// Later cases can override the choice above: 101 hides share for everyone, and 301, 302
		// and 401 hide delete even for the owner.
		switch (model.type) {
		case 101:
			abilityTV.setVisibility(View.GONE);
			tennisShare.setVisibility(View.GONE);
			break;
		case 102:
			shareContest();
			break;

		case 201:  //交易广告
			transmitLayout.setVisibility(View.VISIBLE);
			abilityTV.setVisibility(View.VISIBLE);
			transmitContestTitleTV.setVisibility(View.VISIBLE);
			// The subtext object's class depends on type; for 201 it is a transmit record, and a
			// null subtext leaves the card showing its previous texts.
			tempTransmitSM = (TennisCourtTransmitSM)model.subtext;
			if(tempTransmitSM != null){
				abilityTV.setText("LV" + tempTransmitSM.skillslevel);
				ImageLoaderFactory.displayImage(getContext(), tempTransmitSM.photo, transmitClubContestIV);
				transmitClubNameTV.setText(tempTransmitSM.clubname);
				transmitContestTitleTV.setText(tempTransmitSM.title);
			}
			break;
			
		case 301:  //俱乐部赛
		case 302:  //俱乐部交易
		case 401:  //做帖发布
			
			// 401 hides share while 301 and 302 show it, and the club card reuses
			// transmitClubNameTV for the contest title with the second title line hidden.
			if(model.type == 401){
				tennisShare.setVisibility(View.GONE);
			}else{
				tennisShare.setVisibility(View.VISIBLE);
			}
			
			tennisCourtDel.setVisibility(View.GONE);
			transmitLayout.setVisibility(View.VISIBLE);
			transmitContestTitleTV.setVisibility(View.GONE);
			tempClubContestSM = (TennisCourtClubContestSM)model.subtext;
			if(tempClubContestSM != null){
				ImageLoaderFactory.displayImage(getContext(), tempClubContestSM.photo, transmitClubContestIV);
				transmitClubNameTV.setText(tempClubContestSM.title);
			}
			break;

		default:
			break;
		}
		
		// Runs for every type, after the switch, so likes and comments are rebuilt on each bind.
		setGoodAndCommentLayout();
	}
	
	/**
	 * Casts subtext to the match record; matchtype 1 fills the singles card, 2 fills the doubles
	 * card with both partners of each side, and any other value shows only the level badge.
	 */
	private void shareContest(){
		abilityTV.setVisibility(View.VISIBLE);
		final TennisCourtDekaronSM tempDekaronSM = (TennisCourtDekaronSM)model.subtext;
		abilityTV.setText("LV" + tempDekaronSM.skillslevel);
		if(tempDekaronSM.matchtype == 1){
			//单打
			dekaronLayout_single.setVisibility(View.VISIBLE);
			ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.usera.photopath, single_play1_photo);
			ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.targeta.photopath, single_play2_photo);
			single_featPoint.setText(tempDekaronSM.apoint + "-" + tempDekaronSM.bpoint);
			single_play1_name.setText(tempDekaronSM.usera.nickname);
			single_play2_name.setText(tempDekaronSM.targeta.nickname);
			single_play1_skillslevel.setText("LV" + tempDekaronSM.usera.skillslevel);
			single_play2_skillslevel.setText("LV" + tempDekaronSM.targeta.skillslevel);
			
			// Html.fromHtml renders the font tags in white and the br as a line break, so winrate
			// 60 and count 12 show as a win-rate line ending in 60% above a match-count line
			// ending in 12 followed by the match unit.
			String info1 = "胜率：<font color=\"#ffffff\">"+tempDekaronSM.usera.winrate+"%</font><br>场次：<font color=\"#ffffff\">"+tempDekaronSM.usera.count+"场</font>";
			String info2 = "胜率：<font color=\"#ffffff\">"+tempDekaronSM.targeta.winrate+"%</font><br>场次：<font color=\"#ffffff\">"+tempDekaronSM.targeta.count+"场</font>";
			single_play1_info.setText(Html.fromHtml(info1));
			single_play2_info.setText(Html.fromHtml(info2));
			
		}else if(tempDekaronSM.matchtype == 2){
			//双打
			dekaronLayout_double.setVisibility(View.VISIBLE);
			ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.usera.photopath, photo1IV);
			ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.userb.photopath, photo2IV);
			ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.targeta.photopath, photo3IV);
			ImageLoaderFactory.displayImage(getContext(), tempDekaronSM.targetb.photopath, photo4IV);
			featPointTV.setText(tempDekaronSM.apoint + "-" + tempDekaronSM.bpoint);
			play1_name.setText(tempDekaronSM.usera.nickname+"/"+ tempDekaronSM.userb.nickname);
			play3_name.setText(tempDekaronSM.targeta.nickname+"/"+ tempDekaronSM.targetb.nickname);
			
			// A pair's level is the sum of its two players' levels, e.g. "3.5" and "4.0" give
			// "LV7.5"; a level that does not parse adds 0.
			String skillslevel = "LV" +(string2float(tempDekaronSM.usera.skillslevel) + string2float(tempDekaronSM.userb.skillslevel));
			String skillslevel2 = "LV" + (string2float(tempDekaronSM.targeta.skillslevel) + string2float(tempDekaronSM.targetb.skillslevel));
			play1_skillslevel.setText(skillslevel);
			play3_skillslevel.setText(skillslevel2);
			String info1 = "胜率：<font color=\"#ffffff\">"+tempDekaronSM.usera.winrate + "%/" + tempDekaronSM.userb.winrate +"%</font><br>场次：<font color=\"#ffffff\">"+tempDekaronSM.usera.count + "场/" + tempDekaronSM.userb.count + "场</font>";
			String info2 = "胜率：<font color=\"#ffffff\">"+tempDekaronSM.targeta.winrate + "%/" + tempDekaronSM.targetb.winrate + "%</font><br>场次：<font color=\"#ffffff\">"+tempDekaronSM.targeta.count + "场/" + tempDekaronSM.targetb.count + "场</font>";
			play1_info.setText(Html.fromHtml(info1));
			play3_info.setText(Html.fromHtml(info2));
		}
	}
	
	/**
	 * Never throws: any parse failure, including null input, is caught, its trace printed, and 0
	 * returned.
	 */
	private float string2float(String ss){
		float tt = 0;
		try{
			tt = Float.parseFloat(ss);
		}catch(Exception ee){
			ee.printStackTrace();
		}
		return tt;
	}
	
	private void addCommentLayout(){
		// Appends one CommentItemView per comment and passes this view as its listener, so taps
		// come back through replyComment; the caller clears commentLayout first, otherwise
		// rebinding would duplicate rows.
		for(TennisCourtCommentSM commentSM:model.comments){
			CommentItemView commentItemView = new CommentItemView(getContext(), this);
			commentItemView.setContent(commentSM);
			commentItemView.setListener(this);
			commentLayout.addView(commentItemView);
		}
	}
	
	/**
	 * Called only when gooduser is non-empty, which the final deleteCharAt needs. Under 15 names
	 * all are joined with full-width commas and the trailing comma removed, e.g. A, B, C becomes
	 * "A，B，C"; at 15 or more only the first 15 are listed, then the total count and a suffix, e.g.
	 * 20 likes gives 15 names followed by "等20觉得很赞".
	 */
	private void addGoodLayout(){
		int goodSize = model.gooduser.size();
		StringBuilder goodStrBuilder = new StringBuilder();
		if(goodSize < 15){
			for(String goodUserName:model.gooduser){
				goodStrBuilder.append(goodUserName);
				goodStrBuilder.append("，");
			}
			goodStrBuilder = goodStrBuilder.deleteCharAt(goodStrBuilder.toString().length()-1);
		}else{
			for(int i=0;i<15;i++){
				goodStrBuilder.append(model.gooduser.get(i));
				goodStrBuilder.append("，");
			}
			goodStrBuilder = goodStrBuilder.deleteCharAt(goodStrBuilder.toString().length()-1);
			goodStrBuilder.append("等"+goodSize+"觉得很赞");
		}
		
		// Built in code with a 12sp size and the shared text color, and added as the only child of
		// goodUsersLayout.
		TextView goodUserNameTV = new TextView(getContext());
		goodUserNameTV.setTextColor(getContext().getResources().getColor(R.color.public_text_color));
		goodUserNameTV.setGravity(Gravity.CENTER_VERTICAL);
		goodUserNameTV.setText(goodStrBuilder.toString());
		goodUserNameTV.setTextSize(12);
		goodUserNameTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		goodUsersLayout.addView(goodUserNameTV);
	}
	
	private void setGoodAndCommentLayout(){
		// Both containers are emptied first since add methods only append.
		goodUsersLayout.removeAllViews();
		commentLayout.removeAllViews();
		
		// Picks one of four states from the two counts: nothing shown, likes only, comments only,
		// or both with the divider line between them; the divider appears only in the last state.
		int goodSize = model.gooduser.size();
		int commentSize = model.comments.size();
		if(goodSize<=0 && commentSize<=0){
			goodAndCommentLayout.setVisibility(View.GONE);
		}else if(goodSize>0 && commentSize<=0){
			goodAndCommentLayout.setVisibility(View.VISIBLE);
			goodUsersAreaLayout.setVisibility(View.VISIBLE);
			goodAndCommentLineIV.setVisibility(View.GONE);
			commentLayout.setVisibility(View.GONE);
			addGoodLayout();
		}else if(goodSize<=0 && commentSize>0){
			goodAndCommentLayout.setVisibility(View.VISIBLE);
			goodUsersAreaLayout.setVisibility(View.GONE);
			goodAndCommentLineIV.setVisibility(View.GONE);
			commentLayout.setVisibility(View.VISIBLE);
			addCommentLayout();
		}else{
			goodAndCommentLayout.setVisibility(View.VISIBLE);
			goodUsersAreaLayout.setVisibility(View.VISIBLE);
			goodAndCommentLineIV.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.VISIBLE);
			addGoodLayout();
			addCommentLayout();
		}
	}
	
	/**
	 * Returns the bound model so a listener given this view can read the entry it shows.
	 */
	public Object data(){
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
		// The stored user is read on each click so ownership and like checks use the current
		// login.
		UserSM user = UserTokenKeeper.readTokenKeeper(getContext());
		switch (v.getId()) {
        case R.id.photoIV:
        	// Own posts do nothing here; for others, types 101, 102 and 201 open the friend page
        	// for targetid, 301 opens the club page treating targetid as the club id and title as
        	// its name, and other types do nothing.
        	if(String.valueOf(model.targetid).equals(user.logonname)){
    			//TODO 自己
    		}else{
    			if(model.type == 101){
            		Intent oneDekaronPhotoIntent = new Intent(getContext(), FriendInfoActivity.class);
            		oneDekaronPhotoIntent.putExtra("friendUserId", ""+model.targetid);
            		oneDekaronPhotoIntent.putExtra("fromType", "0");
            		getContext().startActivity(oneDekaronPhotoIntent);
            	}else if(model.type == 102){
            		Intent dekaronPhotoIntent = new Intent(getContext(), FriendInfoActivity.class);
            		dekaronPhotoIntent.putExtra("friendUserId", ""+model.targetid);
            		dekaronPhotoIntent.putExtra("fromType", "0");
            		getContext().startActivity(dekaronPhotoIntent);
            	}else if(model.type == 301){
            		Intent clubPhotoIntent = new Intent(getContext(), ClubDetailActivity3.class);
            		clubPhotoIntent.putExtra("clubid", "" + model.targetid);
            		clubPhotoIntent.putExtra("clubname", ""+model.title);
            		getContext().startActivity(clubPhotoIntent);
            	}else if(model.type == 201){
            		Intent transmitPhotoIntent = new Intent(getContext(), FriendInfoActivity.class);
            		transmitPhotoIntent.putExtra("friendUserId", ""+model.targetid);
            		transmitPhotoIntent.putExtra("fromType", "0");
            		getContext().startActivity(transmitPhotoIntent);
            	}
    		}
        	
			break;
			
		case R.id.tennisCourtDel:
			// Deletion is left to the listener, which gets this view and can reach the entry
			// through data().
			if(operateListener != null){
				operateListener.deleteInfo(TennisCourtItemView2.this);
			}
			break;
			
		case R.id.tennisCourtGood:
			// The like state is taken from whether the current nickname is already in gooduser:
			// present sends "1" to cancel, absent sends "0" to like; offline shows a toast and
			// sends nothing.
			if(NetWorkUtils.isConnected(getContext())){
				if(model.gooduser.contains(user.nickname)){
					new GoodAsyncTask(getContext(), true, "1").execute();
				}else{
					new GoodAsyncTask(getContext(), true, "0").execute();
				}
			}else{
				UI.showIToast(getContext(), "无网络连接");
			}
			break;
			
		case R.id.tennisCourtComment:
			if(operateListener != null){
				// Mode 0 asks the listener for a new comment on this entry, while replyComment
				// uses mode 1 with a comment view to reply to that comment.
				operateListener.replyPushOut(TennisCourtItemView2.this,0);
			}
			break;
			
		case R.id.tennisShare:
			if(operateListener != null){
				operateListener.share(TennisCourtItemView2.this);
			}
			break;
			
		case R.id.toDekaronBtn:
			Intent dekaronIntent = new Intent(getContext(), PushDekaronActivity.class);
			dekaronIntent.putExtra("oppenent1ID", ""+model.targetid);
			dekaronIntent.putExtra("oppenent1HeadPhoto", model.photopath);
			getContext().startActivity(dekaronIntent);
			break;
			
		case R.id.transmitLayout:
			// Type 201 reads a transmit record and returns early so the club branch below never
			// casts its subtext as a club record; a zero matchid or null subtext opens nothing.
			if(model.type == 201){  //交易广告
				Intent tranmitClubContestDetailIntent = new Intent(getContext(), ClubProjectDetailActivity.class);
				TennisCourtTransmitSM tempTransmitSM = (TennisCourtTransmitSM)model.subtext;
				if(tempTransmitSM != null && tempTransmitSM.matchid != 0){
					tranmitClubContestDetailIntent.putExtra("projectType", "0");
					tranmitClubContestDetailIntent.putExtra("projectid",""+tempTransmitSM.matchid);
	        		tranmitClubContestDetailIntent.putExtra("projecttitle", tempTransmitSM.title);
	        		tranmitClubContestDetailIntent.putExtra("clubName", tempTransmitSM.clubname);
	        		tranmitClubContestDetailIntent.putExtra("projectphoto", tempTransmitSM.photo);
	        		tranmitClubContestDetailIntent.putExtra("weburl", tempTransmitSM.url);
	        		Log.e("TAG", "[shareType]"+model.type);
	        		if(model.type==401){
	        			tranmitClubContestDetailIntent.putExtra("shareType", 4);
	        		}else{
	        			tranmitClubContestDetailIntent.putExtra("shareType", 3);
	        		}
	        		getContext().startActivity(tranmitClubContestDetailIntent);
				}
				return;
			}
			//从这里下是俱乐部相关
        	Intent clubContestDetailIntent = new Intent(getContext(), ClubProjectDetailActivity.class);
        	TennisCourtClubContestSM tempClubContestSM = (TennisCourtClubContestSM)model.subtext;
        	if(tempClubContestSM != null && tempClubContestSM.id != 0){
	        	clubContestDetailIntent.putExtra("projectType", "0");
	        	clubContestDetailIntent.putExtra("projectid", ""+tempClubContestSM.id);
	        	clubContestDetailIntent.putExtra("projecttitle", ""+tempClubContestSM.title);
	        	clubContestDetailIntent.putExtra("clubName", ""+model.title);
	        	clubContestDetailIntent.putExtra("projectphoto", ""+tempClubContestSM.photo);
	        	clubContestDetailIntent.putExtra("weburl", ""+tempClubContestSM.url);
	        	Log.e("TAG", "[shareType]"+model.type);
	        	if(model.type==401){
	        		clubContestDetailIntent.putExtra("shareType", 4);
	        	}else{
	        		clubContestDetailIntent.putExtra("shareType", 3);
	        	}
	        	getContext().startActivity(clubContestDetailIntent);
        	}
			
			break;

		default:
			break;
		}
	}
	
	/**  start  评论相关 **/
	@Override
	public void replyComment(int viewType, int which, View view) {
		// If the tapped comment was written by someone else, the listener gets that comment view
		// in mode 1 to reply to it; tapping one's own comment falls back to a new comment on the
		// whole entry in mode 0.
		CommentItemView tempCommentView = (CommentItemView)view;
		TennisCourtCommentSM tempCommentSM = (TennisCourtCommentSM)tempCommentView.getContent();
		
		UserSM user = UserTokenKeeper.readTokenKeeper(getContext());
		if(!tempCommentSM.account.equals(user.logonname)){   //回复
			if(operateListener != null){
				operateListener.replyPushOut(tempCommentView,1);
			}
		}else{
			if(operateListener != null){   //创建回复
				operateListener.replyPushOut(TennisCourtItemView2.this,0);
			}
		}
	}
	/**   end  评论相关  **/
	
	/** 放大查看图片 **/
	@Override
	public void deleteShareImage(View view) {
		// Reads the tapped view's tag as an Integer photo index, so the tag must hold an Integer
		// or the cast fails, then opens the viewer at that index.
		int index = (Integer)view.getTag();
		showBigImg(index);
	}
	/**
	 * Same viewer launch as the grid tap: the full photo list plus the start index.
	 */
	private void showBigImg(int index) {
		Intent lookLargeIntent = new Intent(getContext(), LookLargeImageActivity.class);
		ArrayList<String> images = new ArrayList<String>();
		for(String image:model.photolist){
			images.add(image);
		}
		lookLargeIntent.putStringArrayListExtra("images", images);
		lookLargeIntent.putExtra("imagesIndex", index);
		getContext().startActivity(lookLargeIntent);
	}
	
	/**
	 * Downloads the image bytes on a new thread and, when bytes arrive, decodes them and stores
	 * the bitmap on the subtext record for types 301, 302 and 102; offline or a null download
	 * leaves the record unchanged.
	 */
	private void getShareBitmap(final String url){
		if(NetWorkUtils.isConnected(getContext())){
			new Thread(){
				public void run() {
					byte[] photoData = HttpUtils.getByte(url);
					if(photoData!=null){
						Bitmap shareBitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
						if(model.type == 301 || model.type == 302){
							TennisCourtClubContestSM clubContestSM = (TennisCourtClubContestSM)model.subtext;
							clubContestSM.shareBitmap = shareBitmap;
						}else if(model.type == 102){
							TennisCourtDekaronSM dekaronSM = (TennisCourtDekaronSM)model.subtext;
							dekaronSM.shareBitmap = shareBitmap;
						}
					}
				};
			}.start();
		}
	}
	
	
	
	//发送点赞
	private class GoodAsyncTask extends PublicAsyncTask<Void, Void, String>{
		/**
		 * "0" adds a like and "1" removes it; onPostExecute uses the same value to decide how to
		 * update gooduser.
		 */
		private String goodType;  //0点赞 1取消点赞
		private Context context;
		
		/**
		 * loadingable is passed straight to PublicAsyncTask; the context is kept for reading the
		 * stored user and sending the request.
		 */
		public GoodAsyncTask(Context context, boolean loadingable, String goodType) {
			super(context, loadingable);
			this.goodType = goodType;
			this.context = context;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Sends a GET with the login name, a timestamp and token taken from elements 0 and 1
			// of getTempTimeAndSecret, the entry id and the iscancel flag.
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(context);
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(context, user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token", timeAndSecret.get(1));
			datas.put("id", ""+model.id);
			datas.put("iscancel", goodType);
			return HttpUtils.requestGet(context, HttpUrlManager.setGoodUserItem, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "-200" and "-201" are checked as connection-failure and timeout results before any
			// JSON parsing; everything else is parsed as a ResultSM.
			if(result.equals("-200")){
				UI.showIToast(TennisCourtItemView2.this.getContext(), "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(TennisCourtItemView2.this.getContext(), "请求超时");
			}else{
				System.out.println("-----tenniscourt-good--------"+result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM != null){
					// Only code 0 changes local state, removing or adding the current nickname to
					// match goodType; any other code shows the server message and leaves the list
					// as it was.
					if(resultSM.code==0){
						UserSM user = UserTokenKeeper.readTokenKeeper(TennisCourtItemView2.this.getContext());
						if(goodType.equals("1")){
							model.gooduser.remove(user.nickname);
						}else{
							model.gooduser.add(user.nickname);
						}
						// Rebinding rebuilds the whole view from the changed model, so the new
						// like list shows without reloading the feed.
						bind(model);
					}else{
						UI.showIToast(TennisCourtItemView2.this.getContext(), resultSM.message);
					}
				}else{
					UI.showIToast(TennisCourtItemView2.this.getContext(), "数据解析错误");
				}
			}
		}
	}

}
