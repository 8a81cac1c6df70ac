/*
 * Shows a club's photo album as a two-column grid, paged 15 photos at a time, that reloads from
 * page one on refresh and appends on load-more. The SwipeRecyclerView callbacks set pageNum after
 * a delay and then call loadData. loadData sends the signed account, timestamp, token, club id and
 * page to the photo endpoint. Its callback replaces or appends adapter rows depending on whether
 * the request was for page one. The page number captured in each request guards against stale
 * replies, and a failed later page lowers pageNum so it is requested again.
 */
package com.ixtaro.tennis.nb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PhotoAdapter;
import com.ixtaro.tennis.nb.callback.DataCallback;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubPhotoSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.SpaceItemDecoration;
import com.ixtaro.tennis.nb.view.SwipeRecyclerView;
import com.ixtaro.tennis.nb.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ClubPhotoListActivity extends BaseActivity {

    private TitleBarView titleBar;
    private SwipeRecyclerView mClubPhotoRV=null;
    private PhotoAdapter mPhotoAdapter=null;
    private View emptyView;
    private ArrayList<ClubPhotoSM.DataBean.PhotosBean> mPersonBeans=null;
    private String clubid;
    /**
     * The current page, shared by the load callbacks and the reply handlers. It never drops below
     * 1, because every decrement is guarded by pageNum > 1.
     */
    private int pageNum=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_photo_list);
        clubid=getStringFromIntent("clubid");
        initTitleBar();
        initView();
    }

    private void initView(){
        mClubPhotoRV= (SwipeRecyclerView)findViewById(R.id.swipeRecyclerView);
        // Two columns. The dimen5 spacing is converted to whole pixels by the int cast, which
        // drops any fraction.
        mClubPhotoRV.getRecyclerView().setLayoutManager(new GridLayoutManager(this,2));
        emptyView= LayoutInflater.from(ctx).inflate(R.layout.layout_emptyview,null);

        mPersonBeans=new ArrayList<>();
        // The adapter begins empty and is filled only by the reply handlers below.
        mPhotoAdapter=new PhotoAdapter(ctx,mPersonBeans);

        mClubPhotoRV.setEmptyView(emptyView);
        mClubPhotoRV.setAdapter(mPhotoAdapter);
        mClubPhotoRV.getRecyclerView().setHasFixedSize(true);
        mClubPhotoRV.getRecyclerView().addItemDecoration(new SpaceItemDecoration((int)getResources().getDimension(R.dimen.dimen5)));
        mClubPhotoRV.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the 500 ms delay, pageNum is reset to 1 so the reply replaces the
                        // whole grid.
                        pageNum=1;
                        loadData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented first so pageindex asks for the following page. For example,
                        // with pages 1 and 2 shown, page 3 is requested.
                        pageNum++;
                        loadData();
                    }
                }, 100);
            }
        });
        // The adapter, decoration and listener must already be set when the view enters its
        // refreshing state.
        mClubPhotoRV.setRefreshing(true);
    }

    private void loadData() {
        // A missing or finishing context means no request is sent, and the pageNum change made by
        // the caller stays in place.
        if (ctx!=null&&!ctx.isFinishing()){
            Map<String, String> datas = new HashMap<String, String>();
            UserSM user = UserTokenKeeper.readTokenKeeper(ctx);
            datas.put("account", user.logonname);
            // Only entries 0 and 1 are read, as the timestamp and the token, so fewer than two
            // entries would throw here.
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(ctx, user.logonname);
            datas.put("timestamp", timeAndSecret.get(0));
            datas.put("token", timeAndSecret.get(1));
            datas.put("clubid", clubid);
            datas.put("id","256");
            // Each page holds up to 15 photos. With pageindex 3, the server is asked for the third
            // block of 15.
            datas.put("pagesize","15");
            datas.put("pageindex", pageNum + "");
            // Fixed at send time so the reply can be compared with pageNum, which later callbacks
            // may change. For example, a load-more reply for page 2 arriving after a refresh reset
            // pageNum to 1 is discarded.
            final int requestPage = pageNum;
            // this here is the activity, since the call sits outside the anonymous callback.
            HttpUtils.requestGetForOkGo(ctx, this, HttpUrlManager.getClubPhotos, datas, new DataCallback<ClubPhotoSM>(ClubPhotoSM.class) {
                @Override
                public void onSuccess(ClubPhotoSM data, Call call, Response response) {
                    // A null data or photos field ends up in the catch and is shown as a parse
                    // error. A response for a page other than the current pageNum is dropped.
                    if (requestPage != pageNum) {
                        return;
                    }
                    try {
                        mClubPhotoRV.complete();
                        // A first-page reply replaces the grid, and any later page is appended to
                        // it.
                        if (requestPage == 1) {
                            mPhotoAdapter.setData(data.data.photos);
                            loadMoreType(mClubPhotoRV, true, data.data.photos.size());
                        } else {
                            mPhotoAdapter.addData(data.data.photos);
                            loadMoreType(mClubPhotoRV, false, data.data.photos.size());
                        }
                    } catch (Exception e) {
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        mClubPhotoRV.onError("数据解析错误");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Only a still-current later page is rolled back. For example, a failed page 3
                    // returns pageNum to 2, so the next load-more retries page 3.
                    if (requestPage == pageNum && pageNum > 1) {
                        pageNum--;
                    }
                    mClubPhotoRV.complete();
                    mClubPhotoRV.onError("数据错误");
                    super.onError(call, response, e);
                }
            });
        }
    }

    private void initTitleBar(){
        titleBar=(TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("俱乐部·相册");
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {

            }

            @Override
            public void left() {
                // The left title button closes the album; the right and center buttons do nothing.
                finish();
            }

            @Override
            public void center() {

            }
        });
    }
}
