/*
 * Wraps the infos list of SearchClubDataSM results.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class SearchClubListSM {
	public ArrayList<SearchClubDataSM> infos;
}
