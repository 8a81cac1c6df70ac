/*
 * Shows one friend-search result with a head photo and an add-friend button. bind stores a
 * SearchFriendDataSM, and tapping the photo opens FriendInfoActivity for that user. Tapping the
 * button runs an async task that sends an add-friend-relation GET request carrying the logged-in
 * account, a timestamp, a token and the target user id. When the reply parses with code 0, the
 * button is swapped for the operated label; otherwise a toast reports the failure.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.FriendInfoActivity;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.SearchFriendDataSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchFriendItemView extends FrameLayout implements View.OnClickListener{
    private ImageView searchHeadPhotoIV;
    private Button addFriendBtn;
    private TextView nickNameTV;
    private TextView operatedTV;

    private SearchFriendDataSM model;

    /**
     * Both constructors go through init, so the row works whether it is inflated from XML or
     * created in code.
     */
    public SearchFriendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchFriendItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children to this FrameLayout,
        // which is why the findViewById calls below can find them.
        inflater.inflate(R.layout.ui_item_search_friend, this);

        searchHeadPhotoIV = (ImageView) findViewById(R.id.searchHeadPhotoIV);
        addFriendBtn = (Button) findViewById(R.id.addFriendBtn);
        nickNameTV = (TextView) findViewById(R.id.searchNickNameTV);
        operatedTV = (TextView) findViewById(R.id.operatedTV);

        searchHeadPhotoIV.setOnClickListener(this);
        addFriendBtn.setOnClickListener(this);
    }

    public void bind(Object obj) {
        model = (SearchFriendDataSM) obj;
        ImageLoaderFactory.displayImage(getContext(), model.photopath, searchHeadPhotoIV);
        nickNameTV.setText(model.nickname);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addFriendBtn: {
                // The task reads model while it runs, so it uses whatever item was bound at that
                // moment.
                new SetNewFriendsAsyncTask(getContext(), true).execute();
            }
            break;
            case R.id.searchHeadPhotoIV: {
                Intent friendInfoIntent = new Intent(getContext(),FriendInfoActivity.class);
                friendInfoIntent.putExtra("friendUserId",model.userid);
                friendInfoIntent.putExtra("fromType","3"); //查找好友
                getContext().startActivity(friendInfoIntent);
            }
            break;
        }
    }

    /**
     * 设置新的好友(异步线程)
     */
    private class SetNewFriendsAsyncTask extends PublicAsyncTask<Void, Void, String> {
        /**
         * Used by doInBackground for the token store and the HTTP call. onPostExecute uses the
         * outer view's context for toasts instead.
         */
        Context context;

        public SetNewFriendsAsyncTask(Context context, boolean loadingable) {
            super(context, loadingable);
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> datas = new HashMap<String, String>();
            UserSM user = UserTokenKeeper.readTokenKeeper(context);
            datas.put("account", user.logonname);

            // Element 0 of the returned list is sent as the timestamp and element 1 as the token,
            // so the list must hold at least two entries.
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(context, user.logonname);
            datas.put("timestamp", timeAndSecret.get(0));
            datas.put("token", timeAndSecret.get(1));

            // model belongs to the outer view, so a bind must have happened before the button is
            // tapped.
            datas.put("userid", model.userid);
            datas.put("onfrom", "3"); //查找好友
            String result = HttpUtils.requestGet(context, HttpUrlManager.addFriendRelation, datas);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // "-200" is shown as a failure to connect to the server and "-201" as a request
            // timeout. Any other string is treated as a JSON body.
            if (result.equals("-200"))
                UI.showIToast(getContext(), "连接服务器失败");
            else if (result.equals("-201"))
                UI.showIToast(getContext(), "请求超时");
            else {
                System.out.println("------newFriends--------" + result);
                // A null from parseObject means the body could not be read as a ResultSM, and a
                // parse-error toast is shown.
                ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
                if (resultSM != null) {
                    if (resultSM.code == 0) { //请求成功
                        // On code 0 the add button is replaced by the operated label. Any other
                        // code shows the server's message.
                        operatedTV.setVisibility(VISIBLE);
                        addFriendBtn.setVisibility(GONE);
                    } else {
                        UI.showIToast(getContext(), resultSM.message);
                    }
                } else {
                    UI.showIToast(getContext(), "数据解析错误");
                }
            }
        }
    }
}
