/*
 * Describes one recent opponent by user id, nickname, photo path, skill level and gender.
 */
package com.ixtaro.tennis.nb.sm;

public class DekaronRecentOpponnentDataSM {
	public String userid;
	public String nickname;
	public String photopath;
	public String skillslevel;
	public int gender;
}
