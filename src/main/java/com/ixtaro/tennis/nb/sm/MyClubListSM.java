/*
 * Wraps the infos list of ClubDataSM entries.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class MyClubListSM {
	public ArrayList<ClubDataSM> infos;
}
