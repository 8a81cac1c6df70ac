/*
 * Lets the user pick one match group from a server list and returns it to the calling activity.
 * onCreate reads "cbid" from the intent, sets up the title bar and the list, and, if a network is
 * connected, starts GetGroundAsyncTask. That task sends a signed GET with the account, a
 * timestamp, a token and cbid as "matchid", then parses the reply into ClubGroupSM and fills the
 * list with its groups through ClubGroupAdapter. Tapping a row puts that GroupsBean into the
 * result intent with RESULT_OK and closes the screen.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.ClubGroupAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubGroupSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClubProjectToSelectGroup extends BaseActivity{

    private ListView friendsListView;
    private TitleBarView titleBar;
    private String cbid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_select_ground);
        // getStringExtra gives null when the intent lacks "cbid", which replaces the empty default
        // and is later sent as "matchid".
        cbid=getIntent().getStringExtra("cbid");

        initTitleBar();
        init();

        // Without a connection no request is made, so the list stays empty and the user can only
        // leave.
        if (NetWorkUtils.isConnected(this)) {
            new GetGroundAsyncTask(this,true).execute();
        } else {
            UI.showIToast(this,"无网络连接");
        }
    }

    private void initTitleBar(){
        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("选择比赛分组");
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

    private void init(){
        friendsListView = (ListView)findViewById(R.id.friendsListView);

        friendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item comes from the adapter set in onPostExecute; a null item leaves the
                // screen open with no result set.
                ClubGroupSM.DataBean.GroupsBean groupsBean  = (ClubGroupSM.DataBean.GroupsBean) parent.getItemAtPosition(position);
                if( null != groupsBean ) {
                    Intent intent = new Intent();
                    // The caller reads the selected group back under the key "groupsBean".
                    intent.putExtra("groupsBean",groupsBean);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }


    /**
     * Built with the loading flag set to true in onCreate; doInBackground does the network call,
     * and onPostExecute fills friendsListView with the result.
     */
    private class GetGroundAsyncTask extends PublicAsyncTask<Void,Void,String> {

        private GetGroundAsyncTask(Context ctx, boolean loadingable){
            super(ctx,loadingable);
        }

        @Override
        protected String doInBackground(Void... params) {

            Map<String,String> datas=new HashMap<>();

            // The stored user is used directly, so the task depends on a saved login being
            // present.
            UserSM user= UserTokenKeeper.readTokenKeeper(ctx);
            datas.put("account",user.logonname);

            // Element 0 of the returned list is sent as the timestamp and element 1 as the token.
            ArrayList<String> timeAndSecret= AppContext.getTempTimeAndSecret(ctx,user.logonname);
            datas.put("timestamp",timeAndSecret.get(0));
            datas.put("token",timeAndSecret.get(1));
            datas.put("matchid",cbid);

            datas.put("id","305");

            // The returned string is either the response body or one of the error codes checked in
            // onPostExecute.
            return  HttpUtils.requestGet(ctx,HttpUrlManager.getCurrentMatchGroup,datas);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // "-200" and "-201" are treated as connection-failure and timeout codes; any other
            // string is parsed as JSON.
            if( result.equals("-200") ) {
                UI.showIToast(ctx,"连接服务器失败");
            } else if( result.equals("-201") ) {
                UI.showIToast(ctx,"请求超时");
            } else {
                System.out.println( "------newFriends--------" + result );

                ClubGroupSM clubGroupSM= JSONUtil.parseObject(result,ClubGroupSM.class);
                if( null != clubGroupSM ) {
                    // A code of 0 means success; any other code shows the server's message and
                    // leaves the list unchanged.
                    if (clubGroupSM.getCode() == 0 ) {

                        // The cast requires getGroups to return an ArrayList at runtime; any other
                        // List type throws ClassCastException.
                        ArrayList< ClubGroupSM.DataBean.GroupsBean > datas= (ArrayList< ClubGroupSM.DataBean.GroupsBean >) clubGroupSM.getData().getGroups();
                        ClubGroupAdapter adapter=new ClubGroupAdapter(ctx, datas);
                        friendsListView.setAdapter(adapter);

                    } else {
                        UI.showIToast(ctx, clubGroupSM.getMessage());
                    }
                } else {

                    UI.showIToast(ctx,"数据解析错误");

                }
            }
        }
    }

}
