package com.hihonor.magicvoice.voiceui.common.util;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Description: DateFormatterUtil. <br>
 */
public class DateFormatterUtil {
    public static final String TAG = DateFormatterUtil.class.getSimpleName();

    private static final int COPYRIGHT_START_YEAR = 2022;

    private static final int COPYRIGHT_END_YEAR = 2020;

    private DateFormatterUtil() {
    }

    /**
     * format copyright start year.
     *
     * @return copyrightStartYear
     */
    public static String formatCopyrightStartYear() {
        final Calendar calendar = Calendar.getInstance();
        // Only the year field is overridden; the other calendar fields keep the current time, and
        // they do not affect the "yyyy" output.
        calendar.set(Calendar.YEAR, COPYRIGHT_START_YEAR);
        Date date = calendar.getTime();
        Locale locale = !VaUtils.isChinaVersion() ? Locale.getDefault() : Locale.CHINA;
        SimpleDateFormat format = new SimpleDateFormat("yyyy", locale);
        return formatNumber(format.format(date));
    }

    /**
     * format Copyright Year.
     *
     * @return copyrightYear
     */
    public static String formatCopyrightYear() {
        Date date = Calendar.getInstance().getTime();
        Locale locale = !VaUtils.isChinaVersion() ? Locale.getDefault() : Locale.CHINA;
        SimpleDateFormat format = new SimpleDateFormat("yyyy", locale);
        return formatNumber(format.format(date));
    }

    private static String formatNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        // Parsing and re-formatting with the default locale and grouping turned off turns "2022"
        // into 2022 and back into "2022" rather than "2,022"; a string that cannot be parsed gives
        // "".
        final NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        try {
            int num = format.parse(number).intValue();
            return format.format(num);
        } catch (ParseException e) {
            return "";
        }
    }
}
