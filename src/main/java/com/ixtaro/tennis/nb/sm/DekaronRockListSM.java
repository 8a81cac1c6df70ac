/*
 * Wraps the users list of DekaronRockDataSM entries.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class DekaronRockListSM {
	public ArrayList<DekaronRockDataSM> users;
}
