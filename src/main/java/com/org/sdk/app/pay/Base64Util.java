/*
 * Converts between byte arrays and standard Base64 text, using the alphabet A–Z, a–z, 0–9, '+' and
 * '/' with '=' padding. The static initializer fills two lookup tables once. ENCODE_TABLE maps
 * each 6-bit value to its character, and DECODE_TABLE maps each ASCII code back to its value or to
 * -1. decode strips whitespace in place, checks the length and the characters, decodes every full
 * quartet and then handles the padding of the last one separately. encode writes the full 3-byte
 * groups first and then a padded tail, and both methods return null for null input.
 */
package com.org.sdk.app.pay;

public final class Base64Util {

    /**
     * Indexed by ASCII code (0–127), with -1 for any character outside the alphabet; isValidChar
     * relies on that -1.
     */
    private static final byte[] DECODE_TABLE = new byte[128];
    private static final char[] ENCODE_TABLE = new char[64];

    static {
        // 初始化数组
        for (int i = 0; i < DECODE_TABLE.length; i++)
            DECODE_TABLE[i] = -1;
        // 初始化
        for (int i = 'Z'; i >= 'A'; i--)
            DECODE_TABLE[i] = (byte) (i - 'A');
        // 初始化
        for (int i = 'z'; i >= 'a'; i--)
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        // Digits take the values 52 to 61, so '0' maps to 52 and '9' maps to 61.
        for (int i = '9'; i >= '0'; i--)
            DECODE_TABLE[i] = (byte) (i - '0' + 52);

        // The last two values, 62 and 63, go to '+' and '/'.
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // The fill order must match DECODE_TABLE exactly so that encode and decode invert each
        // other; index ends at 64.
        int index = 0;
        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[index++] = (char) ('A' + i);
        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[index++] = (char) ('a' + i);
        for (int i = 0; i <= 9; i++)
            ENCODE_TABLE[index++] = (char) ('0' + i);
        ENCODE_TABLE[index++] = '+';
        ENCODE_TABLE[index++] = '/';
    }

    /**
     * Moves the non-whitespace chars to the front of the same array and returns how many there
     * are. Chars past that count are leftovers and must be ignored. Null gives 0.
     */
    private static int stripWhitespace(char[] data) {
        if (data == null)
            return 0;

        int bytes = 0;
        int size = data.length;
        for (int i = 0; i < size; i++)
            if (!isWhitespace(data[i]))
                data[bytes++] = data[i];

        return bytes;
    }

    private static boolean isWhitespace(char octect) {
        // Only space, CR, LF and tab count as whitespace.
        return octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9;
    }

    private static boolean isPadding(char octect) {
        return octect == '=';
    }

    private static boolean isValidChar(char c) {
        // The c < 128 check keeps the table lookup in range. '=' is not in the table, so padding
        // fails this check.
        return c < 128 && DECODE_TABLE[c] != -1;
    }

