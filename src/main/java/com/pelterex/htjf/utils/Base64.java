package com.pelterex.htjf.utils;

/**
 * Base64 text for the stored gesture hash.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
