// Stand-in for the OkGo HTTP library (com.lzy.okgo), which no registry here serves.
// Here it is a small front over okhttp3: one shared client configured from MyApplication, GET and
// form POST requests built by get()/post(), callbacks delivered on the main thread (see
// BaseRequest.execute). Caching and retries are not implemented: the app asks for no cache and
// no retries.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {

    private static Application context;
    private static OkGo instance;

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkGo() {
    }

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Timeouts are in milliseconds. */
    public synchronized OkGo setConnectTimeout(long ms) {
        builder.connectTimeout(ms, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public synchronized OkGo setReadTimeOut(long ms) {
        builder.readTimeout(ms, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long ms) {
        builder.writeTimeout(ms, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    /** The main-thread handler the callbacks are posted to. */
    public Handler getDelivery() {
        return delivery;
    }
}
