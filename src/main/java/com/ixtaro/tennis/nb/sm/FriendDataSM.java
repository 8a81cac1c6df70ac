/*
 * Holds lists as an ArrayList of maps, where each key maps to a list of FriendUserSM entries.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;
import java.util.Map;

public class FriendDataSM {
	public ArrayList<Map<String, ArrayList<FriendUserSM>>> lists;
}
