/*
 * Encrypts a string with AES in CBC mode under a fixed IV and returns the raw ciphertext bytes.
 * The cipher applies no padding, so the input is zero-padded here. On any failure, such as a key
 * whose byte length is not a valid AES size, it returns null.
 */
package com.org.app.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

	private static final String TRANSFORMATION = "AES/CBC/NoPadding";
	private static final String ALGORITHM = "AES";
	private static final String IV = "1236547887654123";

	public static byte[] encrypt(String input, String key) {
		byte[] crypted = null;
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			int blockSize = cipher.getBlockSize();
			byte[] datas = input.getBytes();
			int totalLen = datas.length;
			// Zero-pad the plaintext up to a whole number of blocks
			if (totalLen % blockSize != 0) {
				// Example with 16-byte blocks: a 20-byte input grows to 32 bytes, the last 12 of
				// them zero. A 32-byte input is left at 32.
				totalLen = totalLen + (blockSize - (totalLen % blockSize));
			}
			byte[] plaintext = new byte[totalLen];
			System.arraycopy(datas, 0, plaintext, 0, datas.length);
			cipher.init(
					Cipher.ENCRYPT_MODE,
					new SecretKeySpec(key.getBytes(), ALGORITHM),
					new IvParameterSpec(IV.getBytes()));
			crypted = cipher.doFinal(plaintext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return crypted;
	}
}
