/*
 * Generic result that holds a code (-1 until set), a message and a token, with no data payload.
 */
package com.ixtaro.tennis.nb.sm;

public class ResultSM {
	public int code = -1;
	public String message;
	public String token;
	// {"code":1,"token":"","message":"操作成功"}

}
