/*
 * Wraps android.util.Base64 with NO_WRAP so output holds no line breaks, and decode failures
 * become null.
 */
package com.garrotor.api.utils;

/**
 * 报文用的Base64编解码(不换行)
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * 非法输入返回null
	 */
	public static byte[] decode(String str) {
		try {
			return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
