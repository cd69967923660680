/*
 * Parses a decimal string to an int or long. When the string is null, empty or not a valid number,
 * it returns the caller's default and logs a warning under the caller's tag, so no exception
 * reaches the caller.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 实现了对于数字类型的常用工具方法
 *
 **/
public class NumberUtil {

    private NumberUtil() {
    }

    /**
     * 字符串转Int型，并进行Null检查
     *
     * @param value        字符串值
     * @param defaultValue 解析为空时返回的默认值
     * @param tag          操作日志标签
     * @return Int值
     */
    public static int parseInt(String value, int defaultValue, String tag) {
        try {
            if (TextUtils.isEmpty(value)) {
                MvLog.warn(tag, "parseInt value is empty");
                return defaultValue;
            }
            // Out-of-range values count as malformed. For example, "2147483648" or " 12" with a
            // space throws NumberFormatException here and yields defaultValue.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            MvLog.warn(tag, "parseInt " + value + " exception with " + e.getMessage());
            return defaultValue;
        }
    }

    /**
     * 字符串转long型，并进行Null检查
     *
     * @param value        字符串值
     * @param defaultValue 解析为空时返回的默认值
     * @param tag          操作日志标签
     * @return long值
     */
    public static long parseLong(String value, long defaultValue, String tag) {
        try {
            if (TextUtils.isEmpty(value)) {
                MvLog.warn(tag, "parseLong value is empty");
                return defaultValue;
            }
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            MvLog.warn(tag, "parseLong " + value + " exception with " + e.getMessage());
            return defaultValue;
        }
    }
}
