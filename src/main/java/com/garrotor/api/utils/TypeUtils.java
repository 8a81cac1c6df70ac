/*
 * Converts between decimal strings and fixed-length big-endian bytes, and between zero-padded
 * bytes and UTF-8 text.
 */
package com.garrotor.api.utils;

import java.io.UnsupportedEncodingException;

/**
 * 报文字段的类型转换：数字与定长字节(高位在前)、字节与文本(UTF-8)
 */
public class TypeUtils {

	/**
	 * 定长字节(高位在前，无符号)转十进制字符串
	 */
	public static String getString(byte[] data) {
		long value = 0;
		for (byte b : data) {
			// Example: {0x01, 0x02} gives 258.
			value = (value << 8) | (b & 0xff);
		}
		return String.valueOf(value);
	}

	/**
	 * 十进制字符串转len字节(高位在前)；空串按0处理
	 */
	public static byte[] getByte16(String decimal, int len) {
		long value = (decimal == null || decimal.trim().length() == 0) ? 0 : Long.parseLong(decimal.trim());
		byte[] data = new byte[len];
		// Fills from the last byte, so higher bytes beyond len are dropped. Example: "258" with
		// len 2 gives {0x01, 0x02}.
		for (int i = len - 1; i >= 0; i--) {
			data[i] = (byte) (value & 0xff);
			value >>= 8;
		}
		return data;
	}

	/**
	 * 字节转文本(UTF-8)，去掉末尾补齐用的0字节
	 */
	public static String byteArrayToString(byte[] data) {
		int end = data.length;
		// Example: {0x41, 0, 0} gives "A".
		while (end > 0 && data[end - 1] == 0)
			end--;
		try {
			return new String(data, 0, end, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
