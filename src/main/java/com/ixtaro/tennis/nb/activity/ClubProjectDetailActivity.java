/*
 * Shows a club match's web page in a WebView, with a sign-up button and a share menu in the title
 * bar. onCreate sets up the WeChat API, reads the intent extras in initView, loads weburl and
 * requests the match detail. A response with code 0 is stored in mClubProjectDetailSM, and
 * updateUI uses it to decide whether the sign-up button is visible. The project photo is
 * downloaded in parallel and later used as the WeChat share thumbnail. The isRequest flag gates
 * the WebView callbacks and is cleared in onDestroy. onRestart repeats the detail request so the
 * button state is recomputed.
 */
package com.ixtaro.tennis.nb.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.lzy.okgo.callback.BitmapCallback;
import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.dialog.LoadingDialog;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubProjectDetailSM;
import com.ixtaro.tennis.nb.sm.ClubProjectPostSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.BitmapUtil;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.PublicWeakAsyncTask;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.curzbin.library.BottomDialog;
import me.curzbin.library.Item;
import me.curzbin.library.OnItemClickListener;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClubProjectDetailActivity extends BaseActivity {
    private String projectType = "";
    private String projectid = "";
    private String projecttitle = "";
    private String clubName = "";
    private String projectphoto = "";
    private String weburl = "";

    private TitleBarView titleBar;
    private Button sumbit_Bt = null;
    private WebView projectWebView;
    private MonitorWebClient webClient;
    private ClubProjectDetailSM mClubProjectDetailSM = null;
    /**
     * Stays null until the photo download succeeds. shareToWeChat then falls back to the app icon.
     */
    private Bitmap bitmap = null;
    /**
     * Held per instance of this activity. WebView callbacks check it so that dialogs, toasts and
     * URL handling are skipped once it is false.
     */
    private boolean isRequest = true;
    private int shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_detail);
        //微信分享的初始化
        YD8API.mWX.setApi(this, 1);
        //微信分享的注册
        YD8API.mWX.regToWX(1);
        // initTitleBar must run first because initView calls titleBar.setTitle. initAsyncTask and
        // the photo download need the projectid and projectphoto values that initView reads.
        initTitleBar();
        initView();
        initAsyncTask();
        HttpUtils.requestOkGo(projectphoto, new BitmapCallback() {
            @Override
            public void onSuccess(Bitmap mbitmap, Call call, Response response) {
                bitmap = mbitmap;
            }
        });
    }

    private void initView() {
        sumbit_Bt = (Button) findViewById(R.id.sumbit_Bt);
        Intent intent = getIntent();
        this.projectType = intent.getStringExtra("projectType");
        this.projectid = intent.getStringExtra("projectid");
        this.projecttitle = intent.getStringExtra("projecttitle");
        this.clubName = intent.getStringExtra("clubName");
        this.projectphoto = getStringFromIntent("projectphoto");
        this.weburl = getStringFromIntent("weburl");
        // Defaults to 3 when absent. It is only forwarded to ShareToTennisCourtActivity.
        this.shareType = intent.getIntExtra("shareType", 3);

        titleBar.setTitle(projecttitle);
        Log.d("TAG", "[weburl]" + weburl);

        setWebView();
        sumbit_Bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until the detail response has been stored, or when projectid
                // is "0". Otherwise the whole detail object is forwarded along with its payflag
                // and enrolltype.
                if (mClubProjectDetailSM != null) {
                    if (!"0".equals(projectid)) {
                        Intent intent = new Intent(ClubProjectDetailActivity.this, ClubProjectToJoin.class);
                        intent.putExtra("ClubProjectDetailSM", mClubProjectDetailSM);
                        intent.putExtra("payflag", mClubProjectDetailSM.getData().getPayflag());
                        intent.putExtra("enrolltype", mClubProjectDetailSM.getData().getEnrolltype());
                        startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * JavaScript is enabled and caching disabled, so each visit fetches the page again.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        projectWebView = (WebView) findViewById(R.id.web_club_Detail);
        WebSettings webSettings = projectWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        //缩放比例适应手机屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        projectWebView.requestFocus();

        projectWebView.setBackgroundColor(0xFFFFFF);
        projectWebView.setBackgroundResource(R.drawable.head_default);
        webClient = new MonitorWebClient();
        projectWebView.setWebViewClient(webClient);
        projectWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);

            }
        });
        projectWebView.loadUrl(weburl);
    }

    /**
     * Shows a loading dialog from page start to page finish, and keeps in-app navigation inside
     * this WebView. The dialog field is public so onDestroy can dismiss it.
     */
    private class MonitorWebClient extends WebViewClient {
        public LoadingDialog dialog;

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error while active, it toasts the description, stops and clears the view,
            // then steps back one page if there is history. The super call runs in both cases.
            if (isRequest) {
                Toast toast = Toast.makeText(getBaseContext(), "Oh no! " + description, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                try {
                    projectWebView.stopLoading();
                } catch (Exception ex) {
                }
                try {
                    projectWebView.clearView();
                } catch (Exception ex) {
                }
                if (projectWebView.canGoBack()) projectWebView.goBack();
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so such pages never render.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (isRequest) {
                // One dialog is created lazily and reused for every later page load.
                if (dialog == null) {
                    dialog = new LoadingDialog(ClubProjectDetailActivity.this);
                }
                dialog.show();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isRequest) {
                Log.e(this.getClass().getSimpleName(), "website= " + url);
                String processUrl = url;
                // The initial URL returns false so the WebView loads it itself. Any other URL is
                // loaded explicitly into this same view and true is returned, so links do not open
                // elsewhere.
                if (weburl.equals(url)) {
                    return false;
                }
                view.loadUrl(processUrl);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The dialog is only dismissed while isRequest is true. After onDestroy, dismissal is
            // left to onDestroy itself.
            if (isRequest) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (projectWebView != null) {
                    projectWebView.postInvalidate();
                }
            }
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setRightIcon(this, R.drawable.more_icon);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                // The four menu entries map to sharing in the app, sending to a WeChat chat (0),
                // posting to the WeChat timeline (1), and adding a collection entry of type "4".
                BottomDialog bottomDialog = new BottomDialog(ctx);
                bottomDialog.orientation(0).inflateMenu(R.menu.menu_share).itemClick(new OnItemClickListener() {
                    @Override
                    public void click(Item item) {
                        switch (item.getId()) {
                            case R.id.share_ground:
                                shareToTennisCourt();
                                break;
                            case R.id.share_wechat:
                                shareToWeChat(0);
                                break;
                            case R.id.share_wechatfrind:
                                shareToWeChat(1);
                                break;
                            case R.id.share_collect:
                                UserCollectionActivity.addCollection(ClubProjectDetailActivity.this, projectid, "4", projectphoto, projecttitle, weburl);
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

    //微信分享
    private void shareToWeChat(int shareTo) {
        // Checks that WeChat is installed before building a web page message. The title is the
        // project title and the description is the club name.
        if (YD8API.mWX.isWXAppExits()) {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = weburl;
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = projecttitle;
            msg.description = clubName;
            // When the photo was downloaded, the field itself is replaced by its thumbnail, so a
            // later share starts from that thumbnail.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
            } else {
                bitmap = BitmapUtil.createBitmapThumbnail(bitmap);
            }
            msg.setThumbImage(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "101分享";
            req.message = msg;
            // A shareTo value of 0 targets a chat session. It needs the installed WeChat to report
            // an API level of at least this constant; otherwise a dialog is shown and nothing is
            // sent. Any other value posts to the timeline.
            if (shareTo == 0) {
                if (YD8API.mWX.getApi().getWXAppSupportAPI() >= 553779201) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    UI.showPointDialog(this, "您的微信版本过低，不能分享给微信好友");
                    return;
                }
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            YD8API.mWX.getApi().sendReq(req);
        } else {
            UI.showPointDialog(this, "您未安装微信客户端");
        }
    }

    //球场分享
    private void shareToTennisCourt() {
        // Only projectType "0" opens the share screen, with the match fields passed as extras.
        // Every other type shows a toast.
        if (projectType.equals("0")) {
            Intent intent = new Intent(this, ShareToTennisCourtActivity.class);
            intent.putExtra("shareType", shareType);
            intent.putExtra("aboutid", projectid);
            intent.putExtra("photo", projectphoto);
            intent.putExtra("clubName", clubName);
            intent.putExtra("title", projecttitle);
            intent.putExtra("weburl", "" + weburl);
            startActivity(intent);
        } else {
            UI.showIToast(this, "暂不支持");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Requests the detail again when the user comes back, so updateUI reflects any change in
        // signup status.
        initAsyncTask();
        isRequest = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRequest = true;
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared first so that WebView callbacks fired by stopLoading during teardown
        // skip dialogs and toasts.
        isRequest = false;
        if (projectWebView != null)
            projectWebView.stopLoading();
        if (webClient != null && webClient.dialog != null)
            webClient.dialog.dismiss();
        super.onDestroy();
    }

    private void initAsyncTask() {
        // Same signed parameters as elsewhere: the account, then the timestamp and token from
        // getTempTimeAndSecret at indexes 0 and 1, plus matchid.
        Map<String, String> datas = new HashMap<>();
        UserSM user = UserTokenKeeper.readTokenKeeper(this);
        datas.put("account",user.logonname);
        ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(this,user.logonname);
        datas.put("timestamp",timeAndSecret.get(0));
        datas.put("token",timeAndSecret.get(1));
        datas.put("matchid",""+projectid);
        new PublicWeakAsyncTask<>(ctx, ClubProjectDetailSM.class, HttpUrlManager.getClubMatchDetail, datas, false, new PublicWeakAsyncTask.OnResponseListener<ClubProjectDetailSM>() {
            @Override
            public void onResponse(Activity activity, ClubProjectDetailSM clubProjectDetailSM) {
                // Only a code of 0 replaces mClubProjectDetailSM. A failed refresh keeps the
                // previous detail and button state.
                if (clubProjectDetailSM.getCode() == 0) {
                    mClubProjectDetailSM = clubProjectDetailSM;
                    updateUI();
                } else {
                    UI.showIToast(ctx, clubProjectDetailSM.getMessage());
                }
            }
        }).execute(new List[0]);

    }

    private void quitAsyncTask() {
        // Needs mClubProjectDetailSM to be loaded, because matchid is taken from its cbid. The
        // body is sent as form pairs with type "1" and a fixed id.
        List<NameValuePair> lists = new ArrayList<>();
        UserSM user = UserTokenKeeper.readTokenKeeper(ctx);
        ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(ctx, user.logonname);
        lists.add(new BasicNameValuePair("account", "" + user.logonname));
        lists.add(new BasicNameValuePair("timestamp", "" + timeAndSecret.get(0)));
        lists.add(new BasicNameValuePair("token", "" + timeAndSecret.get(1)));
        lists.add(new BasicNameValuePair("type", "" + "1"));
        lists.add(new BasicNameValuePair("id", "" + "240"));
        lists.add(new BasicNameValuePair("matchid", "" + mClubProjectDetailSM.getData().getCbid()));
        new PublicWeakAsyncTask<>(ctx, ClubProjectPostSM.class, HttpUrlManager.enterClubContest,
                true, new PublicWeakAsyncTask.OnResponseListener<ClubProjectPostSM>() {
            @Override
            public void onResponse(Activity activity, ClubProjectPostSM clubProjectPostSM) {
                // Success needs two checks: the outer integer code must be 0 and the inner string
                // code must be "0". On success the detail is reloaded so the button updates.
                if (clubProjectPostSM.getCode() == 0) {
                    if (clubProjectPostSM.getData().getCode().equals("0")) {
                        initAsyncTask();
                        UI.showIToast(ctx, "退出报名成功");
                    } else {
                        UI.showIToast(ctx, clubProjectPostSM.getData().getMsg());
                    }
                } else {
                    UI.showIToast(activity, clubProjectPostSM.getMessage());
                }
            }
        }).execute(new List[]{lists});
    }

    private void updateUI() {
        // The button is visible only when status is 0 and isEntrytype is not 1. For example,
        // status 0 with isEntrytype 1 hides it, and status 1, 2 or any other value also hides it.
        if (mClubProjectDetailSM != null) {
            //状态为0时，未报名则显示报名按钮
            if (mClubProjectDetailSM.getData().getStatus() == 0) {
                if (mClubProjectDetailSM.getData().getIsEntrytype() == 1) {
                    sumbit_Bt.setVisibility(View.GONE);
                    return;
                }
                sumbit_Bt.setVisibility(View.VISIBLE);
            }
            else if (mClubProjectDetailSM.getData().getStatus() == 1) {
                sumbit_Bt.setVisibility(View.GONE);
            }
            else if (mClubProjectDetailSM.getData().getStatus() == 2) {
                sumbit_Bt.setVisibility(View.GONE);
            } else {
                sumbit_Bt.setVisibility(View.GONE);
            }
        }
    }
}
