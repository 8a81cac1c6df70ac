/*
 * Wraps the friends list of DekaronRecentOpponnentDataSM entries.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class DekaronRecentOpponnentListSM {
	public ArrayList<DekaronRecentOpponnentDataSM> friends;
}
