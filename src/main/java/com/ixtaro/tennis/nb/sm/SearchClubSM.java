/*
 * Envelope holding a result code (-1 until set), a token, a message and a SearchClubListSM
 * payload.
 */
package com.ixtaro.tennis.nb.sm;

public class SearchClubSM {
	public int code = -1;
	public String token,message;
	public SearchClubListSM data;
}
