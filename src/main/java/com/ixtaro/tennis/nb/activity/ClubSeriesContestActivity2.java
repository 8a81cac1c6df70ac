/*
 * Shows a web page named by the launching intent in a WebView and lets the user share that page to
 * WeChat as a link with a thumbnail. onCreate reads url, title and imgurl, registers the
 * YD8API.mWX share API, builds the title bar and WebView, and starts an asynchronous download of
 * imgurl whose bitmap later becomes the share thumbnail. MonitorWebClient shows a loading dialog
 * while pages load, reacts to load errors and keeps link clicks inside the WebView. The isRequest
 * flag decides whether those client callbacks touch the UI. onRestart and onResume raise it, and
 * onDestroy lowers it first.
 */
package com.ixtaro.tennis.nb.activity;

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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.okgo.callback.BitmapCallback;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.dialog.LoadingDialog;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.utils.BitmapUtil;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;

import me.curzbin.library.BottomDialog;
import me.curzbin.library.Item;
import me.curzbin.library.OnItemClickListener;

import okhttp3.Call;
import okhttp3.Response;

public class ClubSeriesContestActivity2 extends BaseActivity {

    /**
     * Gate for MonitorWebClient: while true, page callbacks show toasts and dialogs and navigate.
     * Once onDestroy clears it, onPageStarted and onPageFinished do nothing and link handling
     * falls back to the default.
     */
    private boolean isRequest=true;

    /**
     * Address of the image downloaded in onCreate for use as the share thumbnail.
     */
    private String imgurl;

