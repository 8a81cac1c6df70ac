/*
 * Post subtype of TennisCourtParentSM that holds a match id plus skill level, club name, title,
 * photo and link. All five are Strings that start empty.
 */
package com.ixtaro.tennis.nb.sm;

public class TennisCourtTransmitSM extends TennisCourtParentSM {
	/**
     * 某比赛id
     * */
	public long matchid;
	/**
	 * 技术水平
	 * */
	public String skillslevel = "";
	
	/**
	 * 俱乐部名称
	 * */
	public String clubname = "";
	
	/**
	 * 标题
	 * */
	public String title = "";
	/**
	 * 图片地址
	 * */
	public String photo = "";
	/**
	 * 链接
	 * */
	public String url = "";
}
