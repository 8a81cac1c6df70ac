/*
 * Holds one friend search hit: user id, nickname, photo path and gender.
 */
package com.ixtaro.tennis.nb.sm;

public class SearchFriendDataSM {
	public String userid;
	public String nickname;
	public String photopath;
	public int gender;
}
