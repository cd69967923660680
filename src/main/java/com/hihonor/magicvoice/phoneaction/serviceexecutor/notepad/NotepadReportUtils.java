/*
 * Builds analytics reports for notepad actions. reportNotepadEvent sends a result string and a
 * business type as one event through MvReportHelper. reportNotePadResult turns a NotepadResultCode
 * into a string dialog result through a fixed static table. The public cycle and result constants
 * are the string codes callers pass as values.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.notepad;

import android.util.ArrayMap;

import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;

import java.util.HashMap;
import java.util.Map;

public class NotepadReportUtils {
    /**
     * Parameter names for the map that reportNotepadEvent sends.
     */
    private static final String KEY_BUSINESS_TYPE = "businessType";

    private static final String KEY_RESULT = "result";

    private static final String KEY_CYCLE = "cycle";

    /**
     * 一次性提醒
     */
    public static final String CYCLE_ONCE = "1";

    /**
     * 每天提醒
     */
    public static final String CYCLE_DAILY = "2";

    /**
     * 每工作日提醒
     */
    public static final String CYCLE_WORKDAY = "3";

    /**
     * 每周末提醒
     */
    public static final String CYCLE_WEEKEND = "4";

    /**
     * 其它
     */
    public static final String CYCLE_OTHER = "5";

    /**
     * 记事本添加成功
     */
    public static final String RESULT_OK = "1";

    /**
     * 记事本添加失败，未找到
     */
    public static final String RESULT_FAIL_NO_FIND = "5";

    /**
     * 其他失败原因
     */
    public static final String RESULT_FAIL_OTHER = "6";

    /**
     * Initial capacity of the ArrayMap below, which receives four entries.
     */
    private static final int MAP_SIZE = 10;

    /**
     * map<NotepadResultCode, result>  保存命令字的信息
     */
    private static final Map<NotepadResultCode, String> NOTEPAD_RESULT_CODE_STRING_MAP = new ArrayMap<>(MAP_SIZE);

    // 赋值对应词典
    static {
        // Each of the four NotepadResultCode values maps to "1" through "4" in declaration order.
        // A constant added to the enum without an entry here makes reportNotePadResult pass null
        // to setDialogResult.
        NOTEPAD_RESULT_CODE_STRING_MAP.put(NotepadResultCode.NOTEPAD_RESULT_OK, "1");
        NOTEPAD_RESULT_CODE_STRING_MAP.put(NotepadResultCode.NOTEPAD_NOT_PRIVACY_PERMISSION, "2");
        NOTEPAD_RESULT_CODE_STRING_MAP.put(NotepadResultCode.NOTEPAD_DELETE_JUMP_APP, "3");
        NOTEPAD_RESULT_CODE_STRING_MAP.put(NotepadResultCode.NOTEPAD_BIND_FAIL, "4");
    }

    /**
     * Private constructor: the class only offers static members and is never instantiated.
     */
    private NotepadReportUtils() {

    }

    /**
     * 日程业务上报
     *
     * @param result       上报的结果
     * @param businessType 业务类型
     */
    public static void reportNotepadEvent(String result, int businessType) {
        // businessType is autoboxed to Integer, and result is one of the string codes such as
        // RESULT_OK.
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_BUSINESS_TYPE, businessType);
        params.put(KEY_RESULT, result);
        // Both parameters are always sent under this one fixed event id, whatever business type is
        // given.
        MvReportHelper.getInstance().reportEvent(991697033, params);
    }

    /**
     * 记事本数据上报
     *
     * @param key 命令字
     */
    public static void reportNotePadResult(NotepadResultCode key) {
        // The code comes from the static table, so the value reported for NOTEPAD_BIND_FAIL is
        // "4".
        CommonOperationReport.setDialogResult(NOTEPAD_RESULT_CODE_STRING_MAP.get(key));
    }
}
