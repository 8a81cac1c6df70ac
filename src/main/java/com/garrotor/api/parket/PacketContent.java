/*
 * Holds one packet's header fields, device id, JSON and text bodies, and voice and image payloads,
 * and turns them into the byte forms the packet needs. Header values are kept as decimal strings;
 * TypeUtils.getByte16 and getString convert such strings to and from fixed-length bytes. The byte
 * getters derive their result from the stored fields on each call, so the setters must run before
 * them.
 */
package com.garrotor.api.parket;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 数据报文的内容：报文头各字段(十进制字符串)、设备识别码、JSON数据、文本数据、语音和图片数据
 */
public class PacketContent {
	private String length;
	private String bigType;
	private String type;
	private String senderCode;
	private String sessionId;
	private String contentType;
	private String encodeType;
	private String answerCode;
	private String deviceId;
	private String jsonData;
	private String textData;
	/**
	 * Parsed JSON parts; this class only stores them.
	 */
	private JSONObject pjsonObject;
	private JSONObject rjsonObject;
	private JSONObject ujsonObject;
	private JSONArray rljsonArray;
	private List<FileContent> voiceFileList;
	private List<FileContent> imageFileList;
	private byte[] voiceData;
	private byte[] imageData;

	public void setLength(String length) {
		this.length = length;
	}

	public String getBigType() {
		return bigType;
	}

	public void setBigType(String bigType) {
		this.bigType = bigType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSenderCode() {
		return senderCode;
	}

	public void setSenderCode(String senderCode) {
		this.senderCode = senderCode;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getEncodeType() {
		return encodeType;
	}

	public void setEncodeType(String encodeType) {
		this.encodeType = encodeType;
	}

	public String getAnswerCode() {
		return answerCode;
	}

	public void setAnswerCode(String answerCode) {
		this.answerCode = answerCode;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public String getTextData() {
		return textData;
	}

	public void setTextData(String textData) {
		this.textData = textData;
	}

	public void setPjsonObject(JSONObject pjsonObject) {
		this.pjsonObject = pjsonObject;
	}

	public void setRjsonObject(JSONObject rjsonObject) {
		this.rjsonObject = rjsonObject;
	}

	public void setUjsonObject(JSONObject ujsonObject) {
		this.ujsonObject = ujsonObject;
	}

	public void setRljsonArray(JSONArray rljsonArray) {
		this.rljsonArray = rljsonArray;
	}

	public void setVoiceFileList(List<FileContent> voiceFileList) {
		this.voiceFileList = voiceFileList;
	}

	public void setImageFileList(List<FileContent> imageFileList) {
		this.imageFileList = imageFileList;
	}

	public byte[] getVoiceData() {
		return voiceData;
	}

	public void setVoiceData(byte[] voiceData) {
		this.voiceData = voiceData;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	/**
	 * JSON数据的UTF-8字节；没有时为null
	 */
	public byte[] getJsonDataByte() {
		// Gives null rather than an empty array when there is no JSON, via toBytes.
		return toBytes(jsonData);
	}

	/**
	 * 文本数据的UTF-8字节；没有时为null
	 */
	public byte[] getTextDataByte() {
		return toBytes(textData);
	}

	/**
	 * 设备识别码，定长32字节(不足补0)；没有时为32个0
	 */
	public byte[] getDeviceIdDataByte() {
		byte[] src = toBytes(deviceId);
		// Longer ids are cut to 32 bytes, which can split a multi-byte UTF-8 character.
		// TypeUtils.byteArrayToString drops trailing zero bytes when turning such a field back
		// into text.
		byte[] data = new byte[32];
		if (src != null)
			System.arraycopy(src, 0, data, 0, Math.min(src.length, data.length));
		return data;
	}

	/**
	 * 按所带数据得出的内容类型：0 只有JSON，1 带文本，2 带语音，3 带图片，4 带语音和图片
	 */
	public int getContentTypeByData() {
		// An empty array counts the same as none.
		boolean hasVoice = voiceData != null && voiceData.length > 0;
		boolean hasImage = imageData != null && imageData.length > 0;
		// Checks run from richest to plainest, so text is ignored once voice or image is present.
		// Example: voice plus text gives 2, and image plus text gives 3.
		if (hasVoice && hasImage)
			return 4;
		if (hasImage)
			return 3;
		if (hasVoice)
			return 2;
		if (textData != null && textData.length() > 0)
			return 1;
		return 0;
	}

	private static byte[] toBytes(String str) {
		// Empty and null strings both give null, so callers only test one case.
		if (str == null || str.length() == 0)
			return null;
		try {
			return str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required on every Java platform, so this wrap only satisfies the
			// checked exception.
			throw new RuntimeException(e);
		}
	}
}
