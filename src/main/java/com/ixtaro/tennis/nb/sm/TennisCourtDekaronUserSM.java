/*
 * Display data for one player in a match post: photo, nickname, count, skill level, age, play age
 * and win rate.
 */
package com.ixtaro.tennis.nb.sm;

public class TennisCourtDekaronUserSM {
	/**
     * 头像
     * */
	public String photopath;
    /** 
    * 用户昵称.名人堂获得
    * */
	public String nickname;
    /** 
    * 积分
    * */
	public int count;
    /** 
    * 技术水平
    * */
	public String skillslevel;
	
	/** 
	 * 球龄
	 * */
	public String age;

	/**
	 * playage is a String field separate from age, and both start null.
	 */
	public String playage;
	
	/**
	 * 胜率
	 * */
	public String winrate;
}
