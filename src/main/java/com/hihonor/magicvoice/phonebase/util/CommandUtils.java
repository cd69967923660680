/*
 * Converts a boxed Long or a String to int, returning 0 for several bad inputs instead of
 * throwing.
 */
package com.hihonor.magicvoice.phonebase.util;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 基于赋值为目标，避免强转和集合为空的异常操作
 */
public class CommandUtils {
    private static final String TAG = CommandUtils.class.getSimpleName();

    private CommandUtils() {}

    /**
     * 安全的将长整数转为整数
     *
     * @param num 长整数
     * @return 转化后的整数
     */
    public static int safeLongToInt(Long num) {
        // A null num fails here when it is unboxed; zero returns early with a warning.
        if (num == 0) {
            MvLog.warn(TAG, "num is error!");
            return 0;
        }
        // Example: 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so it throws instead
        // of wrapping.
        if (num < Integer.MIN_VALUE || num > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(
                    num + " cannot be cast to int without changing its value.");
        }
        return num.intValue();
    }

    /**
     * 安全的将字符串转为整数
     *
     * @param str 字符串
     * @return 转化后的整数
     */
    public static int safeStringToInt(String str) {
        // Null and unparseable input both give 0, which callers cannot tell apart from "0"; " 12"
        // also gives 0 because parseInt does not trim.
        int result = 0;
        if (null == str) {
            MvLog.warn(TAG, "str is null!");
        } else {
            try {
                result = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                MvLog.error(TAG, "NumberFormatException error!");
            }
        }
        return result;
    }
}
