/*
 * Envelope holding a result code (-1 until set), a token, a message and a DekaronListSM of
 * matches.
 */
package com.ixtaro.tennis.nb.sm;

public class DekaronSM {
	public int code=-1;
	public String token;
	public String message;
	public DekaronListSM data;
}
