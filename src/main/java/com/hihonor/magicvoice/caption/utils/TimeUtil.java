package com.hihonor.magicvoice.caption.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * TimeUtil
 */
public class TimeUtil {
    /**
     * Default Time Pattern
     */
    public static final String DEFAULT_TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";

    /**
     * Save Time Pattern
     */
    public static final String SAVE_TIME_PATTERN = "yyyyMMddHHmmss";

    /**
     * 当前系统时间
     *
     * @return 当前系统时间
     */
    public static long getCurTime() {
        // Wall-clock milliseconds since the epoch; the value can jump if the device clock is
        // changed.
        return System.currentTimeMillis();
    }

    /**
     * 当前系统时间
     *
     * @param formater 时间格式
     * @return 当前系统时间格式
     */
    public static String getCurDate(String formater) {
        // A new formatter is built per call because SimpleDateFormat instances are not
        // thread-safe; an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(formater, Locale.getDefault(Locale.Category.FORMAT));
        return sdf.format(new Date());
    }
}
