/*
 * Computes MD5 digests as raw bytes or as lowercase hex text. MD5 and UTF-8 are required on every
 * Java platform, so the wrapped checked exceptions do not occur there.
 */
package com.garrotor.api.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class MD5Utils {

	/**
	 * 字符串(UTF-8)的MD5，32位小写十六进制
	 */
	public static String ecode(String str) {
		try {
			byte[] digest = getMD5(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0-255, so a byte such as -1 prints as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 字节数组的MD5，16字节
	 */
	public static byte[] getMD5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
