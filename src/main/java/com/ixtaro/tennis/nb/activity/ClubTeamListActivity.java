/*
 * Lists the teams of one club in a paged, swipe-to-refresh list. The clubid comes from the intent.
 * Pull-to-refresh resets pageNum to 1, load-more advances it, and both paths call addData, which
 * requests that page from HttpUrlManager.getClubTeams. The first page replaces the adapter
 * contents and later pages are appended; pageNum is rolled back when a later page fails.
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
import com.ixtaro.tennis.nb.adapter.ClubTeamAdapter;
import com.ixtaro.tennis.nb.callback.DataCallback;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubTeamSM;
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

public class ClubTeamListActivity extends BaseActivity {

    private String clubid;

    private SwipeRecyclerView mClubTeamRV = null;
    private View emptyView;
    private ClubTeamAdapter mTeamAdapter = null;
    /**
     * Backing list handed to ClubTeamAdapter in initView.
     */
    private ArrayList<ClubTeamSM.DataBean.TeamsBean> mPersonBeans = null;
    private TitleBarView titleBar;

    /**
     * Page index starting at 1, sent as pageindex. It is changed only by the load listeners and by
     * the rollbacks in addData.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_photo_list);
        clubid = getStringFromIntent("clubid");
        initTitleBar();
        initView();
    }

    private void initView(){
        mClubTeamRV = (SwipeRecyclerView) findViewById(R.id.swipeRecyclerView);
        mClubTeamRV.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // Inflated without a parent and shown by the list when it has no rows.
        emptyView = LayoutInflater.from(ctx).inflate(R.layout.layout_emptyview, null);
        mClubTeamRV.getRecyclerView().addItemDecoration(new RecycleViewDivider(
                ctx, LinearLayoutManager.HORIZONTAL, R.drawable.line
        ));
        mPersonBeans = new ArrayList<>();
        mTeamAdapter = new ClubTeamAdapter(ctx, mPersonBeans);
        mClubTeamRV.setEmptyView(emptyView);
        mClubTeamRV.setAdapter(mTeamAdapter);
        mClubTeamRV.getRecyclerView().setHasFixedSize(true);
        mClubTeamRV.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 500 ms, then resets to page 1 and fetches.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 1;
                        addData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                // Load-more waits 100 ms, then requests the next page; after pages 1 and 2, for
                // example, it asks for pageindex 3.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        addData();
                    }
                }, 100);
            }
        });

        // Puts the list into refreshing state on open; addData is called only from the load
        // listener above.
        mClubTeamRV.setRefreshing(true);
    }

    /**
     * Builds the request for the current pageNum and applies the result. It does nothing once the
     * activity is finishing.
     */
    private void addData() {
        if (ctx != null && !ctx.isFinishing()) {
            Map<String, String> datas = new HashMap<>();
            // Account, timestamp and token come from the stored login user; the list from
            // getTempTimeAndSecret holds the timestamp at index 0 and the token at index 1.
            UserSM user = UserTokenKeeper.readTokenKeeper(ctx);
            datas.put("account",user.logonname);
            ArrayList<String> temp = AppContext.getTempTimeAndSecret(ctx,user.logonname);
            datas.put("timestamp",temp.get(0));
            datas.put("token",temp.get(1));
            datas.put("clubid",clubid);
            datas.put("pageindex",pageNum+"");
            // Page size is fixed at 15. The row count received is later passed to loadMoreType
            // along with whether this was page 1.
            datas.put("pagesize","15");
            datas.put("id","259");
            HttpUtils.requestGetForOkGo(ctx, ctx, HttpUrlManager.getClubTeams, datas, new DataCallback<ClubTeamSM>(ClubTeamSM.class) {
                @Override
                public void onSuccess(ClubTeamSM data, Call call, Response response) {
                    try {
                        // Ends the refresh or load-more indicator before the rows are applied.
                        mClubTeamRV.complete();
                        if(pageNum ==1){
                            mTeamAdapter.setData(data.data.teams);
                            loadMoreType(mClubTeamRV,true,data.data.teams.size());
                        }else{
                            mTeamAdapter.addData(data.data.teams);
                            loadMoreType(mClubTeamRV, false,data.data.teams.size());
                        }

                    } catch (Exception e) {
                        // If the response cannot be applied, for example because its data field is
                        // null, a later page is undone so the next load-more asks for it again: a
                        // failed page 3 drops pageNum back to 2, and the retry requests 3. Page 1
                        // is never decremented.
                        if (pageNum > 1) pageNum--;
                        mClubTeamRV.onError("数据解析错误");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    mClubTeamRV.complete();
                    // Request failures roll back the page the same way before the error message is
                    // shown.
                    if (pageNum > 1) pageNum--;
                    mClubTeamRV.onError("数据错误");
                    super.onError(call, response, e);
                }
            });
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("俱乐部·团队");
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
