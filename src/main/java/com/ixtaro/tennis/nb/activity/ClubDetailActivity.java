/*
 * Shows a club's detail screen: it reads the club id and name from the launching intent, fetches
 * the club's details from the server in a background task, then fills the header, counters and a
 * five-page ViewPager whose pages are the decor views of child activities hosted by a
 * LocalActivityManager. The radio group and the pager keep each other in step by index. The follow
 * and join buttons post a relation value to the server, and on success reload the details, which
 * redraws the buttons. Most click handlers do nothing until clubDetailSM holds a successfully
 * loaded response.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.PointDialog;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubDetailSM;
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
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 俱乐部详情页面
 * @ClassName: ClubDetailActivity 
 * 
 */
public class ClubDetailActivity extends BaseActivity implements View.OnClickListener
{
	/** TitleBar **/
	private TitleBarView titleBar;
	
	/**
	 * Its first five children are RadioButtons matching pager pages by index; onPageSelected
	 * checks the child at the page's position and updateClubUI relabels children 1 to 4.
	 */
	private RadioGroup mRadioGroup;
	/**
	 * Hosts the child activities whose windows become pager pages; it must be created and given
	 * dispatchCreate before getView calls startActivity on it.
	 */
	private LocalActivityManager manager; 
	/**
	 * Stays null until the first successful detail load, which is why the radio listener and
	 * onPostExecute test it.
	 */
	private ViewPager viewPager;//页卡内容  
	
	/**
	 * Taken from the intent extra "clubid", sent with every request and handed to the child pages.
	 */
	private String clubid;
	private String clubname;
	private ImageView clubPhotoIV;
	private TextView clubNameTV;
	private TextView clubAddressTV;
	private TextView clubUserNumQTV;
	private TextView clubActiveNumTV;
	private TextView clubContestNumTV;
	private TextView clubCourseNumTV;
	private Button foucsClubBtn;
	private Button joinClubBtn;
	private RelativeLayout clubGroupLayout;
	private RelativeLayout clubUserRankLayout;
	private RelativeLayout clubActivesLayout;
	private RelativeLayout clubContestLayout;
	private RelativeLayout clubCourseLayout;
	private Button sumbit_Bt;			//发起活动按钮
	
	/**
	 * Last successfully parsed detail response; null before the first load, after a parse failure
	 * and after a non-zero code, and the click handlers test it before acting.
	 */
	private ClubDetailSM clubDetailSM;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Passing savedInstanceState on lets the manager restore the state of its child
		// activities.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		setContentView(R.layout.activity_club_detail);
		initTitleBar();
		initView();
		
