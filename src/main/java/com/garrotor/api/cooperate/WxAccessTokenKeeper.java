/*
 * Stores the WeChat OAuth result (WeixinSM) in SharedPreferences under "Wx…" keys and reads it
 * back only while it is still valid. saveAccessToken writes seven fields in one commit.
 * getAccessToken treats a missing openid as no record, rebuilds the object, and drops it once the
 * seconds elapsed since update_time exceed expires_in. clearAccessToken empties the whole
 * preferences file. Each method resolves the file name through one shared static field.
 */
package com.garrotor.api.cooperate;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrotor.api.entity.WeixinSM;

public class WxAccessTokenKeeper{
	private static String PREFERENCES_NAME;

    //微信
    private static String getPreferencesName(int YDType){
        // Only type 0 assigns the name. Any other type returns the name cached by an earlier
        // type-0 call, or null if no such call has happened.
        if(YDType==0) PREFERENCES_NAME="sports8_tennis_wx";
        return PREFERENCES_NAME;
    }

    //查询WeixinSM是否存储
    private static boolean isEmptyKeeper(Context mContext,int YDType){
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(getPreferencesName(YDType),Context.MODE_APPEND);
        // The "-1" default marks a missing key. A stored openid that is literally "-1" also counts
        // as empty.
        String strResult= mSharedPreferences.getString("WxOpenid", "-1");
        boolean temBoolean;
        if(strResult.equals("-1")) temBoolean=true;
        else  temBoolean=false;
        return temBoolean;
    }

    //得到WeixinSM
	public static WeixinSM getAccessToken(Context mContext,int YDType) {
        WeixinSM temWeixinSM=null;
        if(!isEmptyKeeper(mContext,YDType)){
            temWeixinSM= new WeixinSM();
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(getPreferencesName(YDType),Context.MODE_APPEND);
            temWeixinSM.access_token=mSharedPreferences.getString("WxAccessToken", "-1");
            temWeixinSM.expires_in=mSharedPreferences.getString("WxExpiresIn", "-1");
            temWeixinSM.refresh_token=mSharedPreferences.getString("WxRefreshToken", "-1");
            temWeixinSM.openid=mSharedPreferences.getString("WxOpenid", "-1");
            temWeixinSM.scope=mSharedPreferences.getString("WxScope", "-1");
            temWeixinSM.update_time=mSharedPreferences.getString("WxUpdateTime", "-1");
            temWeixinSM.unionid=mSharedPreferences.getString("WxUnionid","-1");

            long currentTime=System.currentTimeMillis();
            // update_time must hold epoch milliseconds as a decimal string, and expires_in must
            // hold seconds. A non-numeric value, such as the empty string from a new WeixinSM,
            // makes Long.valueOf throw NumberFormatException, and this method does not catch it.
            long lastTimeTem=Long.valueOf(temWeixinSM.update_time);
            long lastTime=(currentTime-lastTimeTem)/1000;
            long expireTime=Long.valueOf(temWeixinSM.expires_in);

            // Worked case: saved 1,000,000 ms ago gives lastTime 1000; with expires_in "7200",
            // 1000 > 7200 is false, so the token is returned. Equality also keeps the token, and
            // only a strictly larger age discards it.
            if(lastTime>expireTime) temWeixinSM=null;
        }
		return temWeixinSM;
	}

    //保存WeixinSM
	public static void saveAccessToken(Context mContext,int YDType,WeixinSM mWeixinSM) {
        if(mWeixinSM!=null){
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(getPreferencesName(YDType),Context.MODE_APPEND);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("WxAccessToken",mWeixinSM.access_token);
            editor.putString("WxExpiresIn", mWeixinSM.expires_in);
            editor.putString("WxRefreshToken", mWeixinSM.refresh_token);
            editor.putString("WxOpenid", mWeixinSM.openid);
            editor.putString("WxScope", mWeixinSM.scope);
            editor.putString("WxUpdateTime", mWeixinSM.update_time);
            editor.putString("WxUnionid",mWeixinSM.unionid);
            // commit writes synchronously, so a getAccessToken that runs right after the save sees
            // the new values.
            editor.commit();
        }
	}

    //删除所有记录
	public static void clearAccessToken(Context mContext,int YDType) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(getPreferencesName(YDType),Context.MODE_APPEND);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        // apply only schedules the disk write; the in-memory preferences are already cleared when
        // this returns.
        editor.apply();
	}
}
