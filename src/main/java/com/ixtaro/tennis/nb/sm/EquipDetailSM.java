/*
 * Envelope holding a result code (-1 until set), a token, a message and an EquipDetailDataSM
 * payload.
 */
package com.ixtaro.tennis.nb.sm;

public class EquipDetailSM {
	public int code = -1;
	public String token,message;
	public EquipDetailDataSM data;
}
