package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

/**
 * Wraps the info list of TennisCourtTrendsDataSM entries.
 */
public class TennisCourtTrendsListSM {
	public ArrayList<TennisCourtTrendsDataSM> info;
}
