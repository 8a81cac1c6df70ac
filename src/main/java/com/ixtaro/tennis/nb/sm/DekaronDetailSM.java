/*
 * Response wrapper: code starts at -1, and data holds the detail record.
 */
package com.ixtaro.tennis.nb.sm;

public class DekaronDetailSM {
	public int code = -1;
	public String message;
	public String token;
	public DekaronDetailDataSM data;
}
