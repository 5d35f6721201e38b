/*
 * Packs a string as prefix, optional random padding and Base64 text from CodecUtil, and unpacks it
 * by skipping the prefix and padding lengths before decoding; decodeToJson then parses the result
 * as a JSONObject. encode uses prefix "0" with no padding, so its output decodes with
 * decodeWithPrefix("0", 0, ...).
 */
package com.org.app.util;

import org.json.JSONObject;

public class ParamCodec {
    public static String encode(String text) {
        return encodeWithPrefix("0", 0, text);
    }

    /**
     * Null or empty text returns null rather than an encoded empty string.
     */
    public static String encodeWithPrefix(String prefix, int randomLength, String text) {
        if (CommonUtils.isNotEmpty(text)) {
            return String.format("%s%s%s", new Object[]{prefix, randomLength > 0 ? CommonUtils.randomString(randomLength) : "", CodecUtil.encodeBase64(text)});
        }
        return null;
    }

    /**
     * The padding is skipped by length and never checked, so decoding needs the same prefix and
     * randomLength the encoder used. Null comes back when the text is empty, is no longer than
     * randomLength, or does not start with a given non-empty prefix.
     */
    public static String decodeWithPrefix(String prefix, int randomLength, String text) {
        String decoded = null;
        if (CommonUtils.isNotEmpty(text) && randomLength >= 0)
            if (text.length() > randomLength)
                if (CommonUtils.isNotEmpty(prefix)) {
                    if (text.startsWith(prefix))
                        decoded = CodecUtil.decodeBase64(text.substring(randomLength + prefix.length()));
                } else
                    decoded = CodecUtil.decodeBase64(text.substring(randomLength));
        return decoded;
    }

    /**
     * Returns null both when decoding yields nothing and when the decoded text is not valid JSON;
     * the parse error is only printed.
     */
    public static JSONObject decodeToJson(String prefix, int randomLength, String text) {
        String str = decodeWithPrefix(prefix, randomLength, text);
        if (CommonUtils.isNotEmpty(str)) {
            try {
                return new JSONObject(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