    private WebView projectWebView;
    private String title;
    private TitleBarView titleBar;
    /**
     * Share thumbnail. It stays null until the imgurl download succeeds, and shareToWeChat
     * replaces it with either the app icon or a thumbnail of the downloaded image.
     */
    private Bitmap bitmap=null;
    /**
     * Page to load and to share; shouldOverrideUrlLoading also compares clicked links against it.
     */
    private String url="";
    /**
     * Kept so onDestroy can dismiss the client's loading dialog.
     */
    private MonitorWebClient webClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clubseriescontest2);

        url=getStringFromIntent("url");
        title=getStringFromIntent("title");
        imgurl=getStringFromIntent("imgurl");

        // Must run before any share, since shareToWeChat uses mWX both to check for the installed
        // app and to send the request.
        YD8API.mWX.setApi(this, 1);
        YD8API.mWX.regToWX(1);

        initTitleBar();

        initView();

        // Runs asynchronously. If the user shares before this succeeds, or if it fails,
        // shareToWeChat falls back to the app icon.
        HttpUtils.requestOkGo(imgurl,new BitmapCallback() {
            @Override
            public void onSuccess(Bitmap mbitmap, Call call, Response response) {
                bitmap=mbitmap;
            }
        });
    }

    private void initView(){
        titleBar.setTitle(title);
        setWebView();
    }

    private void setWebView(){
        projectWebView=(WebView)findViewById(R.id.web_club_Detail);

        WebSettings webSettings=projectWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持JS
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // Every load goes to the network instead of using the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        projectWebView.requestFocus();

        // 0xffffff as an ARGB int has alpha 0, so this colour is transparent; the next line
        // replaces the background with the head_default drawable.
        projectWebView.setBackgroundColor(0xffffff);

        projectWebView.setBackgroundResource(R.drawable.head_default);

        // The client is also stored in webClient for cleanup in onDestroy.
        projectWebView.setWebViewClient(webClient = new MonitorWebClient());
        // The chrome client's onShowCustomView only defers to the default behaviour.
        projectWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }
        });
        projectWebView.loadUrl(url);
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        // The right icon opens the share sheet built in right().
        titleBar.setRightIcon(this, R.drawable.more_icon);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                // Horizontal bottom sheet inflated from menu_share2. Its two item ids map to
                // shareToWeChat's mode 0 (chat session) and mode 1 (timeline).
                new BottomDialog(ctx).orientation(LinearLayout.HORIZONTAL).inflateMenu(R.menu.menu_share2).itemClick(new OnItemClickListener() {
                    @Override
                    public void click(Item item) {
                        switch (item.getId()) {
                            case R.id.share_wechat:
                                shareToWeChat(0);
                                break;
                            case R.id.share_wechatfrind:
                                shareToWeChat(1);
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

    /**
     * Sends the page as a web link message: shareTo 0 targets a chat session and any other value
     * posts to the timeline. Nothing is sent when the app is not installed, or in mode 0 when the
     * app's supported API value is below the threshold in the check; a point dialog tells the user
     * instead.
     */
    private void shareToWeChat(int shareTo) {
        if (YD8API.mWX.isWXAppExits()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = "";
            // With no downloaded image yet the app icon is used. Otherwise the field is replaced
            // by a thumbnail that BitmapUtil makes from it.
            if(bitmap==null)
                bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.app_icon);
            else
                bitmap=BitmapUtil.createBitmapThumbnail(bitmap);
            msg.setThumbImage(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "101分享";
            req.message = msg;
            if (shareTo == 0) {
                if (YD8API.mWX.getApi().getWXAppSupportAPI() >= 0x21020001) {
                    // 分享给微信好友
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    UI.showPointDialog(this, "您的微信版本过低，不能分享给微信好友");
                    return;
                }
            } else {
                // Any shareTo other than 0 goes to the timeline without a version check.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            YD8API.mWX.getApi().sendReq(req);
        } else {
            UI.showPointDialog(this,
                    "您未安装微信客户端");
        }
    }

    /**
     * WebViewClient whose callbacks act only while isRequest is true. It owns the loading dialog
     * used by onPageStarted, onPageFinished and onDestroy.
     */
    private class MonitorWebClient extends WebViewClient {

        public LoadingDialog dialog;

        public MonitorWebClient() {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 这里进行无网络或错误处理，具体可以根据errorCode的值进行判断，做跟详细的处理。
            if(isRequest) {
                // Shows the error description at the top of the screen, then stops the load,
                // clears the view and steps back to the previous page if there is one. Exceptions
                // from stopLoading and clearView are ignored.
                Toast toast = Toast.makeText(getBaseContext(), "Oh no! " + description, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                try {
                    projectWebView.stopLoading();
                } catch (Exception e) {
                }
                try {
                    projectWebView.clearView();
                } catch (Exception e) {

                }
                if (projectWebView.canGoBack())
                    projectWebView.goBack();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if(isRequest) {
                // Created lazily once and reused, so each page start shows the same dialog.
                if (dialog == null) {
                    dialog = new LoadingDialog(ClubSeriesContestActivity2.this);
                }
                dialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            if(isRequest) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (projectWebView != null) {
                    // Requests a redraw once the page has finished.
                    projectWebView.postInvalidate();
                }
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String murl) {
            if(isRequest) {
                // Logs the activity's url field rather than the clicked link.
                Log.e(getClass().getSimpleName(), "website= " + url);
                // The starting url returns false so the WebView loads it itself. Any other link is
                // loaded explicitly into this same view and reported as handled, so while
                // isRequest is true every link opens here.
                if (url.equals(murl))
                    return false;
                else {
                    view.loadUrl(murl);
                    return true;
                }
            }else{
                // After onDestroy lowers the flag, default link handling applies.
                return super.shouldOverrideUrlLoading(view, murl);
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // isRequest is set again whenever this screen comes back.
        isRequest=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRequest=true;
    }

    @Override
    protected void onDestroy() {
        // Lowered before stopping the load so that callbacks triggered during teardown skip their
        // toasts, dialogs and navigation.
        isRequest=false;
        if (webClient != null && webClient.dialog != null) {
            webClient.dialog.dismiss();
        }
        if (projectWebView != null) {
            projectWebView.stopLoading();
        }
        super.onDestroy();
    }
}
