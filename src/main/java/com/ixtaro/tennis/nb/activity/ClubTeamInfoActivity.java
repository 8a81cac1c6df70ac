/*
 * Shows one club team: a header describing the team leader, plus a two-page ViewPager with a
 * member fragment and a match fragment, both created with the teamid from the intent. Tapping
 * item_tab1 or item_tab2 switches pages, and onPageSelected recolours the two tab labels to mark
 * the current one. The header starts empty and is filled only when updateData is called with a
 * ClubTeamInfoPersonSM response.
 */
package com.ixtaro.tennis.nb.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.fragment.ClubTeamInfoMatchFragment;
import com.ixtaro.tennis.nb.fragment.ClubTeamInfoPersonFragment;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubTeamInfoPersonSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ClubTeamInfoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Read from the intent in onCreate before initView, which hands it to both fragments.
     */
    private String teamid = "";
    private ViewPager viewPager;
    private TextView item_tab1;
    private TextView item_tab2;
    private List<Fragment> mFragments;

    private ImageView item_imgA = null;
    private TextView item_nameA;
    private TextView item_skillslevelA;
    private ImageView item_genderA;
    private TextView item_ageA;
    private TextView item_count;
    private TextView item_count2;
    /**
     * Title for the title bar; it is read before initTitleBar uses it.
     */
    private String clubname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clubteaminfo);
        teamid = getStringFromIntent("teamid");
        clubname = getStringFromIntent("clubname");
        initTitleBar();
        initView();
    }

    private void initView() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        item_tab1 = (TextView) findViewById(R.id.item_tab1);
        item_tab2 = (TextView) findViewById(R.id.item_tab2);
        item_skillslevelA = (TextView) findViewById(R.id.item_skillslevelA);
        item_nameA = (TextView) findViewById(R.id.item_nameA);
        item_ageA = (TextView) findViewById(R.id.item_ageA);
        item_count = (TextView) findViewById(R.id.item_count);
        item_count2 = (TextView) findViewById(R.id.item_count2);
        item_imgA = (ImageView) findViewById(R.id.item_imgA);
        item_genderA = (ImageView) findViewById(R.id.item_genderA);

        mFragments = new ArrayList<>();
        mFragments.add(ClubTeamInfoPersonFragment.newInstance(teamid));
        mFragments.add(ClubTeamInfoMatchFragment.newInstance(teamid));

        final ViewPagerAdapter mAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        // The limit equals the page count (2), so neither fragment is destroyed while the other
        // page is shown.
        viewPager.setOffscreenPageLimit(mFragments.size());
        viewPager.addOnPageChangeListener(this);
        item_tab1.setOnClickListener(this);
        item_tab2.setOnClickListener(this);
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle(clubname);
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

    /**
     * Fills the header from a member response; mSM.data and its members list must be non-null. For
     * example, leaderLevel 3 shows "LV3" and a list of 12 members shows "成员:12人".
     */
    public void updateData(ClubTeamInfoPersonSM mSM) {

        item_skillslevelA.setText(String.format("LV%s",mSM.data.leaderLevel));
        item_count.setText(String.format("成员:%s人", mSM.data.members.size()));

        // The club line is hidden when clunName is null or empty.
        if(!TextUtils.isEmpty(mSM.data.clunName)) {
            item_count2.setVisibility(View.VISIBLE);
            item_count2.setText(String.format("所属俱乐部:%s", mSM.data.clunName));
        }else{
            item_count2.setVisibility(View.GONE);
        }

        item_nameA.setText(mSM.data.leaderName);

        // Draws the leader photo as a circle, using the application context from OkGo.
        ImageLoaderFactory.displayCircleImage(OkGo.getContext(), mSM.data.leaderPhoto, item_imgA);

        // Gender code "1" shows the man icon and "2" the woman icon. Anything else, null included,
        // hides the icon. The constant-first comparison keeps a null code from throwing.
        if ("1".equals(mSM.data.leaderGender)) {
            item_genderA.setImageResource(R.drawable.man_icon);
        } else if ("2".equals(mSM.data.leaderGender)) {
            item_genderA.setImageResource(R.drawable.woman_icon);
        } else {
            item_genderA.setVisibility(View.GONE);
        }
    }

    /**
     * Serves the fragments from mFragments by position. Page titles are empty because the tab
     * labels are separate TextViews.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter() {
            // Uses the activity's support fragment manager, which attaches the fragments to this
            // activity.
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

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_tab1:
                // Index 0 is the member fragment and index 1 the match fragment, matching their
                // order in mFragments.
                viewPager.setCurrentItem(0);
                break;
            case R.id.item_tab2:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both labels are reset to the dark colour before the selected one is highlighted, so only
        // the current page's label keeps the highlight colour.
        item_tab1.setTextColor(ContextCompat.getColor(ctx, R.color.dark_text_color));
        item_tab2.setTextColor(ContextCompat.getColor(ctx, R.color.dark_text_color));
        switch (position) {
            case 0:
                item_tab1.setTextColor(ContextCompat.getColor(ctx, R.color.public_text_color));
                break;
            case 1:
                item_tab2.setTextColor(ContextCompat.getColor(ctx, R.color.public_text_color));
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
