/*
 * Holds one friend entry with user id, nickname, photo path, skill level, gender and birthdate.
 */
package com.ixtaro.tennis.nb.sm;

public class DekaronFriendDataSM {
	public String userid;
	public String nickname;
	public String photopath;
	public String skillslevel;
	public int gender;
	public int birthdate;
}
