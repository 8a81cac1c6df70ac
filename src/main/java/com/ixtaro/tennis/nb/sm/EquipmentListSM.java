/*
 * Wraps the equips list of EquipmentDataSM entries.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class EquipmentListSM {
	public ArrayList<EquipmentDataSM> equips;
}
