/*
 * Wraps the friends list of SelectTempClubMemberByFriendDataSM entries.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class SelectTempClubMemberByFriendListSM {// friends
	public ArrayList<SelectTempClubMemberByFriendDataSM> friends;
}
