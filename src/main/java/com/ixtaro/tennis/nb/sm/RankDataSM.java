/*
 * Holds the current user's rank summary plus a list of maps from keys to ranked users.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;
import java.util.Map;

public class RankDataSM {
	public RankOwnerDataSM userrank;
	public ArrayList<Map<String, ArrayList<RankUserDataSM>>> lists;
}
