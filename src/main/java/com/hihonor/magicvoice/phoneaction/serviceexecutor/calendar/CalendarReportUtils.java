/*
 * Records the outcome of calendar actions in analytics reports. reportCalendarEvent sends the
 * business type, repeat cycle and result under one numeric event ID. reportAtomicFailEvent sends a
 * bare event under a second ID. reportCalendarResult translates a CalendarResultCode into a
 * numeric string through a lookup table and passes it on as the dialog result. The static block
 * fills that table once, and all callers share it read-only afterwards.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.calendar;

import android.util.ArrayMap;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;

import java.util.HashMap;
import java.util.Map;

public class CalendarReportUtils {
    private static final String TAG = "CalendarReportUtils";

    /**
     * key：业务类型(businessType)
     */
    private static final String KEY_BUSINESS_TYPE = "businessType";

    /**
     * 提醒循环类型 cycle
     */
    private static final String KEY_CYCLE = "cycle";

    /**
     * result结果
     */
    private static final String KEY_RESULT = "result";

    /**
     * 提醒循环类型 cycle once
     */
    public static final String CYCLE_ONCE = "1";

    /**
     * 提醒循环类型 cycle daily
     */
    public static final String CYCLE_DAILY = "2";

    /**
     * 提醒循环类型 cycle workday
     */
    public static final String CYCLE_WORKDAY = "3";

    /**
     * 提醒循环类型 cycle weekend
     */
    public static final String  CYCLE_WEEKEND = "4";

    /**
     * 提醒循环类型 cycle other
     */
    public static final String CYCLE_OTHER = "5";

    /**
     * result ok
     */
    public static final String RESULT_OK = "1";

    /**
     * result fail
     */
    public static final String RESULT_FAIL_NO_FIND = "5";

    /**
     * result fail
     */
    public static final String RESULT_FAIL_OTHER = "6";

    /**
     * map长度
     */
    private static final int MAP_SIZE = 20;

    /**
     * MAP_SIZE is only the initial capacity; the static block puts 11 entries, one for each
     * constant CalendarResultCode declares. A constant added to the enum without an entry here
     * would make reportCalendarResult pass null.
     */
    private static final Map<CalendarResultCode, String> CALENDAR_RESULT_CODE_STRING_MAP =
            new ArrayMap<>(MAP_SIZE);

    static {
        // The codes run "1" to "11" in the enum's declaration order, and CALENDAR_RESULT_OK reuses
        // RESULT_OK so both paths report "1".
        CALENDAR_RESULT_CODE_STRING_MAP
                .put(CalendarResultCode.CALENDAR_RESULT_OK, RESULT_OK);
        CALENDAR_RESULT_CODE_STRING_MAP
                .put(CalendarResultCode.ATOMIC_QUERY_NULL, "2");
        CALENDAR_RESULT_CODE_STRING_MAP
                .put(CalendarResultCode.ATOMIC_BIND_FAIL, "3");
        CALENDAR_RESULT_CODE_STRING_MAP
                .put(CalendarResultCode.ATOMIC_BUNDLE_NULL, "4");
        CALENDAR_RESULT_CODE_STRING_MAP
                .put(CalendarResultCode.ATOMIC_PERFORM_NULL, "5");
        CALENDAR_RESULT_CODE_STRING_MAP
                .put(CalendarResultCode.CALENDAR_RESULT_CLICK, "6");
        CALENDAR_RESULT_CODE_STRING_MAP
                .put(CalendarResultCode.MULTI_TURN_SELECT, "7");
        CALENDAR_RESULT_CODE_STRING_MAP
                .put(CalendarResultCode.MULTI_TURN_CONFIRM, "8");
        CALENDAR_RESULT_CODE_STRING_MAP
                .put(CalendarResultCode.MULTI_TURN_SLOT_MISS, "9");
        CALENDAR_RESULT_CODE_STRING_MAP
                .put(CalendarResultCode.MULTI_TURN_NOT_SUPPORT, "10");
        CALENDAR_RESULT_CODE_STRING_MAP
                .put(CalendarResultCode.CALENDAR_FUNCTION_NOT_SUPPORT, "11");
    }

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private CalendarReportUtils() {

    }

    /**
     * Calendar event reporting
     */
    public static void reportCalendarEvent(String cycle, String result, int businessType) {
        MvLog.info(TAG, "reportCalendarEvent");
        // A fresh map per call keeps reports from sharing state; businessType is boxed to Integer
        // while cycle and result are stored exactly as passed, null included.
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_BUSINESS_TYPE, businessType);
        map.put(KEY_CYCLE, cycle);
        map.put(KEY_RESULT, result);
        // The map is the event's payload, sent under an ID different from the one
        // reportAtomicFailEvent uses.
        MvReportHelper.getInstance().reportEvent(
                991697033,
                map);
    }

    /**
     * Atomic failure event reporting
     */
    public static void reportAtomicFailEvent() {
        MvLog.info(TAG, "reportAtomicFailEvent");
        // Only the event ID is sent; no payload map is attached.
        MvReportHelper.getInstance().reportEvent(
                941002016);
    }

    /**
     * Report dialog results
     *
     */
    public static void reportCalendarResult(CalendarResultCode calendarResultCode) {
        MvLog.info(TAG, "reportCalendarResult");
        // A null code finds no entry, so the lookup returns null in that case.
        CommonOperationReport.setDialogResult(CALENDAR_RESULT_CODE_STRING_MAP.get(calendarResultCode));
    }
}
