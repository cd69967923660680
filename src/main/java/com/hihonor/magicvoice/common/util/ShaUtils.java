package com.hihonor.magicvoice.common.util;

import com.hihonor.magicvoice.common.log.MvLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * ShaUtils.java
 */
public class ShaUtils {
    private static final String TAG = "ShaUtils";

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private ShaUtils() {
    }

    /**
     * SHA-256 digest of the bytes as lowercase hex.
     *
     * @param data the bytes
     * @return the hex digest, or "" when data is null or SHA-256 is unavailable
     */
    public static String getSha256(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            return byte2HexString(messageDigest.digest(data));
        } catch (NoSuchAlgorithmException e) {
            MvLog.error(TAG, "getSha256 NoSuchAlgorithmException");
        }
        return "";
    }

    /**
     * Bytes as lowercase hex, two digits a byte.
     *
     * @param bytes the bytes
     * @return the hex text, "" for null
     */
    public static String byte2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(HEX_DIGITS[(b >> 4) & 0xF]).append(HEX_DIGITS[b & 0xF]);
        }
        return builder.toString();
    }
}
