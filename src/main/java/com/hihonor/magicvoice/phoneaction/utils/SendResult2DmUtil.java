/*
 * Reports the outcome of a device-side execution to the dialog manager. Each method builds a
 * JsonObject with a "code" value and the "isNeedStartRecord" flag, adds its case-specific fields,
 * wraps it via DialogContextUtil under namespace "DeviceExecuteResult" and name "Common", and
 * pushes it with PlatformAppMgr.SDK.updateVoiceContext. The methods keep no state and can be
 * called in any order. The three list-taking methods send nothing when the list is null, but an
 * empty list still sends the message with an empty array.
 */
package com.hihonor.magicvoice.phoneaction.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicInteractStatus;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;

import java.util.List;

/**
 * Send execution results to DM.
 *
 */
public class SendResult2DmUtil {
    /**
     * Key for the id array sent by both the disambiguation and the confirmation messages.
     */
    private static final String MSG_CANDIDATE_LIST = "candidateList";
    private static final String MSG_FIELD_CODE = "code";
    /**
     * Filled only by the success message, from res.isAsynchronousResult().
     */
    private static final String MSG_USER_CLICK_CARD = "isUserClickConfirm";
    private static final String MSG_FIELD_SPEAK_TEXT = "speakText";
    private static final String MSG_FIELD_DISPLAY_TEXT = "displayText";
    /**
     * Present in every message this class sends.
     */
    private static final String MSG_IS_NEED_RECORD = "isNeedStartRecord";

    /**
     * All five messages share this namespace and name, so within this class they differ only by
     * the code value and the extra fields.
     */
    private static final String MSG_NAMESPACE = "DeviceExecuteResult";
    private static final String MSG_NAME = "Common";

    private static final String TAG = SendResult2DmUtil.class.getSimpleName();

    private SendResult2DmUtil() {

    }

    /**
     * 执行成功结果通知DM
     *
     * @param res 交互状态
     * @param isNeedStartRecord 主动执行后续是否需要继续拾音
     */
    public static void sendExecuteResultToDm(final AtomicInteractStatus res, final boolean isNeedStartRecord) {
        MvLog.info(TAG, "===sendExecuteResultToDm===");
        JsonObject params = new JsonObject();
        params.addProperty(MSG_FIELD_CODE, "success");
        params.addProperty(MSG_IS_NEED_RECORD, isNeedStartRecord);
        // res is dereferenced without a check, so callers must pass a non-null status.
        params.addProperty(MSG_USER_CLICK_CARD, res.isAsynchronousResult());
        // Example payload: {"code":"success","isNeedStartRecord":true,"isUserClickConfirm":false}.
        PlatformAppMgr.SDK.updateVoiceContext(DialogContextUtil.buildVoiceContext(MSG_NAMESPACE, MSG_NAME, params));
    }

    /**
     * 槽位缺失通知DM
     *
     * @param missingNameList 槽位缺失列表
     * @param isNeedStartRecord 主动执行后续是否需要继续拾音
     */
    public static void sendSlotsMissingResultToDm(final List<String> missingNameList,
        final boolean isNeedStartRecord) {
        MvLog.info(TAG, "===sendSlotsMissingResultToDm===");
        // A null list aborts with only a warning; an empty list still sends "required" with an
        // empty slotNames array.
        if (missingNameList == null) {
            MvLog.warn(TAG, "slotsName is null!");
            return;
        }

        JsonObject params = new JsonObject();
        params.addProperty(MSG_FIELD_CODE, "required");
        params.addProperty(MSG_IS_NEED_RECORD, isNeedStartRecord);
        JsonArray msgJsonArr = new JsonArray();
        // Insertion order is kept, so ["a","b"] becomes slotNames ["a","b"].
        missingNameList.stream().forEach(e -> msgJsonArr.add(e));
        // Unlike the other keys, this field name is a literal rather than a constant.
        params.add("slotNames", msgJsonArr);
        PlatformAppMgr.SDK.updateVoiceContext(DialogContextUtil.buildVoiceContext(MSG_NAMESPACE, MSG_NAME, params));
    }

    /**
     * 列表选择结果通知DM
     *
     * @param alarmIds 存在闹钟id的列表
     * @param isNeedStartRecord 主动执行后续是否需要继续拾音
     */
    public static void sendListSelectionResultToDm(final List<String> alarmIds, final boolean isNeedStartRecord) {
        MvLog.info(TAG, "===sendListSelectionResultToDm===");
        if (alarmIds == null) {
            MvLog.warn(TAG, "alarmIds is null!");
            return;
        }

        JsonObject params = new JsonObject();
        // "disambiguation" tells the dialog manager that the ids in candidateList are the choices.
        params.addProperty(MSG_FIELD_CODE, "disambiguation");
        params.addProperty(MSG_IS_NEED_RECORD, isNeedStartRecord);
        JsonArray msgJsonArr = new JsonArray();
        alarmIds.stream().forEach(e -> msgJsonArr.add(e));
        params.add(MSG_CANDIDATE_LIST, msgJsonArr);
        PlatformAppMgr.SDK.updateVoiceContext(DialogContextUtil.buildVoiceContext(MSG_NAMESPACE, MSG_NAME, params));
    }

    /**
     * 执行类结果需要确认，结果报给DM.
     *
     * @param alarmIds 存在闹钟id的列表
     * @param isNeedStartRecord 主动执行后续是否需要继续拾音
     */
    public static void sendInformationConfirmResultToDm(final List<String> alarmIds, final boolean isNeedStartRecord) {
        MvLog.info(TAG, "===sendInformationConfirmResultToDm===");
        // Same null guard as the other list methods: nothing is sent.
        if (alarmIds == null) {
            MvLog.warn(TAG, "alarmIds is null!");
            return;
        }

        JsonObject params = new JsonObject();
        // The payload shape matches the list-selection message; only the code "confirmation"
        // differs.
        params.addProperty(MSG_FIELD_CODE, "confirmation");
        params.addProperty(MSG_IS_NEED_RECORD, isNeedStartRecord);
        JsonArray msgJsonArr = new JsonArray();
        alarmIds.stream().forEach(e -> msgJsonArr.add(e));
        params.add(MSG_CANDIDATE_LIST, msgJsonArr);
        PlatformAppMgr.SDK.updateVoiceContext(DialogContextUtil.buildVoiceContext(MSG_NAMESPACE, MSG_NAME, params));
    }

    /**
     * 发送继续拾音通知给DM.
     *
     * @param isNeedStartRecord 主动执行后续是否需要继续拾音
     */
    public static void sendStartRecordInfoToDm(final boolean isNeedStartRecord) {
        MvLog.info(TAG, "===sendStartRecordInfoToDm===");
        JsonObject params = new JsonObject();
        // Carries just the code and the record flag, with no list or status fields.
        params.addProperty(MSG_FIELD_CODE, "startRecord");
        params.addProperty(MSG_IS_NEED_RECORD, isNeedStartRecord);
        PlatformAppMgr.SDK.updateVoiceContext(DialogContextUtil.buildVoiceContext(MSG_NAMESPACE, MSG_NAME, params));
    }
}
