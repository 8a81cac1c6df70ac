/*
 * Holds one friend entry with user id, nickname, photo path, gender and birthdate.
 */
package com.ixtaro.tennis.nb.sm;

public class FriendUserSM {
	public String userid;
	public String nickname;
	public String photopath;
	public int gender;
	public int birthdate;
}
