/*
 * Builds the team-mate picker: a vertical list of member rows for the club named in the intent,
 * under a title bar whose left button closes the screen. The load callbacks change mPersonBeans
 * directly and then tell the adapter to redraw, so the list and the adapter are used as a pair. An
 * inner task can fetch page 1 of a club's training list in the background, and its result is shown
 * only as toasts, never put into the list.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.ClubPersonAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubCourseSM;
import com.ixtaro.tennis.nb.sm.ClubPersonListSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.SwipeRecyclerView;
import com.ixtaro.tennis.nb.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Team-mate picker. Refresh and load-more here make no network call and only fill the list with
 * empty member placeholders.
 */
public class ClubProSelectPersonActivity extends BaseActivity {

    private TitleBarView titleBar;
    private SwipeRecyclerView mClubPhotoRV=null;
    private ClubPersonAdapter mPhotoAdapter=null;
    private View emptyView;
    private ArrayList<ClubPersonListSM.DataBean.MembersBean> mPersonBeans=null;
    /**
     * Read from the intent and used only by ClubCourseListAsyncTask as its clubid parameter.
     */
    private String clubid;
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
        mClubPhotoRV.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        emptyView= LayoutInflater.from(ctx).inflate(R.layout.layout_emptyview,null);

        // The same list instance is changed by addData and then redrawn through the adapter.
        mPersonBeans=new ArrayList<>();
        mPhotoAdapter=new ClubPersonAdapter(ctx,mPersonBeans);

        mClubPhotoRV.setEmptyView(emptyView);
        mClubPhotoRV.setAdapter(mPhotoAdapter);
        mClubPhotoRV.getRecyclerView().setHasFixedSize(true);
        mClubPhotoRV.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh resets the list to exactly five rows, so repeated refreshes
                        // never grow it.
                        addData(true,5);
                        // complete ends the refreshing state, and the adapter then redraws with
                        // the new rows.
                        mClubPhotoRV.complete();
                        mPhotoAdapter.notifyDataSetChanged();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Starting from five rows, each load adds five more. At 30 this test
                        // fails, so the list grows to 35; the next load sees 35 > 30 and reports
                        // no more, so the list stops at 35.
                        if(mPersonBeans.size()>30){
                            mClubPhotoRV.onNoMore("");
                        }else{
                            addData(false,5);
                            mClubPhotoRV.stopLoadingMore();
                            mPhotoAdapter.notifyDataSetChanged();
                        }

                    }
                }, 100);
            }
        });
        mClubPhotoRV.setRefreshing(true);
    }

    // Fills the list with empty placeholder entries
    private void addData(boolean isClean,int num){
        // When isClean is true, every row is dropped first. A num of zero or less adds nothing.
        if (isClean){
            mPersonBeans.clear();
        }
        for(int i=0;i<num;i++){
            mPersonBeans.add(new ClubPersonListSM.DataBean.MembersBean());
        }
    }

    private void initTitleBar(){
        titleBar=(TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("选择队友");
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {

            }

            @Override
            public void left() {
                // Only the left title button acts, closing the picker.
                finish();
            }

            @Override
            public void center() {

            }
        });
    }

    /**
     * Fetches page 1 of the club's training list, 15 items per page, off the main thread and
     * reports the outcome only as toasts.
     */
    private class ClubCourseListAsyncTask extends PublicAsyncTask<Void, Void, String> {
        public ClubCourseListAsyncTask(Context mContext, boolean loadingable) {
            super(mContext, loadingable);
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> datas = new HashMap<String, String>();
            UserSM user=UserTokenKeeper.readTokenKeeper(getMContext());
            datas.put("account",user.logonname);
            // Index 0 is sent as the timestamp and index 1 as the token, so the list needs at
            // least two entries.
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(),user.logonname);
            datas.put("timestamp",timeAndSecret.get(0));
            datas.put("token",timeAndSecret.get(1));
            datas.put("pageindex","1");
            datas.put("pagesize","15");
            datas.put("clubid",clubid);
            // The response body comes back as a String, which onPostExecute inspects on the main
            // thread.
            return HttpUtils.requestGet(getMContext(), HttpUrlManager.getClubTrainList,datas);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                // The strings -200 and -201 are checked before any parsing, and each gets its own
                // toast.
                if (result.equals("-200")) {
                    UI.showIToast(getMContext(),"连接服务器失败");
                } else if (result.equals("-201")) {
                    UI.showIToast(getMContext(),"请求超时");
                } else {
                    System.out.println("--club----active-----"+result);
                    // A null object means the JSON could not be read. A non-zero code shows the
                    // server's message, and code 0 leaves the screen unchanged.
                    ClubCourseSM clubCourseSM = JSONUtil.parseObject(result, ClubCourseSM.class);
                    if (clubCourseSM != null) {
                        if (clubCourseSM.code != 0) {
                            UI.showIToast(getMContext(),clubCourseSM.message);
                        }
                    } else {
                        UI.showIToast(getMContext(),"数据解析异常");
                    }
                }
            } else {
                // TextUtils.isEmpty is also true for a null result, so both empty and null results
                // get this toast.
                UI.showIToast(getMContext(),"数据异常");
            }
        }
    }
}
