/*
 * Hashes a string's UTF-8 bytes with MD5 into lower-case hex.
 */
package com.org.app.util;

import java.security.MessageDigest;

public class Md5Util {

	/**
	 * 计算字符串(UTF-8)的md5值，返回32位十六进制字符串
	 */
	public static String md5(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking maps a negative byte into 0–255, so -1 prints as "ff". The 16 digest
				// bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null argument, is logged and returns the empty string.
			return "";
		}
	}
}
