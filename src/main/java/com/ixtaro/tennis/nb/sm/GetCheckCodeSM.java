/*
 * Envelope holding a result code (-1 until set), a message and a mobile-and-code payload, with no
 * token field.
 */
package com.ixtaro.tennis.nb.sm;

public class GetCheckCodeSM {
	public int code = -1;
	public String message;
	public GetCheckCodeDataSM data;
}
