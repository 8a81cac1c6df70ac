/*
 * Holds a logout result with only a code (-1 until set), a message and a token.
 */
package com.ixtaro.tennis.nb.sm;

public class LogonOutSM {
	public int code = -1;
	public String message,token;
}
