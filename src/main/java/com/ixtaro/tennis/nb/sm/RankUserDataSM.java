package com.ixtaro.tennis.nb.sm;

/**
 * birthdate is commented as age and is an int. rankNum starts at 0 when unset.
 */
public class RankUserDataSM {
	public int rankNum;
	public String nickname;
	public String userid;
	public String photopath;// 头像url
	public int matchqty;// 赛事数量
	public int winqty;// 获胜赛事数量
	public int birthdate;// 年龄
	public String skillslevel;// 当前用户的技术水平
	public int gender;// 性别0 男 1 女
}
