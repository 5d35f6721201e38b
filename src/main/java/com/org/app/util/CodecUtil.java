/*
 * Thin encoding helpers over Base64Util, AesUtil, CipherUtil and Md5Util. The AES path encrypts,
 * then Base64-encodes, then URL-encodes, in that order. signRequest uses the UserSession token as
 * the AES key.
 */
package com.org.app.util;

import com.org.app.core.UserSession;
import com.org.sdk.app.pay.Base64Util;

import java.net.URLEncoder;

public class CodecUtil {

	/**
	 * 对给定的字符串进行base64编码
	 */
	public static String encodeBase64(String data) {
		// Input that CommonUtils.isNotEmpty rejects is returned unchanged, without encoding.
		String rs = data;
		if (CommonUtils.isNotEmpty(data)) {
			rs = toBase64(data.getBytes());
		}
		return rs;
	}

	/**
	 * 文字加密处理
	 */
	public static String encryptUrlEncode(String content, String key, int type) {
		// Stays null if any step throws.
		String result = null;
		try {
			byte[] encrypted = AesUtil.encrypt(content, key);
			content = toBase64(encrypted);
			content = URLEncoder.encode(content, "utf-8");
			result = content;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 转Base64编码的字符串
	 */
	public static String toBase64(byte[] bytes) {
		return Base64Util.encode(bytes);
	}

	/**
	 * Base64解码
	 */
	public static String decodeBase64(String base64) {
		// Converts the decoded bytes to text with the platform default charset.
		return new String(Base64Util.decode(base64));
	}

	/**
	 * 对源串进行rc4加密
	 */
	public static String rc4Encrypt(String source) {
		return CipherUtil.encrypt(source);
	}

	/**
	 * 对加密内容进行解码
	 */
	public static String rc4Decrypt(String encrypt) {
		return CipherUtil.decrypt(encrypt);
	}

	/**
	 * 把给定字符串转换为md5字符串，并转换为全小写
	 */
	public static String toMd5(String data) {
		return Md5Util.md5(data).toLowerCase();
	}

	/**
	 * 用会话token把内容加密，并编码处理
	 */
	public static final String signRequest(String content) {
		// The session token is the AES key, so its bytes must be 16, 24 or 32 long for encryption
		// to succeed.
		return encryptUrlEncode(content, UserSession.getInstance().getToken(),
				8);
	}
}
