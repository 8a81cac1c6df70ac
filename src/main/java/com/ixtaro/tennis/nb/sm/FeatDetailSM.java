/*
 * Envelope holding a result code (-1 until set), a token, a message and a FeatDetailDataSM
 * payload.
 */
package com.ixtaro.tennis.nb.sm;

public class FeatDetailSM {
	public int code = -1;
	public String token, message;
	public FeatDetailDataSM data;
}
