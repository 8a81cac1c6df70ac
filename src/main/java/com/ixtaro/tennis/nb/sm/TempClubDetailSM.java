/*
 * Envelope whose message, token and data start non-null, with code starting at -1.
 */
package com.ixtaro.tennis.nb.sm;

public class TempClubDetailSM {
	public int code = -1;
	public String message = "";
	public String token = "";
	public TempClubDetailDataSM data = new TempClubDetailDataSM();
}
