/*
 * Holds one matched contact: user id, nickname, photo, the name stored in the local contacts,
 * mobile number and gender.
 */
package com.ixtaro.tennis.nb.sm;

public class MatchContractsDataSM {
	public String userid;
	public String nickname;
	public String photopath;
	public String contractsName;// 在我通讯录中的name
	public String mobile;
	public int gender;
}
