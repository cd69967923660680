/*
 * Builds Intents that drive the desk clock app, and formats alarm data for voice replies. The add
 * path takes the first time entry of an AlarmPayload and parses the clock time after "T". It turns
 * a "W" repeat code into day indexes through getDaysEntity and parseDaysEntity, and returns an
 * explicit SET_ALARM intent. The detail path turns an AlarmItem's repeat bitmask into a day list
 * through getAlarmDays and isSet, and the jump methods wrap their intent with
 * generateControlMessage for the callback's onUiProcess. Repeat codes also convert to a bitmask in
 * parseRepeatValue (bit 0 for W1), which getDaysOfWeekShow renders back as weekday names, and
 * several methods read resources through IAssistantConfig's app context, so that context must be
 * available before they run.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.clock;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.payload.clock.AlarmPayload;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.util.PackageNameConst;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

/**
 * 闹钟工具类，提供闹钟业务相关方法，包括但不限于跳转，创建，设置等等。
 */
public class AlarmUtil {
    private static final String TAG = "AlarmUtil";

    // 叠加星期几显示结果用
    private static final String DAY_CONTACT = " ";

    // 用于跳转到设置闹钟界面
    private static final String EXTRA_KEY_SMART = "com.hihonor.android.intent.extra.alarm.IS_SMART";

    /**
     * Extra carrying the id of the alarm to open; only buildToAlarmIntent sets it.
     */
    private static final String EXTRA_ALARM_ID = "com.hihonor.android.intent.extra.alarm.ALARMID";

    /**
     * Action shared by buildAddIntent and buildToAlarmIntent; both intents are also bound to the
     * desk clock package with setPackage.
     */
    private static final String ACTION_SET_ALARM_FROM_OTHERS =
            "com.hihonor.deskclock.android.intent.action.SET_ALARM";

    // 闹钟主面板中用于控制跳转到Tab项的key
    private static final String EXTRA_KEY_DESKCLOCK_TAB = "deskclock.select.tab";

    /**
     * Named explicitly in jumpToAlarm together with the desk clock package, so the launcher intent
     * targets this one component.
     */
    private static final String ALARMS_MAIN_ACTIVITY = "com.android.deskclock.AlarmsMainActivity";

    /**
     * Value sent under EXTRA_KEY_DESKCLOCK_TAB so the main screen opens on the alarm tab.
     */
    private static final int TAB_INDEX_ALARM = 0;

    /**
     * A range code such as "W1-W5" splits on "-" into exactly two parts; getDaysEntity ignores any
     * other count.
     */
    private static final int VALID_SPLIT_LENGTH = 2;

    private static final String STR_WEEK_SPLIT = "-";

    private static final String STR_WEEK_SPLIT_COMMA = ",";

    /**
     * Prefix every repeat code carries; getDaysEntity returns an empty result for input not
     * starting with it, and parseRepeatValue requires it somewhere in the string.
     */
    private static final String STR_WEEK_W = "W";

    /**
     * Sent as the ringtone of every alarm created by buildAddIntent.
     */
    private static final String ALERT_DEFAULT = "content://settings/system/alarm_alert";

    /**
     * These W codes are looked up in array_days_of_week by getFirstDayIndex to find where the
     * locale's first weekday sits in that array.
     */
    private static final String DAYS_OF_WEEK_MONDAY = "W1";

    private static final String DAYS_OF_WEEK_TUESDAY = "W2";

    private static final String DAYS_OF_WEEK_WEDNESDAY = "W3";

    private static final String DAYS_OF_WEEK_THURSDAY = "W4";

    private static final String DAYS_OF_WEEK_FRIDAY = "W5";

    private static final String DAYS_OF_WEEK_SATURDAY = "W6";

    private static final String DAYS_OF_WEEK_SUNDAY = "W7";

    /**
     * Maps each hour of the day to a string resource for its period label; the capacity fits the
     * 24 entries added in the static block.
     */
    private static final SparseIntArray TIMEPERIODS = new SparseIntArray(24);

    /**
     * Whole-string patterns used with String.matches in parseRepeatValue: a range such as "W1-W5",
     * a list such as "W1,3,5" (one W, then comma-separated digits), and a single day such as "W3".
     */
    private static final String REGEX_REPEAT_RANGE = "W\\d-W\\d";

    private static final String REGEX_REPEAT_SET = "W(\\d,)+\\d$";

