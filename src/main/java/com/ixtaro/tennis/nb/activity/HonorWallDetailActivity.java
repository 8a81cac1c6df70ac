/*
 * Shows one honor-wall entry for the logged-in user, as a certificate, medal/trophy or honor card.
 * onCreate reads a credit id and an item type from the launching Intent and binds the views. When
 * the network is up and the id is non-empty, it then starts a background request; the JSON reply
 * is parsed and passed to updateUI. The item type sets the request's "type" parameter and picks
 * which of the three card layouts is shown. Only the certificate type (-1) gets a title-bar share
 * icon, which renders a view to a bitmap and sends it to WeChat.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.HonorWallDetailSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.AndroidShare;
import com.ixtaro.tennis.nb.utils.CommUtil;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.curzbin.library.BottomDialog;
import me.curzbin.library.Item;
import me.curzbin.library.OnItemClickListener;

/**
 * 荣誉详情页
 */
public class HonorWallDetailActivity extends BaseActivity {

    /**
     * Comes from the Intent extra and can be null if the extra is absent; onCreate starts no
     * request unless it is non-null and non-empty.
     */
    private String creditid = "";
    /**
     * -1 selects the certificate card, 0 and 1 the medal card (also the row index into Imgs), 2
     * the honor card; -1 is also the default when no extra is passed.
     */
    private int ItemType=-1;
    private TitleBarView titleBar;

    private ImageView usephoto;
    private TextView username,uselevel,gender;//用户基本信息

    private RelativeLayout layout_association;//协会证书
    private TextView custname,SHTA,NTRP,certificatenumber,Valid_Time;//证书信息

    private LinearLayout layout_medals;//奖章与荣誉
    private ImageView medals_img;
    private TextView medals_name,medals_content,medals_time;//奖章信息

    private RelativeLayout layout_honor;//荣誉
    private TextView honor_name,honor_content,honor_time;//荣誉信息

