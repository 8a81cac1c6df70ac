/*
 * Loads the members of the club whose id arrives as the "clubid" intent extra and shows them in a
 * pull-to-refresh list, with an empty-state layout when none come back. The whole list comes from
 * one signed GET request in GetContestListAsyncTask. A top pull clears the collected members and
 * repeats that request, while a bottom pull only stops its indicator. Tapping a member opens
 * FriendInfoActivity for that member's user id and type, but only when the stored user has a
 * userId that is not null, empty or "0".
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.MemberAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.sm.MemberDataSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberListActivity extends Activity {
    private IListView mIListView;
    private LinearLayout noMessageLayout;
    private String clubid;
    /**
     * Records whether the indicator has already been stopped for the current pull, so
     * onPostExecute stops it at most once. A top pull resets it to false.
     */
    private boolean isStopRefresh;
    /**
     * Collects members from each response and is cleared on a top pull. The adapter is built from
     * the response's own member list.
     */
    private List<MemberDataSM.DataEntity.MembersEntity> lists = new ArrayList<MemberDataSM.DataEntity.MembersEntity>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        initView();
    }


    private void initView() {
        noMessageLayout = (LinearLayout)findViewById(R.id.noMessageLayout);
        mIListView = (IListView)findViewById(R.id.memberListView);



        clubid = getIntent().getStringExtra("clubid");
        if (NetWorkUtils.isConnected(this)){
            // Without a clubid, no request is sent.
            if (clubid!=null){
                new GetContestListAsyncTask(this,true).execute();
            }
        }else{
            UI.showPointDialog(MemberListActivity.this, "无网络连接");
        }
        mIListView.setTopRefresh(true);
        mIListView.setBottomRefresh(true);
        mIListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
            @Override
            public void onTopRefresh() {
                // Reset before the network check so that a successful load stops the indicator.
                // The offline branch stops it directly and sets the flag back.
                isStopRefresh = false;
                if (NetWorkUtils.isConnected(MemberListActivity.this)){
                    lists.clear();

                    if (clubid!=null){
                        new GetContestListAsyncTask(MemberListActivity.this,true).execute();
                    }
                }else{
                    UI.showPointDialog(MemberListActivity.this, "无网络连接");
                    mIListView.stopRefresh();
                    isStopRefresh = true;
                }
            }

            @Override
            public void onBottomRefresh() {
                // The whole list comes in one request, so there is nothing more to load.
                mIListView.stopRefresh();
            }
        });
        mIListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                IListView listview = (IListView) parent;
                MemberDataSM.DataEntity.MembersEntity membersEntity = (MemberDataSM.DataEntity.MembersEntity) listview.getItemAtPosition(position);
                UserSM userSM = UserTokenKeeper.readTokenKeeper(MemberListActivity.this);
                // A member opens only for a stored user whose userId is not null, empty or "0".
                // For any other user the tap does nothing.
                if (userSM.userId != null && !"".equals(userSM.userId) && !"0".equals(userSM.userId)) {
                    Intent friendInfoIntent = new Intent(MemberListActivity.this, FriendInfoActivity.class);
                    friendInfoIntent.putExtra("friendUserId", "" + membersEntity.getUserid());
                    friendInfoIntent.putExtra("fromType", "" + membersEntity.getType());
                    startActivity(friendInfoIntent);
                }
            }
        });

    }

    private class GetContestListAsyncTask extends PublicAsyncTask<Void,Void,String> {


        public GetContestListAsyncTask(Context mContext, boolean isShowProgress) {
            super(mContext, isShowProgress);
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String,String> datas = new HashMap<String,String>();
            // The stored user's logonname is used both as the account parameter and to derive the
            // timestamp and token.
            UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
            datas.put("account", user.logonname);
            datas.put("id","254");
            datas.put("clubid", "" + clubid);
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
            datas.put("timestamp",timeAndSecret.get(0));
            datas.put("token",timeAndSecret.get(1));

            return HttpUtils.requestGet(getMContext(), HttpUrlManager.getClubMemberList, datas);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Stops the top-pull indicator once per load, whichever way the load ended.
            if (!isStopRefresh) {
                mIListView.stopRefresh();
                isStopRefresh = true;
            }
            System.out.println("----getmemberList-------" + s);

            MemberDataSM memberDataSM = JSONUtil.parseObject(s, MemberDataSM.class);
            // Members are shown only when parsing succeeds, data is present and the member list is
            // not empty. Any other outcome, including a parse failure, shows noMessageLayout.
            if (memberDataSM != null && memberDataSM.getData()!= null && !memberDataSM.getData().getMembers().isEmpty()){
                lists.addAll(memberDataSM.getData().getMembers());
                for (MemberDataSM.DataEntity.MembersEntity membersEntity:memberDataSM.getData().getMembers()){
                    mIListView.setAdapter(new MemberAdapter(memberDataSM.getData().getMembers()));
                }

                // INVISIBLE hides the empty-state layout while keeping its space in the layout.
                noMessageLayout.setVisibility(View.INVISIBLE);

            }else{
                noMessageLayout.setVisibility(View.VISIBLE);
            }

        }
    }

}
