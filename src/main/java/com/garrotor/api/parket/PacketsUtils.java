/*
 * Builds and parses Base64 packets. Each packet is a 4-byte length field, a 20-byte plain header,
 * a body passed through Des3Utils, and a trailing 16-byte MD5 of the header plus the encoded body.
 * createPacket fills the header from a PacketContent, encodes the body (32-byte device id, JSON,
 * text, voice bytes, image bytes), hashes it and prefixes the length. parsePacket checks the
 * digest, decodes the body and reads fields back at the same fixed offsets. The header carries the
 * JSON and text lengths, but voice and image sizes come from the VF and IF lists inside the JSON,
 * so the JSON must be parsed before those bytes. Any failure makes parsePacket return null, while
 * createPacket passes its exceptions on.
 */
package com.garrotor.api.parket;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.utils.Base64;
import com.garrotor.api.utils.Des3Utils;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单数据报文处理类
 * 
 */
public class PacketsUtils {
	/**
	 * 解析数据报文
	 * 
	 * @param packetData
	 *            加密的数据，base64编码
	 * @return 返回数据解析后的PacketContent对象
	 */
	public static PacketContent parsePacket(String packetData) {
		PacketContent packetContent = null;
		try{
			byte[] parketDataArray = Base64.decode(packetData);
			// A failed Base64 decode becomes an exception here, which the catch below turns into a
			// null result.
			if (parketDataArray == null)
				throw new Exception("报文字符串转换字节数组时失败");
			// The digest is checked on the raw bytes before any decoding, so a damaged packet
			// never reaches Des3Utils.
			boolean isCheck = validatePacket(parketDataArray);// 校验数据包
			if (isCheck) {// 校验通过，解析数据包
				int start = 0;
				int size = 0;
				// Header fields below are read from the raw array, while the device id, JSON, text
				// and file bytes come from this decoded body.
				byte[] bodySrcData = getPacketBody(parketDataArray);// 获取解密后的BODY数据
				packetContent = new PacketContent();

				// Raw offsets: length 0–3, big type 4, type 5–6, sender 7, session 8–12, JSON
				// length 13–16, text length 17–20, content type 21, encode type 22, answer code
				// 23. These are setPacketHead's positions shifted by the 4-byte prefix.
				byte[] byHead = new byte[4];// 获得长度
				start = 0;
				size = byHead.length;
				copyArray(parketDataArray, start, byHead, 0, size);
				String packetLength = TypeUtils.getString(byHead);
				packetContent.setLength(packetLength);

				byHead = new byte[1];// 获得大类型
				start = start + size;
				size = byHead.length;
				copyArray(parketDataArray, start, byHead, 0, size);
				String bigType = TypeUtils.getString(byHead);
				packetContent.setBigType(bigType);

				byHead = new byte[2];// 获得小类型
				start = start + size;
				size = byHead.length;
				copyArray(parketDataArray, start, byHead, 0, size);
				String type = TypeUtils.getString(byHead);
				packetContent.setType(type);

				byHead = new byte[1];// 发送类型
				start = start + size;
				size = byHead.length;
				copyArray(parketDataArray, start, byHead, 0, size);
				String senderCode = TypeUtils.getString(byHead);
				packetContent.setSenderCode(senderCode);

				byHead = new byte[5];// 会话id
				start = start + size;
				size = byHead.length;
				copyArray(parketDataArray, start, byHead, 0, size);
				String sessionId = TypeUtils.getString(byHead);
				packetContent.setSessionId(sessionId);

				int jsonLength = 0;
				byHead = new byte[4];// JSON数据长度
				start = start + size;
				size = byHead.length;
				copyArray(parketDataArray, start, byHead, 0, size);
				String s1 = TypeUtils.getString(byHead);
				// Both lengths must read as decimal digits. Otherwise NumberFormatException ends
				// the parse with null.
				jsonLength = Integer.parseInt(s1);

				int textLength = 0;
				byHead = new byte[4];// 文本数据长度
				start = start + size;
				size = byHead.length;
				copyArray(parketDataArray, start, byHead, 0, size);
				String s2 = TypeUtils.getString(byHead);
				textLength = Integer.parseInt(s2);
				byHead = new byte[1];// 语音和图片文件流数据的类型
				start = start + size;
				size = byHead.length;
				copyArray(parketDataArray, start, byHead, 0, size);
				String contentType = TypeUtils.getString(byHead);
				packetContent.setContentType(contentType);
				contentType = packetContent.getContentType();
				// This number decides below whether the VF and IF file lists are read.
				int contentTypeValue = Integer.parseInt(contentType);

				byHead = new byte[1];// 加密类型
				start = start + size;
				size = byHead.length;
				copyArray(parketDataArray, start, byHead, 0, size);
				String encodeType = TypeUtils.getString(byHead);
				packetContent.setEncodeType(encodeType);

				byHead = new byte[1];// 响应码
				start = start + size;
				size = byHead.length;
				copyArray(parketDataArray, start, byHead, 0, size);
				String answerCode = TypeUtils.getString(byHead);
				packetContent.setAnswerCode(answerCode);

				byHead = new byte[32];// 设备识别码
				// start goes back to 0 because offsets now index the decoded body, not the raw
				// packet.
				start = 0;
				size = byHead.length;
				copyArray(bodySrcData, start, byHead, 0, size);
				String strDeviceId = TypeUtils.byteArrayToString(byHead);
				packetContent.setDeviceId(strDeviceId);

				String jdata = null;// json data
				start = start + size;
				// JSON begins right after the 32-byte device id. With jsonLength 0, jdata stays
				// null, so no P, R, RL or U objects are set and no voice or image bytes are read.
				if (jsonLength > 0) {
					byte[] bData = new byte[jsonLength];
					size = bData.length;
					copyArray(bodySrcData, start, bData, 0, size);
					jdata = TypeUtils.byteArrayToString(bData);
					packetContent.setJsonData(jdata);
				}
				System.out.println("---------jsonData----------" + jdata);
				// start advances even when there is no JSON, so the text always begins at 32 +
				// jsonLength.
				start = start + jsonLength;
				if (textLength > 0) {
					byte[] bData = new byte[textLength];
					size = bData.length;
					copyArray(bodySrcData, start, bData, 0, size);
					String tdata = TypeUtils.byteArrayToString(bData);
					packetContent.setTextData(tdata);
				}

				int voicesize = 0;
				int imagesize = 0;
				int voicelength = 0;
				int imagelength = 0;
				List<FileContent> voiceFile = null;
				List<FileContent> imageFile = null;
				JSONArray voicearr = null;
				JSONArray imagearr = null;

				if (jdata != null) {
					JSONObject jdataObj = JSONObject.parseObject(jdata);
					if (jdataObj != null) {
						if (jdataObj.containsKey("P")) {
							JSONObject paramsData = jdataObj.getJSONObject("P");
							packetContent.setPjsonObject(paramsData);
						}
						if (jdataObj.containsKey("R")) {
							JSONObject rData = jdataObj.getJSONObject("R");
							packetContent.setRjsonObject(rData);
						}
						if (jdataObj.containsKey("RL")) {
							JSONArray rLData = jdataObj.getJSONArray("RL");
							packetContent.setRljsonArray(rLData);
						}
						if (jdataObj.containsKey("U")) {
							JSONObject uData = jdataObj.getJSONObject("U");
							packetContent.setUjsonObject(uData);
						}
						// For content types 0 and 1, any VF and IF arrays are ignored, so
						// voicelength and imagelength stay 0.
						if (!(contentTypeValue == 0 || contentTypeValue == 1)) {
							if (jdataObj.containsKey("VF")) {
								voicearr = jdataObj.getJSONArray("VF");
							}
							if (jdataObj.containsKey("IF")) {
								imagearr = jdataObj.getJSONArray("IF");
							}
						}
					}
					if (voicearr == null)
						voicesize = 0;
					else
						voicesize = voicearr.size();
					if (voicesize > 0) {
						voiceFile = new ArrayList<FileContent>();
						for (int i = 0; i < voicesize; i++) {
							JSONObject voicedataObj = voicearr.getJSONObject(i);
							FileContent voiceFileObj = new FileContent();
							voiceFileObj.setSize(voicedataObj.getIntValue("S"));
							voiceFileObj.setName(voicedataObj.getString("N"));
							voiceFileObj.setType(voicedataObj.getString("T"));
							voiceFile.add(voiceFileObj);
							// The S values add up to the voice byte count. For example, entries
							// with S 1200 and S 800 give 2000 bytes, read after the text.
							voicelength += voiceFileObj.getSize();
						}
						packetContent.setVoiceFileList(voiceFile);
					}
					if (imagearr == null)
						imagesize = 0;
					else
						imagesize = imagearr.size();
					if (imagesize > 0) {
						imageFile = new ArrayList<FileContent>();
						for (int i = 0; i < imagesize; i++) {
							JSONObject imagedataObj = imagearr.getJSONObject(i);
							FileContent imageFileObj = new FileContent();
							imageFileObj.setSize(imagedataObj.getIntValue("S"));
							imageFileObj.setName(imagedataObj.getString("N"));
							imageFileObj.setType(imagedataObj.getString("T"));
							imageFile.add(imageFileObj);
							imagelength += imageFileObj.getSize();
						}
						packetContent.setImageFileList(imageFile);
					}
				}
				// Voice bytes start at 32 + jsonLength + textLength, and image bytes follow them.
				// For example, jsonLength 100, textLength 10 and voicelength 2000 put voice at
				// 142–2141 and images from 2142.
				start = start + textLength;
				if (voicelength > 0) {
					byte[] voiceData = new byte[voicelength];
					size = voiceData.length;
					// If the declared sizes run past the decoded body, arraycopy throws
					// IndexOutOfBoundsException and the parse yields null.
					copyArray(bodySrcData, start, voiceData, 0, size);
					packetContent.setVoiceData(voiceData);
				}
				start = start + voicelength;
				if (imagelength > 0) {
					byte[] imageData = new byte[imagelength];
					size = imageData.length;
					copyArray(bodySrcData, start, imageData, 0, size);
					packetContent.setImageData(imageData);
				}
			} else {
				throw new Exception("数据包验证失败，不做处理");
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return packetContent;
	}

	/**
	 * 创建数据报文
	 * @param packetContent
	 * @return
	 * @throws Exception
	 */
	public static String createPacket(PacketContent packetContent)
			throws Exception {
		try {
			byte[] headByte = setPacketHead(packetContent);
			// The body is encoded before hashing, so the digest covers the encoded bytes, which is
			// what validatePacket recomputes.
			byte[] bodyByte = Des3Utils.encodeByteArray(setPacketBody(packetContent));
			
			byte[] headNodyByte = new byte[headByte.length+bodyByte.length]; 
			copyArray(headByte, 0, headNodyByte, 0, headByte.length);
			copyArray(bodyByte, 0, headNodyByte, headByte.length, bodyByte.length);
			
			// The digest covers the header plus the encoded body only, not the length prefix.
			byte[] md5Byte = MD5Utils.getMD5(headNodyByte); 
			int start = 0;
			int size = 0;
			// The length field counts everything after itself. For example, 20 header + 48 body +
			// 16 digest writes "84", and the packet is 88 bytes.
			byte[] lengthByte = TypeUtils.getByte16(String.valueOf(headByte.length + bodyByte.length + md5Byte.length), 4);
			byte[] packetByte = new byte[lengthByte.length + headByte.length+bodyByte.length+md5Byte.length]; 
			size = lengthByte.length;
			start = 0;
			copyArray(lengthByte, start, packetByte, start, size);
			size = headNodyByte.length;
			start = start + lengthByte.length;
			copyArray(headNodyByte, 0, packetByte, start, headNodyByte.length);
			start = start + headNodyByte.length;
			copyArray(md5Byte, 0, packetByte, start, md5Byte.length);
			String packetValue = Base64.encode(packetByte);
			return packetValue;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 验证数据完整性
	 * 
	 * @param parketDataArray
	 * @return
	 * @throws Exception
	 */
	private static boolean validatePacket(byte[] parketDataArray) throws Exception {
		boolean isCheck = true;
		try {
			int start = 0;
			int size = 0;
			byte[] srcMD5 = new byte[16];
			// The last 16 bytes are taken as the digest. An array shorter than 20 bytes gives a
			// negative size below, and the resulting NegativeArraySizeException makes parsePacket
			// return null.
			start = parketDataArray.length - 16;
			size = srcMD5.length;
			copyArray(parketDataArray, start, srcMD5, 0, size);

			// The hashed range skips the 4-byte prefix and the 16-byte digest. For an 88-byte
			// packet, it hashes 68 bytes starting at offset 4.
			byte[] reqHeadNodyData = new byte[parketDataArray.length - 20];
			start = 4;
			size = reqHeadNodyData.length;
			copyArray(parketDataArray, start, reqHeadNodyData, 0, size);
			byte[] md5Data = MD5Utils.getMD5(reqHeadNodyData);
			if (md5Data.length == srcMD5.length) {
				for (int i = 0; i < srcMD5.length; i++) {
					if (srcMD5[i] != md5Data[i])
						return false;
				}
			} else
				return false;
		} catch (Exception e) {
			throw e;
		}
		return isCheck;
	}

	/**
	 * 获取数据包体
	 * 
	 * @param parketDataArray
	 * @return
	 * @throws Exception
	 */
	private static byte[] getPacketBody(byte[] parketDataArray)
			throws Exception {
		try {
			byte[] bodyDataArray = null;
			// 40 is the 4-byte prefix, the 20-byte header and the 16-byte digest. An 88-byte
			// packet yields 48 encoded bytes starting at offset 24.
			byte[] desData = new byte[parketDataArray.length - 40];
			copyArray(parketDataArray, 24, desData, 0, desData.length);
			bodyDataArray = Des3Utils.decodeByteArray(desData);
			return bodyDataArray;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 设置数据包头数据
	 * 
	 * @param packetContent
	 * @return
	 */
	private static byte[] setPacketHead(PacketContent packetContent) {
		// Each value is converted by TypeUtils.getByte16 to its fixed width and copied to its
		// slot. The widths 1+2+1+5+4+4+1+1+1 fill the 20 bytes exactly.
		byte[] headByte = new byte[20];
		byte[] byHead = null;
		
		byHead = TypeUtils.getByte16(packetContent.getBigType(), 1);
		copyArray(byHead, 0, headByte, 0, 1);

		byHead = TypeUtils.getByte16(packetContent.getType(), 2);
		copyArray(byHead, 0, headByte, 1, 2);

		byHead = TypeUtils.getByte16(packetContent.getSenderCode(), 1);
		copyArray(byHead, 0, headByte, 3, 1);

		byHead = TypeUtils.getByte16(packetContent.getSessionId(), 5);
		copyArray(byHead, 0, headByte, 4, 5);

		// JSON that is null or only whitespace is recorded as length 0; otherwise the header holds
		// the byte length of getJsonDataByte, not the character count.
		byHead = TypeUtils.getByte16(String.valueOf(isEmpty(packetContent.getJsonData()) ? 0 : packetContent.getJsonDataByte().length), 4);
		copyArray(byHead, 0, headByte, 9, 4);

		byHead = TypeUtils.getByte16(String.valueOf(isEmpty(packetContent.getTextData()) ? 0 : packetContent.getTextDataByte().length), 4);
		copyArray(byHead, 0, headByte, 13, 4);

		// The content type comes from getContentTypeByData rather than getContentType. parsePacket
		// uses this byte to decide whether to read the VF and IF lists.
		byHead = TypeUtils.getByte16(String.valueOf(packetContent.getContentTypeByData()), 1);
		copyArray(byHead, 0, headByte, 17, 1);

		byHead = TypeUtils.getByte16(packetContent.getEncodeType(), 1);
		copyArray(byHead, 0, headByte, 18, 1);

		byHead = TypeUtils.getByte16(packetContent.getAnswerCode(), 1);
		copyArray(byHead, 0, headByte, 19, 1);
		return headByte;
	}

	/**
	 * 获取包体长度
	 * 
	 * @param packetContent
	 * @return
	 */
	private static int getPacketBodyLength(PacketContent packetContent) {
		// The 32 reserves the device-id slot that parsePacket always reads at body offset 0.
		int bodyLength = 32;
		bodyLength += (packetContent.getJsonDataByte() == null) ? 0 : packetContent.getJsonDataByte().length;
		bodyLength += (packetContent.getTextDataByte() == null) ? 0 : packetContent.getTextDataByte().length;
		bodyLength += (packetContent.getVoiceData() == null) ? 0 : packetContent.getVoiceData().length;
		bodyLength += (packetContent.getImageData() == null) ? 0 : packetContent.getImageData().length;
		return bodyLength;
	}

	/**
	 * 设置数据包底数据
	 * 
	 * @param packetContent
	 * @return
	 */
	private static byte[] setPacketBody(PacketContent packetContent) {
		int bodyLength = getPacketBodyLength(packetContent);
		byte[] bodyByte = null;
		if (bodyLength == 0)
			bodyByte = new byte[0];
		else {
			// The copy order must match parsePacket: device id, JSON, text, voice, image. Null or
			// empty pieces are skipped without advancing start.
			int start = 0;
			bodyByte = new byte[bodyLength];
			byte[] bodyData = packetContent.getDeviceIdDataByte();
			if (bodyData != null && bodyData.length > 0) { //将包内的各个字节数组copy到packetByte
				copyArray(bodyData, 0, bodyByte, start, bodyData.length);
				start = start + bodyData.length;
			}
			bodyData = packetContent.getJsonDataByte();
			if (bodyData != null && bodyData.length > 0) {
				copyArray(bodyData, 0, bodyByte, start, bodyData.length);
				start = start + bodyData.length;
			}
			bodyData = packetContent.getTextDataByte();
			if (bodyData != null && bodyData.length > 0) {
				copyArray(bodyData, 0, bodyByte, start, bodyData.length);
				start = start + bodyData.length;
			}
			bodyData = packetContent.getVoiceData();
			if (bodyData != null && bodyData.length > 0) {
				copyArray(bodyData, 0, bodyByte, start, bodyData.length);
				start = start + bodyData.length;
			}
			bodyData = packetContent.getImageData();
			if (bodyData != null && bodyData.length > 0) {
				copyArray(bodyData, 0, bodyByte, start, bodyData.length);
			}
		}
		return bodyByte;
	}

	/**
	 * Thin wrapper over System.arraycopy, so an out-of-range position or length throws
	 * IndexOutOfBoundsException.
	 */
	private static void copyArray(final byte[] src, final int srcPos, byte[] dest, final int destPos, final int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}

	// 空串或只含空白也视为空
	private static boolean isEmpty(final String str) {
		return str == null || str.length() == 0 || str.trim().length() == 0;
	}
}
