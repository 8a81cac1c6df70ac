/*
 * Minimal user entry that holds only a user id, a nickname and a photo path.
 */
package com.ixtaro.tennis.nb.sm;

public class DekaronRockDataSM {
	public String userid;
	public String nickname;
	public String photopath;
}