    /**
     * Returns null for null input, a stripped length that is not a multiple of 4, a bad character,
     * padding in the wrong place or non-zero leftover bits. Empty or all-whitespace input gives an
     * empty array.
     */
    public static byte[] decode(String base64Data) {
        if (base64Data == null)
            return null;
        char[] data = base64Data.toCharArray();
        int len = stripWhitespace(data);

        // For example, "QQ=" has 3 chars and is rejected here.
        if (len % 4 != 0)
            return null;

        int quartesNum = len / 4;
        if (quartesNum == 0)
            return new byte[0];

        // Sized for full quartets; a padded ending swaps it for a shorter copy.
        byte decodedData[] = new byte[quartesNum * 3];
        byte a = -1, b = -1, c = -1, d = -1;

        int dataIndex = 0, decodedIndex = 0;

        // The number of bytes from every quartet before the last, which is the copy length for
        // padded endings.
        int triples = (quartesNum - 1) * 3;

        // Every quartet but the last must hold four alphabet chars, so '=' here makes isValidChar
        // fail.
        for (int i = 0; i < quartesNum - 1; i++) {
            char s = data[dataIndex++];
            char t = data[dataIndex++];
            char u = data[dataIndex++];
            char v = data[dataIndex++];

            if (!isValidChar(s) || !isValidChar(t) || !isValidChar(u) || !isValidChar(v)) {
                return null;
            }

            a = DECODE_TABLE[(byte) s];
            b = DECODE_TABLE[(byte) t];
            c = DECODE_TABLE[(byte) u];
            d = DECODE_TABLE[(byte) v];

            // Packs four 6-bit values into three bytes. For "TWFu" the values 19, 22, 5, 46 give
            // 77, 97, 110, which is "Man".
            decodedData[decodedIndex++] = (byte) ((a << 2) | (b >> 4));
            decodedData[decodedIndex++] = (byte) (((b & 0xf) << 4) | ((c >> 2) & 0xf));
            decodedData[decodedIndex++] = (byte) ((c << 6) | d);
        }
        // At most two '=' are allowed, so the first two chars of the last quartet must always be
        // data.
        char s = data[dataIndex++];
        char t = data[dataIndex++];

        if (!isValidChar(s) || !isValidChar(t)) {
            return null;
        }

        a = DECODE_TABLE[s];
        b = DECODE_TABLE[t];
        char u = data[dataIndex++];
        char v = data[dataIndex++];

        byte decodedData2[];
        // No padding, so the full three bytes go into the existing array.
        if (isValidChar(u) && isValidChar(v)) {
            c = DECODE_TABLE[u];
            d = DECODE_TABLE[v];
            decodedData2 = decodedData;
            decodedData2[decodedIndex++] = (byte) ((a << 2) | (b >> 4)) ;
            decodedData2[decodedIndex++] = (byte) (((b & 0xf) << 4) | ((c >> 2) & 0xf));
            decodedData2[decodedIndex++] = (byte) ((c << 6) | d);
        } else if (!isPadding(u) && isPadding(v)) {
            c = DECODE_TABLE[u];
            if ((c & 3) != 0)
                return null;
            decodedData2 = new byte[triples + 2];
            System.arraycopy(decodedData, 0, decodedData2, 0, triples);
            decodedData2[decodedIndex++] = (byte) ((a << 2) | (b >> 4)) ;
            decodedData2[decodedIndex++] = (byte) (((b & 0xf) << 4) | ((c >> 2) & 0xf));
        } else if (isPadding(u) && isPadding(v)) {
            if ((b & 0xf) != 0)
                return null;
            decodedData2 = new byte[triples + 1];
            System.arraycopy(decodedData, 0, decodedData2, 0, triples);
            decodedData2[decodedIndex++] = (byte) ((a << 2) | (b >> 4)) ;
        } else {
            // Any other mix, such as '=' followed by a data char or a non-alphabet char that is
            // not '=', is rejected.
            return null;
        }
        return decodedData2;
    }