    private static final String REGEX_REPEAT_SINGLE = "W\\d";

    /**
     * Bounds the loops in parseDaysEntity, parseDurationRepeatValue and getDaysOfWeekShow.
     */
    private static final int DAYS_OF_WEEK = 7;

    // 昼上下午凌晨
    static {
        // Every hour 0 to 23 gets an entry, so a lookup with a Calendar HOUR_OF_DAY value always
        // finds a resource id rather than the default 0.
        TIMEPERIODS.put(0, R.string.alarm_midnight);
        TIMEPERIODS.put(1, R.string.alarm_wee_hours);
        TIMEPERIODS.put(2, R.string.alarm_wee_hours);
        TIMEPERIODS.put(3, R.string.alarm_wee_hours);
        TIMEPERIODS.put(4, R.string.alarm_wee_hours);
        TIMEPERIODS.put(5, R.string.alarm_morning);
        TIMEPERIODS.put(6, R.string.alarm_morning);
        TIMEPERIODS.put(7, R.string.alarm_morning);
        TIMEPERIODS.put(8, R.string.alarm_morning);
        TIMEPERIODS.put(9, R.string.alarm_am);
        TIMEPERIODS.put(10, R.string.alarm_am);
        TIMEPERIODS.put(11, R.string.alarm_noon);
        TIMEPERIODS.put(12, R.string.alarm_noon);
        TIMEPERIODS.put(13, R.string.alarm_pm);
        TIMEPERIODS.put(14, R.string.alarm_pm);
        TIMEPERIODS.put(15, R.string.alarm_pm);
        TIMEPERIODS.put(16, R.string.alarm_pm);
        TIMEPERIODS.put(17, R.string.alarm_evening);
        TIMEPERIODS.put(18, R.string.alarm_evening);
        TIMEPERIODS.put(19, R.string.alarm_night);
        TIMEPERIODS.put(20, R.string.alarm_night);
        TIMEPERIODS.put(21, R.string.alarm_night);
        TIMEPERIODS.put(22, R.string.alarm_night);
        TIMEPERIODS.put(23, R.string.alarm_midnight);
    }

    /**
     * Zero-padded 24-hour time; hour 7 and minute 5 become "07:05".
     */
    private static final String ALARM_TIME_SHOW_FORMAT = "%02d:%02d";

    /**
     * Matches the -1 start value of both indexes in parseDaysEntity and means that code was not
     * found.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * Only static helpers live here, so the constructor is private and the class is never
     * instantiated.
     */
    private AlarmUtil() {
    }

