/*
 * Keeps app-wide static flags and year lists, and builds a timestamp-plus-hash pair for requests
 * from a key resource, the current time and an optional customer id.
 */
package com.ixtaro.tennis.nb;

import android.content.Context;
import android.text.TextUtils;

import com.garrotor.api.utils.MD5Utils;

import java.util.ArrayList;

/**
 * @Description 全局APP的静态变量配置列表
 */

public class AppContext {

    public static final String PackageName = "com.ixtaro.tennis.nb";
    public static boolean isDownLoadUpdateVersion = false;
    public static int LOGIN_REQUSET = 1000;
    public static int LOGINOUT_RESULT = 1001;
    /**
     * Filled once by MyApplication.addDate at startup and null until then.
     */
    public static String[] yearValues;
    public static String[] pushYearData;
    public static boolean regSuccess;
    public static boolean logoutSuccess;

    public static ArrayList<String> getTempTimeAndSecret(Context mContext, String custId) {
        ArrayList<String> data = new ArrayList<>();
        long tempTime = System.currentTimeMillis();
        String nbTennisSecret = "";
        if(mContext != null) {
            nbTennisSecret= mContext.getResources().getString(R.string.nbtennis_key);
        }
        String m;
        if (TextUtils.isEmpty(custId)) {
            m = MD5Utils.ecode(nbTennisSecret + tempTime);
        } else {
            m = MD5Utils.ecode(nbTennisSecret + tempTime + custId);
        }
        // Index 0 is the time as text and index 1 is the hash; for example, time 1234 with custId
        // "7" hashes the key followed by "12347".
        data.add(tempTime + "");
        data.add(m);
        return data;
    }
}
