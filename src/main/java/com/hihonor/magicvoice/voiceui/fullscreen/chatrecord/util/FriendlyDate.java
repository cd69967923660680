/*
 * Turns millisecond timestamps into display text made of a day part and a time part joined by a
 * space. The constructor reads the system 12/24-hour setting and the weekday names once.
 * getFriendlyText(String) parses the stamp and returns null unless it is more than a minute newer
 * than the last accepted stamp. getFriendlyDay picks today, yesterday, month and day, or the full
 * date, and getFriendlyHour adds the clock time in the chosen format. Formatting uses the system
 * default time zone at the time of the call.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.util;

import android.content.Context;
import android.provider.Settings;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期转换
 *
 **/

public class FriendlyDate {
    // 前一天
    private static final int DAY_NUM_YESTERDAY = 1;
    // 6天
    private static final int DAY_NUM_WEEK = 6;
    // 12小时
    private static final int TIME_12 = 12;
    // 时间类型24小时
    private static final String TIME_24 = "24";
    // 时间日期格式
    private static final String TIME_FORMAT_DAY = "yyyy年M月d日";
    // 时间一年内格式
    private static final String TIME_FORMAT_YEAR = "M月d日";
    // 时间小时格式12小时
    private static final String TIME_FORMAT_HOUR_12 = "hh:mm";
    // 时间小时格式24小时
    private static final String TIME_FORMAT_HOUR_24 = "HH:mm";
    /**
     * Starting capacity of the buffer that builds the time text.
     */
    private static final int TIME_FORMATTER_MAX_NUM = 16;
    // 空格
    private static final String SPACE = " ";
    private static final String TAG = "FriendlyDate";
    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = 60 * ONE_SECOND;
    public static final long ONE_HOUR = 60 * ONE_MINUTE;
    /**
     * One day is 86,400,000 ms; getFriendlyDay uses it as a fixed 24-hour span.
     */
    public static final long ONE_DAY = 24 * ONE_HOUR;
    /**
     * Characters outside A–Z and a–z in these patterns, such as 年, 月 and 日, are printed as literal
     * text.
     */
    private static final DateTimeFormatter DAY_FORMATTER =
            DateTimeFormatter.ofPattern(TIME_FORMAT_DAY).withLocale(Locale.US);
    private static final DateTimeFormatter YEAR_FORMATTER =
            DateTimeFormatter.ofPattern(TIME_FORMAT_YEAR).withLocale(Locale.US);
    private static final DateTimeFormatter HOUR_FORMATTER_12 =
            DateTimeFormatter.ofPattern(TIME_FORMAT_HOUR_12).withLocale(Locale.US);
    private static final DateTimeFormatter HOUR_FORMATTER_24 =
            DateTimeFormatter.ofPattern(TIME_FORMAT_HOUR_24).withLocale(Locale.US);
    /**
     * getFriendlyNowText returns this fixed string, not a string resource.
     */
    private static final String FRIENDLY_NOW_TEXT = "刚刚";

    /**
     * Read once in the constructor, so a later change to the system setting is not seen by an
     * existing instance.
     */
    private boolean isTimeType24 = true;
    /**
     * Stays null when the instance is built with a null context.
     */
    private String[] weekdays;

    private Context context;

    /**
     * Starts at 0, so the first parsable stamp above one minute is accepted; only accepted stamps
     * move it.
     */
    private long lastUpdateDate;

    public FriendlyDate(Context context) {
        this.context = context;
        // context must already be assigned here because isTimeType24 reads it.
        isTimeType24 = isTimeType24();
        if (context != null) {
            weekdays = context.getResources()
                    .getStringArray(R.array.weekday);
        }
    }

    /**
     * 将时间戳转化为友好的时间文本
     */
    public String getFriendlyText(String timeStamp) {
        // A null result covers both an unparsable stamp and one that is not more than a minute
        // past the last accepted stamp.
        Date date = toDate(timeStamp);
        if (date == null) {
            MvLog.error(TAG, "getFriendlyText date null return");
            return null;
        }
        return getFriendlyText(date);
    }

    /**
     * 将时间戳转化为友好的时间文本
     */
    public String getFriendlyText(Date date) {
        String friendlyTimeText;
        String friendlyDay = getFriendlyDay(date);
        String friendlyHour = getFriendlyHour(date, isTimeType24);

        // 拼接日期
        StringBuffer strFriendly = new StringBuffer(friendlyDay);
        strFriendly.append(SPACE);
        // 拼接时间
        strFriendly.append(friendlyHour);
        friendlyTimeText = strFriendly.toString();
        return friendlyTimeText;
    }

    private boolean isTimeType24() {
        if (context == null) {
            MvLog.error(TAG, "isTimeType24 context null return");
            return true;
        }

        // An unset setting returns null and is treated as 12-hour; a null context, handled above,
        // means 24-hour.
        String timeType = Settings.System
                .getString(context.getContentResolver(), Settings.System.TIME_12_24);
        MvLog.debug(TAG, "isTimeType24 timeType : {}" + timeType);
        return timeType != null && TIME_24.equals(timeType);
    }

