/*
 * Holds a single map from each key to its list of RankUserDataSM entries.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;
import java.util.Map;

public class RankDataListSM {
	public Map<String, ArrayList<RankUserDataSM>> lists;
}
