/*
 * Envelope holding a result code (-1 until set), a token, a message and a recent-opponent list
 * payload.
 */
package com.ixtaro.tennis.nb.sm;

public class DekaronRecentOpponnetSM {
	public int code = -1;
	public String token;
	public String message;
	public DekaronRecentOpponnentListSM data;
}
