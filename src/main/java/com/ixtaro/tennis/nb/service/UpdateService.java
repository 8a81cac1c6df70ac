/*
 * Downloads an APK from the URL in the start intent on a background thread, saves it under a
 * directory on external storage, and reports progress in an ongoing notification. The worker
 * thread writes urlString, file and progress, and posts messages to a Handler that runs on the
 * main thread. That handler redraws the notification, and on completion checks that the archive
 * has this app's package name and identical signatures before it opens the system installer.
 * AppContext.isDownLoadUpdateVersion is raised in onStart and lowered on completion or in
 * onDestroy. Every outcome ends in stopSelf.
 */
package com.ixtaro.tennis.nb.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.MainActivity;
import com.ixtaro.tennis.nb.dialog.UI;
import com.garrotor.api.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UpdateService extends Service {

  /*********************************
   * android的客户端程序自动升级
   *************************************/

  private String           urlString;
  /**
   * Kept as a field so that onDestroy can shut down its connection manager if the service stops
   * mid-download.
   */
  private HttpClient       httpClient;
  /**
   * The notification is built with this as its content, so the handler edits it in place and
   * re-posts the same notification to show new values.
   */
  private RemoteViews      remoteViews;
  /**
   * The same id is used for every notify and for the final cancel, so progress updates replace one
   * notification instead of stacking.
   */
  private int              updateNotificationId = 0x65;
  /***************************
   * 显示状态栏信息
   ***************************/
  private NotificationManager notificationManager;
  private Notification        notification;
  /**
   * Percentage from 0 to 100, written by the download thread and read by the handler when it
   * redraws.
   */
  private int                 progress;

  @Override
  public IBinder onBind(Intent arg0) {
    // The service is only started, never bound; returning null refuses binding.
    return null;
  }

  // 创建
  @Override
  public void onCreate() {
    super.onCreate();
    // The notification is posted at creation, before any URL is known, and shows 0%.
    initNotification();
  }

  @SuppressLint("NewApi")
  // 创建状态栏信息
  private void initNotification() {
    // 消息管理贤臣
    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    Notification.Builder builder = new Notification.Builder(getBaseContext());
    // remoteViews管理试图
    /**
     * layoutId：自定义布局文件
     */
    remoteViews = new RemoteViews(getPackageName(), R.layout.ui_view_update_notification);

    /**
     * viewId：ImageView在自定义布局文件中的id号 drawableId：要设置的图片资源
     */
    remoteViews.setImageViewResource(R.id.updateNotificationIconIV, R.drawable.app_icon_notification);
    // 根据当前进度设置进度百分比
    remoteViews.setTextViewText(R.id.updateProgressTV, progress + "%");
    // A maximum of 100 lets progress be used directly as a percent; false makes the bar
    // determinate.
    remoteViews.setProgressBar(R.id.updateNumProgressBar, 100, progress, false);
    builder.setContent(remoteViews)
        .setWhen(System.currentTimeMillis())
        .setTicker("正在下载：赛吧网球")
        .setOngoing(true)
        .setSmallIcon(R.drawable.app_icon_notification);
    Intent intent = new Intent(getBaseContext(), MainActivity.class);
    // 使用一个PendingIntent
    PendingIntent pd = PendingIntent.getActivity(getBaseContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    builder.setContentIntent(pd);// 设定点击状态栏是的行为
    notification = builder.build();
    // Together with setOngoing, this keeps the user from dismissing the notification while the
    // download runs.
    notification.flags = Notification.FLAG_NO_CLEAR;
    notificationManager.notify(updateNotificationId, notification);
  }


  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    // The app-wide flag is raised on every start, including a repeated start that only shows the
    // in-progress toast.
    AppContext.isDownLoadUpdateVersion = true;
    // A start that arrives while a download runs keeps the first URL and ignores the new extra.
    if (!isDownloading) {
      urlString = intent.getStringExtra("urlString");
      startDownload();
    } else {
      UI.showIToast(getBaseContext(), "任务已在进行中");
    }
  }

  // 开启线程下载
  private void startDownload() {
    new Thread(new Runnable() {

      public void run() {
        // The handler clears this flag when message 2 arrives.
        isDownloading = true;
        download(urlString);
      }
    }).start();
  }

  private void download(String urlString) {
    try {
      // http请求链接
      HttpParams httpparams = new BasicHttpParams();
      // Only connection setup is bounded, to 30 seconds; no read timeout is set here.
      HttpConnectionParams.setConnectionTimeout(httpparams, 30000);
      httpClient = new DefaultHttpClient(httpparams);
      HttpGet httpGet = new HttpGet(urlString);
      HttpResponse response = httpClient.execute(httpGet);
      // Any status other than 200 stops the service without writing a file.
      if (response.getStatusLine().getStatusCode() == 200) {
        String dirName = FileUtils.getSdCardAbsoutePath() + "/Sports8/app/";
        File file1 = new File(dirName);
        if (!file1.exists()) {
          file1.mkdirs();
        }
        // The file name comes from the URL through FileUtils; an existing file with that name is
        // truncated by the FileOutputStream below.
        String saveFilePath = dirName + FileUtils.getFileAllName(urlString);
        file = new File(saveFilePath);
        if (!file.exists()) {
          try {
            file.createNewFile();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        HttpEntity httpEntity = response.getEntity();
        InputStream inputStream = httpEntity.getContent();
        // 获取文件大小
        long fileLength = httpEntity.getContentLength();
        int len;
        byte[] buffer = new byte[1024];
        FileOutputStream outputStream = new FileOutputStream(file);
        int times = 0;
        while ((len = inputStream.read(buffer)) > 0) {
          outputStream.write(buffer, 0, len);
          // 获取下载进度
          long downloadLength = file.length();
          // Example: 512,000 of 2,048,000 bytes gives 51,200,000 / 2,048,000 = 25.
          progress = ((int) ((downloadLength * 100) / fileLength));
          if (downloadLength < fileLength) {
            // Throttles redraws: the first comes at the 513th read, then one every 512 reads, so
            // at most about 512 KB apart with this 1024-byte buffer.
            if (times == 512) {
              times = 0;
              Message message = new Message();
              message.what = 1;
              handler.sendMessage(message);
            }
            times++;
          } else if (downloadLength == fileLength) {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
          }
        }
        outputStream.close();
        // With no length (chunked, -1) or a length of 0 the loop never sees the end, so it is sent
        // here.
        if (fileLength <= 0) {
          progress = 100;
          handler.sendEmptyMessage(2);
        }
      } else {
        // onDestroy removes the notification and clears the download flag.
        stopSelf();
      }
    } catch (Exception e) {
      // Errors here, such as a failed connection or an unwritable file, end the service in the
      // same way as a non-200 reply.
      e.printStackTrace();
      stopSelf();
    }
  }

  /**
   * The saved APK, set by the worker thread and read by the handler for the signature check and
   * the install.
   */
  private File file;
  /**
   * Created while the service is constructed on the main thread, so it runs on the main looper and
   * may touch the notification. Message 1 redraws the progress; message 2 also finishes the
   * download and starts the install.
   */
  private Handler handler = new Handler() {

    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
        case 1:
          // 更细下载进度条
          remoteViews.setTextViewText(R.id.updateProgressTV, progress + "%");
          remoteViews.setProgressBar(R.id.updateNumProgressBar, 100, progress, false);
          notificationManager.notify(updateNotificationId, notification);
          break;
        case 2:
          remoteViews.setTextViewText(R.id.updateProgressTV, progress + "%");
          remoteViews.setProgressBar(R.id.updateNumProgressBar, 100, progress, false);
          notificationManager.notify(updateNotificationId, notification);
          System.out.println("*********install****ready******");
          isDownloading = false;
          // The notification is removed before the check, so a failed check leaves only the toast.
          notificationManager.cancel(updateNotificationId);
          AppContext.isDownLoadUpdateVersion = false;
          // Only an archive with this app's package name and matching signatures goes on to the
          // installer; otherwise the file stays on disk and the service stops.
          if (!isSignedLikeThisApp(file)) {
            UI.showIToast(getBaseContext(), "安装包校验失败");
            UpdateService.this.stopSelf();
            break;
          }
          // 下载完成后安装
          Intent intent = new Intent(Intent.ACTION_VIEW);
          // This flag is needed because the activity is started from a Service context, which has
          // no task of its own.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          /* 设置intent的file与MimeType */
          intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
          startActivity(intent);
          System.out.println("*********install**********");
          // stopSelf leads to onDestroy, which cancels the already removed notification again and
          // shuts down the HTTP client.
          UpdateService.this.stopSelf();
          break;
        default:
          break;
      }
    }

  };

  /**
   * Returns true only when the file exists and parses as a package, has at least one signature,
   * declares this app's package name, and its signature array equals the installed one. Any
   * missing piece or failed lookup gives false.
   */
  private boolean isSignedLikeThisApp(File apk) {
    if (apk == null || !apk.exists()) {
      return false;
    }
    PackageManager pm = getPackageManager();
    PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
    if (archive == null || archive.signatures == null || archive.signatures.length == 0
        || !getPackageName().equals(archive.packageName)) {
      return false;
    }
    try {
      PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
      // Arrays.equals compares the Signature entries pairwise, so both their count and their order
      // must match.
      return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Every outcome passes through here: it shuts down the connection manager, drops pending what-1
   * progress messages, removes the notification and clears the app-wide flag.
   */
  public void onDestroy() {
    super.onDestroy();
    if (httpClient != null) {
      httpClient.getConnectionManager().shutdown();
    }
    if (handler != null) {
      handler.removeMessages(1);
    }
    if (notificationManager != null) {
      notificationManager.cancel(updateNotificationId);
      notificationManager = null;
    }
    AppContext.isDownLoadUpdateVersion = false;
  }

  /**
   * 是否正在下载
   **/
  private boolean isDownloading;

  private boolean isServiccWorking() {
    boolean isWork = false;
    ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(40);
    if (myList.size() <= 0) {
      return false;
    }
    for (int i = 0; i < myList.size(); i++) {
      String mName = myList.get(i).service.getClassName().toString();
      if (mName.equals(getClass().toString())) {
        isWork = true;
        break;
      }
    }
    return isWork;
  }

}
