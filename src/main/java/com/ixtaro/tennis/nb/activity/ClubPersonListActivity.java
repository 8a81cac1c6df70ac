/*
 * Shows a club's members as a paged, vertical list that reloads from page one on refresh and
 * appends on load-more. initView wires a SwipeRecyclerView whose refresh and load-more callbacks
 * set pageNum after a short delay and then call addData. addData signs a GET request with the
 * stored account and a temporary timestamp and token. Its callback replaces the adapter's rows for
 * page one and appends them for later pages. pageNum is the shared state: each request captures it
 * so late replies can be discarded, and a failed page steps it back so the same page is asked for
 * again.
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
import com.ixtaro.tennis.nb.adapter.ClubPersonAdapter;
import com.ixtaro.tennis.nb.callback.DataCallback;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubPersonListSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.SwipeRecyclerView;
import com.ixtaro.tennis.nb.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ClubPersonListActivity extends BaseActivity {

    private TitleBarView titleBar;
    private SwipeRecyclerView mClubPhotoRV=null;
    private ClubPersonAdapter mPhotoAdapter=null;
    private View emptyView;
    private ArrayList<ClubPersonListSM.DataBean.MembersBean> mPersonBeans=null;
    private String clubid;
    /**
     * The page a reply must match to be shown. It starts at 1, is reset to 1 on refresh, goes up
     * by one on load-more, and goes back down when a later page fails.
     */
    private int pageNum=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_photo_list);
        // Read once here and sent unchanged as clubid with every member request.
        clubid=getStringFromIntent("clubid");
        initTitleBar();
        initView();
    }

    private void initView(){
        mClubPhotoRV= (SwipeRecyclerView)findViewById(R.id.swipeRecyclerView);
        mClubPhotoRV.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        emptyView= LayoutInflater.from(ctx).inflate(R.layout.layout_emptyview,null);

        mPersonBeans=new ArrayList<>();
        // The adapter starts on an empty list, and rows arrive only through setData and addData in
        // the request callback.
        mPhotoAdapter=new ClubPersonAdapter(ctx,mPersonBeans);

        mClubPhotoRV.setEmptyView(emptyView);
        mClubPhotoRV.setAdapter(mPhotoAdapter);
        mClubPhotoRV.getRecyclerView().setHasFixedSize(true);
        mClubPhotoRV.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Runs 500 ms later on the handler's thread. Page 1 makes the reply replace every
                // row rather than append.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum=1;
                        addData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented before the request so that pageindex names the next page.
                        // For example, after page 2 is shown, pageNum becomes 3 and page 3 is
                        // requested.
                        pageNum++;
                        addData();
                    }
                }, 100);
            }
        });
        // Called last so the adapter, the empty view and the load listener are all in place before
        // the view enters its refreshing state.
        mClubPhotoRV.setRefreshing(true);
    }

    private void addData(){
        // When there is no context or the screen is finishing, no request is sent and pageNum
        // keeps the value the caller already set.
        if (ctx!=null&&!ctx.isFinishing()){
            Map<String, String> datas = new HashMap<String, String>();
            UserSM user = UserTokenKeeper.readTokenKeeper(ctx);
            datas.put("account",user.logonname);
            // Entry 0 is sent as the timestamp and entry 1 as the token, so the list must hold at
            // least two items.
            ArrayList<String> timeAndSecret= AppContext.getTempTimeAndSecret(ctx,user.logonname);
            datas.put("timestamp",timeAndSecret.get(0));
            datas.put("token",timeAndSecret.get(1));
            datas.put("clubid",clubid);
            datas.put("pageindex", pageNum +"");
            // Captured before the call because a refresh or load-more may change pageNum while the
            // request is in flight. For example, a refresh during a page 3 load sets pageNum to 1,
            // so the page 3 reply is dropped.
            final int requestPage=pageNum;
            datas.put("id","254");
            datas.put("version","2");

            HttpUtils.requestGetForOkGo(ctx,ctx, HttpUrlManager.getClubMemberList, datas, new DataCallback<ClubPersonListSM>(ClubPersonListSM.class) {
                @Override
                public void onSuccess(ClubPersonListSM data, Call call, Response response) {
                    // The page number is the one sent with this request, and a response for a
                    // page that is no longer current is ignored.
                    // Any exception here, such as data or members being null, is shown as a parse
                    // error rather than thrown.
                    if (requestPage != pageNum) {
                        return;
                    }
                    try {
                        mClubPhotoRV.complete();
                        // Page 1 replaces the rows so a refresh does not stack onto old data. The
                        // boolean passed to loadMoreType marks this first-page case.
                        if (requestPage == 1) {
                            mPhotoAdapter.setData(data.data.members);
                            loadMoreType(mClubPhotoRV, true, data.data.members.size());
                        } else {
                            mPhotoAdapter.addData(data.data.members);
                            loadMoreType(mClubPhotoRV, false, data.data.members.size());
                        }
                    } catch (Exception e) {
                        // Reached only when requestPage equals pageNum, so stepping back lets the
                        // next load-more request the failed page again. Page 1 is not lowered.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        mClubPhotoRV.onError("数据解析错误");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Only the still-current request rolls back. For example, if page 2 fails,
                    // pageNum returns to 1 and the next load-more asks for page 2 again.
                    if (requestPage == pageNum && pageNum > 1) {
                        pageNum--;
                    }
                    mClubPhotoRV.complete();
                    mClubPhotoRV.onError("数据错误");
                    // The base callback's own error handling runs after the list has left its
                    // loading state.
                    super.onError(call, response, e);
                }
            });

        }
    }

    private void initTitleBar(){
        titleBar=(TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("俱乐部·成员");
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {

            }

            @Override
            public void left() {
                // The left button closes the screen; the right and center buttons have no action.
                finish();
            }

            @Override
            public void center() {

            }
        });
    }
}
