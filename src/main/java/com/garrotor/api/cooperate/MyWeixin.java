/*
 * Holds the WeChat login settings for two app variants, chosen by an int type (0 or 1), and wraps
 * the WeChat SDK IWXAPI handle. getAppID, getSecret and getState copy the chosen variant's value
 * into a shared field and return it. setApi must run before getApi, isWXAppExits or regToWX,
 * because those use the api field, which starts as null.
 */
package com.garrotor.api.cooperate;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MyWeixin{
	private String APPID="";

	private String SECRET="";

	private String CODE="";

	private String GRANT_TYPE="authorization_code";

	private String openid;

	private String STATE="";

	private String wq_AppID="YOUR_WQ_APP_ID";

	private String wq_Secret="YOUR_WQ_APP_SECRET";

    private String sb_AppID="YOUR_SB_APP_ID";

	private String sb_Secret="YOUR_SB_APP_SECRET";

	private String redirect_uri="www.baidu.com";

	/**
	 * Only types 0 and 1 assign APPID. Any other type returns the id chosen by an earlier call, or
	 * "" if none was chosen yet. getSecret and getState follow the same rule.
	 */
	public String getAppID(int YDType){
		if(YDType== 0) APPID=wq_AppID;
        else if(YDType==1) APPID=sb_AppID;
		return APPID;
	}

	public String getSecret(int YDType){
		if(YDType== 0) SECRET=wq_Secret;
        else if(YDType==1) SECRET=sb_Secret;
		return SECRET;
	}

	private IWXAPI api;

	/**
	 * The app id comes from getAppID, so this call also leaves APPID set to the chosen variant's
	 * id.
	 */
	public void setApi(Context context,int YDType) {
		this.api = WXAPIFactory.createWXAPI(context, this.getAppID(YDType), false);
	}

	public IWXAPI getApi() {
		return api;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String CODE) {
		this.CODE = CODE;
	}

	public String getGRANT_TYPE() {
		return GRANT_TYPE;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getState(int YDType){
        if(YDType==0) STATE="sports8_tennis";
        else if(YDType==1) STATE="sports8_tennis_nb";
        return STATE;
	}
	public String getRedirect_uri(){
		return redirect_uri;
	}
	// 判断WEIXIN是否安装
	public boolean isWXAppExits() {
		boolean bo = false;
		// The result is true only when WeChat is installed and also reports that it supports the
		// SDK API. Both checks go through the api created by setApi.
		if(this.getApi().isWXAppInstalled() && this.getApi().isWXAppSupportAPI()) bo = true;
		return bo ? true : false;
	}

	/**
	 * Registers under the same variant's app id that setApi should have used; passing a different
	 * type here registers an id that does not match the api instance.
	 */
	public void regToWX(int YDType) {
		// 将该app注册到微信
		this.getApi().registerApp(this.getAppID(YDType));
	}
}
