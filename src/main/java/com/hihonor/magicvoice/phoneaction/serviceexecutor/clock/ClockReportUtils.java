package com.hihonor.magicvoice.phoneaction.serviceexecutor.clock;

import com.hihonor.magicvoice.phonebase.report.MvReportHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Report utils for Clock business.
 */
public class ClockReportUtils {
    private static final String KEY_BUSINESS_TYPE = "businessType";
    private static final String KEY_TIMES = "times";
    private static final String KEY_CYCLE = "cycle";
    /**
     * Every report carries a businessType: "1" for alarms, "2" for timers.
     */
    private static final String BUSINESS_TYPE_ALARM = "1";
    private static final String BUSINESS_TYPE_TIMER = "2";
    private static final String KEY_RESULT = "result";
    /**
     * Result codes are sent as strings, exactly as given.
     */
    public static final String RESULT_OK = "1";
    public static final String RESULT_FAIL_RESUME_TIMER = "2";
    public static final String RESULT_FAIL_PAUSE_TIMER = "3";
    public static final String RESULT_FAIL_NONE_TIMER = "4";
    public static final String RESULT_FAIL_OTHER = "6";
    public static final String CYCLE_ONCE = "1";
    public static final String CYCLE_DAILY = "2";
    public static final String CYCLE_WORKDAY = "3";
    public static final String CYCLE_WEEKEND = "4";
    public static final String CYCLE_OTHER = "5";

    /**
     * Static helpers only; never instantiated.
     */
    private ClockReportUtils() {

    }

    /**
     * Report timer create invokes event.
     *
     * @param times  times of timer.create
     * @param result result of the process
     */
    public static void reportTimerCreateEvent(String times, String result) {
        // A new map is built for each call, so keys from one report never carry over to another.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(KEY_BUSINESS_TYPE, BUSINESS_TYPE_TIMER);
        dataMap.put(KEY_TIMES, times);
        dataMap.put(KEY_RESULT, result);
        // All four reports use the same event id. They differ only in businessType and in whether
        // times or cycle is present.
        MvReportHelper.getInstance().reportEvent(991697033, dataMap);
    }

    /**
     * Report alarm create invokes event.
     *
     * @param cycle  cycle of the alarm
     * @param result result of the process
     */
    public static void reportAlarmCreateEvent(String cycle, String result) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(KEY_BUSINESS_TYPE, BUSINESS_TYPE_ALARM);
        dataMap.put(KEY_CYCLE, cycle);
        dataMap.put(KEY_RESULT, result);
        MvReportHelper.getInstance().reportEvent(991697033, dataMap);
    }

    /**
     * Report clock invokes event.
     *
     * @param result result of the process
     */
    public static void reportClockEvent(String result) {
        Map<String, Object> dataMap = new HashMap<>();
        // Tagged with the alarm business type, with no times or cycle key.
        dataMap.put(KEY_BUSINESS_TYPE, BUSINESS_TYPE_ALARM);
        dataMap.put(KEY_RESULT, result);
        MvReportHelper.getInstance().reportEvent(991697033, dataMap);
    }

    /**
     * Report invokes event of delaying one-key alarm ring.
     *
     * @param times  times of delaying one-key alarm ring.
     * @param result result of the process
     */
    public static void reportDelayAlarmRingEvent(String times, String result) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(KEY_BUSINESS_TYPE, BUSINESS_TYPE_ALARM);
        dataMap.put(KEY_TIMES, times);
        dataMap.put(KEY_RESULT, result);
        MvReportHelper.getInstance().reportEvent(991697033, dataMap);
    }
}
