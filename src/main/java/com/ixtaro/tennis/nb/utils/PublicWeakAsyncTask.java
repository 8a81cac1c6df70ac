/*
 * Runs one HTTP request off the UI thread and hands the JSON-parsed result to a listener on the UI
 * thread. onPreExecute records whether the network is connected and may show a loading dialog. By
 * requestType, doInBackground then sends a POST with the pairs, a GET with the params map, or a
 * form POST with params and files; when offline it returns the string "-99999" instead.
 * onPostExecute dismisses the dialog, turns the special strings into toasts, and otherwise parses
 * the body into cls and calls the listener. The Activity is held only weakly, so
 * getCurrentActivity may return null once it is gone.
 */
package com.ixtaro.tennis.nb.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.ixtaro.tennis.nb.dialog.LoadingDialog;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.entity.FormFileEntity;
import com.garrotor.api.utils.NetWorkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 弱引用的AsyncTask
 *
 *
 * 使用的是泛型,
 */
public class PublicWeakAsyncTask<T> extends AsyncTask<List<NameValuePair>, Integer, String> {
    /**
     * Weak, so a pending request does not keep a finished Activity alive.
     */
    private WeakReference<Activity> reference;  //弱引用
    private String httpUrl;
    /**
     * 0 means POST with the pairs passed to execute, 1 means GET with params, and any other value
     * means form POST; the constructor used decides it.
     */
    private int requestType;    //请求方式
    /**
     * Target type for JSON.parseObject; the single-Activity constructor leaves it null.
     */
    private Class<T> cls;
    private boolean isShowDialog;
    private LoadingDialog dialog;  //对话框
    private OnResponseListener<T> responseListener; //泛型接口回调
    private Map<String, String> params; //参数
    private ArrayList<FormFileEntity> entities;//文件
    /**
     * Written in onPreExecute and read in doInBackground, so it reflects connectivity when the
     * task starts.
     */
    private boolean isConnectNet;

    /**
     * 构造器  普通的情况  只加上Context
     */
    public PublicWeakAsyncTask(Activity activity) {
        reference = new WeakReference<Activity>(activity);  //Activity 直接传入

        dialog = new LoadingDialog(reference.get());//初始化dialog

        // 2 routes doInBackground to requestPostForm.
        requestType = 2;    //请求方式
    }

    /**
     * 构造器  这个应该是使用PGet方法的基本方式
     */
    public PublicWeakAsyncTask(Activity activity, Class<T> cls, String url, Map<String, String> params, boolean isShow, OnResponseListener<T> listener) {
        // GET variant: the parameters travel in this map, so execute needs no pairs.
        this.params = params;
        this.httpUrl = url; //传入url
        reference = new WeakReference<Activity>(activity);  //Activity 直接传入

        this.isShowDialog = isShow; //是否显示dialog
        this.responseListener = listener; //解析方式

        dialog = new LoadingDialog(reference.get());//初始化dialog

        requestType = 1;    //请求方式

        this.cls = cls;
    }

    /**
     * 构造器 使用Post方法,参数在执行时传入
     */
    public PublicWeakAsyncTask(Activity activity, Class<T> cls, String url, boolean isShow, OnResponseListener<T> listener) {
        // POST variant: doInBackground reads pairs[0], so execute must be given at least one list
        // or that access throws.
        this.httpUrl = url; //传入url
        reference = new WeakReference<Activity>(activity);  //Activity 直接传入

        this.isShowDialog = isShow; //是否显示dialog
        this.responseListener = listener; //解析方式

        dialog = new LoadingDialog(reference.get());//初始化dialog

        requestType = 0;    //请求方式

        this.cls = cls;

    }
    
    public Activity getCurrentActivity(){
    	return reference.get();
    }

    /**
     * 在异步下执行的方法
     */
    @SuppressWarnings("unchecked")
    @Override
    protected String doInBackground(List<NameValuePair>... pairs) {
        // onPreExecute, which AsyncTask runs before this method, has already set this flag.
        if (isConnectNet) {
            String jsonString;
            if (requestType == 0) {
                jsonString = HttpUtils.requestPost(reference.get(), httpUrl, pairs[0], null);
            } else if (requestType == 1) {
                jsonString = HttpUtils.requestGet(reference.get(), httpUrl, params);
            } else {
                jsonString = HttpUtils.requestPostForm(httpUrl, params, entities);
            }

            return jsonString;
        } else {
            // Special string that onPostExecute turns into the check-network toast.
            return "-99999";
        }
    }

    /**
     * 这个返回的是String方法   //这个又重新解析json
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Dismissed before any branch, so every outcome, including offline and empty responses,
        // closes the dialog.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Checked before the null test, so an offline start shows the toast and never calls the
        // listener.
        if ("-99999".equals(s)) {
            UI.showIToast(getCurrentActivity(), "请检查网络连接");
            return;
        } else if (s == null || "".equals(s)) {
            return;
        }
        Logger.d("HttpAsy", "[resp]" + s);
        // "-200" and "-201" are matched as whole strings and shown as toasts instead of being
        // parsed.
        if ("-200".equals(s)) {
            UI.showIToast(getCurrentActivity(), "连接服务器失败");
        } else if ("-201".equals(s)) {
            UI.showIToast(getCurrentActivity(), "请求超时");
        } else {
            // A parse error, or any exception thrown inside the listener, shows the parse-failed
            // toast and is printed.
            try {
                // Example: a body of {"code":1} with cls UserInfoSM yields an object whose code is
                // 1 and whose data stays null.
                T t = JSON.parseObject(s, cls); //解析字符串
                // If the Activity has been collected, the listener receives null here.
                responseListener.onResponse(getCurrentActivity(), t);
            } catch (Exception e) {
                e.printStackTrace();
                UI.showIToast(getCurrentActivity(), "解析失败");
            }
        }
        
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground; connectivity is sampled only once, here.
        if (NetWorkUtils.isConnected(reference.get())) {
            isConnectNet = true;
        } else {
            isConnectNet = false;
        }
        // Shown only when requested and not already showing.
        if (!dialog.isShowing() && isShowDialog) {
            dialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * 回调接口
     */
    public interface OnResponseListener<T> {
        /**
         * Called on the UI thread, and only after a successful parse.
         */
        void onResponse(Activity act, T t);//返回的结果
    }

    /**
     * Non-static inner class, so each instance needs an enclosing task instance.
     */
    public abstract class OnResultListener implements OnResponseListener<T> {
        void onFinish() {

        }
    }


}
