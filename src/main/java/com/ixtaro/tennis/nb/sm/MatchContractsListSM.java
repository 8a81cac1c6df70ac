/*
 * Wraps the friends list of MatchContractsDataSM entries.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class MatchContractsListSM {
	public ArrayList<MatchContractsDataSM> friends;
}
