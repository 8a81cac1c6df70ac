package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

/**
 * singlerank and doublerank are text, so they are not parsed as numbers here. Counts are ints
 * defaulting to 0.
 */
public class FriendHomeInfoDataSM {
	public String userid;
	public String nickname;
	public String photopath;
	public int gender;
	public String skillslevel;
	public int point;// 我的点数
	
	public int singlematch;// 单打比赛总场数
	public int singlewin;// 单打比赛获胜总盘数
	public String singlerank;// 单打积分排名

	public int doublematch;// 双打比赛总场数
	public int doublewin;// 双打比赛获胜总盘数
	public String doublerank;// 双打积分排名
	
	public int playyear;// 球龄
	public int skillspoint;// 积分
	
	public int clubqty;// 俱乐部数量
	public int equipqty;// 装备数量
	public int birthdate;

	public ArrayList<FeatsDataSM> matchs;//最近三条战绩
	
	public int relation;// 0 不是好友， 1 是好友， 2 是俱乐部战友，3 是俱乐部战友
}
