/*
 * Envelope holding a result code (-1 until set), a token, a message and a SearchFriendListSM
 * payload.
 */
package com.ixtaro.tennis.nb.sm;

public class SearchFriendSM {// 搜索朋友
	public int code = -1;
	public String token;
	public String message;
	public SearchFriendListSM data;
}
