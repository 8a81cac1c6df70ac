/*
 * Shows two equipment lists, each a BrandFragment for the bat or shoe type, in a two-page
 * ViewPager. Custom tab labels and underlines follow the selected page. When fromUser is "my", add
 * buttons are shown that open BrandTypeActivity with equipment type "3" or "2". An RxBus event
 * under "MyBrand2_Refresh" records which type changed; onRestart then reloads the matching
 * fragment once, and onDestroy removes the subscription.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.fragment.BrandFragment;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.rxbus.RxBusResult;

import java.util.ArrayList;
import java.util.List;

public class MyBrand2Activity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

    private List<Fragment> mFragments;
    private TextView item_fg1;
    private TextView item_fg2;
    private TextView item_line1;
    private TextView item_line2;
    private ViewPager viewPager;
    /**
     * Both fields are replaced from the intent in onCreate before initTitleBar and initView read
     * fromUser.
     */
    public String fromUser="my";
    public String account="";
    /**
     * Holds the string form of the last bus event; "3" selects the first fragment and "2" selects
     * the second.
     */
    private String equipmengtType;//改变哪一条数据

    /**
     * Set by a bus event and cleared the next time onRestart runs, so each event causes at most
     * one reload.
     */
    private boolean mIsRefresh=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand2);
        // These values must be read first, because the title text and the button visibility both
        // depend on fromUser.
        fromUser = getStringFromIntent("fromUser");
        account = getStringFromIntent("account");
        initTitleBar();
        this.initView();

        // The callback only records the request. The reload itself waits until onRestart, when the
        // activity comes back to the front, for example after BrandTypeActivity closes.
        RxBus.getInstance().toObserverableOnMainThread("MyBrand2_Refresh", new RxBusResult() {
            @Override
            public void onRxBusResult(Object o) {
                equipmengtType=o.toString();
                mIsRefresh=true;
            }
        });


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Any other type value still clears the flag without reloading anything.
        if(mFragments.size()==2&&mIsRefresh){
            mIsRefresh=false;
            // "3" is the type sent by item_bt1 and matches fragment 0, the EQUIPMENT_BAT list; "2"
            // is sent by item_bt2 and matches fragment 1.
            if("3".equals(equipmengtType)){
                ((BrandFragment)mFragments.get(0)).getData(false);
            }else if("2".equals(equipmengtType)){
                ((BrandFragment)mFragments.get(1)).getData(false);
            }
        }
    }

    private void initView(){
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        item_fg1 = (TextView)findViewById(R.id.item_fg1);
        item_fg2 = (TextView)findViewById(R.id.item_fg2);
        item_line1 = (TextView)findViewById(R.id.item_line1);
        item_line2 = (TextView)findViewById(R.id.item_line2);
        mFragments = new ArrayList<>();
        mFragments.add(BrandFragment.newInstance(BrandFragment.EQUIPMENT_BAT));
        mFragments.add(BrandFragment.newInstance(BrandFragment.EQUIPMENT_SHOSE));

        viewPager.setAdapter(new ViewPagerAdapter());

        // The page-change listener is added later, so the tab label and underline for page 0 are
        // marked here directly.
        viewPager.setCurrentItem(0);
        item_fg1.setSelected(true);
        item_line1.setSelected(true);

        // A limit equal to the page count keeps both fragments alive, so onRestart can call
        // getData on either one.
        viewPager.setOffscreenPageLimit(mFragments.size());

        viewPager.addOnPageChangeListener(this);
        item_fg1.setOnClickListener(this);
        item_fg2.setOnClickListener(this);

        findViewById(R.id.item_bt1).setOnClickListener(this);
        findViewById(R.id.item_bt2).setOnClickListener(this);

        if(fromUser.equals("my")){
            findViewById(R.id.item_bt1).setVisibility(View.VISIBLE);
            findViewById(R.id.item_bt2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.item_bt1).setVisibility(View.GONE);
            findViewById(R.id.item_bt2).setVisibility(View.GONE);
        }


    }

    private void initTitleBar(){
        TitleBarView titleBar = (TitleBarView)findViewById(R.id.titleBar);
        if(fromUser.equals("my")){
            titleBar.setTitle("我的装备");
        }else{
            titleBar.setTitle("Ta的装备");
        }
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
    public void onClick(View view) {
        // Tapping a tab label only changes the page; onPageSelected then updates the highlight.
        switch (view.getId()) {
            case R.id.item_fg1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.item_fg2:
                viewPager.setCurrentItem(1);
                break;

            case R.id.item_bt1:
                // Both buttons send an empty productcode and differ only in equipmengtType.
                final Intent battypeIntent = new Intent(ctx, BrandTypeActivity.class);
                battypeIntent.putExtra("equipmengtType", "3");
                battypeIntent.putExtra("productcode","");
                startActivity(battypeIntent);
                break;
            case R.id.item_bt2:
                final Intent shoseIntent = new Intent(ctx, BrandTypeActivity.class);
                shoseIntent.putExtra("equipmengtType", "2");
                shoseIntent.putExtra("productcode","");
                startActivity(shoseIntent);
                break;
            default:
                break;
        }
    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {}

    @Override
    public void onPageSelected(int i) {
        // All four views are cleared first, then the label and underline for the selected index
        // are set.
        item_fg1.setSelected(false);
        item_fg2.setSelected(false);
        item_line1.setSelected(false);
        item_line2.setSelected(false);
        switch (i) {
            case 0:
                item_fg1.setSelected(true);
                item_line1.setSelected(true);
                break;
            case 1:
                item_fg2.setSelected(true);
                item_line2.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {}


    /**
     * Serves fragments from mFragments, so the list order sets the page order.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter{

        public ViewPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may attach a fragment restored by the fragment manager instead
            // of calling getItem, so the entry in mFragments is replaced with the fragment that is
            // actually attached. onRestart relies on this to call getData on the instance that is
            // on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles are empty because the tabs are the custom TextViews.
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscription registered in onCreate under the same key.
        RxBus.getInstance().removeObserverable("MyBrand2_Refresh");
    }
}
