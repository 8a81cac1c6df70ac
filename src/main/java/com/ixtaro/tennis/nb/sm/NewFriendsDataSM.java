package com.ixtaro.tennis.nb.sm;

/**
 * The listed relationtype values are 0, 1, 8 and 9. They are not contiguous.
 */
public class NewFriendsDataSM {// 新的朋友data
	public String userid;
	public String nickname;
	public String photopath;
	public int relationtype;// "relationtype": 0, (int)0 普通关系, 1 好友, 8 发出的邀请，9 收到的邀请
	public int gender;
}
