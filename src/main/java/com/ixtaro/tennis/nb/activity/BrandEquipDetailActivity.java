/*
 * Shows one piece of equipment, chosen by the "equipid" intent extra, as a photo and a plain-text
 * spec list, with a button that adds it to the user's brand list. initView binds the views and
 * immediately starts GetEquipDetailAsyncTask. A response with code 0 is stored in equipDetailSM,
 * and updateUI reveals the add button. The button runs setBrandEquipAsyncTask, which posts the
 * brand and product ids and, on success, posts "MyBrand2_Refresh" on the bus, sets result 4001 and
 * finishes. There is no refresh subscription and no comment list, so the detail is loaded once per
 * creation.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.EquipDetailSM;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 品牌装备详情
 */
public class BrandEquipDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read in initView just before the fetch starts; getStringExtra gives null when the extra is
     * absent.
     */
    private String equipid;
    private TitleBarView titleBar;
    private ImageView equipPhotoIV;
    private TextView equipPropertyTV;
    /**
     * Made visible by updateUI once the detail has loaded.
     */
    private Button addEquipBtn;

    /**
     * Null until a response with code 0 is stored; both click handlers check it.
     */
    private EquipDetailSM equipDetailSM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_brand_equip_detail);

        // The title bar is set up first, and initView binds every view before starting the fetch
        // that ends in updateUI.
        initTitleBar();
        initView();
    }

    private void initView() {
        equipPhotoIV = (ImageView) findViewById(R.id.equipPhotoIV);
        equipPropertyTV = (TextView) findViewById(R.id.equipPropertyTV);
        addEquipBtn = (Button) findViewById(R.id.addEquipBtn);

        equipPhotoIV.setOnClickListener(this);
        addEquipBtn.setOnClickListener(this);

        equipid = getIntent().getStringExtra("equipid");
        if (NetWorkUtils.isConnected(this)) {
            new GetEquipDetailAsyncTask(this, true).execute();
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("装备详情");

        // The right action does nothing on this screen; adding is done with addEquipBtn instead.
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {

            }

            @Override
            public void left() {
                BrandEquipDetailActivity.this.finish();
            }

            @Override
            public void center() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.equipPhotoIV://查看大图
                if (null != equipDetailSM) {
                    Intent lookLargeIntent = new Intent(BrandEquipDetailActivity.this, LookLargeImageActivity.class);
                    ArrayList<String> images = new ArrayList<String>();
                    // The viewer receives a one-element list holding the photo URL under the
                    // "images" key.
                    images.add(equipDetailSM.data.photo);
                    lookLargeIntent.putStringArrayListExtra("images", images);
                    startActivity(lookLargeIntent);
                }

                break;
            case R.id.addEquipBtn://添加到我的品牌
                // A tap before the detail has loaded is silently ignored.
                if (null != equipDetailSM) {
                    if (NetWorkUtils.isConnected(this)) {
                        new setBrandEquipAsyncTask(this, true).execute();
                    } else {
                        UI.showPointDialog(this, "无网络连接");
                    }
                }
                break;
        }
    }

    private void updateUI() {
        // Showing the button only here keeps the add action tied to a loaded detail.
        addEquipBtn.setVisibility(View.VISIBLE);

        ImageLoaderFactory.displayImage2(this, equipDetailSM.data.photo, equipPhotoIV);
        // Builds one line per field separated by newlines; a null field is printed as the text
        // "null".
        equipPropertyTV.setText("名称:" + equipDetailSM.data.equipname
                + "\n拍面尺寸:  " + equipDetailSM.data.size
                + "\n拍长:  " + equipDetailSM.data.length
                + "\n空拍重:  " + equipDetailSM.data.weight
                + "\n平衡:  " + equipDetailSM.data.banlance
                + "\n拍框厚度:  " + equipDetailSM.data.width
                + "\n成分:  " + equipDetailSM.data.composition
                + "\n力量级别:  " + equipDetailSM.data.level
                + "\n穿线模式:  " + equipDetailSM.data.patten
                + "\n穿线磅数:  " + equipDetailSM.data.tension);
    }

    private class GetEquipDetailAsyncTask extends PublicAsyncTask<Void, Void, String> {

        public GetEquipDetailAsyncTask(Context mContext, boolean loadingable) {
            super(mContext, loadingable);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Carries the same signed parameters as the other detail screen: the account, the
            // timestamp and token from getTempTimeAndSecret, and equipid.
            Map<String, String> datas = new HashMap<String, String>();
            UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
            datas.put("account", user.logonname);
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
            datas.put("timestamp", timeAndSecret.get(0));
            datas.put("token", timeAndSecret.get(1));
            datas.put("equipid", equipid);

            return HttpUtils.requestGet(getMContext(), HttpUrlManager.getCurrentEquipment,
                    datas);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // An empty result is ignored without any message.
            if (!TextUtils.isEmpty(result)) {
                if (result.equals("-200")) {
                    UI.showIToast(getMContext(), "连接服务器失败");
                } else if (result.equals("-201")) {
                    UI.showIToast(getMContext(), "请求超时");
                } else {
                    System.out.println("----equip-detail---" + result);
                    // Stored only after code 0, so the photo and add-button handlers never see
                    // a response that came back without data.
                    EquipDetailSM detailSM = JSONUtil.parseObject(result, EquipDetailSM.class);
                    if (null != detailSM) {
                        if (detailSM.code == 0) {
                            equipDetailSM = detailSM;
                            updateUI();
                        } else {
                            // A non-zero code keeps equipDetailSM as it was and shows the server's
                            // message.
                            UI.showIToast(getMContext(), detailSM.message);
                        }
                    } else {
                        UI.showIToast(getMContext(), "数据解析错误");
                    }
                }
            }
        }
    }

    //设置品牌装备
    private class setBrandEquipAsyncTask extends PublicAsyncTask<Void, Void, String> {

        public setBrandEquipAsyncTask(Context mContext, boolean loadingable) {
            super(mContext, loadingable);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Sent as form pairs; the click handler checked that equipDetailSM is non-null before
            // starting this task.
            List<NameValuePair> datas = new ArrayList<NameValuePair>();
            UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
            datas.add(new BasicNameValuePair("account", user.logonname));
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
            datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
            datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
            // The empty-string prefix converts the id to text whatever its field type.
            datas.add(new BasicNameValuePair("brandid", "" + equipDetailSM.data.brandid));
            datas.add(new BasicNameValuePair("productid", "" + equipDetailSM.data.productid));

            return HttpUtils.requestPost(getMContext(), HttpUrlManager.setEquipDetail,
                    datas, null);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!TextUtils.isEmpty(result)) {
                if (result.equals("-200")) {
                    UI.showIToast(getMContext(), "连接服务器失败");
                } else if (result.equals("-201")) {
                    UI.showIToast(getMContext(), "请求超时");
                } else {
                    System.out.println("------result--------" + result);
                    ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
                    if (null != resultSM) {
                        if (resultSM.code == 0) {
                            UI.showIToast(getMContext(), "设置成功");

                            //刷新我的品牌
                            RxBus.getInstance().post("MyBrand2_Refresh", "3");
                            // 4001 reaches the caller only if this screen was started for a
                            // result, and finish closes the screen right after.
                            BrandEquipDetailActivity.this.setResult(4001);
                            BrandEquipDetailActivity.this.finish();
                        } else {
                            UI.showIToast(getMContext(), resultSM.message);
                        }
                    } else {
                        UI.showIToast(getMContext(), "数据解析错误");
                    }
                }
            } else {
                // An empty response gets a generic error toast and leaves the screen open.
                UI.showIToast(getMContext(), "数据异常");
            }

        }
    }

}
