/*
 * Envelope holding a result code (-1 until set), a token, a message and the friend-list payload.
 */
package com.ixtaro.tennis.nb.sm;

public class SelectTempClubMemberByFriendSM {// friends
	public int code = -1;
	public String token, message;
	public SelectTempClubMemberByFriendListSM data;
}
