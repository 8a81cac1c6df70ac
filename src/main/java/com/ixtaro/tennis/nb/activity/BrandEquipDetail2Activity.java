/*
 * Shows the details of one piece of equipment, chosen by the "equipid" intent extra, and lets the
 * user add it to their brand list. GetEquipDetailAsyncTask fetches the detail with a signed GET
 * request and stores the parsed response in equipDetailSM only when its code is 0. updateUI then
 * draws the photo, the name, an HTML spec list and the comment list from that response. The title
 * bar's right icon runs setBrandEquipAsyncTask, which posts the brand and product ids; on success
 * it signals "MyBrand2_Refresh" and finishes with result 4001. A "BrandEquipDetail_Refresh" bus
 * event only raises a flag, and the next onRestart refetches the detail.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.EquipCommAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.EquipCommSM;
import com.ixtaro.tennis.nb.sm.EquipDetailSM;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.MyListView;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.rxbus.RxBusResult;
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
public class BrandEquipDetail2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the launching intent; sent as a query parameter of the detail request and passed
     * on to the comment screen.
     */
    private String equipid;
    private TitleBarView titleBar;
    private ImageView equipPhotoIV;
    private TextView equipNameTV, equipInfoTV, equipMoreInfoTV;
    /**
     * Stays null until a detail response with code 0 arrives; the photo click and the add action
     * both check it before reading its data.
     */
    private EquipDetailSM equipDetailSM;
    //评论
    private MyListView mMyListView;
    /**
     * Starts empty and is handed to the adapter; updateUI later gives the adapter the comments
     * from each loaded detail.
     */
    private ArrayList<EquipCommSM> mEquipCommSMs;
    private EquipCommAdapter mAdapter;

    /**
     * Set by the bus event and cleared in onRestart, so any number of events before a restart
     * cause a single reload.
     */
    private boolean mIsRefresh = false;//是否有刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initTitleBar and initView, because both look up views from this layout.
        setContentView(R.layout.activity_brand_equip_detail2);

        // Read before the first task starts, because doInBackground sends this value.
        equipid = getStringFromIntent("equipid");

        initTitleBar();
        initView();

        // When offline, only a dialog is shown and nothing is retried; the screen stays empty
        // until a refresh event is followed by a restart.
        if (NetWorkUtils.isConnected(this)) {
            new GetEquipDetailAsyncTask(this, true).execute();
        } else {
            UI.showPointDialog(this, "无网络连接");
        }

        // The callback reloads nothing itself; the fetch waits until the screen comes back to the
        // front.
        RxBus.getInstance().toObserverableOnMainThread("BrandEquipDetail_Refresh", new RxBusResult() {
            @Override
            public void onRxBusResult(Object obj) {
                mIsRefresh = true;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // The flag is cleared before the connectivity check, so an offline restart uses up the
        // pending refresh.
        if (mIsRefresh) {
            mIsRefresh = false;

            if (NetWorkUtils.isConnected(this)) {
                new GetEquipDetailAsyncTask(this, true).execute();
            } else {
                UI.showPointDialog(this, "无网络连接");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered in onCreate; without this the bus keeps the destroyed screen.
        RxBus.getInstance().removeObserverable("BrandEquipDetail_Refresh");
    }

    private void initView() {
        equipPhotoIV = (ImageView) findViewById(R.id.equipPhotoIV);
        equipNameTV = (TextView) findViewById(R.id.equipNameTV);
        equipInfoTV = (TextView) findViewById(R.id.equipInfoTV);
        equipMoreInfoTV = (TextView) findViewById(R.id.equipMoreInfoTV);

        mMyListView = (MyListView) findViewById(R.id.myListview);

        findViewById(R.id.moreInfo).setOnClickListener(this);
        findViewById(R.id.edit_Comm).setOnClickListener(this);
        equipPhotoIV.setOnClickListener(this);

        mEquipCommSMs = new ArrayList<EquipCommSM>();
        mAdapter = new EquipCommAdapter(ctx, mEquipCommSMs, findViewById(R.id.nodataTV));
        mMyListView.setAdapter(mAdapter);
        mMyListView.setFocusable(false);
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("装备详情");

        // The icon drawn here is the trigger for the add action handled in right() below.
        titleBar.setRightIcon(ctx, R.drawable.add);//添加装备

        titleBar.setListener(new TitleBarListener() {
            // The add action needs brandid and productid from equipDetailSM, so it is refused with
            // "暂无数据" until a detail response with code 0 has arrived.
            @Override
            public void right() {
                //添加到我的品牌
                if (null != equipDetailSM) {
                    if (NetWorkUtils.isConnected(ctx)) {
                        new setBrandEquipAsyncTask(ctx, true).execute();
                    } else {
                        UI.showPointDialog(ctx, "无网络连接");
                    }
                } else {
                    UI.showPointDialog(ctx, "暂无数据");
                }
            }

            @Override
            public void left() {
                BrandEquipDetail2Activity.this.finish();
            }

            @Override
            public void center() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Ignored until the detail has loaded; the viewer gets a one-element list holding the
            // photo URL under "images".
            case R.id.equipPhotoIV://查看大图
                if (null != equipDetailSM) {
                    Intent lookLargeIntent = new Intent(BrandEquipDetail2Activity.this, LookLargeImageActivity.class);
                    ArrayList<String> images = new ArrayList<String>();
                    images.add(equipDetailSM.data.photo);
                    lookLargeIntent.putStringArrayListExtra("images", images);
                    startActivity(lookLargeIntent);
                }

                break;
            case R.id.edit_Comm://添加评论
                // Needs only equipid, so comments can be opened before the detail has loaded.
                Intent equipDetailIntent = new Intent(ctx, EquipCommActivity.class);
                equipDetailIntent.putExtra("equipid", equipid);
                startActivity(equipDetailIntent);
                break;
        }
    }

    private void updateUI() {
        // Called only from the detail task after equipDetailSM has been set, so data is present
        // here.
        ImageLoaderFactory.displayImageNoPlace(BrandEquipDetail2Activity.this, equipDetailSM.data.photo, equipPhotoIV);
        // The empty-string prefix turns a null name into the text "null" instead of throwing.
        equipNameTV.setText("" + equipDetailSM.data.equipname);
        // Shows the market date on one line and the series on the next.
        equipInfoTV.setText(equipDetailSM.data.marketdate + "\n" + equipDetailSM.data.series);

        // Each value is wrapped in this small coloured font and followed by a break; for example,
        // a size of 100 becomes "拍面尺寸：" followed by the tagged value and "<br>".
        String sizetype = "<font color=\"#26a2b8\"><small>";
        String sizetypeend = "</small></font><br>";

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("名称：" + sizetype + equipDetailSM.data.equipname + sizetypeend);
        stringBuffer.append("拍面尺寸：" + sizetype + equipDetailSM.data.size + sizetypeend);
        stringBuffer.append("拍长：" + sizetype + equipDetailSM.data.length + sizetypeend);
        stringBuffer.append("空拍重：" + sizetype + equipDetailSM.data.weight + sizetypeend);
        stringBuffer.append("平衡：" + sizetype + equipDetailSM.data.banlance + sizetypeend);
        stringBuffer.append("拍框厚度：" + sizetype + equipDetailSM.data.width + sizetypeend);
        stringBuffer.append("成分：" + sizetype + equipDetailSM.data.composition + sizetypeend);
        stringBuffer.append("力量级别：" + sizetype + equipDetailSM.data.level + sizetypeend);
        stringBuffer.append("穿线模式：" + sizetype + equipDetailSM.data.patten + sizetypeend);
        // The last entry closes the font without a break, so the list does not end with an empty
        // line.
        stringBuffer.append("穿线磅数：" + sizetype + equipDetailSM.data.tension + "</small></font>");
        // Html.fromHtml turns the built markup into styled text for the TextView.
        equipMoreInfoTV.setText(Html.fromHtml(stringBuffer.toString()));

        // Replaces the adapter's rows with the comments carried in this response;
        // notifyDataSetChanged redraws the list.
        mAdapter.setData(equipDetailSM.data.comments);
        mAdapter.notifyDataSetChanged();
    }

    //获取装备详情
    private class GetEquipDetailAsyncTask extends PublicAsyncTask<Void, Void, String> {

        public GetEquipDetailAsyncTask(Context mContext, boolean loadingable) {
            super(mContext, loadingable);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The account, timestamp and token identify the user; getTempTimeAndSecret returns the
            // timestamp at index 0 and the token at index 1.
            Map<String, String> datas = new HashMap<String, String>();
            UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
            datas.put("account", user.logonname);
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
            datas.put("timestamp", timeAndSecret.get(0));
            datas.put("token", timeAndSecret.get(1));
            datas.put("equipid", equipid);

            // The response body is returned as a string; "-200" and "-201" are the failure markers
            // that onPostExecute checks.
            return HttpUtils.requestGet(getMContext(), HttpUrlManager.getCurrentEquipment,
                    datas);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // An empty result is dropped without a message, unlike in the add task.
            if (!TextUtils.isEmpty(result)) {
                if (result.equals("-200")) {
                    UI.showIToast(getMContext(), "连接服务器失败");
                } else if (result.equals("-201")) {
                    UI.showIToast(getMContext(), "请求超时");
                } else {
                    System.out.println("----equip-detail---" + result);
                    // Stored only after code 0, so the photo and add handlers never see a
                    // response that came back without data.
                    EquipDetailSM detailSM = JSONUtil.parseObject(result, EquipDetailSM.class);
                    if (null != detailSM) {
                        if (detailSM.code == 0) {
                            equipDetailSM = detailSM;
                            updateUI();
                        } else {
                            // A parsed response with a non-zero code leaves the earlier detail in
                            // place and shows the server's message.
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
            // Sent as form pairs; equipDetailSM is non-null here because right() starts this task
            // only after a successful load.
            List<NameValuePair> datas = new ArrayList<NameValuePair>();
            UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
            datas.add(new BasicNameValuePair("account", user.logonname));
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
            datas.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0)));
            datas.add(new BasicNameValuePair("token", timeAndSecret.get(1)));
            // Concatenating with an empty string converts the id to text whatever its field type.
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
                            // Code 4001 reaches the caller only if this screen was started for a
                            // result; finish follows, so the screen closes after a successful add.
                            BrandEquipDetail2Activity.this.setResult(4001);
                            BrandEquipDetail2Activity.this.finish();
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
