package com.zalrilix.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class TextUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * UCS-2 (big-endian UTF-16) bytes to text; an odd trailing byte is dropped.
     */
    public static String DecodeUCS2(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return new String(bytes, 0, bytes.length & ~1, StandardCharsets.UTF_16BE);
    }

    /**
     * count random digits, each a byte value 0 to 9.
     */
    public static byte[] getRandomNumSeries(int count) {
        byte[] digits = new byte[count];
        for (int i = 0; i < count; i++) {
            digits[i] = (byte) RANDOM.nextInt(10);
        }
        return digits;
    }
}
