/*
 * Shows a paged feed of tennis court posts fetched from the server and handles the actions that
 * item views send back through TennisCourtOperateListener. Loads start from getTennisCourtData, or
 * from the pull-down and pull-up listeners set in init. Each one runs GetTennisCourtDataAsyncTask
 * with the current pageNum. Its onPostExecute parses the JSON into tennisCourtDataSMs, building a
 * new adapter for page 1 and appending for later pages. Comment, delete and share callbacks start
 * CommentActivity, DeleteCourtInfoAsyncTask or a bottom share menu. The field tennisCourtDataSM
 * carries the post being replied to from replyPushOut to onActivityResult.
 */
package com.ixtaro.tennis.nb.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.CommentActivity;
import com.ixtaro.tennis.nb.activity.MainActivity;
import com.ixtaro.tennis.nb.activity.ShareToTennisCourtActivity;
import com.ixtaro.tennis.nb.activity.TennisCourtTrendsNewsActivity;
import com.ixtaro.tennis.nb.activity.UserCollectionActivity;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.adapter.TennisCourtAdapter;
import com.ixtaro.tennis.nb.cellview.CommentItemView;
import com.ixtaro.tennis.nb.cellview.TennisCourtItemView2;
import com.ixtaro.tennis.nb.dialog.UI;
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
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.rxbus.RxBusResult;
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
 * 文件描述：网球会场
 */
public class TennisCourtFragment extends Fragment implements View.OnClickListener,TennisCourtOperateListener{

	/**
	 * List that backs the adapter: cleared and refilled when page 1 loads, appended to for later
	 * pages, and shrunk when a post is deleted.
	 */
	public ArrayList<TennisCourtDataSM> tennisCourtDataSMs = new ArrayList<TennisCourtDataSM>();
	
	/**
	 * Inflated once and reused, so the fragment keeps its views when onCreateView runs again.
	 */
	private View rootView;
	private Button tennisCourtNewsBtn;
	private LinearLayout noMessageLayout;
	private IListView tennisCourtListView;
	private TennisCourtAdapter adapter;
	
	/**
	 * Set only by the pull-down refresh, so onPostExecute knows it must stop that refresh
	 * indicator.
	 */
	private boolean isTopRefresh;
	/**
	 * 1-based page index sent as pageindex; a value of 1 makes onPostExecute replace the list, and
	 * a larger value makes it append.
	 */
	public int pageNum = 1;
	/**
	 * Cleared the first time the fragment is shown, so onHiddenChanged triggers the initial load
	 * once.
	 */
	public boolean isFirst = true;
	/**
	 * Sent as pagesize with every feed request.
	 */
	private int pageSize = 15;
	/**
	 * Post that the open comment screen belongs to; replyPushOut sets it and onActivityResult
	 * appends the returned comment to it.
	 */
	private TennisCourtDataSM tennisCourtDataSM;
	
