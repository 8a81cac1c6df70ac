/*
 * Envelope holding a result code (-1 until set), a token, a message and a single RockFriendDataSM.
 */
package com.ixtaro.tennis.nb.sm;

public class RockFriendSM {
	public int code = -1;
	public String token;
	public String message;
	public RockFriendDataSM data;
}
