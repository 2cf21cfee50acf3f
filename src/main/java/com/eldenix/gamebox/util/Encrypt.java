/*
 * Converts text to and from a lowercase hex string in which each byte of the UTF-8 form becomes
 * two characters, so encode's output is always twice the UTF-8 byte count long.
 */
package com.eldenix.gamebox.util;

import java.nio.charset.Charset;

/**
 * 协议用的字符串编码：UTF-8字节的十六进制形式。decode是encode的逆过程
 */
public class Encrypt {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encode(String str) {
        byte[] bytes = str.getBytes(UTF_8);
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed, so for 0xC3 the shift alone gives a negative number; the 0x0f mask
            // keeps just the high nibble, 0xc, as the table index. For "A", byte 0x41 is written
            // as '4' then '1'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    public static String decode(String str) {
        // Each pair becomes one byte, so an odd-length input drops its last character, and a pair
        // such as "zz" makes parseInt throw NumberFormatException.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, UTF_8);
    }
}
