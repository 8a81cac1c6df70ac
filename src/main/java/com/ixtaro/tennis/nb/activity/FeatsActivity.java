/*
 * Shows the user's match records in two tabs, singles and doubles, each with its own accumulated
 * list and page counter. getFeatList sends a paged request with type "1" or "2". Its response
 * handler appends the rows to the matching list and then either creates the shared adapter or
 * refreshes it. Pull-down clears the current tab's list and restarts at page 1, and pull-up
 * advances its page. featClickType decides which list and counter those callbacks touch, while tab
 * clicks reuse a list that already has rows.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.FeatsAdapter;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.FeatsDataSM;
import com.ixtaro.tennis.nb.sm.FeatsSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.PublicWeakAsyncTask;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatsActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView titleBar;
	private TextView singlePlayTV,doublePlayTV;
	private ImageView singlePlayIV,doublePlayIV;
	private LinearLayout noMessageLayout;
	private IListView featsListView;
	private FeatsAdapter adapter;
	private ArrayList<FeatsDataSM> sFeatsDataSMs;
	private ArrayList<FeatsDataSM> dFeatsDataSMs;
	/**
	 * Page index sent for each tab, starting at 1 and sent together with pageSize.
	 */
	private int spPageNum = 1;
	private int dpPageNum = 1;
	private int pageSize = 15;
	private boolean isTopRefresh;
	/**
	 * 0 selects singles and 1 doubles; it starts at 0, so refreshes act on singles until the
	 * doubles tab is clicked.
	 */
	private int featClickType;
	
	private String _currentTitle = "战绩/比赛";
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feats);
		initTitleBar();
		init();
		// Singles is the initial tab, so the first load asks for type "1", page 1, with the
		// loading dialog.
		getFeatList(true, "1");
	}
	
	private void initTitleBar(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle(_currentTitle);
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
	private void init(){
		singlePlayTV = (TextView) findViewById(R.id.singlePlayTV);
		doublePlayTV = (TextView) findViewById(R.id.doublePlayTV);
		singlePlayIV = (ImageView) findViewById(R.id.singlePlayIV);
		doublePlayIV = (ImageView) findViewById(R.id.doublePlayIV);
		noMessageLayout = (LinearLayout) findViewById(R.id.noMessageLayout);
		featsListView = (IListView) findViewById(R.id.featsListView);
		featsListView.setTopRefresh(true);
		featsListView.setBottomRefresh(true);
		featsListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			
			@Override
			public void onTopRefresh() {
				isTopRefresh = true;
				if(featClickType==0){
					// Clearing before the request means the response rebuilds the list from page 1
					// instead of appending to old rows; unlike the other calls, the dialog flag is
					// false here.
					sFeatsDataSMs.clear();
					spPageNum = 1;
					getFeatList(false, "1");
				}else if(featClickType==1){
					dFeatsDataSMs.clear();
					dpPageNum = 1;
					getFeatList(false, "2");
				}
			}
			
			@Override
			public void onBottomRefresh() {
				if(featClickType==0){
					// The counter is raised before the request; a response with a non-zero code
					// lowers it again, so a failed page 2 load leaves it at 1 and the next pull-up
					// asks for page 2 again.
					spPageNum++;
					getFeatList(true, "1");
				}else if(featClickType==1){
					dpPageNum++;
					getFeatList(true, "2");
				}
			}
		});
		singlePlayTV.setOnClickListener(this);
		doublePlayTV.setOnClickListener(this);
		sFeatsDataSMs = new ArrayList<FeatsDataSM>();
		dFeatsDataSMs = new ArrayList<FeatsDataSM>();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.singlePlayTV:
			// Switching tabs only restyles the headers and swaps lists; the other tab's rows and
			// page counter are kept.
			featClickType = 0;
			singlePlayTV.setTextColor(getResources().getColor(R.color.public_text_color));
			doublePlayTV.setTextColor(getResources().getColor(R.color.dark_text_color));
			singlePlayIV.setBackgroundResource(R.drawable.tab_line_select);
			doublePlayIV.setBackgroundResource(R.drawable.tab_line_unselect);
			noMessageLayout.setVisibility(View.GONE);
			featsListView.setVisibility(View.VISIBLE);
			// An empty list means nothing is loaded for this tab yet, so the adapter is dropped
			// and the current page is fetched; the response then builds a new adapter over this
			// list.
			if(sFeatsDataSMs.size()<=0){
				adapter = null;
				getFeatList(true, "1");
			}else{
				adapter = new FeatsAdapter(FeatsActivity.this, sFeatsDataSMs);
				featsListView.setAdapter(adapter);
			}
			break;
		case R.id.doublePlayTV:
			featClickType = 1;
			singlePlayTV.setTextColor(getResources().getColor(R.color.dark_text_color));
			doublePlayTV.setTextColor(getResources().getColor(R.color.public_text_color));
			singlePlayIV.setBackgroundResource(R.drawable.tab_line_unselect);
			doublePlayIV.setBackgroundResource(R.drawable.tab_line_select);
			noMessageLayout.setVisibility(View.GONE);
			featsListView.setVisibility(View.VISIBLE);
			if(dFeatsDataSMs.size()<=0){
				adapter = null;
				getFeatList(true, "2");
			}else{
				adapter = new FeatsAdapter(FeatsActivity.this, dFeatsDataSMs);
				featsListView.setAdapter(adapter);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * description:	获取用户战绩比赛
	 * @param isShowDialog
	 * @param featType	1-->单打；2-->双打
	 */
	public void getFeatList(boolean isShowDialog, String featType){
		Map<String, String> datas = new HashMap<String, String>();
		// Each request carries the stored account name plus a timestamp and token, read as index 0
		// and 1 of getTempTimeAndSecret's result.
		UserSM user = UserTokenKeeper.readTokenKeeper(this);
		datas.put("account", user.logonname);
		ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(FeatsActivity.this, user.logonname);
		datas.put("timestamp", timeAndSecret.get(0));
		datas.put("token", timeAndSecret.get(1));
		datas.put("type", featType);
		if(featType.equals("1")){
			datas.put("pageindex", spPageNum+"");
		}else if(featType.equals("2")){
			datas.put("pageindex", dpPageNum+"");
		}
		datas.put("pagesize", pageSize+"");
		datas.put("oppnent", "1");
		new PublicWeakAsyncTask<>(this, FeatsSM.class, HttpUrlManager.getMatchList, datas, isShowDialog, new PublicWeakAsyncTask.OnResponseListener<FeatsSM>() {
			
			@Override
			public void onResponse(Activity activity, FeatsSM featsSM) {
				FeatsActivity activity1 = (FeatsActivity)activity;
				// The refresh indicator stops on every response, whatever its code.
				featsListView.stopRefresh();
				if(featsSM.code==0){
					// With code 0 but a null matchs list nothing changes, not even the empty-state
					// view.
					if(featsSM.data.matchs!=null){
						int featsSize = featsSM.data.matchs.size();
						if("1".equals(featType)){
							for (int i = 0; i < featsSize; i++) {
								FeatsDataSM featsDataSM = featsSM.data.matchs.get(i);
								sFeatsDataSMs.add(featsDataSM);
							}
							// A null adapter means a first load or a tab switch onto an empty
							// list; the adapter is then created over the list just filled.
							if(adapter==null){
								adapter = new FeatsAdapter(FeatsActivity.this, sFeatsDataSMs);
								featsListView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
							// The empty-state view follows the accumulated list, not this page, so
							// an empty later page still keeps earlier rows visible.
							if(sFeatsDataSMs==null || sFeatsDataSMs.isEmpty()){
								noMessageLayout.setVisibility(View.VISIBLE);
								featsListView.setVisibility(View.GONE);
							}else{
								noMessageLayout.setVisibility(View.GONE);
								featsListView.setVisibility(View.VISIBLE);
							}
						}else if("2".equals(featType)){
							for (int i = 0; i < featsSize; i++) {
								FeatsDataSM featsDataSM = featsSM.data.matchs.get(i);
								dFeatsDataSMs.add(featsDataSM);
							}
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}else{
								adapter = new FeatsAdapter(FeatsActivity.this, dFeatsDataSMs);
								featsListView.setAdapter(adapter);
							}
							if(dFeatsDataSMs==null || dFeatsDataSMs.isEmpty()){
								noMessageLayout.setVisibility(View.VISIBLE);
								featsListView.setVisibility(View.GONE);
							}else{
								noMessageLayout.setVisibility(View.GONE);
								featsListView.setVisibility(View.VISIBLE);
							}
						}
					}
				}else{
					// Undoes a pull-up's increment so the same page is requested next time; page 1
					// is never lowered further.
					if(featType.equals("1")){
						if(spPageNum>1) spPageNum--;
					}else if(dpPageNum>1){
						dpPageNum--;
					}
					UI.showIToast(FeatsActivity.this, featsSM.message);
				}
			}
		}).execute(new List[0]);
	}
}
