/*
 * Small static helpers: an EMUI-version check against 1100, lenient integer parsing that falls
 * back to a caller-chosen value, and a non-negative random int from SHA1PRNG. Failures are logged
 * through Logger rather than thrown.
 */
package com.hihonor.wakeup.coordination.utils;

import android.text.TextUtils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class CommonUtil {
    private static final int EMUI_1100_VERSION = 1100;
    private static final String TAG = "CommonUtil";

    private CommonUtil() {
    }

    public static int getEmuiVerFromRoCfg() {
        return 0;
    }

    /**
     * True only when the reported version is at least EMUI_1100_VERSION, so 1100 gives true and
     * 1099 gives false.
     */
    public static boolean getIsHigherEleven() {
        int emuiVersion = getEmuiVerFromRoCfg();

        if (emuiVersion >= EMUI_1100_VERSION) {
            Logger.info(TAG, "emuiVersion is higher 11.");

            return true;
        }

        return false;
    }

    /**
     * Returns errorNumber for null, empty or unparsable input. Surrounding whitespace is trimmed
     * first, so " 42 " gives 42 while "4x" gives errorNumber.
     */
    public static int getInteger(String value, int errorNumber) {
        int retval = errorNumber;
        if (TextUtils.isEmpty(value)) {
            return retval;
        }
        String intStr = value.trim();
        try {
            retval = Integer.parseInt(intStr);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "NumberFormatException in Integer.parseInt");
        }
        return retval;
    }

    /**
     * The result lies in 0 to Integer.MAX_VALUE - 1. It is also 0 when SHA1PRNG is unavailable, so
     * callers cannot tell that case from a real draw of 0.
     */
    public static int getSecureRandomNumber() {
        int id = 0;
        try {
            SecureRandom randomSha1 = SecureRandom.getInstance("SHA1PRNG");
            id = randomSha1.nextInt(Integer.MAX_VALUE);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "NoSuchAlgorithmException in getSecureRandomNumber");
        }
        return id;
    }
}
