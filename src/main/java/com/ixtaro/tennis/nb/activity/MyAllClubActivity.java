/*
 * Shows the logged-in user's clubs in a pull-to-refresh list that loads 15 rows per page. The
 * first load and both pull gestures run GetMyClubAsyncTask, which reads pageNum and pageSize when
 * it runs and sends a signed GET request. Its onPostExecute replaces the adapter's rows when
 * pageNum is 1 and appends them otherwise. pageNum is the state they share: a top pull resets it
 * to 1, a bottom pull raises it before the request, and a failed request lowers it again. Tapping
 * a row opens one of two club screens, chosen by the row's istemp flag.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.MyAllClubAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubDataSM;
import com.ixtaro.tennis.nb.sm.MyClubSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyAllClubActivity extends BaseActivity {
    private TitleBarView titleBar;
    private IListView myClubListView;
    private MyAllClubAdapter clubAdapter;
    /**
     * This list is handed to the adapter when it is built; after that, rows change only through
     * the adapter's setDataSetChanged and addDataSetChanged.
     */
    private ArrayList<ClubDataSM> clubDatas=new ArrayList<ClubDataSM>();


    private int pageSize=15;
    /**
     * The page index is 1-based and is sent as pageindex; it never drops below 1.
     */
    private int pageNum=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_all_club);
        initTitleBar();
        initView();

        // The first load uses the same task as the refresh gestures; because pageNum is still 1,
        // its result replaces the list.
        if(NetWorkUtils.isConnected(this)){
            (new GetMyClubAsyncTask(this,true)).execute();
        }else{
            UI.showIToast(this,"无网络连接");
        }

    }


    private void initView(){
        myClubListView = (IListView) findViewById(R.id.myClubListView);
        myClubListView.setTopRefresh(true);
        // Bottom refresh can be switched off later by onPostExecute when a page comes back empty.
        myClubListView.setBottomRefresh(true);
        myClubListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
            @Override
            public void onTopRefresh() {
                if(NetWorkUtils.isConnected(MyAllClubActivity.this)){
                    // Resetting to page 1 makes onPostExecute replace the list instead of
                    // appending to it.
                    pageNum=1;
                    (new GetMyClubAsyncTask(MyAllClubActivity.this,true)).execute();
                }else{
                    // No task is started offline, so the refresh indicator has to be stopped here.
                    myClubListView.stopRefresh();
                    UI.showIToast(MyAllClubActivity.this,"无网络连接");
                }
            }

            @Override
            public void onBottomRefresh() {
                if(NetWorkUtils.isConnected(MyAllClubActivity.this)){
                    // The page number is raised before the task runs because doInBackground reads
                    // it. After page 1, a pull asks for pageindex=2, and if that fails,
                    // onPostExecute sets it back to 1.
                    pageNum++;
                    (new GetMyClubAsyncTask(MyAllClubActivity.this,true)).execute();
                }else{
                    myClubListView.stopRefresh();
                    UI.showIToast(MyAllClubActivity.this,"无网络连接");
                }
            }
        });

        myClubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list view has a header row, so item positions start at 1
                ClubDataSM clubDataSM= clubAdapter.getItem(position-1);
                // istemp 0 opens ClubDetailActivity3 with clubid and clubname; any other value
                // opens TempClubActivity with the same two values under temp-prefixed keys. In
                // both cases the id is passed as a string.
                if(clubDataSM.istemp==0){
                    Intent intent=new Intent(MyAllClubActivity.this,ClubDetailActivity3.class);
                    intent.putExtra("clubid",clubDataSM.clubid+"");
                    intent.putExtra("clubname",clubDataSM.name);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(MyAllClubActivity.this,TempClubActivity.class);
                    intent.putExtra("tempclubid",clubDataSM.clubid+"");
                    intent.putExtra("tempclubname",clubDataSM.name);
                    startActivity(intent);
                }
            }
        });

        // Every task result goes through clubAdapter; onCreate calls initView before it starts the
        // first task, so the adapter exists by the time a result arrives.
        clubAdapter=new MyAllClubAdapter(ctx,clubDatas);
        myClubListView.setAdapter(clubAdapter);
    }



    private void initTitleBar() {
        titleBar= (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("俱乐部");
        titleBar.setRightIcon(this,R.drawable.add);
        titleBar.setListener(new TitleBarListener() {

            @Override
            public void right() {
                Intent seachIntent = new Intent(MyAllClubActivity.this,AddClubActivity.class);
                startActivity(seachIntent);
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
     * Fetches one page of the user's clubs and merges it into the list, or rolls back pageNum on
     * failure.
     */
    private class GetMyClubAsyncTask extends PublicAsyncTask<Void, Void, String> {

        public GetMyClubAsyncTask(Context mContext, boolean loadingable) {
            super(mContext, loadingable);
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String,String> datas=new HashMap<>();
            UserSM user=UserTokenKeeper.readTokenKeeper(getMContext());
            datas.put("account",user.logonname);

            // The returned list is read by position: index 0 gives the timestamp and index 1 gives
            // the token sent with the account name.
            ArrayList<String> timeAndSecret=AppContext.getTempTimeAndSecret(getMContext(),user.logonname);
            datas.put("timestamp", timeAndSecret.get(0));
            datas.put("token", timeAndSecret.get(1));
            datas.put("pagesize",pageSize+"");
            datas.put("pageindex",pageNum+"");
            datas.put("type","0");
            return HttpUtils.requestGet(getMContext(), HttpUrlManager.getClubInfoList, datas);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The refresh indicator is stopped first, whatever the outcome.
            myClubListView.stopRefresh();
            if(!TextUtils.isEmpty(result)){
                // Each failure path below shows a toast and undoes the page increment, stopping at
                // 1: both sentinel strings, an empty result and an unparseable body. For example,
                // a failed request for page 3 sets pageNum back to 2, so the next bottom pull asks
                // for page 3 again.
                if(result.equals("-200")){
                    UI.showIToast(getMContext(), "连接服务器失败");
                    if(pageNum>1){ pageNum--; }
                }else if(result.equals("-201")){
                    UI.showIToast(getMContext(), "请求超时");
                    if(pageNum>1){ pageNum--; }
                }else{
                    System.out.println("------myAllClub-------"+result);
                    MyClubSM myClubSM=JSONUtil.parseObject(result,MyClubSM.class);
                    if(myClubSM!=null){
                        // When infos is null, nothing changes and pageNum keeps its value.
                        if(myClubSM.data.infos!=null){
                            // On the first page the list is replaced and bottom refresh is
                            // switched back on; if that page is empty, bottom refresh is switched
                            // off and a toast is shown.
                            if(pageNum==1){
                                int clubNum= myClubSM.data.infos.size();
                                clubAdapter.setDataSetChanged(myClubSM.data.infos);
                                myClubListView.setBottomRefresh(true);
                                if(clubNum==0){
                                    myClubListView.setBottomRefresh(false);
                                    UI.showIToast(getMContext(), "您还没有关注或加入的俱乐部哦");
                                }
                            }else{
                                clubAdapter.addDataSetChanged(myClubSM.data.infos);
                                // An empty later page means there are no more rows, so bottom
                                // pulls stay off until a page-1 load switches them on again.
                                // pageNum is not rolled back in this case.
                                if(myClubSM.data.infos.size()==0){
                                    myClubListView.setBottomRefresh(false);
                                }
                            }
                        }
                    }else{
                        UI.showIToast(getMContext(), "数据解析错误");
                        if(pageNum>1){ pageNum--; }
                    }

                }
            }else{
                UI.showIToast(getMContext(), "数据异常");
                if(pageNum>1){ pageNum--; }
            }
        }
    }

}
