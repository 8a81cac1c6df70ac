/*
 * Envelope holding a result code (-1 until set), a token, a message and grouped FriendDataSM
 * lists.
 */
package com.ixtaro.tennis.nb.sm;

public class FriendSM {
	public int code = -1;
	public String token;
	public String message;
	public FriendDataSM data;
}
