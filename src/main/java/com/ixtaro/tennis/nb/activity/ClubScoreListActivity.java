/*
 * Shows a club's list in a SwipeRecyclerView, backed by ScoreAdapter and the club id taken from
 * the intent. Pull-to-refresh and load-more each call addData after a short delay. addData appends
 * rows to the shared mPersonBeans list, hands it to the adapter, and ends the loading indicator.
 * pageNum is the page state shared by these callbacks. loadData builds a paged request of 15 items
 * for that page and replaces the adapter's data on page 1 or appends to it on later pages.
 */
package com.ixtaro.tennis.nb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.ScoreAdapter;
import com.ixtaro.tennis.nb.callback.DataCallback;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubPhotoSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.RecycleViewDivider;
import com.ixtaro.tennis.nb.view.SwipeRecyclerView;
import com.ixtaro.tennis.nb.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ClubScoreListActivity extends BaseActivity {

    private TitleBarView titleBar;

    private SwipeRecyclerView mClubPhotoRV = null;
    private ScoreAdapter mScoreAdapter = null;
    /**
     * The adapter is created with this same list, and both refresh and load-more change it before
     * passing it back through setData.
     */
    private ArrayList<ClubPhotoSM.DataBean.PhotosBean> mPersonBeans = null;
    private View emptyView;
    /**
     * Starts at 1, is reset to 1 by refresh and is raised by each load-more; for example, after a
     * refresh and two load-mores it is 3.
     */
    private int pageNum = 1;
    private String clubid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_club_score_list);

        clubid=getStringFromIntent("clubid");

        initTitleBar();

        initView();
    }

    private void initView() {
        mClubPhotoRV = (SwipeRecyclerView)findViewById(R.id.swipeRecyclerView);
        mClubPhotoRV.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));


        // Inflated with no parent and registered as the view the list shows in place of rows.
        emptyView = LayoutInflater.from(ctx).inflate(R.layout.layout_emptyview, null);
        mPersonBeans = new ArrayList<>();
        mScoreAdapter = new ScoreAdapter(ctx, mPersonBeans);

        mClubPhotoRV.setEmptyView(emptyView);
        mClubPhotoRV.setAdapter(mScoreAdapter);
        mClubPhotoRV.getRecyclerView().setHasFixedSize(true);
        mClubPhotoRV.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL,
                R.drawable.line));

        mClubPhotoRV.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1 after 500 ms, and load-more moves to the next page
                // after 100 ms. Both call addData, which appends, so a refresh clears the
                // list first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum=1;
                        mPersonBeans.clear();
                        addData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        addData();
                    }
                }, 100);
            }
        });

        // Puts the list into its refreshing state as soon as the screen opens.
        mClubPhotoRV.setRefreshing(true);
    }

    // Appends three empty placeholder rows to the list
    private void addData() {
        // Each call grows the list by three; for example, a refresh followed by two load-mores
        // leaves 9 rows.
        mPersonBeans.add(null);
        mPersonBeans.add(null);
        mPersonBeans.add(null);
        mScoreAdapter.setData(mPersonBeans);

        // Ends the refresh or load-more indicator once the new rows are set.
        mClubPhotoRV.complete();
    }

    private void loadData() {
        // Stops early if the activity is gone or closing, so no request starts for a screen that
        // is being torn down.
        if( ctx == null || ctx.isFinishing() ) {
            return;
        }

        Map<String,String> datas=new HashMap<>();

        UserSM user= UserTokenKeeper.readTokenKeeper(ctx);
        datas.put("account",user.logonname);
        ArrayList<String> timeAndSecret= AppContext.getTempTimeAndSecret(ctx,user.logonname);

        datas.put("timestamp",timeAndSecret.get(0));
        datas.put("token",timeAndSecret.get(1));
        datas.put("clubid",clubid);
        datas.put("id","256");
        // The page size is fixed at 15, and pageindex is pageNum as text; for example, pageNum 2
        // is sent as "2".
        datas.put("pagesize","15");
        datas.put("pageindex",pageNum+"");

        // The callback turns the response into a ClubPhotoSM before onSuccess runs.
        HttpUtils.requestGetForOkGo(ctx,this,HttpUrlManager.getClubPhotos, datas,new DataCallback<ClubPhotoSM>(ClubPhotoSM.class) {
            @Override
            public void onSuccess(ClubPhotoSM data, Call call, Response response) {
                try{
                    mClubPhotoRV.complete();

                    // Page 1 replaces the adapter's data and later pages append to it; the flag
                    // and item count go to loadMoreType.
                    if( pageNum == 1 ) {

                        mScoreAdapter.setData(data.data.photos);
                        loadMoreType(mClubPhotoRV, true, data.data.photos.size());
                    } else {

                        mScoreAdapter.addData(data.data.photos);
                        loadMoreType(mClubPhotoRV, false, data.data.photos.size());
                    }

                } catch (Exception e) {
                    // Any exception while handling the reply, such as missing data or photos, ends
                    // here and shows the parse-error message.
                    mClubPhotoRV.onError("数据解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Stops the indicator before showing the error text, then lets the base callback
                // handle the error.
                mClubPhotoRV.complete();
                mClubPhotoRV.onError("数据错误");
                super.onError(call, response, e);
            }
        });
    }

    private void initTitleBar(){
        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("俱乐部·相册");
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

}
