/*
 * Holds one friend offered as a club member: user id, nickname, photo, skill level, gender and
 * birthdate.
 */
package com.ixtaro.tennis.nb.sm;

public class SelectTempClubMemberByFriendDataSM {
	public String userid;
	public String nickname;
	public String photopath;
	public String skillslevel;
	public int gender;
    public int birthdate;
}
