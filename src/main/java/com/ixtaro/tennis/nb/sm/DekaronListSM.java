/*
 * Wraps the matchs list of DekaronDataSM entries.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class DekaronListSM {
	public ArrayList<DekaronDataSM> matchs;
}
