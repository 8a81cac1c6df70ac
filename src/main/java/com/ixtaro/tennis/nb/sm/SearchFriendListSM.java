/*
 * Wraps the friends list of SearchFriendDataSM results.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class SearchFriendListSM {
	public ArrayList<SearchFriendDataSM> friends;
}
