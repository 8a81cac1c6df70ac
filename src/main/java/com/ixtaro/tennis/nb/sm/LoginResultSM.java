/*
 * Holds a login result: a code (-1 until set), a message, a token and the UserSM data.
 */
package com.ixtaro.tennis.nb.sm;

public class LoginResultSM {
	public int code = -1;
	public String message;
	public String token;
	public UserSM data;
}