    /**
     * 跳转至闹钟轮播界面
     *
     * @param callback action执行结果
     */
    public static void jumpToAlarm(IntentionExecutorInterface.CallBack callback) {
        // A launcher-style MAIN intent aimed at the alarms activity; NEW_TASK lets it start in a
        // task of its own.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_ALARM);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(
                new ComponentName(PackageNameConst.PACKAGE_NAME_DESKCLOCK, ALARMS_MAIN_ACTIVITY));
        // The intent is not started here; it travels inside a CONTROL UI message tagged
        // "KEYGUARD_JUMP_LINK" to the callback.
        callback.onUiProcess(generateControlMessage("KEYGUARD_JUMP_LINK", intent));
    }

    /**
     * 跳转至某条闹钟详情页面
     *
     * @param callback action执行结果回调
     * @param alarmItem 闹钟实体
     */
    public static void jumpToAlarmDetail(IntentionExecutorInterface.CallBack callback, AlarmItem alarmItem) {
        // skipUi is false, so the clock is asked to show its screen for this item; a null item or
        // unparsable time still yields a bare, non-null Intent that gets sent.
        callback.onUiProcess(generateControlMessage("KEYGUARD_JUMP_LINK", buildToAlarmIntent(alarmItem, false)));
    }

    /**
     * 构建添加闹钟的Intent。
     *
     * @param alarmPayload Payload
     * @return Intent
     */
    public static Optional<Intent> buildAddIntent(AlarmPayload alarmPayload) {
        MvLog.info(TAG, "enter buildAddIntent");
        // Only the first time entry is used; a null payload, a null list or an empty list returns
        // empty.
        if (alarmPayload == null || alarmPayload.getTimeParams() == null
                || alarmPayload.getTimeParams().isEmpty()) {
            MvLog.warn(TAG, "buildAddIntent, alarmPayload is invalid!");
            return Optional.empty();
        }

        String date = alarmPayload.getTimeParams().get(0).getTime();
        if (TextUtils.isEmpty(date)) {
            MvLog.warn(TAG, "buildAddIntent, time is empty!");
            return Optional.empty();
        }

        String repeat = alarmPayload.getTimeParams().get(0).getRepeat();
        MvLog.info(TAG, "buildAddIntent time: " + date + ", repeat: " + repeat);

        // The clock time is expected after the first "T" of the date string; without a "T" no
        // intent is built.
        int index = date.indexOf("T");
        if (index < 0) {
            return Optional.empty();
        }
        String alarmTime = date.substring(index + 1);

        // 小时
        int hour;
        int minute;
        // 24小时制
        SimpleDateFormat formatAMPM = new SimpleDateFormat("H:mm");

        try {
            Date dateSimpleFormatter = formatAMPM.parse(alarmTime);
            // Parsing and reading back both use the default time zone, so the hour and minute come
            // back as written.
            Calendar now = Calendar.getInstance(Locale.getDefault());
            now.setTime(dateSimpleFormatter);
            hour = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
            MvLog.error(TAG, "buildAddIntent hour: " + hour + ", minute: " + minute);
            Intent intent = new Intent();
            intent.setAction(ACTION_SET_ALARM_FROM_OTHERS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(PackageNameConst.PACKAGE_NAME_DESKCLOCK);
            intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
            intent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
            // Voice-created alarms always vibrate, use the default alert, are enabled and skip the
            // clock's UI; a missing name is sent as an empty label.
            intent.putExtra(AlarmClock.EXTRA_VIBRATE, true);
            intent.putExtra("com.hihonor.android.intent.extra.alarm.ENABLE", true);
            String name = alarmPayload.getTimeParams().get(0).getAlarmName();
            intent.putExtra(AlarmClock.EXTRA_MESSAGE, TextUtils.isEmpty(name) ? "" : name);
            intent.putExtra(AlarmClock.EXTRA_RINGTONE, ALERT_DEFAULT);
            intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
            // A non-empty repeat that yields no day indexes makes the whole call return empty
            // instead of creating a one-time alarm; with no repeat, EXTRA_DAYS is left unset.
            if (!TextUtils.isEmpty(repeat)) {
                ArrayList<Integer> dayList = getDaysEntity(repeat).dayList;
                if (dayList == null || dayList.isEmpty()) {
                    return Optional.empty();
                }
                intent.putIntegerArrayListExtra(AlarmClock.EXTRA_DAYS, dayList);
            }
            return Optional.of(intent);
        } catch (ParseException e) {
            MvLog.error(TAG, "[getFormattedTimeWithPeriod] ParseException!");
        }
        // Reached only after a ParseException.
        return Optional.empty();
    }

    /**
     * Converts a repeat code into day indexes plus display text; input not starting with "W"
     * returns an entity whose list and text are both empty.
     */
    private static DaysEntity getDaysEntity(String repeat) {
        MvLog.info(TAG, "getDaysEntity, repeat = " + repeat);
        DaysEntity daysEntity = new DaysEntity();

        Resources resources = IAssistantConfig.getInstance().getAppContext().getResources();
        String[] dayOfWeeks = resources.getStringArray(R.array.array_days_of_week);
        String[] dayOfWeeksShow = resources.getStringArray(R.array.array_days_of_week_show);

        if (repeat.startsWith(STR_WEEK_W)) {
            // Single day: "W3" gives index 2 (the number minus one); a suffix that is not a plain
            // integer leaves dayList empty, which buildAddIntent treats as failure.
            if (!repeat.contains(STR_WEEK_SPLIT)) {
                try {
                    int index = Integer.parseInt(repeat.substring(1, repeat.length())) - 1;
                    daysEntity.dayList.add(index);
                } catch (NumberFormatException e) {
                    MvLog.error(TAG, "NumberFormatException");
                }
                // Display text comes from the parallel show array, at the position where
                // array_days_of_week matches the code ignoring case; with no match the first
                // display entry is used.
                boolean find = false;
                for (int i = 0; i < dayOfWeeks.length; i++) {
                    if (dayOfWeeks[i].equalsIgnoreCase(repeat)) {
                        find = true;
                        daysEntity.daysOfWeekShow.append(dayOfWeeksShow[i]);
                        break;
                    }
                }
                if (!find) {
                    daysEntity.daysOfWeekShow.append(dayOfWeeksShow[0]);
                }
            } else {
                // Only a split into exactly two parts, as for "W1-W5", reaches parseDaysEntity;
                // anything else leaves the entity empty.
                String[] days = repeat.split(STR_WEEK_SPLIT);
                if (days.length == VALID_SPLIT_LENGTH) {
                    parseDaysEntity(daysEntity, dayOfWeeks, dayOfWeeksShow, days);
                }
            }
            MvLog.debug(TAG, "dayList=" + daysEntity.dayList.toString() + ", daysofweekshow="
                    + daysEntity.daysOfWeekShow.toString());
        }

        return daysEntity;
    }

    /**
     * Fills dayList with the positions in repeatType from the first code to the second, wrapping
     * past the end of the week when the start comes after the end, and sets the display text.
     * repeatType and repeatTypeShow are read in parallel, and the loops below run over positions 0
     * to 6.
     */
    private static void parseDaysEntity(DaysEntity daysEntity, String[] repeatType, String[] repeatTypeShow,
            String[] days) {
        MvLog.info(TAG, "parseDaysEntityWithMark");
        // start day index
        int startIndex = -1;
        // end day index
        int endIndex = -1;
        // Because of the else-if, equal codes such as "W3-W3" set only startIndex; endIndex stays
        // -1 and the method returns with nothing added.
        for (int i = 0; i < repeatType.length; i++) {
            if (repeatType[i].equals(days[0])) {
                startIndex = i;
            } else if (repeatType[i].equals(days[1])) {
                endIndex = i;
            } else {
                MvLog.warn(TAG, "invalid days: " + repeatType[i]);
            }
        }

        MvLog.debug(TAG, "startIndex=" + startIndex + ", endIndex=" + endIndex);
        if (startIndex == INVALID_INDEX || endIndex == INVALID_INDEX) {
            MvLog.warn(TAG, "invalid index arg!");
            return;
        }

        StringBuilder begin = new StringBuilder();
        StringBuilder end = new StringBuilder();
        // Days before the locale's first weekday move to the end of the label. With firstDayIndex
        // 1 and selected positions 0, 1, 5 and 6, begin holds 1, 5, 6 and end holds 0. If the
        // first weekday's code is absent the index is -1 and every day goes to begin.
        int firstDayIndex = getFirstDayIndex();
        MvLog.debug(TAG, "firstDayIndex: " + firstDayIndex);

        // Wrap case: start 5 and end 1 select positions 0, 1, 5 and 6. The straight case, start 0
        // and end 4, selects 0 through 4; dayList is always filled in ascending position order.
        if (startIndex > endIndex) {
            for (int i = 0; i <= DAYS_OF_WEEK - 1; i++) {
                if (i <= endIndex || i >= startIndex) {
                    // 排在每周第一天之前的日期放到显示结果末尾
                    if (i < firstDayIndex) {
                        end.append(repeatTypeShow[i]);
                        end.append(DAY_CONTACT);
                    } else {
                        begin.append(repeatTypeShow[i]);
                        begin.append(DAY_CONTACT);
                    }
                    daysEntity.dayList.add(i);
                }
            }
        } else {
            for (int i = 0; i <= DAYS_OF_WEEK - 1; i++) {
                if (i >= startIndex && i <= endIndex) {
                    if (i < firstDayIndex) {
                        end.append(repeatTypeShow[i]);
                        end.append(DAY_CONTACT);
                    } else {
                        begin.append(repeatTypeShow[i]);
                        begin.append(DAY_CONTACT);
                    }
                    daysEntity.dayList.add(i);
                }
            }
        }
        MvLog.debug(TAG, "begin: " + begin.toString() + ", end: " + end.toString());
        // Replaces rather than appends to any earlier display text; each name keeps a trailing
        // space.
        daysEntity.daysOfWeekShow = begin.append(end);
    }

    /**
     * Maps the default Calendar's first weekday to its W code (Monday W1 through Sunday W7, any
     * other value treated as Sunday) and returns that code's position in array_days_of_week, or -1
     * when it is absent.
     */
    private static int getFirstDayIndex() {
        Resources resources = IAssistantConfig.getInstance().getAppContext().getResources();
        String[] dayOfWeeks = resources.getStringArray(R.array.array_days_of_week);
        int firstDay = Calendar.getInstance().getFirstDayOfWeek();
        String firstDayStr;
        switch (firstDay) {
            case Calendar.MONDAY:
                firstDayStr = DAYS_OF_WEEK_MONDAY;
                break;
            case Calendar.TUESDAY:
                firstDayStr = DAYS_OF_WEEK_TUESDAY;
                break;
            case Calendar.WEDNESDAY:
                firstDayStr = DAYS_OF_WEEK_WEDNESDAY;
                break;
            case Calendar.THURSDAY:
                firstDayStr = DAYS_OF_WEEK_THURSDAY;
                break;
            case Calendar.FRIDAY:
                firstDayStr = DAYS_OF_WEEK_FRIDAY;
                break;
            case Calendar.SATURDAY:
                firstDayStr = DAYS_OF_WEEK_SATURDAY;
                break;
            case Calendar.SUNDAY:
            default:
                firstDayStr = DAYS_OF_WEEK_SUNDAY;
                break;
        }
        return Arrays.asList(dayOfWeeks).indexOf(firstDayStr);
    }

    /**
     * Build Intent
     *
     * @param toAlarmAlarmItem to alarm AlarmItem
     * @param skipUi ui flag
     * @return intent
     */
    public static Intent buildToAlarmIntent(final AlarmItem toAlarmAlarmItem, boolean skipUi) {
        // do-while(false) serves as a block that break can leave early; the null-item and
        // unparsable-time cases return an empty but non-null Intent.
        Intent intent = null;
        do {
            if (null == toAlarmAlarmItem) {
                // alarm is null
                MvLog.debug(TAG, "startIntoAlarm alarmItem is null,return");
                intent = new Intent();
                break;
            }
            // Times are read with the "HH:mm" pattern.
            Optional<Date> alarmOptional = parseAlarmClockTimeToDate(
                    toAlarmAlarmItem.getAlarmTime());
            if (!alarmOptional.isPresent()) {
                MvLog.debug(TAG, "startIntoAlarm date is null,return");
                intent = new Intent();
                break;
            }
            // 小时
            int hour;
            int minute;
            Calendar now = Calendar.getInstance(Locale.getDefault());
            now.setTime(alarmOptional.get());
            hour = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
            final String titleString = toAlarmAlarmItem.getAlarmTitle();
            // The id is cast to int before it is put under EXTRA_ALARM_ID.
            int alarmId = (int) toAlarmAlarmItem.getAlarmId();
            int dayOfWeek = toAlarmAlarmItem.getAlarmRepeat();
            // 初始化Intent
            intent = new Intent();
            intent.setAction(ACTION_SET_ALARM_FROM_OTHERS);
            intent.putExtra(EXTRA_ALARM_ID, alarmId);
            intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
            intent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
            // The repeat bitmask becomes day indexes, bit i giving index i.
            intent.putIntegerArrayListExtra(AlarmClock.EXTRA_DAYS, getAlarmDays(dayOfWeek));
            // Only repeat type 4 sends true under EXTRA_KEY_SMART; every other type sends false.
            intent.putExtra(EXTRA_KEY_SMART, toAlarmAlarmItem.getAlarmRepeatType() == 4);
            // Ringtone, label and snooze duration are put only when present: non-empty text,
            // non-zero duration.
            if (!TextUtils.isEmpty(toAlarmAlarmItem.getAlarmSound())) {
                intent.putExtra(AlarmClock.EXTRA_RINGTONE, toAlarmAlarmItem.getAlarmSound());
            }
            intent.putExtra(AlarmClock.EXTRA_VIBRATE, toAlarmAlarmItem.isAlarmVibrate());
            if (!TextUtils.isEmpty(titleString)) {
                intent.putExtra(AlarmClock.EXTRA_MESSAGE, titleString);
            }

            if (0 != toAlarmAlarmItem.getAlarmSnoozeDuration()) {
                intent.putExtra("android.intent.extra.alarm.SNOOZE_DURATION",
                        toAlarmAlarmItem.getAlarmSnoozeDuration());
            }
            intent.setPackage(PackageNameConst.PACKAGE_NAME_DESKCLOCK);
            intent.putExtra(AlarmClock.EXTRA_SKIP_UI, skipUi);
        } while (false);

        return intent;
    }

    /**
     * Get Alarm Days
     *
     * @param dayOfWeek alarm repeat
     * @return list
     */

    private static ArrayList<Integer> getAlarmDays(int dayOfWeek) {
        // Only bits 0 to 6 are read; 21 (binary 10101) gives [0, 2, 4] and 0 gives an empty list.
        final int daysPerWeek = 7;
        ArrayList<Integer> days = new ArrayList<>(daysPerWeek);
        for (int i = 0; i < daysPerWeek; i++) {
            if (isSet(i, dayOfWeek)) {
                days.add(i);
            }
        }
        return days;
    }

    /**
     * Parse AlarmClock Time
     *
     * @param alarmClockTime Time
     * @return Date
     */
    private static Optional<Date> parseAlarmClockTimeToDate(String alarmClockTime) {
        // Uses the "HH:mm" pattern.
        return parseAlarmClockTimeToDate(alarmClockTime, "HH:mm");
    }

    /**
     * Param date
     * @param alarmClockTime time
     * @param formatString format
     * @return date
     */
    public static Optional<Date> parseAlarmClockTimeToDate(String alarmClockTime, String formatString) {
        Date date = null;
        // Empty input or a ParseException returns empty; parsing uses the default locale.
        if (!TextUtils.isEmpty(alarmClockTime)) {
            try {
                date = new SimpleDateFormat(formatString, Locale.getDefault()).parse(alarmClockTime);
            } catch (ParseException e) {
                MvLog.error(TAG, "parseException");
            }
        }
        return Optional.ofNullable(date);

    }

    /**
     * Format AlarmTime
     *
     * @param alarmClockTime AlarmTime
     * @return Time
     */
    public static String formatAlarmTime(String alarmClockTime) {
        // Input must include seconds: "7:05:00" becomes "07:05", while "07:05" fails the
        // "HH:mm:ss" pattern and yields "". Locale.ENGLISH keeps the digits ASCII whatever the
        // default locale.
        Date date;
        if (!TextUtils.isEmpty(alarmClockTime)) {
            try {
                date = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).parse(alarmClockTime);
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTime(date);
                final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                final int minute = calendar.get(Calendar.MINUTE);
                return String.format(Locale.ENGLISH, ALARM_TIME_SHOW_FORMAT, hour, minute);
            } catch (ParseException e) {
                MvLog.error(TAG, "format alarmClockTime error");
            }
        }
        return "";
    }

    /**
     * Shift binds tighter than &, so this tests bit day of dayOfWeek; for day 0 to 6 the bit value
     * is positive, so > 0 works as a set test.
     */
    private static boolean isSet(int day, int dayOfWeek) {
        return (dayOfWeek & 1 << day) > 0;
    }

    /**
     * Parse Repeat to value
     *
     * @param repeat Repeat
     * @return value
     */
    public static int parseRepeatValue(String repeat) {
        // Bit n-1 stands for Wn, so "W1" gives 1, "W3" gives 4 and "W1,3,5" gives 21; a day of 0,
        // text matching none of the patterns, or a NumberFormatException gives 0.
        int value = 0;
        if (!TextUtils.isEmpty(repeat) && repeat.contains(STR_WEEK_W)) {
            try {
                if (repeat.matches(REGEX_REPEAT_RANGE)) {
                    value = parseDurationRepeatValue(repeat);
                } else if (repeat.matches(REGEX_REPEAT_SET)) {
                    // For a list only the single leading W is stripped; "W1,3,5" becomes "1,3,5"
                    // before splitting on commas.
                    int index = repeat.indexOf(STR_WEEK_W);
                    String[] arrayRepeat = repeat.substring(index + 1).split(STR_WEEK_SPLIT_COMMA);
                    for (String aArrayRepeat : arrayRepeat) {
                        int day = Integer.parseInt(aArrayRepeat);
                        if (day < 1) {
                            MvLog.warn(TAG, "custom day value invalid!");
                            return 0;
                        }
                        int bitIndex = day - 1;
                        value = value | (1 << bitIndex);
                    }
                } else if (repeat.matches(REGEX_REPEAT_SINGLE)) {
                    int day = Integer.parseInt(repeat.replace(STR_WEEK_W, ""));
                    if (day < 1) {
                        return 0;
                    }
                    int bitIndex = day - 1;
                    value = (1 << bitIndex);
                } else {
                    MvLog.warn(TAG, "parse repeat nothing");
                }
            } catch (NumberFormatException e) {
                MvLog.error(TAG, "parse repeat error repeat:" + repeat);
            }
        }
        return value;
    }

    /**
     * Uses the first and last parts after splitting on "-" and removing "W". "W1-W5" sets bits 0
     * to 4 for 31; the wrapping range "W6-W2" sets days 6 and 7, then 1 and 2, that is bits 5, 6,
     * 0 and 1, for 99. Any day below 1 returns 0.
     */
    private static int parseDurationRepeatValue(String repeat) {
        int value = 0;
        String[] array = repeat.split(STR_WEEK_SPLIT);
        for (int i = 0; i < array.length; i++) {
            array[i] = array[i].replace(STR_WEEK_W, "");
        }
        int startDay = Integer.parseInt(array[0]);
        int lastDay = Integer.parseInt(array[array.length - 1]);
        if (startDay < 1 || lastDay < 1) {
            MvLog.warn(TAG, "repeat value invalid!");
            return 0;
        }
        if (startDay <= lastDay) {
            for (int i = startDay; i <= lastDay; i++) {
                int bitIndex = i - 1;
                value = value | (1 << bitIndex);
            }
        } else {
            for (int i = startDay; i <= DAYS_OF_WEEK; i++) {
                int bitIndex = i - 1;
                value = value | (1 << bitIndex);
            }
            for (int i = 1; i <= lastDay; i++) {
                int bitIndex = i - 1;
                value = value | (1 << bitIndex);
            }
        }
        return value;
    }

    /**
     * Days Of Week Show
     *
     * @param context context
     * @param day day
     * @param repeatType repeatType
     * @return text
     */
    public static String getDaysOfWeekShow(Context context, int day, int repeatType) {
        // Repeat type 3 renders the bitmask as Chinese short weekday names joined by the
        // day_concat0 text; any other type becomes a fixed label from getRepeatTypeAll.
        StringBuilder daysOfWeekText = new StringBuilder();
        if (repeatType == 3) {
            // num counts the set bits, so the separator goes between names and not after the last
            // one.
            int num = 0;
            for (int bits = day; bits > 0; bits >>= 1) {
                if ((bits & 1) == 1) {
                    num++;
                }
            }
            String[] shortDays = new DateFormatSymbols(Locale.CHINA).getShortWeekdays();
            for (int i = 0; i < DAYS_OF_WEEK; i++) {
                if ((1 << i & day) != 0) {
                    // Day 5 (bits 0 and 2) yields Monday's short name, the separator, then
                    // Wednesday's.
                    daysOfWeekText.append(shortDays[convertBitIndexToDay(i)]);
                    if (--num > 0) {
                        daysOfWeekText.append(context.getText(R.string.day_concat0));
                    }
                }
            }
            MvLog.debug(TAG, "getDaysOfWeekShow=" + daysOfWeekText.toString());
            return daysOfWeekText.toString();
        } else {
            return getRepeatTypeAll(context, repeatType);
        }
    }

    /**
     * Types outside 0 to 4 fall back to entry 0 of the resource array.
     */
    private static String getRepeatTypeAll(Context context, int repeatType) {
        String[] repeatTypeAlls = context.getResources().getStringArray(R.array.list_alarmsetting_setrepeat0);
        if (repeatType > 4 || repeatType < 0) {
            repeatType = 0;
        }
        MvLog.info(TAG, "getRepeatTypeAll = " + repeatType);
        return repeatTypeAlls[repeatType];
    }

    /**
     * Maps bit index 0 to 6 onto Calendar weekday constants: 0 becomes 2 (MONDAY), 5 becomes 7
     * (SATURDAY) and 6 wraps to 1 (SUNDAY), matching the 1-based getShortWeekdays array.
     */
    private static int convertBitIndexToDay(int bitIndex) {
        int day = bitIndex;
        day = (day + 1) % DAYS_OF_WEEK;
        day = day + 1;
        return day;
    }

    /**
     * 生成含有跳转link内容的{@link VoiceKitMessage}。
     *
     * @param uiLink 控制链路
     * @param intent intent内容
     * @return message {@link VoiceKitMessage}
     */
    private static VoiceKitMessage generateControlMessage(String uiLink, Intent intent) {
        // The link string travels as the payload content beside the intent, inside a CONTROL-type
        // UI message.
        MvLog.info(TAG, "sendControlMessage to Ui");
        UiPayload payload = new UiPayload();
        payload.setContent(uiLink);
        payload.setIntent(intent);
        return VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
    }

    /**
     * 返回带上午下午凌晨标签的时间字符串。
     *
     * @param date 时间字符串
     * @return 带上下午凌晨标签的时间字符串。
     */
    public static String getFormattedTimeWithPeriod(String date) {
        // 带上午下午凌晨标签的时间字符串
        String formattedDate;
        // 24小时制
        SimpleDateFormat format24 = new SimpleDateFormat("H:mm");
        // 12小时制
        SimpleDateFormat format12 = new SimpleDateFormat("h:mm");
        try {
            Date dateSimpleFormatter = format24.parse(date);
            Calendar now = Calendar.getInstance(Locale.getDefault());
            now.setTime(dateSimpleFormatter);
            // 小时
            int hour = now.get(Calendar.HOUR_OF_DAY);
            // The period label comes from the 24-hour value and the number from the 12-hour
            // format, so "13:05" gives the alarm_pm label followed by "1:05", and "0:30" gives the
            // alarm_midnight label followed by "12:30".
            String period = IAssistantConfig.getInstance().getAppContext().getString(TIMEPERIODS.get(hour));
            String transformedDate = format12.format(dateSimpleFormatter);
            // An empty label, like a ParseException, returns the input unchanged.
            if (!TextUtils.isEmpty(period)) {
                formattedDate = new StringBuilder(period).append(transformedDate).toString();
            } else {
                formattedDate = date;
            }
        } catch (ParseException e) {
            formattedDate = date;
            MvLog.error(TAG, "[getFormattedTimeWithPeriod] ParseException!");
        }
        return formattedDate;
    }

    /**
     * 查询下一个闹钟响起的时间戳。
     *
     * @return 闹钟响起的时间戳
     */
    public static Optional<Long> queryNextAlarmTriggerTime() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // "alarm" is the alarm service name; the instanceof check yields null, and thus empty, for
        // a missing or unexpected service object.
        AlarmManager alarmManager = context.getSystemService("alarm") instanceof AlarmManager
                ? (AlarmManager) context.getSystemService("alarm") : null;
        if (alarmManager == null) {
            MvLog.error(TAG, "queryNextAlarmTriggerTime, alarmManager is null!");
            return Optional.empty();
        }
        // getNextAlarmClock returns null when no alarm clock is scheduled, which gives empty;
        // otherwise its trigger time in epoch milliseconds is returned.
        AlarmManager.AlarmClockInfo alarmClockInfo = alarmManager.getNextAlarmClock();
        if (alarmClockInfo != null) {
            return Optional.of(alarmClockInfo.getTriggerTime());
        }
        MvLog.error(TAG, "queryNextAlarmTriggerTime, alarmClockInfo is null!");
        return Optional.empty();
    }

    /**
     * 获取距离此次响铃剩余时间的字符串，格式为X天X小时X分。
     *
     * @param alarmRingTime 本次闹钟响铃时间戳
     * @return 距离此次响铃剩余时间的字符串
     */
    public static String getLeftTimeToRing(long alarmRingTime) {
        // 90,061,000 ms left gives 1 day, 1 hour and 1 minute; units equal to zero are left out
        // and seconds are dropped, so a past time or under a minute left gives "".
        Context context = IAssistantConfig.getInstance().getAppContext();
        long currentTime = System.currentTimeMillis();
        long leftTimeInMill = alarmRingTime - currentTime;
        if (leftTimeInMill < 0) {
            return "";
        }
        long minInMill = 60 * 1000;
        long hourInMill = 60 * minInMill;
        long dayInMill = 24 * hourInMill;
        long day = leftTimeInMill / dayInMill;
        long hour = (leftTimeInMill % dayInMill) / hourInMill;
        long minute = (leftTimeInMill / minInMill) % 60;
        String result = "";
        if (day != 0) {
            result += context.getString(R.string.alarm_detail_days, day);
        }
        if (hour != 0) {
            result += context.getString(R.string.alarm_detail_hours, hour);
        }
        if (minute != 0) {
            result += context.getString(R.string.alarm_detail_minutes, minute);
        }
        return result;
    }

    /**
     * Result of getDaysEntity: dayList is what buildAddIntent sends as EXTRA_DAYS, and
     * daysOfWeekShow is the matching label; both start empty rather than null.
     */
    private static class DaysEntity {
        private ArrayList<Integer> dayList;

        private StringBuilder daysOfWeekShow;

        DaysEntity() {
            dayList = new ArrayList<>();
            daysOfWeekShow = new StringBuilder();
        }
    }
}
