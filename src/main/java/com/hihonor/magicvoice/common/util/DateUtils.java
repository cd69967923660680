/*
 * Formats and parses millisecond timestamps with SimpleDateFormat patterns, and compares a
 * timestamp with the current time by calendar day. getDiffDay(long) gets the signed day distance
 * from now through the private two-argument getDiffDay, which counts calendar days in the default
 * time zone. isCurrent and getDailyName build on that signed value, and getDailyName falls back to
 * a weekday name derived from getWeek. isDayOrNigth reads the current hour from whichever field
 * matches the device's 12- or 24-hour setting. A new SimpleDateFormat is created on each call, so
 * no formatter instance is reused across calls.
 */
package com.hihonor.magicvoice.common.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.hihonor.magicvoice.common.log.MvLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间帮助类 支持时间秒、毫秒格式化为目标时间格式
 */
public class DateUtils {
    /**
     * 时间格式 01月11日
     */
    public static final String DATA_PATTERN_CHINA_MONTH_DAY = "MM月dd日";

    /**
     * 时间格式 1月1日
     */
    public static final String DATA_PATTERN_CHINA_MONTH_DAY_SINGLE = "M月d日";

    /**
     * 格式化时间类型 00:00
     */
    public static final String DATA_PATTERN_HOUR_MIN = "HH:mm";
    public static final String DATA_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 格式化时间类型 yyyy-MM-dd
     */
    public static final String DATA_PATTERN_YEAR_MONTH_DAY = "yyyy-MM-dd";
    public static final String DATA_PATTERN_EN_MONTH_DAY = "MM/dd";
    /**
     * Divisors for the leap-year test in the two-argument getDiffDay.
     */
    private static final int MULTIPLE_ONE_HUNDRED = 100;
    private static final int MULTIPLE_FOUR_HUNDRED = 400;
    private static final int MULTIPLE_FOUR = 4;
    private static final int DIFF_DAY_MINUS_ONE = -1;
    private static final int DIFF_DAY_ONE = 1;
    private static final int DIFF_DAY_ZERO = 0;
    private static final int TOTAL_DAY_OF_YEAR = 365;
    private static final int TOTAL_DAY_OF_LEAP_YEAR = 366;
    private static final int INDE_OF_WEEK_SUNDAY = 0;
    private static final int INDE_OF_WEEK_MONDAY = 1;
    private static final int INDE_OF_WEEK_TUESDAY = 2;
    private static final int INDE_OF_WEEK_WEDNESDAY = 3;
    private static final int INDE_OF_WEEK_THURSDAY = 4;
    private static final int INDE_OF_WEEK_FRIDAY = 5;
    private static final int INDE_OF_WEEK_SATURDAY = 6;
    /**
     * Hour thresholds for isDayOrNigth: hours from 6 up to but not including 18 count as day.
     */
    private static final int NIGHT_24 = 18;
    private static final int NIGHT_12 = 6;
    private static final String TAG = "DateUtils";

    private DateUtils() {
        // hide
    }

    public static long getCurTimeLong() {
        return System.currentTimeMillis();
    }

