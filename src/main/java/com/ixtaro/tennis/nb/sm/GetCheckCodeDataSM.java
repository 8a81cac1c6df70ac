/*
 * Pairs a mobile number with a code string; this code is separate from the envelope's numeric
 * result code.
 */
package com.ixtaro.tennis.nb.sm;

public class GetCheckCodeDataSM {
	public String mobile;
	public String code;
}
