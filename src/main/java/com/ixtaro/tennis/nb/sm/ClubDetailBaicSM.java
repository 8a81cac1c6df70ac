/*
 * Holder whose single field, club, carries the club detail record.
 */
package com.ixtaro.tennis.nb.sm;

public class ClubDetailBaicSM {
	public ClubDetailDataSM club;
}
