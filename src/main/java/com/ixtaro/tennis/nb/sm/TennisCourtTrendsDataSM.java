/*
 * Holds one trend entry: ids, nickname, photo, date, text and a numeric type.
 */
package com.ixtaro.tennis.nb.sm;

public class TennisCourtTrendsDataSM {
	public String id;
	public String userid;
	public String nickname;
	public String photo;
	public String date;
	public String text;
	public int type;
}
