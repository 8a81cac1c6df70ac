/*
 * Keeps the logged-in user both in a static in-memory UserSM and in the private "userinfo"
 * SharedPreferences file. Writes update both stores, reads prefer the memory copy, and clearing
 * empties both.
 */
package com.ixtaro.tennis.nb.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtaro.tennis.nb.sm.UserSM;

public class UserTokenKeeper {
    private static String PREFERENCES_NAME = "userinfo";
    /**
     * Once it is set, readTokenKeeper returns this same object and ignores whatever is stored in
     * preferences.
     */
    private static UserSM userSM;

    public static void writeUserKeeper(Context context, UserSM user) {
        try {
            userSM=user;
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("account", user.logonname);
            editor.putString("mobile", user.mobile);
            editor.putString("nickname", user.nickname);
            editor.putString("photopath", user.photopath);
            editor.putString("userId", user.userId);
            // apply writes asynchronously; readers in the same process still see the values at
            // once through userSM and the preferences cache.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isFullKeeper(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // "10" is the default for a missing account, so any stored account other than exactly "10"
        // counts as logged in.
        return !pref.getString("account", "10").equals("10");
    }

    public static UserSM readTokenKeeper(Context context) {

        UserSM user=null;
        // On a cold start with an empty cache, this builds a new UserSM from preferences every
        // time without caching it; the account defaults to "10" and the other fields to "".
        if (userSM!=null){
            user=userSM;
        }else{
            user = new UserSM();
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

            user.logonname = pref.getString("account", "10");
            user.mobile = pref.getString("mobile", "");
            user.nickname = pref.getString("nickname", "");
            user.photopath = pref.getString("photopath", "");
            user.userId = pref.getString("userId", "");
        }


        return user;
    }

    public static void clearKeeper(Context context) {
        userSM=null;
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        // commit writes synchronously, so the cleared state is on disk before this method returns.
        editor.commit();
    }
}