		// Without a network only a toast is shown and nothing retries, so the screen keeps just
		// the name from the intent and the clicks stay inert.
		if(NetWorkUtils.isConnected(ctx))
		{
			new GetClubDetailAsyncTask(ctx, true).execute();
		}
		else
		{
			UI.showIToast(ctx, "无网络连接");
		}
	}

	private void initView()
	{
		clubPhotoIV = (ImageView)findViewById(R.id.clubPhotoIV);
		clubNameTV = (TextView)findViewById(R.id.clubNameTV);
		clubAddressTV = (TextView)findViewById(R.id.clubAddressTV);
		clubUserNumQTV = (TextView)findViewById(R.id.clubUserNumQTV);
		clubActiveNumTV = (TextView)findViewById(R.id.clubActiveNumTV);
		clubContestNumTV = (TextView)findViewById(R.id.clubContestNumTV);
		clubCourseNumTV = (TextView)findViewById(R.id.clubCourseNumTV);
		foucsClubBtn = (Button)findViewById(R.id.foucsClubBtn);
		joinClubBtn = (Button)findViewById(R.id.joinClubBtn);
		clubGroupLayout = (RelativeLayout)findViewById(R.id.clubGroupLayout);
		clubUserRankLayout = (RelativeLayout)findViewById(R.id.clubUserRankLayout);
		clubActivesLayout = (RelativeLayout)findViewById(R.id.clubActivesLayout);
		clubContestLayout = (RelativeLayout)findViewById(R.id.clubContestLayout);
		clubCourseLayout = (RelativeLayout)findViewById(R.id.clubCourseLayout);
		sumbit_Bt = (Button) findViewById(R.id.sumbit_Bt);
		foucsClubBtn.setOnClickListener(this);
		joinClubBtn.setOnClickListener(this);
		clubGroupLayout.setOnClickListener(this);
		clubUserRankLayout.setOnClickListener(this);
		clubActivesLayout.setOnClickListener(this);
		clubContestLayout.setOnClickListener(this);
		clubCourseLayout.setOnClickListener(this);
		sumbit_Bt.setOnClickListener(this);
		
		Intent intent = getIntent();
		clubid = intent.getStringExtra("clubid");
		clubname = intent.getStringExtra("clubname");
		// The name from the intent is shown at once, before the server responds.
		clubNameTV.setText(clubname);
		mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
		//		初始化第一个页面选中状态
		((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
		//		实现RadioRoup对对应ViewPager点击事件
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			// Maps the checked button to page 0 to 4 in the same order the pages are added in
			// initPagerViewer.
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// 详情尚未加载成功时页卡还不存在
				if(viewPager == null)
				{
					return;
				}
				switch (group.getCheckedRadioButtonId())
				{
					case R.id.rb_introduce:
						viewPager.setCurrentItem(0);
						break;
					case R.id.rb_member:
						viewPager.setCurrentItem(1);
						break;
					case R.id.rb_active:
						viewPager.setCurrentItem(2);
						break;
					case R.id.rb_match:
						viewPager.setCurrentItem(3);
						break;
					case R.id.rb_train:
						viewPager.setCurrentItem(4);
						break;

					default:
						break;
				}
			}
		});
	}
	
	/**        
	 * 初始化Viewpaer页面
	 */
	private void initPagerViewer()
	{
		// Without a loaded club there is nothing to hand the introduction page, so no pages are
		// built.
		if(clubDetailSM == null || clubDetailSM.data == null || clubDetailSM.data.club == null)
		{
			return;
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ArrayList<View> list = new ArrayList<View>();
		// Pages A to E are introduction, members, activities, matches and training, matching radio
		// children 0 to 4.
		Intent controduceIntent = new Intent(this,ControduceActivity.class);
		// Only the introduction page receives the club object itself; the other pages get just
		// clubid and load their own data.
		controduceIntent.putExtra("club", clubDetailSM.data.club);
		list.add(getView("A", controduceIntent));
		Intent memberIntent = new Intent(this,MemberListActivity.class);
		memberIntent.putExtra("clubid", clubid);
		list.add(getView("B", memberIntent));
		Intent activeIntent = new Intent(this,ClubActiveListActivity.class);
		activeIntent.putExtra("clubid", clubid);
		list.add(getView("C", activeIntent));
		Intent contestIntent = new Intent(this,ClubContestActivity.class);
		contestIntent.putExtra("clubid", clubid);
		list.add(getView("D", contestIntent));
		Intent courseIntent = new Intent(this,ClubCourseListActivity.class);
		courseIntent.putExtra("clubid", clubid);
		list.add(getView("E", courseIntent));
		viewPager.setAdapter(new MyPagerAdapter(list));
		viewPager.setCurrentItem(0);
		// A limit of 7 exceeds the 5 pages, so every page stays attached and the same view
		// instances are reused rather than rebuilt.
		viewPager.setOffscreenPageLimit(7);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Runs before initView, so the title bar's name is read from the intent here as well.
	 */
	private void initTitleBar()
	{
		clubname = getIntent().getStringExtra("clubname");
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle(clubname);
		titleBar.setListener(new TitleBarListener()
		{
			@Override
			public void right()
			{

			}

			@Override
			public void left()
			{
				finish();
			}

			@Override
			public void center()
			{
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			//关注俱乐部
			case R.id.foucsClubBtn:
			{
				if(clubDetailSM == null)
				{
					break;
				}
				if(NetWorkUtils.isConnected(ctx))
				{
					// Sends the club's current type unchanged as the relation, so a club of type
					// 1, labelled 取消关注, posts "1" and a club of type 0 posts "0".
					new SetClubRelationAsyncTask(ctx, true, clubDetailSM.data.club.type+"").execute();
				}
				else
				{
					UI.showIToast(ctx, "无网络连接");
				}
				break;
			}
			//申请加入俱乐部
			case R.id.joinClubBtn:
			{
				if(clubDetailSM == null)
				{
					break;
				}
				if(NetWorkUtils.isConnected(ctx))
				{
					// The dialog is shown for five seconds whatever the request's outcome, and is
					// dismissed by the timer.
					final PointDialog pd = new PointDialog(this);
					pd.show("正在审核中，请耐心等待！");
					Timer timer = new Timer();
					timer.schedule(new TimerTask() 
					{
						@Override
						public void run() 
						{
							pd.dismiss();
						}
					}, 5000);
					// Type 0 or 1 posts "2" and type 2 posts "3"; any other type, such as 3, shows
					// the dialog but sends no request.
					if(clubDetailSM.data.club.type == 0 || clubDetailSM.data.club.type == 1)
					{
						new SetClubRelationAsyncTask(ctx, true, "2").execute();
					}
					else if(clubDetailSM.data.club.type == 2)
					{
						new SetClubRelationAsyncTask(ctx, true, "3").execute();
					}
				}
				else
				{
					UI.showIToast(ctx, "无网络连接");
				}
				break;
			}
			//发起活动
			case R.id.sumbit_Bt:
			{
				// Returning here has the same effect as break, since nothing follows the switch.
				if(clubDetailSM == null)
				{
					return;
				}
				// The button reaching this code is made visible only for type 2 in updateClubUI.
				Intent clubCourseIntent = new Intent(this,ContestPublishActivity.class);
				clubCourseIntent.putExtra("clubid", clubid);
				clubCourseIntent.putExtra("clubName", clubname);
				startActivity(clubCourseIntent);
				break;
			}
			//成员
			case R.id.clubGroupLayout:
			{
				if(clubDetailSM == null)
				{
					break;
				}
				// Both the group and the ranking entries only show a toast.
				UI.showIToast(ClubDetailActivity.this, "8哥正在努力挖坑中...");
				break;
			}
			//会员排名
			case R.id.clubUserRankLayout:
			{
				if(clubDetailSM == null)
				{
					break;
				}
				UI.showIToast(ClubDetailActivity.this, "8哥正在努力挖坑中...");
				break;
			}
			//约球
			case R.id.clubActivesLayout:
			{
				if(clubDetailSM == null)
				{
					break;
				}
				// Opens the same activity as page C, but as a standalone screen.
				Intent clubActiveIntent = new Intent(this,ClubActiveListActivity.class);
				clubActiveIntent.putExtra("clubid", clubid);
				startActivity(clubActiveIntent);
				break;
			}
			//比赛
			case R.id.clubContestLayout:
			{
				if(clubDetailSM == null)
				{
					break;
				}
				Intent clubContestIntent = new Intent(this,ClubContestActivity.class);
				clubContestIntent.putExtra("clubid", clubid);
				startActivity(clubContestIntent);
				break;
			}
			//课程
			case R.id.clubCourseLayout:
			{
				if(clubDetailSM == null)
				{
					break;
				}
				Intent clubCourseIntent = new Intent(this,ClubCourseListActivity.class);
				clubCourseIntent.putExtra("clubid", clubid);
				startActivity(clubCourseIntent);
				break;
			}
		}
	}
	
	/**
	 * Reads clubDetailSM.data.club directly, so it must only run after a successful load.
	 */
	private void updateClubUI()
	{
		ImageLoaderFactory.displayCircleImage(this, clubDetailSM.data.club.photopath, clubPhotoIV);
		clubAddressTV.setText(clubDetailSM.data.club.address);
		// Type 1 shows the follow button as 取消关注, type 2 hides it and shows the publish button
		// with join reading 退出, types 0 and 3 show 关注; any other type leaves the previous labels
		// as they were.
		if(clubDetailSM.data.club.type == 1)
		{
			foucsClubBtn.setVisibility(View.VISIBLE);
			sumbit_Bt.setVisibility(View.GONE);
			foucsClubBtn.setText("取消关注");
			joinClubBtn.setText("加入");
		}
		else if(clubDetailSM.data.club.type == 2)
		{
			foucsClubBtn.setVisibility(View.GONE);
			sumbit_Bt.setVisibility(View.VISIBLE);
			joinClubBtn.setText("退出");
		}
		else if(clubDetailSM.data.club.type == 0 || clubDetailSM.data.club.type == 3)
		{
			foucsClubBtn.setVisibility(View.VISIBLE);
			sumbit_Bt.setVisibility(View.GONE);
			foucsClubBtn.setText("关注");
			joinClubBtn.setText("加入");
		}
		// The counts also become tab labels, so a quantity of 12 makes tab 1 read 成员(12); tab 0
		// keeps its own label.
		clubUserNumQTV.setText(clubDetailSM.data.club.quantity+"");
		clubActiveNumTV.setText(clubDetailSM.data.club.actcount+"");
		clubContestNumTV.setText(clubDetailSM.data.club.matchcount+"");
		clubCourseNumTV.setText(clubDetailSM.data.club.traincount+"");
		((RadioButton) mRadioGroup.getChildAt(1)).setText("成员("+clubDetailSM.data.club.quantity+")");
		((RadioButton) mRadioGroup.getChildAt(2)).setText("活动("+clubDetailSM.data.club.actcount+")");
		((RadioButton) mRadioGroup.getChildAt(3)).setText("比赛("+clubDetailSM.data.club.matchcount+")");
		((RadioButton) mRadioGroup.getChildAt(4)).setText("培训("+clubDetailSM.data.club.traincount+")");
	}
	
	/**
	 * Serves a fixed list of views built up front, and each view also serves as its own page key.
	 */
	public class MyPagerAdapter extends PagerAdapter 
	{
		List<View> list = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list) 
		{
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Only detaches the view; it stays in the list so instantiateItem can attach the same
			// instance again.
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// The identity test holds because instantiateItem returns the view itself as the key.
			return arg0 == arg1;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) 
		{
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}

		/**
		 * Nothing is saved, and restoreState ignores its input, so pages are not restored by the
		 * adapter.
		 */
		@Override
		public Parcelable saveState() 
		{
			return null;
		}

		@Override
		public void startUpdate(View arg0) {}
	}
	
	/**
	 * 页卡切换监听 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener 
	{
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		/**
		 * Checking the radio child fires the radio group's listener, which moves the pager to the
		 * page it is already on.
		 */
		@Override
		public void onPageSelected(int position) 
		{
			((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
	}

	private View getView(String id, Intent intent) 
	{
		// Starts the child activity under the given key and uses its window's decor view as a
		// pager page.
		return manager.startActivity(id, intent).getDecorView();
	}
	
	/**
	 * 关注、加入 球馆
	 * @ClassName: SetClubRelationAsyncTask 
	 * 
	 */
	private class SetClubRelationAsyncTask extends PublicAsyncTask<Void, Void, String>
	{
		/**
		 * The value posted as "type", chosen in onClick.
		 */
		private String relation;
		public SetClubRelationAsyncTask(Context mContext, boolean loadingable, String relation)
		{
			super(mContext, loadingable);
			this.relation = relation;
		}

		@Override
		protected String doInBackground(Void... params)
		{
			// The form carries account, the timestamp and token from getTempTimeAndSecret at
			// indexes 0 and 1, clubid and the relation.
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.add(new BasicNameValuePair("account", user.logonname));
			ArrayList<String> tempTimeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.add(new BasicNameValuePair("timestamp",tempTimeAndSecret.get(0)));
			datas.add(new BasicNameValuePair("token", tempTimeAndSecret.get(1)));
			datas.add(new BasicNameValuePair("clubid", clubid));
			datas.add(new BasicNameValuePair("type", relation));
			System.out.println("------setType------"+relation);
			// The raw response string is passed to onPostExecute, where "-200" and "-201" are read
			// as connection failure and timeout.
			String repStr = HttpUtils.requestPost(getMContext(), HttpUrlManager.setClubRelation, datas,null);
			return repStr;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Empty and special-code responses are ruled out before any JSON parsing is attempted.
			if(TextUtils.isEmpty(result))
			{
				UI.showIToast(getMContext(), "数据异常");
			}
			else if(result.equals("-200"))
			{
				UI.showIToast(getMContext(), "连接服务器失败");
			}
			else if(result.equals("-201"))
			{
				UI.showIToast(getMContext(), "请求超时");
			}
			else
			{
				System.out.println("---set-club--"+result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if(resultSM != null)
				{
					// Success does not change local state; it reloads the details so the buttons
					// are redrawn from the club's new type.
					if(resultSM.code == 0)
					{
						new GetClubDetailAsyncTask(getMContext(), true).execute();
					}
					else
					{
						UI.showIToast(getMContext(), resultSM.message);
					}
				}
				else
				{
					UI.showIToast(getMContext(), "数据解析异常");
				}
				
			}
		}
	}
	
	/**
	 * 获取当前俱乐部详情
	 * @ClassName: GetClubDetailAsyncTask 
	 * 
	 */
	private class GetClubDetailAsyncTask extends PublicAsyncTask<Void, Void, String>
	{
		public GetClubDetailAsyncTask(Context mContext, boolean loadingable)
		{
			super(mContext, loadingable);
		}

		@Override
		protected String doInBackground(Void... params)
		{
			// Same credential fields as the relation task plus clubid, sent as a GET instead of a
			// form POST.
			Map<String, String> datas = new HashMap<String, String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
			datas.put("account", user.logonname);
			ArrayList<String> tempTimeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
			datas.put("timestamp",tempTimeAndSecret.get(0));
			datas.put("token", tempTimeAndSecret.get(1));
			datas.put("clubid", clubid);
			String repStr = HttpUtils.requestGet(getMContext(), HttpUrlManager.getCurrentClubInfo, datas);
			return repStr;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if(TextUtils.isEmpty(result))
			{
				UI.showIToast(getMContext(), "数据错误");
			}
			else if(result.equals("-200"))
			{
				UI.showIToast(getMContext(), "连接服务器失败");
			}
			else if(result.equals("-201"))
			{
				UI.showIToast(getMContext(), "请求超时");
			}
			else
			{
				System.out.println("---club-detail---"+result);
				// A failed parse or an error code leaves clubDetailSM null, so the click handlers
				// ignore input again until a later load succeeds.
				clubDetailSM = JSONUtil.parseObject(result, ClubDetailSM.class);
				if(clubDetailSM != null)
				{
					if(clubDetailSM.code == 0)
					{
						// The pager is built only once, so a reload after a relation change
						// refreshes the header and tabs while the introduction page keeps the club
						// object from the first load.
						if(viewPager == null)
						{
							initPagerViewer();
						}
						updateClubUI();
					}
					else
					{
						UI.showIToast(getMContext(), clubDetailSM.message);
						// An error code discards the response so the click handlers stop acting on
						// it.
						clubDetailSM = null;
					}
				}
				else
				{
					UI.showIToast(getMContext(), "数据解析错误");
				}
				
			}
		}
	}
	
}