	/**
	 * Cached instance handed out by getInstance; onDestroy sets it back to null so the next
	 * getInstance call builds a new fragment.
	 */
	private static TennisCourtFragment tennisCourtFragment;
	public static TennisCourtFragment getInstance(){
		if(tennisCourtFragment == null){
			tennisCourtFragment = new TennisCourtFragment();
		}
		return tennisCourtFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates only when no view is cached; later calls return the same view with its state
		// and bound widgets.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.ui_fragment_tennis, null);
		}
		// A View can have only one parent, so the cached view is detached from its old container
		// before the framework adds it again.
		ViewGroup p = (ViewGroup)rootView.getParent();
        if (p!=null) {
        	p.removeView(rootView);
        }
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	/**
	 * super is not called, so nothing is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 不保存状态
		return;
	}
	
	 /**
	  * 方法描述：初始化数据
	  */
	private void init(){
		// Runs on each onActivityCreated and looks the widgets up again from the cached rootView.
		tennisCourtNewsBtn = (Button) rootView.findViewById(R.id.tennisCourtNewsBtn);
		noMessageLayout = (LinearLayout) rootView.findViewById(R.id.noMessageLayout);
		tennisCourtListView = (IListView) rootView.findViewById(R.id.tennisCourtListView);
		// Enables both pull-down (reload page 1) and pull-up (load next page).
		tennisCourtListView.setTopRefresh(true);
		tennisCourtListView.setBottomRefresh(true);
		
		tennisCourtListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			
			@Override
			public void onTopRefresh() {
				// Checks the network first and then the login; if either check fails, the spinner
				// is stopped so the list does not stay in refresh state.
				if(NetWorkUtils.isConnected(getActivity())){
					if(UserTokenKeeper.isFullKeeper(getActivity())){
						// Resets to the first page and flags a top refresh, so onPostExecute
						// replaces the list and stops this indicator.
						pageNum = 1;
						isTopRefresh = true;
						new GetTennisCourtDataAsyncTask(getActivity(), true).execute();
					}else{
						tennisCourtListView.stopRefresh();
						UI.showPointDialog(getActivity(),"用户信息已失效，请重新登录");
					}
				}else{
					tennisCourtListView.stopRefresh();
					UI.showIToast(getActivity(), "无网络连接");
				}
			}
			
			@Override
			public void onBottomRefresh() {
				if(NetWorkUtils.isConnected(getActivity())){
					if(UserTokenKeeper.isFullKeeper(getActivity())){
						// pageNum is raised before the task runs, and the task reads it in
						// doInBackground; from page 2 this becomes 3 and requests pageindex=3.
						pageNum ++;
						new GetTennisCourtDataAsyncTask(getActivity(), true).execute();
					}else{
						tennisCourtListView.stopRefresh();
						UI.showPointDialog(getActivity(),"用户登录已失效，请重新登录");
					}
				}else{
					tennisCourtListView.stopRefresh();
					UI.showIToast(getActivity(), "无网络连接");
				}
			}
		});
		
		tennisCourtNewsBtn.setOnClickListener(this);
		noMessageLayout.setOnClickListener(this);
		// 收到通知后清空数据并显示无数据界面
		RxBus.getInstance().toObserverableOnMainThread("TennisCourtFragment_showNoUI", new RxBusResult() {
			
			@Override
			public void onRxBusResult(Object data) {
				if(tennisCourtDataSMs != null){
					tennisCourtDataSMs.clear();
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(noMessageLayout != null){
					noMessageLayout.setVisibility(View.VISIBLE);
				}
				if(tennisCourtListView != null){
					tennisCourtListView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Full reload from page 1. It checks the login before the network (the refresh listeners check
	 * the other way round). The list is cleared and the adapter notified before the request, so
	 * old rows are not shown while loading. On failure the clickable empty layout is shown, which
	 * onClick uses to retry.
	 */
	public void getTennisCourtData(){
		if(UserTokenKeeper.isFullKeeper(getActivity())){
			if(NetWorkUtils.isConnected(getActivity())){
				noMessageLayout.setVisibility(View.GONE);
				tennisCourtListView.setVisibility(View.VISIBLE);
				pageNum = 1;
				tennisCourtDataSMs.clear();
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				new GetTennisCourtDataAsyncTask(getActivity(), true).execute();
			}else{
				noMessageLayout.setVisibility(View.VISIBLE);
				tennisCourtListView.setVisibility(View.GONE);
				UI.showIToast(getActivity(), "无网络连接");
			}
		}else{
			noMessageLayout.setVisibility(View.VISIBLE);
			tennisCourtListView.setVisibility(View.GONE);
			UI.showIToast(getActivity(), "您尚未登录");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result of the CommentActivity started in replyPushOut with request code 7001 is
		// handled, and only when it returns 7000. The comment is rebuilt from the extras, with
		// type falling back to 0, and added to the post that replyPushOut stored.
		if(requestCode == 7001 && resultCode == 7000){
			TennisCourtCommentSM tennisCourtCommentSM = new TennisCourtCommentSM();
			tennisCourtCommentSM.account = data.getStringExtra("account");
			tennisCourtCommentSM.nickname = data.getStringExtra("nickname");
			tennisCourtCommentSM.content = data.getStringExtra("content");
			tennisCourtCommentSM.userid = data.getStringExtra("userid");
			tennisCourtCommentSM.username = data.getStringExtra("username");
			tennisCourtCommentSM.type = data.getIntExtra("type", 0);
			
			tennisCourtDataSM.comments.add(tennisCourtCommentSM);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void updateNewsUI(){
		// Unread count read from MainActivity's socketPreferences under emmtNewSequare, defaulting
		// to 0.
		int emmtNewSequare = ((MainActivity) getActivity()).socketPreferences.getInt("emmtNewSequare", 0);
		if(tennisCourtNewsBtn != null){
			// Values 1 to 98 are shown as they are, for example 5 gives 您有5条新消息; 99 or more is
			// capped, so 150 shows 99; 0 or less hides the button.
			if(emmtNewSequare > 0 && emmtNewSequare < 99){
				tennisCourtNewsBtn.setVisibility(View.VISIBLE);
				tennisCourtNewsBtn.setText("您有"+ emmtNewSequare + "条新消息");
			}else if(emmtNewSequare >= 99){
				tennisCourtNewsBtn.setVisibility(View.VISIBLE);
				tennisCourtNewsBtn.setText("您有99条新消息");
			}else{
				tennisCourtNewsBtn.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tennisCourtNewsBtn:
			// Opening the news screen first resets the unread count in the socket preferences and
			// commits it synchronously, then asks MainActivity to update its news display, and
			// then starts the news activity.
			SharedPreferences socketPreferences = getActivity().getSharedPreferences("socket", Context.MODE_PRIVATE);
			SharedPreferences.Editor socketEditor = socketPreferences.edit();
			socketEditor.putInt("emmtNewSequare", 0);
			socketEditor.commit();
			((MainActivity) getActivity()).updateNews();
			
			Intent tcTrendsIntent = new Intent(getActivity(),TennisCourtTrendsNewsActivity.class);
			getActivity().startActivity(tcTrendsIntent);
			break;
		// The empty layout also works as a retry button for the full reload.
		case R.id.noMessageLayout:
			getTennisCourtData();
			break;
		}
	}
	
	/**
	 * 方法描述：评论
	 */
	@Override
	public void replyPushOut(View view, int commentType) {
		// Builds the CommentActivity request; the extra commentType tells that screen which of the
		// two reply forms it is in.
		Intent commentIntent = new Intent(getActivity(),CommentActivity.class);
		commentIntent.putExtra("commentType", commentType);
		// Type 0 comments on the post itself, so the view is the post item and targetid is "-1".
		// Type 1 replies to an existing comment: the CommentItemView gives the comment, and its
		// parent item view gives the post. Any other type sends only commentType.
		if(commentType == 0){
			TennisCourtItemView2 tennisCourtItemView = (TennisCourtItemView2) view;
			tennisCourtDataSM = (TennisCourtDataSM) tennisCourtItemView.data();
			
			commentIntent.putExtra("targetid", "-1");
			commentIntent.putExtra("tennisInfoId", ""+tennisCourtDataSM.id);
			commentIntent.putExtra("nickname", tennisCourtDataSM.title);
		}else if(commentType == 1){	// 1：对某人评论
			CommentItemView commentItemView = (CommentItemView) view;
			TennisCourtCommentSM commentSM = (TennisCourtCommentSM) commentItemView.getContent();
			
			TennisCourtItemView2 tennisCourtItemView = (TennisCourtItemView2) commentItemView.getParentView();
			tennisCourtDataSM = (TennisCourtDataSM) tennisCourtItemView.data();
			
			commentIntent.putExtra("targetid", commentSM.account);	// 评论人id
			commentIntent.putExtra("tennisInfoId", ""+tennisCourtDataSM.id);
			commentIntent.putExtra("nickname", commentSM.nickname);	// 评论人姓名
		}
		// Started from the fragment, so the result comes back to this fragment's onActivityResult
		// under 7001.
		startActivityForResult(commentIntent,7001);
	}
	
	
	/**
	 * 方法描述：删除动态
	 */
	@Override
	public void deleteInfo(View view) {
		// The post to delete is read from the item view's data. Login and network are checked
		// before the delete task runs.
		TennisCourtItemView2 tempCourtItemView = (TennisCourtItemView2) view;
		final TennisCourtDataSM tempCourtDataSM = (TennisCourtDataSM)tempCourtItemView.data();
		if(UserTokenKeeper.isFullKeeper(getActivity())){
			if(NetWorkUtils.isConnected(getActivity())){
				new DeleteCourtInfoAsyncTask(getActivity(), true, tempCourtDataSM).execute();
			}else{
				UI.showIToast(getActivity(), "无网络连接");
			}
		}else{
			UI.showPointDialog(getActivity(), "您尚未登录");
		}
	}
		
	
	/**
	 * 文件描述：删除网球会场动态
	 */
	private class DeleteCourtInfoAsyncTask extends PublicAsyncTask<Void, Void, String> {
		/**
		 * Post to remove from tennisCourtDataSMs once the server confirms.
		 */
		private TennisCourtDataSM tempCourtDataSM;
		public DeleteCourtInfoAsyncTask(Context mContext, boolean loadingable,TennisCourtDataSM tempCourtDataSM) {
			super(mContext, loadingable);
			this.tempCourtDataSM = tempCourtDataSM;
		}

		@Override
		protected String doInBackground(Void... params) {
			// POST form of account, timestamp, token and post id; getTempTimeAndSecret returns the
			// timestamp at index 0 and the token at index 1.
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.add(new BasicNameValuePair("account",user.logonname));
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getActivity(), user.logonname);
			datas.add(new BasicNameValuePair("timestamp",timeAndSecret.get(0)));
			datas.add(new BasicNameValuePair("token",timeAndSecret.get(1)));
			datas.add(new BasicNameValuePair("id", ""+tempCourtDataSM.id));
			String result = HttpUtils.requestPost(getMContext(), HttpUrlManager.deleteSquareInfo, datas, null);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The strings "-200" and "-201" are the results this code treats as a failed
			// connection and a timeout; any other string is parsed as a ResultSM.
			if(result.equals("-200")){
				UI.showIToast(getActivity(), "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(getActivity(), "请求超时");
			}else{	// 联网成功
				System.out.println("--tennis court--delete--"+result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM != null){
					// Code 0 means success: the same object taken from the item view is removed
					// with ArrayList.remove(Object), and the list is redrawn. Other codes show the
					// server message.
					if(resultSM.code == 0){
						UI.showIToast(getActivity(), "删除成功");
						tennisCourtDataSMs.remove(tempCourtDataSM);
						adapter.notifyDataSetChanged();
					}else{
						UI.showIToast(getActivity(), resultSM.message);
					}
				}else{	// 解析错误
					UI.showIToast(getActivity(), "数据解析错误");
				}
			}
		}
	}
	
	/**
	 * 方法描述：动态分享
	 */
	@Override
	public void share(View view) {
		// Final so the anonymous menu listener can capture the tapped post. Each menu id from
		// menu_share leads to one share or collect action.
		TennisCourtItemView2 tempCourtItemView = (TennisCourtItemView2) view;
		final TennisCourtDataSM tempCourtDataSM = (TennisCourtDataSM) tempCourtItemView.data();
		new BottomDialog(getActivity())
        .orientation(0)
        .inflateMenu(R.menu.menu_share)
        .itemClick(new OnItemClickListener(){
           	 @Override
           	public void click(Item item) {
              switch (item.getId()) {
	              case R.id.share_ground: 	// 分享到网球会场
	            	  shareToTennisCourt(tempCourtDataSM);
	                  break;
	              case R.id.share_wechat:	//分享到微信好友
	                  shareToWeChat(tempCourtDataSM,0);
	                  break;
	              case R.id.share_wechatfrind:  //分享到微信朋友圈
	            	  shareToWeChat(tempCourtDataSM,1);
	                  break;
	              case R.id.share_collect: //收藏
	            	  try {
	            		  // Types 301, 302 and 401 collect the club contest subtext with category
	            		  // "0". Type 102 collects the match with category "1" when matchtype is 0
	            		  // and "2" otherwise. Other types collect nothing.
	            		  if(tempCourtDataSM.type == 301 || tempCourtDataSM.type == 302 || tempCourtDataSM.type == 401){
	            			  TennisCourtClubContestSM dekaronSM= (TennisCourtClubContestSM) tempCourtDataSM.subtext;
	            			  UserSM user = UserTokenKeeper.readTokenKeeper(getActivity());
	            			  AppContext.getTempTimeAndSecret(getActivity(), user.logonname);
	            			  UserCollectionActivity.addCollection(getActivity(),dekaronSM.id+"","0",dekaronSM.photo,dekaronSM.title,dekaronSM.url);
	            		  }else if(tempCourtDataSM.type == 102){ 		// 挑战赛，
	            			  TennisCourtDekaronSM dekaronSM = (TennisCourtDekaronSM) tempCourtDataSM.subtext;
	            			  UserSM user = UserTokenKeeper.readTokenKeeper(getActivity());
		            		  ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getActivity(), user.logonname);
		            		  // For type 102 the title is "usera VS targeta" when matchtype is 1,
		            		  // and "usera,userb VS targeta,targetb" otherwise. The link is the
		            		  // contest info URL with account, timestamp, token, type=10 and
		            		  // matchid.
		            		  UserCollectionActivity.addCollection(getActivity(),dekaronSM.matchid+"",dekaronSM.matchtype == 0 ? "1" : "2",""+dekaronSM.targeta.photopath,
		            				  dekaronSM.matchtype==1 ? 
		            						  dekaronSM.usera.nickname+"VS"+dekaronSM.targeta.nickname:
		            							  dekaronSM.usera.nickname+","+dekaronSM.userb.nickname+"VS"+dekaronSM.targeta.nickname+","+dekaronSM.targetb.nickname,
		            				  HttpUrlManager.getContestInfo + "?account="+user.logonname+"&timestamp="+timeAndSecret.get(0)+ "&token="+timeAndSecret.get(1)+"&type=10&id="+dekaronSM.matchid);
	            		  }
	            	  } catch (Exception e) {
	            		UI.showIToast(getActivity(), "收藏失败");
	            		e.printStackTrace();
	            	}
	            	 break;
              	}
			}
        }).show();       
	}
	/**
	 * 方法描述：分享到动态
	 * @param tempCourtDataSM
	 */
	private void shareToTennisCourt(TennisCourtDataSM tempCourtDataSM) {
		// Types 301, 302, 401 and 201 all send shareType 3 with aboutid, clubName, title and
		// photo; 201 takes aboutid from matchid. Type 102 sends shareType 1 with all four players,
		// the scores and the post's createtime. Other types start no activity.
		Intent shareIntent = new Intent(getActivity(),ShareToTennisCourtActivity.class);
		if(tempCourtDataSM.type == 301 || tempCourtDataSM.type == 302 || tempCourtDataSM.type == 401){
			shareIntent.putExtra("shareType", 3);
			TennisCourtClubContestSM tempClubContestSM = (TennisCourtClubContestSM) tempCourtDataSM.subtext;
			shareIntent.putExtra("aboutid", tempClubContestSM.id+"");
			shareIntent.putExtra("clubName", tempClubContestSM.clubname);
			shareIntent.putExtra("title", tempClubContestSM.title);
			shareIntent.putExtra("photo", tempClubContestSM.photo);
			startActivity(shareIntent);
		}else if(tempCourtDataSM.type == 201){	// 转播	
			shareIntent.putExtra("shareType", 3);
			TennisCourtTransmitSM tempTransmitSM = (TennisCourtTransmitSM) tempCourtDataSM.subtext;
			shareIntent.putExtra("aboutid", tempTransmitSM.matchid+"");
			shareIntent.putExtra("clubName", tempTransmitSM.clubname);
			shareIntent.putExtra("title", tempTransmitSM.title);
			shareIntent.putExtra("photo", tempTransmitSM.photo);
			startActivity(shareIntent);
		}else if(tempCourtDataSM.type == 102){ 		// 挑战赛，
			TennisCourtDekaronSM tempDekaronSM = (TennisCourtDekaronSM) tempCourtDataSM.subtext;
			shareIntent.putExtra("shareType", 1);
			shareIntent.putExtra("aboutid", tempDekaronSM.matchid+"");
			shareIntent.putExtra("matchtype", tempDekaronSM.matchtype+"");
			shareIntent.putExtra("photopath", tempDekaronSM.usera.photopath);
			shareIntent.putExtra("nickname", tempDekaronSM.usera.nickname);
			shareIntent.putExtra("userphoto", tempDekaronSM.userb.photopath);
			shareIntent.putExtra("username", tempDekaronSM.userb.nickname);
			shareIntent.putExtra("targetphotoa", tempDekaronSM.targeta.photopath);
			shareIntent.putExtra("targetnamea", tempDekaronSM.targeta.nickname);
			shareIntent.putExtra("targetphotob", tempDekaronSM.targetb.photopath);
			shareIntent.putExtra("targetnameb", tempDekaronSM.targetb.nickname);
			shareIntent.putExtra("date", tempCourtDataSM.createtime);
			shareIntent.putExtra("apoint",tempDekaronSM.apoint);
			shareIntent.putExtra("bpoint",tempDekaronSM.bpoint);
			startActivity(shareIntent);
		}
	}
	
	/**
	 * 方法描述：分享到微信
	 * shareTo=0:分享给微信好友;   shareTo=1:分享给微信朋友圈
	 */
	private void shareToWeChat(TennisCourtDataSM tempCourtDataSM,int shareTo){
		// Stops with a dialog before building anything if the WeChat app is not installed.
		if(!YD8API.mWX.isWXAppExits()){
			UI.showPointDialog(getActivity(), "您未安装微信客户端");
			return;
		}
		// Club contest posts share the subtext's own url, with the subtext title as the title and
		// the post title as the description.
		if(tempCourtDataSM.type == 301 || tempCourtDataSM.type == 302 || tempCourtDataSM.type == 401){
			TennisCourtClubContestSM clubContestSM= (TennisCourtClubContestSM) tempCourtDataSM.subtext;
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = clubContestSM.url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = clubContestSM.title;
			msg.description = tempCourtDataSM.title;
			// Uses the subtext's prepared bitmap as the thumbnail when there is one, and otherwise
			// the app icon decoded from resources.
			if(clubContestSM.shareBitmap != null){
				msg.setThumbImage(clubContestSM.shareBitmap);
			}else{
				msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));	// 缩略图
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "101分享";
			req.message = msg;
			// shareTo 0 targets a chat session and first checks the installed WeChat API level
			// against 0x21020001; below it a dialog is shown and nothing is sent. Any other
			// shareTo goes to the timeline without that check.
			if(shareTo == 0){	// 微信好友
				if(YD8API.mWX.getApi().getWXAppSupportAPI() >= 0x21020001){
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}else{
					UI.showPointDialog(getActivity(), "您的微信版本过低，不能分享给微信好友");
					return;
				}
       	 	}else{ 				// 微信朋友圈
       	 		req.scene = SendMessageToWX.Req.WXSceneTimeline;
       	 	}
			YD8API.mWX.getApi().sendReq(req);
		}else if(tempCourtDataSM.type == 102){ 		// 挑战赛，
			TennisCourtDekaronSM dekaronSM = (TennisCourtDekaronSM) tempCourtDataSM.subtext;
			WXWebpageObject webpage = new WXWebpageObject();
        	UserSM user = UserTokenKeeper.readTokenKeeper(getActivity());
    		ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getActivity(), user.logonname);
        	// Same signed contest info URL as the collect action: account, timestamp, token,
        	// type=10 and the match id.
        	webpage.webpageUrl = HttpUrlManager.getContestInfo + "?account="+user.logonname+"&timestamp="+timeAndSecret.get(0)+ "&token="+timeAndSecret.get(1)+"&type=10&id="+dekaronSM.matchid;
        	
        	WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "战绩结果";
			// matchtype 1 builds the singles text "A VS B"; any other matchtype builds the doubles
			// text with two names per side.
			if(dekaronSM.matchtype==1){
				msg.description = dekaronSM.usera.nickname + " VS " + dekaronSM.targeta.nickname +" 赛吧网球战绩结果，点击查看详情";
			}else{
				msg.description = dekaronSM.usera.nickname +","+dekaronSM.userb.nickname + " VS "+dekaronSM.targeta.nickname+","+ dekaronSM.targetb.nickname + " 赛吧网球双打战绩结果，点击查看详情";
			}
			if(dekaronSM.shareBitmap != null){
				msg.setThumbImage(dekaronSM.shareBitmap);
			}else{
				msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));	// 缩略图
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "101分享";
			req.message = msg;
       	 	if(shareTo == 0){	// 微信好友
				if(YD8API.mWX.getApi().getWXAppSupportAPI() >= 0x21020001){
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}else{
					UI.showPointDialog(getActivity(), "您的微信版本过低，不能分享给微信好友");
					return;
				}
       	 	}else{ 				// 微信朋友圈
       	 		req.scene = SendMessageToWX.Req.WXSceneTimeline;
       	 	}
			YD8API.mWX.getApi().sendReq(req);
		}
	}

	/**
	 * 方法描述：首次显示时加载数据
	 * @param hidden
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fragments shown and hidden by transactions get this call, and the first time the
		// fragment becomes visible it loads page 1; later shows do not reload.
		if(!hidden && isFirst){
			isFirst = false;
			getTennisCourtData();
		}
	}

	/**
	 * 文件描述：后台获取网球会场数据
	 */
	private class GetTennisCourtDataAsyncTask extends PublicAsyncTask<Void, Void, String> {

		public GetTennisCourtDataAsyncTask(Context context, boolean loadingable) {
			super(context, loadingable);
		}

		@Override
		protected String doInBackground(Void... params) {
			// GET query of account, timestamp, token, pagesize and the current pageNum, read at
			// the time the task runs.
			Map<String,String> datas = new HashMap<String,String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getActivity());
			datas.put("account", user.logonname);
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getActivity(), user.logonname);
			datas.put("timestamp",timeAndSecret.get(0));
			datas.put("token",timeAndSecret.get(1));
			datas.put("pagesize", pageSize +"");
			datas.put("pageindex",pageNum+"");
			String result = HttpUtils.requestGet(getActivity(), HttpUrlManager.getSquareInfo, datas);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The spinner is stopped after a pull-down refresh and after any load beyond page 1.
			if(isTopRefresh){
				isTopRefresh = false;
				tennisCourtListView.stopRefresh();
			}
			if(pageNum > 1){
				tennisCourtListView.stopRefresh();
			}

			// On a connection failure or a timeout the list is hidden and the empty layout shown,
			// whatever page was requested.
			if(result.equals("-200")){
				UI.showIToast(getActivity(), "连接服务器失败");
				noMessageLayout.setVisibility(View.VISIBLE);
				tennisCourtListView.setVisibility(View.GONE);
			}else if(result.equals("-201")){
				UI.showIToast(getActivity(), "请求超时");
				noMessageLayout.setVisibility(View.VISIBLE);
				tennisCourtListView.setVisibility(View.GONE);
			}else{ // 联网成功
				System.out.println("--tennis court--#0508-001----"+ result);
				try {
					// Expects an object with code; when code is 0, the posts are in data.infos.
					JSONObject tennisCourtSM = JSON.parseObject(result);
					if(tennisCourtSM != null){
						int code = tennisCourtSM.getIntValue("code");
						if(code == 0){
							JSONObject data = tennisCourtSM.getJSONObject("data");
							JSONArray tennisCourtList = data.getJSONArray("infos");
							if(tennisCourtList != null){
								int tennisCourtListSise = tennisCourtList.size();
								// Page 1 replaces the list. No posts shows the empty layout and
								// leaves the adapter unchanged; otherwise each post is parsed and
								// a new adapter is built.
								if(pageNum <= 1){	// 刷新
									tennisCourtDataSMs.clear();
									if(tennisCourtListSise <= 0){	// 刷新之后没有数据
										noMessageLayout.setVisibility(View.VISIBLE);
										tennisCourtListView.setVisibility(View.GONE);
									}else{
										noMessageLayout.setVisibility(View.GONE);
										tennisCourtListView.setVisibility(View.VISIBLE);
										for(int i = 0;i < tennisCourtListSise;i++){
											JSONObject cellData = tennisCourtList.getJSONObject(i);
											// Common fields are copied for each post, and the type
											// decides the subtext class: 101 one-match, 102
											// challenge plus photolist, 201 broadcast plus
											// photolist, 301/302/401 club contest. Other types
											// leave subtext unset.
											int infoType = cellData.getIntValue("type");
											TennisCourtDataSM tennisCourtDataSM = new TennisCourtDataSM();
											tennisCourtDataSM.id = cellData.getLongValue("id");
											tennisCourtDataSM.targetid = cellData.getLongValue("targetid");
											tennisCourtDataSM.photopath = cellData.getString("photopath");
											tennisCourtDataSM.type = infoType;
											tennisCourtDataSM.title = cellData.getString("title");
											tennisCourtDataSM.createtime = cellData.getString("createtime");
											tennisCourtDataSM.content = cellData.getString("content");
											tennisCourtDataSM.gooduser = JSONUtil.parseArray(cellData.getJSONArray("gooduser").toJSONString(), String.class);
											tennisCourtDataSM.comments = JSONUtil.parseArray(cellData.getJSONArray("comments").toJSONString(), TennisCourtCommentSM.class);
											if(infoType == 101){
												TennisCourtOneDekaronSM tempOneDekaronSM = JSONUtil.parseObject(cellData.getJSONObject("subtext").toJSONString(), TennisCourtOneDekaronSM.class);
												tennisCourtDataSM.subtext = tempOneDekaronSM;
											}else if(infoType == 102){ 		// 挑战赛，
												tennisCourtDataSM.photolist = JSONUtil.parseArray(cellData.getJSONArray("photolist").toJSONString(), String.class); // 晒图
												TennisCourtDekaronSM tempDekaronSM = JSONUtil.parseObject(cellData.getJSONObject("subtext").toJSONString(), TennisCourtDekaronSM.class);
												tennisCourtDataSM.subtext = tempDekaronSM;
											}else if(infoType == 201){ 	// 转播	
												tennisCourtDataSM.photolist = JSONUtil.parseArray(cellData.getJSONArray("photolist").toJSONString(), String.class);	// 晒图
												TennisCourtTransmitSM tempTransmitSM = JSONUtil.parseObject(cellData.getJSONObject("subtext").toJSONString(), TennisCourtTransmitSM.class);
												tennisCourtDataSM.subtext = tempTransmitSM;
											}else if(infoType == 301 || infoType == 302 || infoType == 401){
												TennisCourtClubContestSM tempClubContestSM = JSONUtil.parseObject(cellData.getJSONObject("subtext").toJSONString(), TennisCourtClubContestSM.class);
												tennisCourtDataSM.subtext = tempClubContestSM;
											}
											tennisCourtDataSMs.add(tennisCourtDataSM);
										}
										// A new adapter is bound after each page-1 load, with this
										// fragment as the listener for item actions; the append
										// branch relies on this adapter already existing.
										adapter = new TennisCourtAdapter(getActivity(), tennisCourtDataSMs,TennisCourtFragment.this);
										tennisCourtListView.setAdapter(adapter);
									}
								}else{
									// Later pages are appended; the list stays visible even when
									// the page comes back empty.
									noMessageLayout.setVisibility(View.GONE);
									tennisCourtListView.setVisibility(View.VISIBLE);
									for(int i = 0;i < tennisCourtListSise;i++){
										JSONObject cellData = tennisCourtList.getJSONObject(i);
										int infoType = cellData.getIntValue("type");
										TennisCourtDataSM tennisCourtDataSM = new TennisCourtDataSM();
										tennisCourtDataSM.id = cellData.getLongValue("id");
										tennisCourtDataSM.targetid = cellData.getLongValue("targetid");
										tennisCourtDataSM.photopath = cellData.getString("photopath");
										tennisCourtDataSM.type = infoType;
										tennisCourtDataSM.title = cellData.getString("title");
										tennisCourtDataSM.createtime = cellData.getString("createtime");
										tennisCourtDataSM.content = cellData.getString("content");
										tennisCourtDataSM.gooduser = JSONUtil.parseArray(cellData.getJSONArray("gooduser").toJSONString(), String.class);
										tennisCourtDataSM.comments = JSONUtil.parseArray(cellData.getJSONArray("comments").toJSONString(), TennisCourtCommentSM.class);
										if(infoType == 101){
											TennisCourtOneDekaronSM tempOneDekaronSM = JSONUtil.parseObject(cellData.getJSONObject("subtext").toJSONString(), TennisCourtOneDekaronSM.class);
											tennisCourtDataSM.subtext = tempOneDekaronSM;
										}else if(infoType == 102){ 		// 挑战赛，
											tennisCourtDataSM.photolist = JSONUtil.parseArray(cellData.getJSONArray("photolist").toJSONString(), String.class); // 晒图
											TennisCourtDekaronSM tempDekaronSM = JSONUtil.parseObject(cellData.getJSONObject("subtext").toJSONString(), TennisCourtDekaronSM.class);
											tennisCourtDataSM.subtext = tempDekaronSM;
										}else if(infoType == 201){ 	// 转播	
											tennisCourtDataSM.photolist = JSONUtil.parseArray(cellData.getJSONArray("photolist").toJSONString(), String.class);	// 晒图
											TennisCourtTransmitSM tempTransmitSM = JSONUtil.parseObject(cellData.getJSONObject("subtext").toJSONString(), TennisCourtTransmitSM.class);
											tennisCourtDataSM.subtext = tempTransmitSM;
										}else if(infoType == 301 || infoType == 302 || infoType == 401){
											TennisCourtClubContestSM tempClubContestSM = JSONUtil.parseObject(cellData.getJSONObject("subtext").toJSONString(), TennisCourtClubContestSM.class);
											tennisCourtDataSM.subtext = tempClubContestSM;
										}

										tennisCourtDataSMs.add(tennisCourtDataSM);
									}
									adapter.notifyDataSetChanged();
								}
							}
						}else{
							// A non-zero code shows the server's message and leaves the list as it
							// is.
							UI.showIToast(getActivity(), tennisCourtSM.getString("message"));
						}
					}else{
						// An unparsable body shows the empty layout only when nothing has been
						// loaded yet, so earlier pages stay visible.
						if(tennisCourtDataSMs.size() == 0){
							noMessageLayout.setVisibility(View.VISIBLE);
						}
						UI.showIToast(getActivity(), "数据解析错误");
					}
				} catch (Exception e) {
					// Any exception during parsing, for example a missing field, is treated the
					// same way as an unparsable body.
					if(tennisCourtDataSMs.size() == 0){
						noMessageLayout.setVisibility(View.VISIBLE);
					}
					UI.showIToast(getActivity(), "数据异常");
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Drops the cached singleton so a destroyed fragment is not handed out again by
		// getInstance.
		tennisCourtFragment = null;
		super.onDestroy();
	}
}
