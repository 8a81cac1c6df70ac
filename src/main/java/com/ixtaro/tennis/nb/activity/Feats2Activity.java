/*
 * Shows two FeatsFragment pages in a ViewPager, with two text tabs above it. Page 0 holds the
 * fragment made with type 1 (recommended) and page 1 the one made with type 2 (joined). Tapping a
 * tab moves the pager, and onPageSelected recolors the tab texts and swaps their underline images
 * for both swipes and taps.
 */
package com.ixtaro.tennis.nb.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.fragment.FeatsFragment;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 战绩<br>
 * <pre>
 * 1 - 推荐
 * 2 - 已加入
 * </pre>
 */
public class Feats2Activity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {



    private TextView recommendContestTV;
    private TextView joinedContestTV;
    private ImageView recommendContestIV;
    private ImageView joinedContestIV;
    private ViewPager viewPager;

    /**
     * Built once in initView and never changed; list index is the pager position, which onClick
     * and onPageSelected both use as 0 and 1.
     */
    private List<Fragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feats2);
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
        mFragments.add(FeatsFragment.newInstance(1));
        mFragments.add(FeatsFragment.newInstance(2));
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.setCurrentItem(0);
        // The limit equals the page count, so both fragments stay alive instead of being rebuilt
        // when the user swipes away.
        viewPager.setOffscreenPageLimit(mFragments.size());
        // The listener is added after setCurrentItem(0), so onPageSelected isn't called for the
        // first page; its selected look must already be set in the layout.
        viewPager.addOnPageChangeListener(this);
        recommendContestTV.setOnClickListener(this);
        joinedContestTV.setOnClickListener(this);
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("战绩/比赛");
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommendContestTV: // 推荐赛事
                viewPager.setCurrentItem(0);
                break;
            case R.id.joinedContestTV: // 已加入赛事
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each case sets both tabs so that switching pages never leaves both looking selected; any
        // position other than 0 or 1 changes nothing.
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
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // viewpager适配器
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter only calls this when the fragment manager doesn't already hold
            // a fragment for the position; otherwise it reuses that one.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The page titles are empty because the tabs are separate TextViews rather than a
            // title strip bound to the pager.
            return "";
        }
    }

}
