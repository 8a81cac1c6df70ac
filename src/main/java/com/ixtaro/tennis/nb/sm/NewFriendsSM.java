/*
 * Envelope holding a result code (-1 until set), a token, a message and a NewFriendsListSM
 * payload.
 */
package com.ixtaro.tennis.nb.sm;

public class NewFriendsSM {// 新的朋友
	public int code = -1;
	public String token;
	public String message;
	public NewFriendsListSM data;
}
