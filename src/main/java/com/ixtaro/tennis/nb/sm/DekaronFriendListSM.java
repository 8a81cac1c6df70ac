/*
 * Wraps the friends list, whose entries are DekaronDataSM objects.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class DekaronFriendListSM {
	public ArrayList<DekaronDataSM> friends;
}
