/*
 * Makes a download record's key from its URL through TextCodec.encodePassword.
 */
package com.nn66173.nnsdk.util;

/**
 * 下载记录的键：下载地址的 MD5
 */
public final class KeyUtils {

	private KeyUtils() {
	}

	public static String toKey(String url) {
		return TextCodec.encodePassword(url);
	}
}