    /**
     * Returns null for null and "" for an empty array; otherwise it writes 4 chars for each
     * started 3-byte group.
     */
    public static String encode(byte[] byteData) {
        if (byteData == null)
            return null;
        int totalBits = byteData.length * 8;
        // This holds 0, 8 or 16. For example, 5 bytes are 40 bits: one full group plus 16 bits, so
        // 2 quartets and 8 chars.
        int nos_unencoded = totalBits % 24; // bit count
        int nos_encoded = totalBits / 24;
        if (nos_unencoded != 0) { // padding
            nos_encoded += 1;
        }
        if (nos_encoded == 0) {
            return "";
        }
        char[] chars = new char[4 * nos_encoded];
        // number of input bytes that form complete 3-byte groups
        int in_len = byteData.length - nos_unencoded / 8;
        /***********************************************************************
         * Encode full groups.
         */
        int chars_at = 0;
        int in_at = 0;
        while (in_at < in_len) {
            byte first = byteData[in_at++];
            byte second = byteData[in_at++];
            byte third = byteData[in_at++];
            // The low 6 bits of the third byte become the fourth char.
            byte out_1 = (byte) (third & 0x3F);
            byte low_1 = (byte) (first & 0x03);
            byte low_2 = (byte) (second & 0x0F);
            byte out_2;
            // Java's >> copies the sign bit of a negative byte. XOR with 0xC0 clears those two
            // copied bits, so first = 0xFF gives -1 >> 2 = -1, then ^0xC0 and the byte cast give
            // 63.
            byte tmp = (byte) (first & 0x80);
            if (tmp == 0)
                out_2 = (byte) (first >> 2);
            else
                out_2 = (byte) (first >> 2 ^ 0xC0);
            byte out_3;
            // Same idea for a 4-bit shift: 0xF0 clears the four sign-filled bits.
            tmp = (byte) (second & 0x80);
            if (tmp == 0)
                out_3 = (byte) (second >> 4);
            else
                out_3 = (byte) (second >> 4 ^ 0xF0);
            byte out_4;
            // Same idea for a 6-bit shift: 0xFC leaves just the top 2 bits of the third byte.
            tmp = (byte) (third & 0x80);
            if (tmp == 0)
                out_4 = (byte) (third >> 6);
            else
                out_4 = (byte) (third >> 6 ^ 0xFC);
            // The second char joins first's low 2 bits with second's top 4, and the third joins
            // second's low 4 with third's top 2. For "Man" (77, 97, 110) the values are 19, 22, 5,
            // 46, giving "TWFu".
            chars[chars_at++] = ENCODE_TABLE[out_2];
            chars[chars_at++] = ENCODE_TABLE[out_3 | (low_1 << 4)];
            chars[chars_at++] = ENCODE_TABLE[out_4 | (low_2 << 2)];
            chars[chars_at++] = ENCODE_TABLE[out_1];
        }

        /***********************************************************************
         * Encode partial group.
         */
        if (nos_unencoded == 8) {
            // One byte is left: its top 6 bits, then its low 2 bits moved into place, then "==".
            // For 'A' (65) the values are 16 and 16, giving "QQ==".
            byte first = byteData[in_at];
            byte out_1 = (byte) (first & 0x3);
            byte out_2 = 0;
            byte tmp = (byte) (first & 0x80);
            if (tmp == 0)
                out_2 = (byte) (first >> 2);
            else
                out_2 = (byte) (first >> 2 ^ 0xC0);
            chars[chars_at++] = ENCODE_TABLE[out_2];
            chars[chars_at++] = ENCODE_TABLE[out_1 << 4];
            chars[chars_at++] = '=';
            chars[chars_at++] = '=';
        } else if (nos_unencoded == 16) {
            // Two bytes are left: three chars from 16 bits, the last with zero low bits, then one
            // '='. For "AB" the result is "QUI=".
            byte first = byteData[in_at++];
            byte second = byteData[in_at];
            byte out_1 = (byte) (first & 0x3);
            byte out_2 = 0;
            byte tmp = (byte) (first & 0x80);
            if (tmp == 0)
                out_2 = (byte) (first >> 2);
            else
                out_2 = (byte) (first >> 2 ^ 0xC0);
            byte out_3 = 0;
            tmp = (byte) (second & 0x80);
            if (tmp == 0)
                out_3 = (byte) (second >> 4);
            else
                out_3 = (byte) (second >> 4 ^ 0xF0);
            byte out_4 = (byte) (second & 0xF);

            chars[chars_at++] = ENCODE_TABLE[out_2];
            chars[chars_at++] = ENCODE_TABLE[out_3 | (out_1 << 4)];
            chars[chars_at++] = ENCODE_TABLE[out_4 << 2];
            chars[chars_at++] = '=';
        }
        return new String(chars);
    }

}
