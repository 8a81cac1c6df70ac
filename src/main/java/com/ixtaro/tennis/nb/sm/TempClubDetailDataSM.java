/*
 * Holds a club's id, name, creation time, leader and member list.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class TempClubDetailDataSM {
	public int clubid;
	public String name;
	/**
	 * leader starts as an empty member object, so it is never null unless overwritten; members
	 * starts null.
	 */
	public TempClubMemberSM leader = new TempClubMemberSM();
	public String createtime;

	public ArrayList<TempClubMemberSM> members;

}
