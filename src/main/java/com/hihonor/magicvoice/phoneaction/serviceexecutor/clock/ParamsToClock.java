/*
 * Converts a parsed alarm or timer payload into the intent sent to the clock service, and later
 * checks returned alarms against the requested times. The constructors fill a list of AlarmParam
 * entries, or a timer duration. The caller then sets command and, for some commands, alarmList,
 * rangeType or the repeat type before calling buildRequestIntent. That call serialises the current
 * state to JSON under a domain chosen by type. isAlarmMatched reuses the same entries to test each
 * AlarmItem, first by time point or period and then by repeat bits.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.clock;

import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.clock.AlarmPayload;
import com.hihonor.magicvoice.phoneaction.payload.clock.TimerCallParams;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamsToClock {
    private static final String TAG = "ParamsToClock";

    /**
     * Indexes into the result of splitting a date-and-time string on "T": index 0 holds the date
     * part and index 1 the time part.
     */
    private static final int TIME_POSITION = 1;

    private static final int DATE_POSITION = 0;

    /**
     * A time-point string is accepted only when splitting on "T" gives exactly these two parts.
     */
    private static final int LEGAL_LENGTH = 2;

    /**
     * Command placed in the request JSON. While it is empty, buildRequestJson returns an empty
     * string, and the value "alarm.add" selects the single-alarm layout.
     */
    private String command;

    /**
     * Copied from the payload duration and written only for TIMER requests.
     */
    private int timerInMilliSeconds;

    /**
     * Written only in the multi-time alarm layout; stays 0 unless setRangeType is called.
     */
    private int rangeType = 0;

    private int alarmType;

    /**
     * When non-empty, this replaces every time-based field in the alarm request, and each value
     * becomes one element of the alarmList array.
     */
    private List<Long> alarmList;

    /**
     * Holds one entry per payload time parameter. The getters and the "alarm.add" layout read only
     * the first entry, while matching and the general layout use all of them.
     */
    private List<AlarmParam> times = new ArrayList<>();

    /**
     * Chooses the recognition_domain extra and whether timer or alarm fields are written. It stays
     * ALARM when either constructor receives null.
     */
    private Type type = Type.ALARM;

    public ParamsToClock() {
    }

    /**
     * 闹钟参数转换
     *
     * @param alarmPayload 闹钟参数
     */
    public ParamsToClock(AlarmPayload alarmPayload) {
        // A null payload leaves an empty times list and alarmType 0. Matching then returns false,
        // and no time fields are sent.
        if (alarmPayload == null) {
            return;
        }
        this.type = Type.ALARM;
        parseTimes(alarmPayload);
        this.alarmType = alarmPayload.getCondition();
    }

    /**
     * 计时器参数转换
     *
     * @param timerCallParams 计时器参数
     */
    public ParamsToClock(TimerCallParams timerCallParams) {
        // With null input the type stays ALARM rather than TIMER, so the request goes to the clock
        // domain.
        if (timerCallParams == null) {
            return;
        }
        this.type = Type.TIMER;
        timerInMilliSeconds = timerCallParams.getDuration();
    }

    /**
     * Starts with no times and no command, so all request content must come from the setters.
     */
    public ParamsToClock(Type type) {
        this.type = type;
    }

    private void parseTimes(AlarmPayload alarmPayload) {
        List<AlarmPayload.TimeParam> timeParams = alarmPayload.getTimeParams();
        if (timeParams == null || timeParams.isEmpty()) {
            return;
        }
        // Each payload entry becomes exactly one AlarmParam, kept in payload order.
        timeParams.forEach(timeParam -> {
            AlarmParam alarmParam = new AlarmParam();
            parseRepeat(timeParam.getRepeat(), alarmParam);
            parseTime(timeParam, alarmParam);
            parseTitle(timeParam.getAlarmName(), alarmParam);
            times.add(alarmParam);
        });
    }

    private void parseTitle(String titleInPayload, AlarmParam alarmParam) {
        if (!TextUtils.isEmpty(titleInPayload)) {
            alarmParam.alarmTitle = titleInPayload;
        }
    }

    /**
     * An empty repeat keeps the zero defaults. The two fixed ranges map to types 1 and 2 with a
     * zero mask. Anything else goes to AlarmUtil, and only a non-zero mask marks the entry as type
     * 3; otherwise both fields stay 0.
     */
    private void parseRepeat(String repeat, AlarmParam param) {
        if (TextUtils.isEmpty(repeat)) {
            return;
        }
        param.timeRepeatType = 0;
        param.timeRepeat = 0;
        switch (repeat) {
            // 周一至周五
            case "W1-W5":
                param.timeRepeatType = 1;
                break;
            // 每天
            case "W1-W7":
                param.timeRepeatType = 2;
                break;
            default:
                param.timeRepeat = AlarmUtil.parseRepeatValue(repeat);
                if (param.timeRepeat != 0) {
                    param.timeRepeatType = 3;
                }
        }
    }

    private void parseTime(AlarmPayload.TimeParam timeParam, AlarmParam alarmParam) {
        String start = timeParam.getStart();
        String end = timeParam.getEnd();
        // A start plus an end means a period. A start alone that contains "T" is taken as a full
        // time point; without "T" it is a period start with no end.
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            alarmParam.timeStart = start;
            alarmParam.timeEnd = end;
        } else if (!TextUtils.isEmpty(start)) {
            int index = start.indexOf("T");
            if (index >= 0) {
                alarmParam.time = start;
            } else {
                alarmParam.timeStart = start;
            }
        } else {
            MvLog.info(TAG, "no start time");
        }

        // A non-empty time value overrides whatever start set for time, keeping only the text from
        // "T" onward. For example, "<date>T08:30:00" becomes "T08:30:00", which still splits into
        // two parts for checkTimePoint.
        String timeInPayload = timeParam.getTime();
        if (!TextUtils.isEmpty(timeInPayload)) {
            int index = timeInPayload.indexOf("T");
            if (index >= 0) {
                alarmParam.time = timeInPayload.substring(index);
            }
        }
    }


    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Reads only the first entry, and returns 0 when there are no times.
     */
    public int getTimeRepeatType() {
        if (times != null && !times.isEmpty()) {
            return times.get(0).timeRepeatType;
        }
        return 0;
    }

    /**
     * Overwrites the repeat type on every entry, not just the first one read by the getter. Does
     * nothing when times is empty.
     */
    public void setTimeRepeatType(final int timeRepeatType) {
        if (times == null || times.isEmpty()) {
            return;
        }
        this.times.forEach(item -> {
            item.timeRepeatType = timeRepeatType;
        });
    }

    public int getTimeRepeat() {
        if (times != null && !times.isEmpty()) {
            return times.get(0).timeRepeat;
        }
        return 0;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public List<Long> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<Long> alarmList) {
        this.alarmList = alarmList;
    }

    public List<AlarmParam> getTimes() {
        return times;
    }

    public void setTimes(List<AlarmParam> times) {
        this.times = times;
    }

    @Override
    public String toString() {
        return "ParamsToClock{"
                + "command='" + command + '\''
                + ", timerInMilliSeconds=" + timerInMilliSeconds
                + ", rangeType=" + rangeType
                + ", alarmType=" + alarmType
                + ", alarmList=" + alarmList
                + ", times=" + times
                + ", type=" + type + '}';
    }

    /**
     * An empty command yields an empty string, so the intent still carries recognition_result but
     * with no JSON in it.
     */
    private String buildRequestJson() {
        if (TextUtils.isEmpty(command)) {
            return "";
        }
        JSONObject requestJson = new JSONObject();
        if (type == Type.TIMER) {
            buildTimerParams(requestJson);
        } else {
            buildAlarmParams(requestJson);
        }
        MvLog.debug(TAG, "buildRequestJson RequestJson: " + requestJson);
        return requestJson.toString();
    }

    private void buildTimerParams(JSONObject requestJson) {
        try {
            requestJson.put("command", command);
            requestJson.put("timer", timerInMilliSeconds);
        } catch (JSONException e) {
            MvLog.error(TAG, "buildTimerParams JSONException!");
        }
    }

    private void buildAlarmParams(JSONObject requestJson) {
        MvLog.info(TAG, "buildAlarmParams");
        try {
            requestJson.put("command", command);
            // A non-empty alarmList takes priority over every time field, whatever the command is.
            if (alarmList != null && !alarmList.isEmpty()) {
                JSONArray alarmListArray = new JSONArray();
                alarmList.stream().forEach(item -> alarmListArray.put(item));
                requestJson.put("alarmList", alarmListArray);
            } else if ("alarm.add".equals(command)) {
                if (times == null || times.isEmpty()) {
                    MvLog.warn(TAG, "times is empty!");
                    return;
                }
                requestJson.put("time", times.get(0).time);
                requestJson.put("timeRepeatType", times.get(0).timeRepeatType);
                requestJson.put("timeRepeat", times.get(0).timeRepeat);
                requestJson.put("alarmTitle", times.get(0).alarmTitle);
            } else {
                // Every other command sends all entries as an array, plus rangeType and alarmType.
                requestJson.put("times", buildTimeParamsToAlarm());
                requestJson.put("rangeType", rangeType);
                requestJson.put("alarmType", alarmType);
            }
        } catch (JSONException e) {
            MvLog.error(TAG, "buildAlarmParams JSONException!");
        }
    }

    private JSONArray buildTimeParamsToAlarm() {
        JSONArray timesArray = new JSONArray();
        if (times == null || times.isEmpty()) {
            MvLog.warn(TAG, "times is empty!");
            return timesArray;
        }
        // A JSONException on one entry drops only that entry; the remaining entries are still
        // added.
        times.forEach(item -> {
            JSONObject timeParam = new JSONObject();
            try {
                timeParam.put("time", item.time);
                timeParam.put("timeStart", item.timeStart);
                timeParam.put("timeEnd", item.timeEnd);
                timeParam.put("timeRepeatType", item.timeRepeatType);
                timeParam.put("timeRepeat", item.timeRepeat);
                timeParam.put("alarmTitle", item.alarmTitle);
                timesArray.put(timeParam);
            } catch (JSONException e) {
                MvLog.error(TAG, "buildTimeParamsToAlarm JSONException!");
            }
        });
        return timesArray;
    }

    /**
     * The domain extra depends only on type. recognition_result is the JSON string, which may be
     * empty.
     */
    public Intent buildRequestIntent() {
        Intent intent = new Intent();
        if (type == Type.TIMER) {
            intent.putExtra("recognition_domain", "hihonor.timer");
        } else {
            intent.putExtra("recognition_domain", "hihonor.clock");
        }
        intent.putExtra("recognition_result", buildRequestJson());
        return intent;
    }

    /**
     * Returns true as soon as any entry matches; an empty times list gives false.
     */
    public boolean isAlarmMatched(AlarmItem alarmItem) {
        if (alarmItem == null) {
            MvLog.warn(TAG, "isAlarmMatched, alarmItem is null!");
            return false;
        }
        MvLog.debug(TAG, "filterAlarm times: " + times);
        for (AlarmParam alarmParam : times) {
            MvLog.debug(TAG, "alarmParam: " + alarmParam);
            if (alarmParam.isMatched(alarmItem)) {
                return true;
            }
        }
        return false;
    }

    public enum Type {
        ALARM,
        TIMER
    }

    /**
     * One requested time: either a point (time) or a period (timeStart, with an optional timeEnd),
     * plus a repeat type and mask. Empty strings mean the value was absent from the payload.
     */
    private class AlarmParam {
        String time = "";

        String timeStart = "";

        String timeEnd = "";

        int timeRepeatType;

        int timeRepeat;

        String alarmTitle = "";

        /**
         * A non-empty time takes precedence; timeStart and timeEnd are consulted only when time is
         * empty.
         */
        public boolean isMatched(AlarmItem alarmItem) {
            MvLog.debug(TAG, "isMatched， alarmItem: " + alarmItem);
            // time point or period match
            if (!TextUtils.isEmpty(time)) {
                MvLog.info(TAG, "checkTimePoint");
                return checkTimePoint(alarmItem);
            }
            MvLog.info(TAG, "checkTimePeriod");
            return checkTimePeriod(alarmItem);
        }

        private boolean checkTimePoint(AlarmItem alarmItem) {
            if (TextUtils.isEmpty(time)) {
                MvLog.warn(TAG, "time is empty!");
                return false;
            }
            // For example, "T08:30:00" splits into ["", "08:30:00"]. A string with no "T", or with
            // more than one, fails the length check.
            String[] splits = time.split("T");
            // Legal timePoint will only has DATE and TIME
            if (splits.length != LEGAL_LENGTH) {
                MvLog.warn(TAG, "invalid timePoint : " + time);
                return false;
            }
            // check time match
            if (!equalTimePoint(alarmItem.getAlarmHour(), alarmItem.getAlarmMinutes(), splits[TIME_POSITION])) {
                return false;
            }
            return checkRepeat(alarmItem, splits[TIME_POSITION]);
        }

        private boolean equalTimePoint(int targetHour, int targetMinutes, String timePoint) {
            // Only hour and minute are compared, so seconds are ignored: "08:30:45" matches an
            // alarm at 8:30. A string that is not in HH:mm:ss form gives false.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            try {
                Date date = simpleDateFormat.parse(timePoint);
                if (date == null) {
                    MvLog.error(TAG, "parse time to date is null");
                    return false;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int timePointHour = calendar.get(Calendar.HOUR_OF_DAY);
                int timePointMinutes = calendar.get(Calendar.MINUTE);
                return (timePointHour == targetHour) && (timePointMinutes == targetMinutes);
            } catch (ParseException parseException) {
                MvLog.error(TAG, "parse HH:mm:ss time error, timePoint is " + timePoint);
                return false;
            }
        }

        private boolean checkTimePeriod(AlarmItem alarmItem) {
            // With no start, only the repeat check decides.
            if (TextUtils.isEmpty(timeStart)) {
                MvLog.warn(TAG, "timeStart is empty!");
                return checkRepeat(alarmItem, "");
            }
            String[] splits = timeStart.split("T");
            // A start with no "T" yields one part and skips the time-of-day check. A start with
            // more than one "T" is rejected.
            if (splits.length <= 0 || splits.length > 2) {
                MvLog.warn(TAG, "invalid timeStart: " + timeStart);
                return false;
            }
            // The range is checked only when both start and end carry a time part; otherwise only
            // the repeat check decides.
            if (splits.length == 2 && timeEnd != null && timeEnd.split("T").length == LEGAL_LENGTH
                    && !isInPeriod(alarmItem, splits[TIME_POSITION], timeEnd.split("T")[TIME_POSITION])) {
                return false;
            }
            return checkRepeat(alarmItem, splits[DATE_POSITION]);
        }

        /**
         * Decide whether the time is within the specified time period
         *
         * @param alarmItem alarm Item
         * @param startTime start of the period
         * @param endTime   end of the period
         * @return result
         */
        private boolean isInPeriod(AlarmItem alarmItem, String startTime, String endTime) {
            int alarmHour = alarmItem.getAlarmHour();
            int alarmMinutes = alarmItem.getAlarmMinutes();
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                Date startDate = simpleDateFormat.parse(startTime);
                Date endDate = simpleDateFormat.parse(endTime);
                if (startDate == null || endDate == null) {
                    MvLog.error(TAG, MessageFormat.format(
                            "startDate or endDate is null, startDate = {0}, endDate = {1}",
                            startTime, endTime));
                    return false;
                }
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(startDate);
                int startCalHour = startCal.get(Calendar.HOUR_OF_DAY);
                int startCalMinute = startCal.get(Calendar.MINUTE);
                // Both bounds are inclusive at minute precision, and seconds are dropped. For
                // 08:00:00 to 09:30:00, alarms at 8:00 and 9:30 match, while 7:59 and 9:31 do not.
                if ((alarmHour < startCalHour) || ((alarmHour == startCalHour) && (alarmMinutes < startCalMinute))) {
                    return false;
                }
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(endDate);
                int endCalHour = endCal.get(Calendar.HOUR_OF_DAY);
                int endCalMinute = endCal.get(Calendar.MINUTE);
                if ((alarmHour > endCalHour) || ((alarmHour == endCalHour) && (alarmMinutes > endCalMinute))) {
                    return false;
                }
            } catch (ParseException e) {
                MvLog.error(TAG, "parse HH:mm:ss startTime or endTime error");
                return false;
            }
            return true;
        }

        private boolean checkRepeat(AlarmItem alarmItem, String date) {
            // is only once alarm, will not check repeat
            if (alarmItem.getAlarmRepeatType() == 0) {
                return true;
            }
            int repeat;
            // Types 1 and 4 use mask 31, the five lowest bits, and type 2 uses 127, the seven
            // lowest bits. Other types use the parsed timeRepeat. A match needs at least one
            // shared bit, so a zero timeRepeat never matches a repeating alarm.
            if (timeRepeatType == 1 || timeRepeatType == 4) {
                repeat = 31;
            } else if (timeRepeatType == 2) {
                repeat = 127;
            } else {
                repeat = timeRepeat;
            }
            MvLog.debug(TAG, "checkRepeat, repeat: " + repeat);
            return (repeat & alarmItem.getAlarmRepeat()) != 0;
        }
    }
}
