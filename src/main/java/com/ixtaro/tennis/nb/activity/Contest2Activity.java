/*
 * Shows a two-page contest list in a ViewPager, with two text tabs that jump to a page and are
 * restyled when a page is selected. initView fills the fragment list in a fixed order: recommended
 * contests at index 0 and joined-club contests at index 1. The adapter, the tab click handler and
 * onPageSelected all depend on that order. The title bar's right icon opens ContestSearchActivity
 * and its left action closes the screen.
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
import com.ixtaro.tennis.nb.fragment.ContestCommFragment;
import com.ixtaro.tennis.nb.fragment.ContestJoinClubFragment;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事列表
 */
public class Contest2Activity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TextView recommendContestTV;
    private TextView joinedContestTV;
    private ImageView recommendContestIV;
    private ImageView joinedContestIV;
    /**
     * The index of each fragment is its page number and must match the tab it belongs to.
     */
    private List<Fragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest2);
        initTitleBar();
        initView();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        recommendContestTV = (TextView) findViewById(R.id.recommendContestTV);
        joinedContestTV = (TextView) findViewById(R.id.joinedContestTV);
        recommendContestIV = (ImageView) findViewById(R.id.recommendContestIV);
        joinedContestIV = (ImageView) findViewById(R.id.joinedContestIV);
        mFragments = new ArrayList<>();
        mFragments.add(new ContestCommFragment());
        mFragments.add(new ContestJoinClubFragment());
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.setCurrentItem(0);//页卡
        // With two pages the limit is 2, so neither fragment is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(mFragments.size());
        viewPager.addOnPageChangeListener(this);
        recommendContestTV.setOnClickListener(this);
        joinedContestTV.setOnClickListener(this);
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("赛事");
        titleBar.setRightIcon(ctx, R.drawable.to_search_icon);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                Intent intent = new Intent(ctx, ContestSearchActivity.class);
                startActivity(intent);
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
        // Tab clicks only move the pager; the tab restyling happens in onPageSelected, which runs
        // for both swipes and clicks.
        switch (v.getId()) {
            case R.id.recommendContestTV:
                viewPager.setCurrentItem(0);
                break;
            case R.id.joinedContestTV:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab gets public_text_color and the selected underline, the other gets
        // dark_text_color and the unselected one; positions other than 0 and 1 change nothing.
        switch (position) {
            case 0:
                recommendContestTV.setTextColor(ContextCompat.getColor(ctx, R.color.public_text_color));
                joinedContestTV.setTextColor(ContextCompat.getColor(ctx, R.color.dark_text_color));
                recommendContestIV.setBackgroundResource(R.drawable.tab_line_select);
                joinedContestIV.setBackgroundResource(R.drawable.tab_line_unselect);
                break;
            case 1:
                recommendContestTV.setTextColor(ContextCompat.getColor(ctx, R.color.dark_text_color));
                joinedContestTV.setTextColor(ContextCompat.getColor(ctx, R.color.public_text_color));
                recommendContestIV.setBackgroundResource(R.drawable.tab_line_unselect);
                joinedContestIV.setBackgroundResource(R.drawable.tab_line_select);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves fragments straight from mFragments through the activity's support FragmentManager, so
     * page count and order follow that list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
         * Titles are empty because the tab labels are separate TextViews in the layout.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }
}
