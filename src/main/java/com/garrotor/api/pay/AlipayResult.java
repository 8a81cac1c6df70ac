/*
 * Splits a raw Alipay result string into its status code and result part at construction, and
 * checks the result's RSA signature on request. The constructor only parses; isSignOk stays false
 * until parseResult runs and verifies.
 */
package com.garrotor.api.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付宝支付结果，原始串形如 resultStatus={9000};memo={...};result={...}
 */
public class AlipayResult {

	/**
	 * 状态说明加状态码，如 "支付成功(9000)"
	 */
	public String resultStatus;
	private String result;
	/**
	 * parseResult验签通过
	 */
	public boolean isSignOk = false;

	public AlipayResult(String rawResult) {
		String code = getValue(rawResult, "resultStatus={", false);
		result = getValue(rawResult, ";result={", true);
		resultStatus = getStatusText(code) + "(" + code + ")";
	}

	/**
	 * Returns the text between prefix and a closing brace, or "" when the prefix or brace is
	 * missing. Example: "resultStatus={9000};memo={}" gives "9000" using the first brace after it.
	 * toLastBrace keeps nested braces inside result.
	 */
	private static String getValue(String raw, String prefix, boolean toLastBrace) {
		int start = raw == null ? -1 : raw.indexOf(prefix);
		if (start < 0)
			return "";
		start += prefix.length();
		int end = toLastBrace ? raw.lastIndexOf('}') : raw.indexOf('}', start);
		return end < start ? "" : raw.substring(start, end);
	}

	private static String getStatusText(String code) {
		if ("9000".equals(code))
			return "支付成功";
		if ("8000".equals(code))
			return "正在处理中";
		if ("4000".equals(code))
			return "订单支付失败";
		if ("6001".equals(code))
			return "用户中途取消";
		if ("6002".equals(code))
			return "网络连接出错";
		return "支付失败";
	}

	/**
	 * 用公钥验证result的签名(SHA1withRSA，签名内容为&sign_type之前的部分)，结果存入isSignOk
	 */
	public void parseResult(String publicKey) {
		// Reset first, so any exception or missing field below leaves it false.
		isSignOk = false;
		try {
			int signTypeIndex = result.indexOf("&sign_type=");
			// Searches from the sign_type position so the sign field after it is found.
			int signIndex = result.indexOf("sign=\"", signTypeIndex);
			if (signTypeIndex < 0 || signIndex < 0)
				return;
			String content = result.substring(0, signTypeIndex);
			String sign = result.substring(signIndex + 6, result.indexOf('"', signIndex + 6));
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(content.getBytes("UTF-8"));
			isSignOk = signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
