/*
 * Club activity post, a subtype of TennisCourtParentSM. It holds an id, photo, club name, title
 * and link, all starting empty except the id, plus a generated share Bitmap.
 */
package com.ixtaro.tennis.nb.sm;

import android.graphics.Bitmap;

public class TennisCourtClubContestSM extends TennisCourtParentSM{
	/** 
	 * 一个长数字。某比赛的系统编号 
	 * */
	public long id;
	/**
	 * 俱乐部活动图片地址
	 * */
	public String photo = "";
	
	/**
	 * 俱乐部名称
	 * */
	public String clubname = "";
	
	/**
	 * 标题
	 * */
	public String title = "";
	
	/**
	 * 俱乐部活动链接
	 * */
	public String url = "";
	/**
	 * 保存生成的分享实体
	 * */
	public Bitmap shareBitmap;
}
