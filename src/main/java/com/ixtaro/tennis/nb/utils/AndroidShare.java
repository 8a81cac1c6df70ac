/*
 * Shares a bitmap to WeChat by first saving it to the system gallery, then sending an ACTION_SEND
 * intent aimed at a WeChat component for either a friend chat or the timeline. Both share methods
 * go through saveImage and start. A failed save stops the share with a toast, and a missing target
 * activity is caught and reported with a toast.
 */
package com.ixtaro.tennis.nb.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixtaro.tennis.nb.dialog.UI;

/**
 * 不经过微信 SDK, 用系统分享 (ACTION_SEND) 把图片发给微信好友或朋友圈
 */
public class AndroidShare {

    /**
     * 分享的是图片
     */
    public static final int DRAWABLE = 1;

    /**
     * The target component names are fixed. If no such activity can be found, start shows the
     * not-installed toast.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_FRIEND = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WECHAT_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private Context context;

    public AndroidShare(Context context) {
        this.context = context;
    }

    /**
     * 分享图片给微信好友 (调用方 type 都传 DRAWABLE)
     */
    public void shareWeChatFriend(String title, String text, int type, Bitmap bitmap) {
        // Each call inserts a new gallery entry, so repeated shares of the same picture leave
        // several copies.
        Uri uri = saveImage(title, text, bitmap);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_FRIEND));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        // A friend chat reads the standard EXTRA_TEXT, while the timeline share below uses its own
        // description key.
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        start(intent);
    }

    /**
     * 分享图片到微信朋友圈
     */
    public void shareWeChatFriendCircle(String title, String text, Bitmap bitmap) {
        Uri uri = saveImage(title, text, bitmap);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_TIMELINE));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra("Kdescription", text);  //朋友圈的文字
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        start(intent);
    }

    /**
     * 图片存入系统相册, 返回它的 Uri (微信只能读别的应用公开的图片)
     */
    private Uri saveImage(String title, String text, Bitmap bitmap) {
        // insertImage writes the bitmap into the gallery and returns its content URI as a string,
        // or null if the insert fails.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, text);
        if (url == null) {
            UI.showIToast(context, "图片保存失败");
            return null;
        }
        return Uri.parse(url);
    }

    private void start(Intent intent) {
        // NEW_TASK lets a non-Activity context start the intent, and the read grant lets WeChat
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UI.showIToast(context, "您未安装微信客户端");
        }
    }
}
