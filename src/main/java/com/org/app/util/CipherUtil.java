/*
 * Applies an RC4-style stream transform keyed by a class-level key. Encrypt turns the transformed
 * text into hex, and decrypt reads hex back before transforming. Both directions share
 * rc4Transform, because XOR with the same keystream undoes itself. Each call rebuilds the key
 * state from scratch, so calls do not depend on one another.
 */
package com.org.app.util;

public class CipherUtil {

	private static String KEY = "YOUR_RC4_KEY";

	public static String encrypt(String data) {
		data = rc4Transform(data);
		return toHex(data);
	}

	public static String decrypt(String ciphertext) {
		ciphertext = fromHex(ciphertext);
		return rc4Transform(ciphertext);
	}

	private static String rc4Transform(String aInput) {
		String key = KEY;
		// Key stream state of 256 entries
		int[] box = new int[256];
		byte[] key2 = new byte[256];

		// Populate the key stream with the values 0..255
		for (int i = 0; i < 256; i++) {
			box[i] = i;
		}
		for (short i = 0, len = 256; i < len; i++) {
			// The key's characters repeat cyclically to fill 256 bytes. Example: a 3-character key
			// puts its characters 0, 1, 2, 0, 1, 2 … into positions 0, 1, 2, 3, 4, 5 ….
			key2[i] = (byte) key.charAt((i % (key.length())));
		}
		// Map key2 onto the key stream
		for (int i = 0, j = 0; i < 255; i++) {
			j = (j + box[i] + key2[i]) % 256;

			int temp = box[i];
			box[i] = box[j];
			box[j] = temp;
		}
		// Transform the data
		char[] cipherBy = aInput.toCharArray();
		char[] cipherBy2 = new char[cipherBy.length];
		// Each input char is XORed with one keystream value, so the output has the same length as
		// the input. j steps through 1, 2, … modulo 256, while temp accumulates box[j].
		for (int i = 0, j = 0, temp = 0; i < cipherBy.length; i++) {
			j++;
			j %= 256;
			temp = (temp + box[j]) % 256;

			int temp2 = box[j];
			box[j] = box[temp];
			box[temp] = temp2;
			cipherBy2[i] = (char) ((char) box[(box[j] + box[temp] % 256) % 256] ^ cipherBy[i]);
		}
		return new String(cipherBy2);
	}

	private static String toHex(String txt) {
		String digital = "0123456789ABCDEF";
		char[] hex2char = digital.toCharArray();
		StringBuffer sb = new StringBuffer("");
		byte[] bs = txt.getBytes();
		int bit;
		for (int i = 0; i < bs.length; i++) {
			// Each byte becomes two uppercase hex digits, high nibble first. For example, byte
			// 0x3C yields "3C".
			bit = (bs[i] & 0x0f0) >> 4;
			sb.append(hex2char[bit]);
			bit = bs[i] & 0x0f;
			sb.append(hex2char[bit]);
		}
		return sb.toString();
	}

	private static String fromHex(String hex) {
		String digital = "0123456789ABCDEF";
		char[] hex2char = hex.toCharArray();
		byte[] bytes = new byte[hex.length() / 2];
		int temp;
		for (int i = 0; i < bytes.length; i++) {
			// Each pair of hex characters rebuilds one byte. Only uppercase digits are looked up,
			// and an odd trailing character is skipped because the length is halved.
			temp = digital.indexOf(hex2char[2 * i]) * 16;
			temp += digital.indexOf(hex2char[2 * i + 1]);
			bytes[i] = (byte) (temp & 0xff);
		}
		return new String(bytes);
	}
}
