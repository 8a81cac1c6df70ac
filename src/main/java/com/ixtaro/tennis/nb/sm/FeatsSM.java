/*
 * Envelope holding a result code (-1 until set), a token, a message and a FeatsListSM payload.
 */
package com.ixtaro.tennis.nb.sm;

public class FeatsSM {
	public int code = -1;
	public String token;
	public String message;
	public FeatsListSM data;
}
