/*
 * Envelope holding a result code (-1 until set), a token, a message and an EquipmentListSM
 * payload.
 */
package com.ixtaro.tennis.nb.sm;

public class EquipmentSM {
	public int code = -1;
	public String token, message;
	public EquipmentListSM data;
}
