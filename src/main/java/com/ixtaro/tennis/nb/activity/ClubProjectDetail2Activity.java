/*
 * Shows one club match in three pager tabs: a detail web page, a participant list and a schedule
 * web page. onCreate builds the title bar and the pager. When the device is connected, it sends
 * one signed detail request. On success, updateUI passes the detail and schedule URLs to the two
 * ContestInfoFragment pages and gives the person fragment the participants grouped by group name.
 * The tab labels and the pager stay in sync both ways: a label click sets the page, and a page
 * change sets which label is selected. The fragment fields are shared between the adapter, which
 * can swap in restored instances, and updateUI, which writes into them.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.fragment.ContestInfoFragment;
import com.ixtaro.tennis.nb.fragment.ContestPersonFragment;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ContestPersonSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.PublicWeakAsyncTask;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClubProjectDetail2Activity extends BaseActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TextView item_fg1, item_fg2, item_fg3;
    private List<Fragment> mFragments;
    private ContestInfoFragment mInfoFragment, mScheduleFragment;
    private ContestPersonFragment mPersonFragment;
    /**
     * Sent as matchid in the detail request; it stays empty when the intent carries no value.
     */
    private String projectid="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_detail2);
        // initView must run before initAsyncTask, because the response callback writes into the
        // fragments created there.
        projectid = getStringFromIntent("projectid");
        initTitleBar();
        initView();
        // With no connection no request is made, so the three pages keep whatever content their
        // fragments show by default.
        if (NetWorkUtils.isConnected(ctx)) {
            initAsyncTask();
        } else {
            UI.showIToast(ctx, "无网络连接");
        }
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        item_fg1 = (TextView) findViewById(R.id.item_fg1);
        item_fg2 = (TextView) findViewById(R.id.item_fg2);
        item_fg3 = (TextView) findViewById(R.id.item_fg3);
        // The order of insertion fixes the page indexes: 0 is info, 1 is persons and 2 is
        // schedule. onClick, onPageSelected and instantiateItem all rely on these same indexes.
        mFragments = new ArrayList<>();
        mInfoFragment = new ContestInfoFragment();
        mScheduleFragment = new ContestInfoFragment();
        mPersonFragment = new ContestPersonFragment();
        mFragments.add(mInfoFragment);
        mFragments.add(mPersonFragment);
        mFragments.add(mScheduleFragment);
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.setCurrentItem(0);
        // The page-change listener is only registered further down, so the first label is marked
        // selected here by hand.
        item_fg1.setSelected(true);
        // A limit equal to the page count keeps all three fragments alive while swiping, so URLs
        // and groups pushed by updateUI stay attached to live pages.
        viewPager.setOffscreenPageLimit(mFragments.size());
        viewPager.addOnPageChangeListener(this);
        item_fg1.setOnClickListener(this);
        item_fg2.setOnClickListener(this);
        item_fg3.setOnClickListener(this);

    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("赛事详情");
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
            case R.id.item_fg1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.item_fg2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.item_fg3:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    private void initAsyncTask() {
        // The request carries the account, then the timestamp (index 0) and token (index 1)
        // returned by getTempTimeAndSecret for that account, plus the match id.
        Map<String, String> datas = new HashMap<>();
        UserSM user = UserTokenKeeper.readTokenKeeper(this);
        datas.put("account", user.logonname);
        ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(this, user.logonname);
        datas.put("timestamp", timeAndSecret.get(0));
        datas.put("token", timeAndSecret.get(1));
        datas.put("matchid", "" + projectid);
        // A response code of 0 triggers updateUI. Any other code only shows the server's message
        // as a toast.
        new PublicWeakAsyncTask<>(ctx, ContestPersonSM.class, HttpUrlManager.getClubMatchDetail, datas, true, new PublicWeakAsyncTask.OnResponseListener<ContestPersonSM>() {
            @Override
            public void onResponse(Activity activity, ContestPersonSM contestPersonSM) {
                if (contestPersonSM.getCode() == 0) {
                    updateUI(contestPersonSM);
                } else {
                    UI.showIToast(ctx, contestPersonSM.getMessage());
                }
            }
        }).execute(new List[0]);
    }


    /**
     * Assumes getData and getPersons are non-null. Only the two inner lists are checked, and a
     * null list is treated as empty.
     */
    private void updateUI(ContestPersonSM contestPersonSM) {
        //---begin 俱乐部赛事详情 --
        mInfoFragment.setUrl("" +contestPersonSM.getData().getDetailurl());
        mScheduleFragment.setUrl("" + contestPersonSM.getData().getScheduleurl());
        //---begin 俱乐部赛事参赛队员 --
        Map<String, ArrayList<ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean>> map = new HashMap<String, ArrayList<ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean>>();
        ArrayList<ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean> matchPeopleBeen = contestPersonSM.getData().getPersons().getMatchPeople();
        if(matchPeopleBeen==null){
            matchPeopleBeen = new ArrayList<ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean>();
        }
        // Buckets members by group name, and rewrites blank names on the bean itself to the
        // default label. For example, members with groups "A", "" and "A" give "A" → [first,
        // third] and default → [second].
        for (int i = 0; i < matchPeopleBeen.size(); i++) {
            if (TextUtils.isEmpty(matchPeopleBeen.get(i).getGroupName())) {
                matchPeopleBeen.get(i).setGroupName("默认分组");
            }
            if (map.containsKey(matchPeopleBeen.get(i).getGroupName())) {
                ArrayList<ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean> mdata = map.get(matchPeopleBeen.get(i).getGroupName());
                mdata.add(matchPeopleBeen.get(i));
                map.put(matchPeopleBeen.get(i).getGroupName(), mdata);
            } else {
                ArrayList<ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean> nDataSM = new ArrayList<ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean>();
                nDataSM.add(matchPeopleBeen.get(i));
                map.put(matchPeopleBeen.get(i).getGroupName(), nDataSM);
            }
        }
        ArrayList<ContestPersonSM.DataBean.PersonsBean.GroupListBean> groupListBeen = contestPersonSM.getData().getPersons().getGroupList();
        if(groupListBeen==null){
            groupListBeen = new ArrayList<ContestPersonSM.DataBean.PersonsBean.GroupListBean>();
        }
        // Adds every listed group that has no members as an empty bucket, so it still shows up.
        // Group ids are matched against member group names, and a blank id becomes the same
        // default label.
        for (int i = 0; i < groupListBeen.size(); i++) {
            if (TextUtils.isEmpty(groupListBeen.get(i).getId())) {
                groupListBeen.get(i).setId("默认分组");
            }
            if (!map.containsKey(groupListBeen.get(i).getId())) {
                ArrayList<ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean> nDataSM = new ArrayList<ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean>();
                map.put(groupListBeen.get(i).getId(), nDataSM);
            }
        }
        // Names come from HashMap iteration, so their order follows hashing rather than the
        // server's order.
        ArrayList<String> groupNames = new ArrayList<>();
        Iterator<Map.Entry<String, ArrayList<ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean>>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            groupNames.add(entry.getKey().toString());
        }
        mPersonFragment.updateData(groupNames, map);
    }




    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // All three labels are cleared first, so exactly one stays selected for positions 0 to 2.
        item_fg1.setSelected(false);
        item_fg2.setSelected(false);
        item_fg3.setSelected(false);
        switch (position) {
            case 0:
                item_fg1.setSelected(true);
                break;
            case 1:
                item_fg2.setSelected(true);
                break;
            case 2:
                item_fg3.setSelected(true);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Serves pages from mFragments, so getCount and the index order follow initView.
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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager can hand back an existing instance (for example after the
            // activity is recreated) instead of the one built in initView. Writing it back into
            // the list and the matching field makes updateUI update the fragment that is actually
            // shown. The casts rely on the index order from initView.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            if (position == 0) {
                mInfoFragment = (ContestInfoFragment) fragment;
            } else if (position == 1) {
                mPersonFragment = (ContestPersonFragment) fragment;
            } else if (position == 2) {
                mScheduleFragment = (ContestInfoFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }

}
