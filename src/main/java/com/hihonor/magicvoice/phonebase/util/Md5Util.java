/*
 * Turns a string into the lowercase hex text of the MD5 digest of its UTF-8 bytes. getMd5OfStr
 * encodes and hashes the input, then byteToString and byteToArrayString turn each digest byte into
 * two hex characters.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes the MD5 hex digest of a string.
 */
public class Md5Util {

    private static final String TAG = "MD5Util";

    private static final int STR_DIGITS_LENGTH = 16;

    private static final int STEP_NUMBER = 256;

    private static final String UTFCODE = "UTF-8";

    private static final String[] STR_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    private Md5Util() { }

    private static String byteToString(byte[] bByte) {
        // Each byte becomes two characters, so the 16-byte MD5 digest gives a 32-character string.
        StringBuffer sBuffer = new StringBuffer();
        for (int index = 0; index < bByte.length; index++) {
            sBuffer.append(byteToArrayString(bByte[index]));
        }
        return sBuffer.toString();
    }

    private static String byteToArrayString(byte bByte) {
        // A byte is signed in Java, so 256 is added to negative values to bring them into the
        // range 0..255. For example, byte -1 becomes 255, which gives index 15 twice and so "ff",
        // while byte 10 gives indices 0 and 10 and so "0a", keeping the leading zero.
        int iRet = bByte;
        if (iRet < 0) {
            iRet += STEP_NUMBER;
        }
        int highIndex = iRet / STR_DIGITS_LENGTH;
        int lowIndex = iRet % STR_DIGITS_LENGTH;
        return STR_DIGITS[highIndex] + STR_DIGITS[lowIndex];
    }

    /**
     * Null or empty input returns "". If MD5 is unavailable, result still holds the input, so the
     * original text is returned unhashed, and an encoding failure also returns the input.
     */
    public static String getMd5OfStr(String originStr) {
        try {
            if (TextUtils.isEmpty(originStr)) {
                return "";
            }
            String result = originStr;
            byte[] bytes = originStr.getBytes(UTFCODE);
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                bytes = md.digest(bytes);
                result = byteToString(bytes);
            } catch (NoSuchAlgorithmException e) {
                MvLog.error(TAG, "NoSuchAlgorithmException !!!");
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            MvLog.error(TAG, "UnsupportedEncodingException");
            return originStr;
        }
    }

}
