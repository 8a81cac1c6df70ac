/*
 * Encrypts and decrypts byte arrays with Triple DES; each call builds its own Cipher, so calls
 * share no cipher state.
 */
package com.garrotor.api.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文体的3DES加解密(DESede/ECB/PKCS5Padding)，使用库内固定密钥
 */
public class Des3Utils {

	private static final String KEY = "garrotor2016yd8apikey!@#";// 24字节
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	/**
	 * PKCS5 padding always adds 1 to 8 bytes: 10 bytes encrypt to 16, and 16 bytes to 24.
	 */
	public static byte[] encodeByteArray(byte[] data) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, data);
	}

	public static byte[] decodeByteArray(byte[] data) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, data);
	}

	private static byte[] doFinal(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "DESede"));
		return cipher.doFinal(data);
	}
}
