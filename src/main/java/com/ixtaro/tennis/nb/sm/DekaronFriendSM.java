/*
 * Envelope holding a result code (-1 until set), a token, a message and a DekaronFriendListSM
 * payload.
 */
package com.ixtaro.tennis.nb.sm;

public class DekaronFriendSM {
	public int code = -1;
	public String token;
	public String message;
	public DekaronFriendListSM data;
}
