/*
 * Holds three equipment slots, bat, shose and dress, each an EquipmentDataSM that starts null.
 */
package com.ixtaro.tennis.nb.sm;

public class MyEquipmentDataSM {
	public EquipmentDataSM bat;
	public EquipmentDataSM shose;
	public EquipmentDataSM dress;
}