    /**
     * Row is picked by ItemType, column by ranking minus one, e.g. ItemType 1 with ranking 2 gives
     * silverbrand, ItemType 0 with ranking 1 gives trophy.
     */
    private int[][] Imgs=new int[][]{{R.drawable.trophy,R.drawable.trophyyin,R.drawable.trophyt},
            {R.drawable.goldmedal, R.drawable.silverbrand, R.drawable.bronzemedal}};//0荣誉 1奖章
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_detail);
        creditid = getIntent().getStringExtra("creditid");
        ItemType=getIntent().getIntExtra("ItemType",-1);
        // ItemType must be read before initTitleBar, which uses it, and findViewId must run before
        // the task starts, because updateUI writes into those fields.
        initTitleBar();
        findViewId();
        initview();



        // Offline shows a dialog and loads nothing; online with a null or empty creditid also
        // loads nothing and shows no message, leaving the layout defaults.
        if (NetWorkUtils.isConnected(HonorWallDetailActivity.this)) {
            if(creditid!=null && !"".equals(creditid)) {
                GetContestListAsyncTask getContestListAsyncTask = new GetContestListAsyncTask(HonorWallDetailActivity.this, true);
                getContestListAsyncTask.execute();
            }
        } else {
            UI.showPointDialog(HonorWallDetailActivity.this, "无网络连接");
        }
    }


    /**
     * topbar初始化
     */
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("荣誉详情");
        // The share icon is added only for the certificate type; the listener below is set for
        // every type.
        if(ItemType==-1)
        titleBar.setRightIcon(this, R.drawable.more_icon);
        titleBar.setListener(new TitleBarListener() {

            @Override
            public void right() {

                // The menu comes from menu_share2; the WeChat friend item maps to target 0 and the
                // moments item to target 1.
                new BottomDialog(ctx)
                        .orientation(0)//显示模式
                        .inflateMenu(R.menu.menu_share2)
                        .itemClick(new OnItemClickListener() {
                            @Override
                            public void click(Item item) {
                                switch (item.getId()) {
                                    case R.id.share_wechat:// 微信好友
                                        sendPhotoWechat(0);
                                        break;
                                    case R.id.share_wechatfrind:// 微信朋友圈
                                        sendPhotoWechat(1);
                                        break;
                                }
                            }
                        }).show();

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

    private void findViewId() {
        usephoto=(ImageView) findViewById(R.id.usephoto);
        username=(TextView)findViewById(R.id.username);
        uselevel=(TextView)findViewById(R.id.uselevel);
        gender=(TextView)findViewById(R.id.gender);
        layout_association=(RelativeLayout)findViewById(R.id.layout_association);
        custname=(TextView)findViewById(R.id.custname);
        SHTA=(TextView)findViewById(R.id.SHTA);
        NTRP=(TextView)findViewById(R.id.NTRP);
        certificatenumber=(TextView)findViewById(R.id.certificatenumber);
        Valid_Time=(TextView)findViewById(R.id.Valid_Time);


        layout_medals=(LinearLayout)findViewById(R.id.layout_medals);
        medals_img=(ImageView) findViewById(R.id.medals_img);
        medals_name=(TextView)findViewById(R.id.medals_name);
        medals_content=(TextView)findViewById(R.id.medals_content);
        medals_time=(TextView)findViewById(R.id.medals_time);

        layout_honor=(RelativeLayout)findViewById(R.id.layout_honor);
        honor_name=(TextView)findViewById(R.id.honor_name);
        honor_content=(TextView)findViewById(R.id.honor_content);
        honor_time=(TextView)findViewById(R.id.honor_time);
    }

    /**
     * 微信分享(自定义布局截图分享)
     */
    private void sendPhotoWechat(int shareTo) {
        AndroidShare androidShare = new AndroidShare(ctx);
        // The shared image is a bitmap of the iv_certificate view as currently drawn, so it
        // reflects whatever updateUI has filled in; shareTo 0 goes to a friend, any other value to
        // moments.
        Bitmap mbitmap=CommUtil.getViewBitmap(findViewById(R.id.iv_certificate));
        if (shareTo == 0) {
            androidShare.shareWeChatFriend("",""
                    ,AndroidShare.DRAWABLE,mbitmap);
        }else{
            androidShare.shareWeChatFriendCircle("","",mbitmap);
        }
    }



    private void initview() {
    }

    /**
     * 刷新UI
     * @param ItemType 条目类型
     * @param dataBean 荣誉数据
     */
    private void updateUI(int ItemType,HonorWallDetailSM.DataBean dataBean){
        // With null data the views keep their layout defaults and all three cards stay as
        // inflated.
        if (dataBean == null) {
            return;
        }
        ImageLoaderFactory.displayCircleImage(ctx, dataBean.getPhotopath(), usephoto);
        username.setText(dataBean.getCustname());
        uselevel.setText("LV"+dataBean.getSkillslevel());
        if (dataBean.getGender() == 1) {
            gender.setText("男");
        } else if (dataBean.getGender() == 0) {
            gender.setText("女");
        } else {
            gender.setText("保密");
        }

        // All three cards are hidden first so that exactly one becomes visible; an ItemType
        // outside -1 to 2 leaves all of them hidden.
        layout_association.setVisibility(View.GONE);
        layout_medals.setVisibility(View.GONE);
        layout_honor.setVisibility(View.GONE);
        switch (ItemType) {
            case -1:
                layout_association.setVisibility(View.VISIBLE);
                custname.setText(dataBean.getCustname());
                // A null level becomes "" so endsWith is safe and it falls through to the dash
                // text.
                String level = dataBean.getSkillslevel() == null ? "" : dataBean.getSkillslevel();
                // Matching is on the tail of the level string, e.g. a level ending in "3.5" shows
                // "SHTA 6 级" and "(NTRP 3.5 )"; each step of 0.5 in NTRP lowers the SHTA grade by
                // one, from 8 at 2.5 to 3 at 5.0.
                if (level.endsWith("2.5")) {
                    SHTA.setText("SHTA 8 级");
                    NTRP.setText("(NTRP 2.5 )");
                } else if (level.endsWith("3.0")) {
                    SHTA.setText("SHTA 7 级");
                    NTRP.setText("(NTRP 3.0 )");
                } else if (level.endsWith("3.5")) {
                    SHTA.setText("SHTA 6 级");
                    NTRP.setText("(NTRP 3.5 )");
                } else if (level.endsWith("4.0")) {
                    SHTA.setText("SHTA 5 级");
                    NTRP.setText("(NTRP 4.0 )");
                } else if (level.endsWith("4.5")) {
                    SHTA.setText("SHTA 4 级");
                    NTRP.setText("(NTRP 4.5 )");
                } else if (level.endsWith("5.0")) {
                    SHTA.setText("SHTA 3 级");
                    NTRP.setText("(NTRP 5.0 )");
                } else {
                    SHTA.setText("SHTA - 级");
                    NTRP.setText("(NTRP -- )");
                }
                certificatenumber.setText(dataBean.getCertificatenumber());
                Valid_Time.setText(dataBean.getEffectivedate());
                break;
            case 0:
            case 1:
                layout_medals.setVisibility(View.VISIBLE);
                medals_name.setText(dataBean.getCustname());
                // Single quotes in the credit name are shown as double quotes.
                String content=dataBean.getCreditname().replaceAll("\'","\"");
                medals_content.setText(content);
                // Keeps only the text before the first space, e.g. a value holding a date and a
                // time shows just the date; the raw value is used only when split yields nothing,
                // which happens for an all-space string.
                String[] time=dataBean.getEffectivedate().split(" ");
                medals_time.setText(time.length>0?time[0]:dataBean.getEffectivedate());

                // Only rankings 1 to 3 have an image; any other ranking leaves medals_img showing
                // its layout default.
                if(dataBean.getRanking()>0&&dataBean.getRanking()<4)
                ImageLoaderFactory.displayLocalImage(ctx, Imgs[ItemType][dataBean.getRanking()-1], medals_img);
                break;
            // Formatted like the medal card but without an image.
            case 2:
                layout_honor.setVisibility(View.VISIBLE);
                honor_name.setText(dataBean.getCustname());
                String content2=dataBean.getCreditname().replaceAll("\'","\"");
                honor_content.setText(content2);
                String[] time2=dataBean.getEffectivedate().split(" ");
                honor_time.setText(time2.length>0?time2[0]:dataBean.getEffectivedate());
                break;
        }
    }

    /**
     * 获取个人荣誉信息
     */
    private class GetContestListAsyncTask extends
            PublicAsyncTask<Void, Void, String> {

        public GetContestListAsyncTask(Context mContext, boolean loadingable) {
            super(mContext, loadingable);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Request parameters are the stored account name, a fixed id, the credit id, and a
            // timestamp and token taken from index 0 and 1 of getTempTimeAndSecret for that
            // account.
            Map<String, String> datas = new HashMap<String, String>();
            UserSM user = UserTokenKeeper.readTokenKeeper(getMContext());
            datas.put("account", user.logonname);
            datas.put("id", "174");
            datas.put("creditid", "" +creditid);
            ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(getMContext(), user.logonname);
            datas.put("timestamp", timeAndSecret.get(0));
            datas.put("token", timeAndSecret.get(1));
            // The honor type 2 also sends "1", so only the certificate type sends "0".
            datas.put("type", ItemType==-1?"0":"1");//个人资料(包括证书) 0  奖章 1
            return HttpUtils.requestGet(getMContext(), HttpUrlManager.getCreditItemInfo, datas);
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty reply ends silently, with no toast.
            if (s == null || "".equals(s)) {
                return;
            }
            System.out.println("----getCreditInfo-------" + s);
            HonorWallDetailSM honorWallDetailSM =  JSONUtil.parseObject(s, HonorWallDetailSM.class);
            if (honorWallDetailSM != null) {
                // Code 0 means success and the data goes to updateUI with the activity's ItemType;
                // any other code shows the server's message as a toast.
                if (honorWallDetailSM.getCode() == 0) {
                    updateUI(ItemType,honorWallDetailSM.getData());
                } else {
                    UI.showIToast(ctx, honorWallDetailSM.getMessage());
                }
            } else {
                UI.showIToast(ctx, "数据解析错误");
            }
        }
    }

}
