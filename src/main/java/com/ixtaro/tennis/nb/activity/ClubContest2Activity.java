/*
 * Shows a club's contests in three swipeable pages, each a fragment given the club id, under three
 * tab labels. Tapping a label sets the ViewPager's page. onPageSelected resets every label and
 * underline and then highlights the chosen one, so swipes and taps end in the same tab state. The
 * title bar's right button opens ContestPublishActivity with the club id and name, and its add
 * icon is set only when joinFlag is "1".
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.fragment.ClubContestFragment;
import com.ixtaro.tennis.nb.fragment.ClubInternalContestFragment;
import com.ixtaro.tennis.nb.fragment.ClubSeriesContestFragment;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ClubContest2Activity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private TextView item_tab1,item_tab2,item_tab3;
	private ImageView item_tabimg1,item_tabimg2,item_tabimg3;
	
	private List<Fragment> mFragments;
	
	private String clubid = "";
	private String clubName = "";
	/**
	 * Compared by calling equals on the literal "1", so a missing extra just leaves the add icon
	 * off.
	 */
	private String joinFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clubcontest2);
		clubid = getStringFromIntent("clubid");
		clubName = getStringFromIntent("clubName");
		joinFlag = getStringFromIntent("joinFlag");
		initTitleBar();
		initView();
	}
	private void initView() {
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		item_tab1 = (TextView)findViewById(R.id.item_tab1);
		item_tab2 = (TextView)findViewById(R.id.item_tab2);
		item_tab3 = (TextView)findViewById(R.id.item_tab3);
		item_tabimg1 = (ImageView)findViewById(R.id.item_tabimg1);
		item_tabimg2 = (ImageView)findViewById(R.id.item_tabimg2);
		item_tabimg3 = (ImageView)findViewById(R.id.item_tabimg3);
		mFragments = new ArrayList<Fragment>();
		// List order is tab order: index 0 belongs to item_tab1, 1 to item_tab2 and 2 to
		// item_tab3, matching onClick and onPageSelected.
		mFragments.add(ClubContestFragment.newInstance(0,clubid));
		mFragments.add(ClubInternalContestFragment.newInstance(clubid));
		mFragments.add(ClubSeriesContestFragment.newInstance(2,clubid));
		viewPager.setAdapter(new ViewPagerAdapter());
		// This runs before the listener is added, so onPageSelected does not style the first tab
		// here.
		viewPager.setCurrentItem(0);
		// A limit equal to the page count (3) keeps every fragment's view alive, so moving between
		// tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(mFragments.size());
		viewPager.addOnPageChangeListener(this);
		item_tab1.setOnClickListener(this);
		item_tab2.setOnClickListener(this);
		item_tab3.setOnClickListener(this);
	}
	
	/**
	 * @Description:初始化标题栏
	 */
	private void initTitleBar() {
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("俱乐部·比赛");
		if ("1".equals(joinFlag)) {
			titleBar.setRightIcon(ClubContest2Activity.this,R.drawable.add);
		}
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				// Passes both the club id and the club name as extras.
				Intent clubCourseIntent = new Intent(ctx,ContestPublishActivity.class);
				clubCourseIntent.putExtra("clubid", clubid);
				clubCourseIntent.putExtra("clubName", clubName);
				startActivity(clubCourseIntent);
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
		case R.id.item_tab1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.item_tab2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.item_tab3:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// All three tabs are reset to unselected first, so only the new position ends highlighted;
		// a position outside 0 to 2 leaves all of them unselected.
		item_tab1.setTextColor(ContextCompat.getColor(ctx, R.color.dark_text_color));
		item_tab2.setTextColor(ContextCompat.getColor(ctx, R.color.dark_text_color));
		item_tab3.setTextColor(ContextCompat.getColor(ctx, R.color.dark_text_color));
		item_tabimg1.setBackgroundResource(R.drawable.tab_line_unselect);
		item_tabimg2.setBackgroundResource(R.drawable.tab_line_unselect);
		item_tabimg3.setBackgroundResource(R.drawable.tab_line_unselect);
		switch (position) {
		case 0:
			item_tab1.setTextColor(ContextCompat.getColor(ctx, R.color.public_text_color));
			item_tabimg1.setBackgroundResource(R.drawable.tab_line_select);
			break;
		case 1:
			item_tab2.setTextColor(ContextCompat.getColor(ctx, R.color.public_text_color));
			item_tabimg2.setBackgroundResource(R.drawable.tab_line_select);
			break;	
		case 2:
			item_tab3.setTextColor(ContextCompat.getColor(ctx, R.color.public_text_color));
			item_tabimg3.setBackgroundResource(R.drawable.tab_line_select);
			break;
		default:
			break;
		}
	}
	class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance built in initView instead of creating one. FragmentPagerAdapter
			// asks only when the manager holds no fragment for that position.
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are empty because the tab labels are separate TextViews found in initView.
			return  "";
		}

	}

}
