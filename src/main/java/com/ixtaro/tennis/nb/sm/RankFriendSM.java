/*
 * Envelope holding a result code (-1 until set), a token, a message and a RankDataSM payload.
 */
package com.ixtaro.tennis.nb.sm;

public class RankFriendSM {
	public int code = -1;
	public String token;
	public String message;
	public RankDataSM data;

}
