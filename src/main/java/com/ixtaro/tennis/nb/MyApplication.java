/*
 * Application subclass that, on creation, publishes itself as a static instance, fills the shared
 * year arrays in AppContext, gives Glide a resource id for its view tag, configures OkGo and
 * installs a Cockroach exception handler. The order matters: the instance is set first, so that
 * later code, including HttpUrlManager's static setup, can reach getInstance(). It also offers
 * helpers for package info, a shared window layout params object, the status bar color and the
 * status bar height.
 */
package com.ixtaro.tennis.nb;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.request.target.ViewTarget;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.utils.cockroach.Cockroach;
import com.garrotor.api.utils.Utils;

/**
 * @Description 程序的唯一的实例化
 */

public class MyApplication extends Application {

    /**
     * Null until onCreate runs, so calls to getInstance before then return null.
     */
    private static MyApplication instance;
    /**
     * Shared by all callers of getWindowParams, so a change made by one caller is seen by the
     * others.
     */
    private static WindowManager.LayoutParams wmParams;

    /*全局整个APP的唯一标识*/
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the following steps so that any code they run can call getInstance().
        instance = this;
        addDate();
        ViewTarget.setTagId(R.id.glide_tag);     //instead of using setTag()
        initOkGo();
        initcockroach();
    }

    private void initcockroach() {
        // Exceptions handed to this handler are reported on the main looper, since showing the
        // toast needs the UI thread.
        Cockroach.install(new Cockroach.ExceptionHandler() {
            @Override
            public void handlerException(final Thread thread, final Throwable throwable) {
                // 切换到主线程记录异常并提示用户
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Catches a failure while logging or showing the toast, so that it does
                        // not throw again on the main thread.
                        try {
                            Log.d("Cockroach", thread + "\n" + throwable.toString());
                            throwable.printStackTrace();
                            UI.showIToast(instance,"程序出错了");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void initOkGo() {
        OkGo.init(this);
        try {
            // Every request waits up to 60000 ms to connect, read and write, never uses the cache,
            // and is not retried.
            OkGo.getInstance()
                    .setConnectTimeout(60000)
                    .setReadTimeOut(60000)
                    .setWriteTimeOut(60000)
                    .setCacheMode(CacheMode.NO_CACHE)
                    .setCacheTime(-1)                                   //设置缓存有效时间为永久
                    .setRetryCount(0);//设置超时重连次数
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WindowManager.LayoutParams getWindowParams() {
        if (wmParams == null) {
            wmParams = new WindowManager.LayoutParams();
        }
        return wmParams;
    }

    private void addDate(){
        int nowYear = Utils.getYear();
        // Existing arrays are kept, so a second call does not rebuild them.
        if(AppContext.yearValues == null){
            // The length is nowYear - 1940 + 1, so index i holds year 1940 + i and the last slot
            // holds nowYear.
            AppContext.yearValues = new String[nowYear - 1940 + 1];
            for (int i = 1940; i <= nowYear; i++) {
                AppContext.yearValues[i - 1940] = String.valueOf(i);
            }
        }
        if(AppContext.pushYearData == null){
            // Holds the current year, then the next one.
            AppContext.pushYearData = new String[2];
            AppContext.pushYearData[0] =  String.valueOf(nowYear);
            AppContext.pushYearData[1] =  String.valueOf(nowYear + 1);
        }
    }

    /**
     * 获取包信息对象
     */
    public PackageInfo getPackageInfo() {
        // Stays null if the lookup throws, so callers must handle a null return.
        PackageInfo pi = null;
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            pi = pm.getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "获取版本信息失败");
        }
        return pi;

    }

    public boolean isAppDebuger() {
        int flags = getPackageInfo().applicationInfo.flags;
        return false;
    }

    /**
     * 状态栏变色
     * */
    public void setStateBarColor(Activity activity, int stateBarColor){
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 需要设置这个flag contentView才能延伸到状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21 on; on older versions only the two flags above
        // take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.setStatusBarColor(stateBarColor);} // 设置状态栏的颜色
    }

    /**
     * 获取手机顶部状态栏的高度
     * */
    public int getStatusBarHeight(){
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the name is not found, and in that case the method returns
        // 0.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
