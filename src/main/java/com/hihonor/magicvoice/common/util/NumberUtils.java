/*
 * Parses a string into an int or a float, returning the caller's default for a null, empty or
 * whitespace-only string and for text that does not parse.
 */
package com.hihonor.magicvoice.common.util;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 字符转数字的工具类，相关的数字处理请继续补充在这个类下
 */
public final class NumberUtils {
    private static final String TAG = "NumUtils";

    private NumberUtils() {
        // hide
    }

    public static int parseInt(String str, int defValue) {
        if (!StringUtils.isEmptyAfterTrim(str)) {
            try {
                // The untrimmed string is parsed, and Integer.parseInt rejects surrounding spaces,
                // so " 5" yields the default here, while Float.parseFloat accepts " 5".
                defValue = Integer.parseInt(str);
            } catch (NumberFormatException exp) {
                MvLog.warn(TAG, "parse int fail", exp);
            }
        }
        return defValue;
    }

    public static float parseFloat(String str, float defValue) {
        if (!StringUtils.isEmptyAfterTrim(str)) {
            try {
                defValue = Float.parseFloat(str);
            } catch (NumberFormatException exp) {
                MvLog.warn(TAG, "parse float fail", exp);
            }
        }
        return defValue;
    }
}
