/*
 * Envelope holding a result code (-1 until set), a token, a message and a MyEquipmentDataSM
 * payload.
 */
package com.ixtaro.tennis.nb.sm;

public class MyEquipmentSM {
	public int code = -1;
	public String token,message;
	public MyEquipmentDataSM data;
}
