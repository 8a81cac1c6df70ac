/*
 * Holds one club member with a numeric user id, age, gender, nickname, photo and skill level.
 */
package com.ixtaro.tennis.nb.sm;

public class TempClubMemberSM {
	public int userid;
/**年龄**/	public int age;
	public int gender;
	public String nickname;
	public String photopath;
	public String skillslevel;
}