    // 字符串转日期，超过一分钟才会更新
    private Date toDate(String timeStamp) {
        Date date = null;
        try {
            long newUpdateDate = Long.parseLong(timeStamp);
            // The stamp must be strictly more than 60,000 ms newer. Example: last 1,000,000;
            // 1,060,000 gives null and 1,060,001 is accepted. Older or equal stamps also give
            // null.
            if (newUpdateDate - lastUpdateDate > ONE_MINUTE) {
                lastUpdateDate = newUpdateDate;
                date = new Date(newUpdateDate);
            }
        } catch (NumberFormatException e) {
            MvLog.error(TAG, "toDate NumberFormatException");
        }
        return date;
    }

    // 解时间差转换时间文本
    private String getFriendlyDay(Date date) {
        String strFriendly = SPACE;

        // 判断date、context是否为空
        if (date != null && context != null) {
            // The full date stays the result for earlier years and for dates not in the past.
            strFriendly = getDateStr(date, DAY_FORMATTER);
            MvLog.debug(TAG, "getFriendlyDay normalFormat:" + strFriendly);
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            MvLog.debug(TAG, "year + " + year);

            Date current = new Date();
            calendar = GregorianCalendar.getInstance();
            calendar.setTime(current);
            int currentYear = calendar.get(Calendar.YEAR);
            int calHour = calendar.get(Calendar.HOUR_OF_DAY);
            int calMinute = calendar.get(Calendar.MINUTE);
            int calSecond = calendar.get(Calendar.SECOND);
            int calMillisecon = calendar.get(Calendar.MILLISECOND);
            // Milliseconds since local midnight. Example: at 09:30:00.000 this is 34,200,000.
            long todayInfo = calHour * ONE_HOUR + calMinute * ONE_MINUTE + calSecond * ONE_SECOND + calMillisecon;
            long delta = current.getTime() - date.getTime();
            // Dates at or after the current instant keep the full date.
            if (delta > 0) {
                // Example at 09:30: a date at 20:00 the previous day gives delta 48,600,000, which
                // is above 34,200,000 but not above 120,600,000, so yesterday is chosen.
                if (delta <= todayInfo) {
                    strFriendly = context.getString(R.string.friendlydate_today);
                } else if (delta <= todayInfo + ONE_DAY) {
                    strFriendly = context.getString(R.string.friendlydate_yesterday);
                } else if (year == currentYear) {
                    strFriendly = getDateStr(date, YEAR_FORMATTER);
                }
            }
        } else {
            MvLog.error(TAG, "getFriendlyDay date or context null return");
        }
        return strFriendly;
    }

    // 解时间差转换时间文本
    private String getFriendlyWeek(Date date) {
        // Maps Calendar.DAY_OF_WEEK, Sunday 1 to Saturday 7, to weekdays[week - 1]; returns a
        // space when the array is missing or shorter than week.
        if (date == null) {
            MvLog.error(TAG, "getFriendlyWeek date null return");
            return SPACE;
        }
        String strFriendly = SPACE;

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        // 获取星期
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        MvLog.debug(TAG, "getFriendlyWeek week :" + week);
        if (weekdays == null || week > weekdays.length) {
            MvLog.error(TAG, "getFriendlyWeek weekdays null return");
            return SPACE;
        }
        // 按从周日到周六排序，week从1～7
        strFriendly = weekdays[week - 1];
        return strFriendly;
    }

    private String getFriendlyHour(Date date, boolean isTimeType24) {
        // 判断date、context是否为空
        if (date == null || context == null) {
            MvLog.error(TAG, "getFriendlyHour date or context null return");
            return SPACE;
        }

        String strFriendly = SPACE;

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);

        // 获取小时
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        MvLog.debug(TAG, "getFriendlyHour hour :{}" + hour);

        StringBuffer strFriendlyBuffer = new StringBuffer(TIME_FORMATTER_MAX_NUM);
        if (isTimeType24) {
            // 24小时
            strFriendlyBuffer.append(getDateStr(date, HOUR_FORMATTER_24));
        } else {// 12小时
            // Hour 12 and later take the post-meridiem branch. hh shows hour 0 and
            // hour 12 as "12" and hour 13 as "01". Example: 13:05 gives the post-meridiem label
            // plus "01:05".
            if (hour >= TIME_12) {
                // 下午
                strFriendlyBuffer.append(context.getString(R.string.friendlydate_post_meridiem));
                strFriendlyBuffer.append(getDateStr(date, HOUR_FORMATTER_12));
            } else if (hour == 0) {
                // 零时
                strFriendlyBuffer.append(context.getString(R.string.friendlydate_earlymorning_meridiem));
                // Hour 0 gets its own label, and hh prints it as 12, so 00:20 gives the
                // early-morning label plus "12:20".
                strFriendlyBuffer.append(getDateStr(date, HOUR_FORMATTER_12));
            } else {
                // 上午
                strFriendlyBuffer.append(context.getString(R.string.friendlydate_ante_meridiem));
                strFriendlyBuffer.append(getDateStr(date, HOUR_FORMATTER_12));
            }
        }
        return strFriendlyBuffer.toString();
    }

    /**
     * Returns an empty string, not a space, on null input; otherwise formats the instant in the
     * system default zone.
     */
    private String getDateStr(Date date, DateTimeFormatter formatter) {
        if (date == null || formatter == null) {
            MvLog.error(TAG, "date or date formatter is null");
            return "";
        }
        return formatter.format(LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()));
    }

    public String getFriendlyNowText() {
        return FRIENDLY_NOW_TEXT;
    }
}
