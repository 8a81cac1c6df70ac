/*
 * Envelope holding a result code (-1 until set), a token, a message and a DekaronRockListSM
 * payload.
 */
package com.ixtaro.tennis.nb.sm;

public class DekaronRockSM {
	public int code=-1;
	public String token;
	public String message;
	public DekaronRockListSM data;
}