    /**
     * 按指定格式获取当前时间字符串
     */
    public static String getCurDate(String format) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException; the pattern is applied in the default locale.
        SimpleDateFormat current = new SimpleDateFormat(format);
        Date date = new Date(System.currentTimeMillis());
        return current.format(date);
    }

    /**
     * long转换为格式化后的时间字符串
     */
    public static String getDateToString(long daleStamp, String dateFormat) {
        Date date = new Date(daleStamp);
        SimpleDateFormat current = new SimpleDateFormat(dateFormat);
        return current.format(date);
    }

    /**
     * 时间字符串转成long毫秒值
     */
    public static long getStringToDate(String date, String format) {
        // curDate starts as the current time, so a string that fails to parse returns now in
        // milliseconds rather than an error value.
        SimpleDateFormat current = new SimpleDateFormat(format);
        Date curDate = new Date();
        try {
            curDate = current.parse(date);
        } catch (ParseException e) {
            MvLog.error(TAG, "parse date fail");
        }
        return curDate.getTime();
    }

    /**
     * 判断是否为当天
     *
     * @param dateLong 时间
     * @return 是否
     */
    public static boolean isCurrent(long dateLong) {
        return getDiffDay(dateLong) == DIFF_DAY_ZERO;
    }

    /**
     * 判断时间的日期
     *
     * @param dateLong 时间
     * @return 判断时间的 昨天、今天、明天、周n
     */
    public static String getDailyName(long dateLong) {
        // Any offset other than -1, 0 or 1 falls through to the weekday name, so a date eight days
        // away is shown only as its weekday.
        if (getDiffDay(dateLong) == DIFF_DAY_MINUS_ONE) {
            return "昨天";
        } else if (getDiffDay(dateLong) == DIFF_DAY_ZERO) {
            return "今天";
        } else if (getDiffDay(dateLong) == DIFF_DAY_ONE) {
            return "明天";
        } else {
            return getWeekStr(dateLong);
        }
    }

    /**
     * 获取两个时间之间的天数差 与现在日期的时间相隔天数
     *
     * @param dateLong 需要判断的时间
     * @return 获取两个时间之间的天数差(与现在日期的时间相隔天数)
     */
    public static int getDiffDay(long dateLong) {
        long nowTimemillis = System.currentTimeMillis();
        // The helper always returns a non-negative count, so dates before now are negated: a time
        // yesterday gives -1, and any time earlier today gives 0.
        if (nowTimemillis <= dateLong) {
            return getDiffDay(nowTimemillis, dateLong);
        } else {
            return getDiffDay(nowTimemillis, dateLong) * DIFF_DAY_MINUS_ONE;
        }
    }

    /**
     * 获取前后时间相隔天数
     *
     * @param startLongDate 起始时间
     * @param endLongDate 结束时间
     * @return 获取两个时间之间的天数差 endTime-startTime
     */
    public static int getOffSetDay(long startLongDate, long endLongDate) {
        // Same sign rule as getDiffDay(long): the result is negative when the end lies before the
        // start.
        if (startLongDate <= endLongDate) {
            return getDiffDay(startLongDate, endLongDate);
        } else {
            return getDiffDay(startLongDate, endLongDate) * DIFF_DAY_MINUS_ONE;
        }
    }

    /**
     * 获取两个时间之间的天数差
     *
     * @param dateLongA 其中一个时间
     * @param dateLongB 另一个时间
     * @return 两个时间之间相隔的天数（非负）
     */
    private static int getDiffDay(long dateLongA, long dateLongB) {
        // 起始较早地时间
        Date fristTime = new Date(Math.min(dateLongA, dateLongB));
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(fristTime);
        int fromYear = fromCalendar.get(Calendar.YEAR);
        int fromDayOfYear = fromCalendar.get(Calendar.DAY_OF_YEAR);

        // 较晚的时间
        Date lastTime = new Date(Math.max(dateLongA, dateLongB));
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTime(lastTime);
        int lastYear = lastCalendar.get(Calendar.YEAR);
        int lastDayOfYear = lastCalendar.get(Calendar.DAY_OF_YEAR);

        // 起始时间和结束时间在同一年
        if (lastYear == fromYear) {
            // Counts calendar-day boundaries, not 24-hour spans: 23:59 and 00:01 of the next day
            // differ by 1, while two times 20 hours apart on the same day give 0.
            return lastDayOfYear - fromDayOfYear;
        }

        // 不在同一年
        int timeDistance = 0;
        // Adds the full length of each year from the earlier year up to, but not including, the
        // later one, then corrects by the day-of-year difference. From day 365 of a common year to
        // day 2 of the next, the result is 365 + (2 - 365) = 2. A year divisible by 4 but not by
        // 100, or divisible by 400, counts as 366 days.
        for (int i = fromYear; i < lastYear; i++) {
            if (i % MULTIPLE_FOUR == 0 && i % MULTIPLE_ONE_HUNDRED != 0 || i % MULTIPLE_FOUR_HUNDRED == 0) {
                // 闰年
                timeDistance += TOTAL_DAY_OF_LEAP_YEAR;
            } else {
                timeDistance += TOTAL_DAY_OF_YEAR;
            }
        }
        return timeDistance + (lastDayOfYear - fromDayOfYear);
    }

    /**
     * 返回long对应的时间是一周的第几天
     *
     * @param dateLong 传入的long时间值
     * @return int
     */
    public static int getWeek(long dateLong) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(dateLong);
        calendar.setTime(date);
        // Returns the Calendar constant: 1 for Sunday through 7 for Saturday.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    private static String getWeekStr(long dateLong) {
        String weekStr = "";
        // Subtracting one maps Sunday to 0 and Saturday to 6, which matches the INDE_OF_WEEK
        // constants; any other value leaves the empty string.
        switch (getWeek(dateLong) - DIFF_DAY_ONE) {
            case INDE_OF_WEEK_SUNDAY:
                weekStr = "星期日";
                break;
            case INDE_OF_WEEK_MONDAY:
                weekStr = "星期一";
                break;
            case INDE_OF_WEEK_TUESDAY:
                weekStr = "星期二";
                break;
            case INDE_OF_WEEK_WEDNESDAY:
                weekStr = "星期三";
                break;
            case INDE_OF_WEEK_THURSDAY:
                weekStr = "星期四";
                break;
            case INDE_OF_WEEK_FRIDAY:
                weekStr = "星期五";
                break;
            case INDE_OF_WEEK_SATURDAY:
                weekStr = "星期六";
                break;
            default:
                break;
        }
        return weekStr;
    }

    /**
     * true白天，false夜晚
     *
     * @param context context
     */
    public static boolean isDayOrNigth(Context context) {
        boolean isDayNight = true;
        Calendar calendar = Calendar.getInstance();
        // The device's 24-hour setting only chooses which Calendar field is read; both branches
        // treat the same clock hours as night.
        if (DateFormat.is24HourFormat(context)) {
            int hour24 = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour24 < NIGHT_12 || hour24 >= NIGHT_24) {
                isDayNight = false;
            }
        } else {
            // Calendar.HOUR runs from 0 to 11, and noon and midnight are both 0. So 3 AM is night,
            // 3 PM is day, 8 PM is night and 12:30 PM, with an hour of 0 after noon, is day.
            int hour12 = calendar.get(Calendar.HOUR);
            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                // 上午
                if (hour12 < NIGHT_12) {
                    isDayNight = false;
                }
            } else {
                if (hour12 >= NIGHT_12) {
                    isDayNight = false;
                }
            }
        }
        return isDayNight;
    }
}
