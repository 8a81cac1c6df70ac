/*
 * Mutable holder for the WeChat OAuth token response plus errcode and errmsg. The constructor sets
 * every string to "", and errcode starts at -1. WxAccessTokenKeeper saves and restores seven of
 * these fields, but not errcode or errmsg.
 */
package com.garrotor.api.entity;

public class WeixinSM {
	/*
	 * 网页授权接口中获取的token
	 */
	public String access_token;

	/*
	 * access_token接口调用凭证超时时间，单位（秒）
	 */
	public String expires_in;

	/*
	 * 用户刷新access_token
	 */
	public String refresh_token;

	/*
	 * 用户唯一标识
	 */
	public String openid;

	/*
	 * 用户授权的作用域，使用逗号（,）分隔
	 */
	public String scope;
	/**
	 * 什么时候更新
	 */
	public String update_time;

	/**
	 * 用户的UnionID
	 */
	public String unionid;

	/**
	 * 错误编码
	 */
	public int errcode=-1;

	/**
	 * 错误消息
	 */
	public String errmsg;
	
	/**
	 * expires_in and update_time start as "", and WxAccessTokenKeeper parses both with
	 * Long.valueOf. Set them to numbers before an object is saved and read back.
	 */
	public WeixinSM(){
           this.access_token="";
           this.expires_in="";
           this.refresh_token="";
           this.openid="";
           this.scope="";
           this.unionid="";
           this.update_time="";
           this.errmsg="";
	}

}
