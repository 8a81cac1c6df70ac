/*
 * Envelope holding a result code (-1 until set), a message and a GetUserHeadDataSM payload, with
 * no token field.
 */
package com.ixtaro.tennis.nb.sm;

public class GetUserHeadSM {
	public int code = -1;
	public String message;
	public GetUserHeadDataSM data;
}
