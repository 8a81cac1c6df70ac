/*
 * Wraps the matchs list of FeatsDataSM match records.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class FeatsListSM {
	public ArrayList<FeatsDataSM> matchs;
}
