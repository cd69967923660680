package com.hihonor.devicemanager.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * EncryptUtils
 */
public class EncryptUtils {
    /**
     * constant value sha256
     */
    public static final String SHA_256 = "SHA-256";

    private static final String TAG = "EncryptUtils";

    /**
     * Digest the string and return it as lowercase hex
     *
     * @param algorithmName algorithmName
     * @param encryString   encryString
     * @return String
     */
    public static String encryptString(String algorithmName, String encryString) {
        // Returns null for null input or an unknown algorithm. The digest is taken over the UTF-8
        // bytes.
        if (encryString != null) {
            try {
                MessageDigest encryDigest = MessageDigest.getInstance(algorithmName);
                encryDigest.update(encryString.getBytes("UTF8"));
                byte[] byteBuffer = encryDigest.digest();
                StringBuilder stringBuilder = new StringBuilder();
                for (byte item : byteBuffer) {
                    // Masking keeps negative bytes from sign-extending, so (byte)-1 gives "ff"
                    // rather than "ffffffff".
                    String hexString = Integer.toHexString(item & 0xFF);
                    // Padding makes every byte two characters, e.g. 0x0a becomes "0a". SHA-256
                    // therefore yields 64 characters.
                    if (hexString.length() == 1) {
                        stringBuilder.append('0');
                    }
                    stringBuilder.append(hexString);
                }
                return stringBuilder.toString();
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                DMLog.e(TAG, "Encrypt String has exception: " + e.getMessage());
            }
        }

        return null;
    }

    /**
     * get file encrypt
     *
     * @param algorithmName algorithmName
     * @param fileByteList File byte array Arrays Processed by sector
     * @return return byte array after file encryption
     */
    public static byte[] getFileEncryptBytes(@NonNull String algorithmName, List<byte[]> fileByteList) {
        // A null or empty list returns an empty array instead of a digest. An unknown algorithm
        // returns null.
        if (fileByteList != null && fileByteList.size() != 0) {
            try {
                MessageDigest encryDigest = MessageDigest.getInstance(algorithmName);
                for (byte[] blockByte : fileByteList) {
                    // Blocks are fed in list order, so the result equals the digest of their
                    // concatenation.
                    encryDigest.update(blockByte);
                }
                return encryDigest.digest();
            } catch (NoSuchAlgorithmException e) {
                DMLog.e(TAG, "Encrypt file has exception: " + e.getMessage());
            }
        } else {
            Log.e(TAG, "getFileEncryptBytes is null or is empty");
            return new byte[0];
        }

        return null;
    }

    /**
     * byte data to HexString
     *
     * @param byteBuffer byte[]
     * @return String
     */
    private static String bytes2Hex(byte[] byteBuffer) {
        // Produces the same lowercase hex form as encryptString, and null input gives null.
        StringBuilder stringBuilder = new StringBuilder();
        if (byteBuffer == null) {
            return null;
        }
        for (byte item : byteBuffer) {
            String hexString = Integer.toHexString(item & 0xFF);
            if (hexString.length() == 1) {
                // pad a single hex digit with zero
                stringBuilder.append("0");
            }
            stringBuilder.append(hexString);
        }
        return stringBuilder.toString();
    }
}
