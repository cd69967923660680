/*
 * Parses date strings in one of three layouts into epoch milliseconds, picking the layout from the
 * string's length. Empty input and unparseable text both return 0.
 */
package com.hihonor.wakeup.coordination.faketv.util;

import android.text.TextUtils;

import com.hihonor.wakeup.coordination.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimesUtil {
    private static final String TAG = "TimesUtil";

    /**
     * 日期格式常量
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_PATTERN_YYYY_MMDD_HHMMSS = "yyyyMMddHHmmss";

    public static final String DATE_PATTERN_YYYY_MMDD_HHMMSS_SSS = "yyyyMMddHHmmssSSS";

    private static final long DEFAULT_LONG = 0L;

    private TimesUtil() {
    }

    /**
     * 将日期字符串转换为时间戳
     *
     * @param stampStr 日期字符串
     * @return 时间戳（毫秒），解析失败返回0
     */
    public static long dateToStamp(String stampStr) {
        if (TextUtils.isEmpty(stampStr)) {
            return DEFAULT_LONG;
        }
        long stamp = 0;
        // A new SimpleDateFormat is built per call because that class is not thread-safe. Parsing
        // uses the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getDatePatternString(stampStr),
                Locale.CHINA);
        try {
            // A parse failure is logged and leaves stamp at 0, the same value returned for empty
            // input.
            stamp = simpleDateFormat.parse(stampStr).getTime();
        } catch (ParseException e) {
            Logger.error(TAG, "ParseException" + e.getMessage());
        }
        return stamp;
    }

    private static String getDatePatternString(String stampStr) {
        // Lengths 14, 17 and 19 select the compact, compact-with-milliseconds and dashed layouts.
        // Any other length logs a warning and keeps the 14-character compact pattern.
        String datePatternStr = DATE_PATTERN_YYYY_MMDD_HHMMSS;
        if (stampStr.length() == DATE_PATTERN_YYYY_MMDD_HHMMSS.length()) {
            datePatternStr = DATE_PATTERN_YYYY_MMDD_HHMMSS;
        } else if (stampStr.length() == DATE_PATTERN_YYYY_MMDD_HHMMSS_SSS.length()) {
            datePatternStr = DATE_PATTERN_YYYY_MMDD_HHMMSS_SSS;
        } else if (stampStr.length() == DATE_FORMAT.length()) {
            datePatternStr = DATE_FORMAT;
        } else {
            Logger.warn(TAG, "getDatePatternString unsupported date pattern");
        }
        return datePatternStr;
    }
}
