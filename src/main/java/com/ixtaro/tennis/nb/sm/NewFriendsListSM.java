/*
 * Wraps the friends list of NewFriendsDataSM entries.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class NewFriendsListSM {
	public ArrayList<NewFriendsDataSM> friends;
}
