package com.nn66173.nnsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 账号参数的传输编码（不是加密：服务端可直接解码）
 */
public final class TextCodec {

	private TextCodec() {
	}

	/** Base64 (NO_WRAP) of the text's UTF-8 bytes; null is taken as "". */
	public static String encode(String text) {
		byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** Lower-case hex MD5 of the text's UTF-8 bytes; null is taken as "". */
	public static String encodePassword(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each digest byte becomes two hex digits, so the result is always 32 characters.
				// A negative byte prints its low eight bits, e.g. -1 as ff.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
