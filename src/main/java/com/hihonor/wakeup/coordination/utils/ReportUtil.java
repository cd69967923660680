/*
 * Builds JSON records for wakeup coordination and passes each one, with an event id, to
 * reportInDifferentWays, which logs it. The sender and coordinator-result reports are built and
 * emitted at once. Received packages are first buffered by holdReceivedPackage into two lists and
 * emitted together by doReceiverReport. The static state is shared by every call: wakeUpRandomId,
 * set through setReportintWakeUpRandomId, tags every record. wakeUpdeviceCount must be set by
 * fileterUniqueDeviceId to a positive count before doCoordinatorResultReport emits anything, and
 * clearReportList is the only place the buffers are emptied.
 */
package com.hihonor.wakeup.coordination.utils;

import com.hihonor.wakeup.coordination.data.WakeupDataParser;
import com.hihonor.wakeup.coordination.entity.DeviceData;
import com.hihonor.wakeup.coordination.entity.SceneInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * wakeup report.
 *
 */
public final class ReportUtil {
    private static final String TAG = "ReportUtil";

    /**
     * Event ids passed to reportInDifferentWays; each report kind uses its own, and the two
     * receiver buffers go out under 212 and 454 respectively.
     */
    private static final int SENDER_EVENT = 211;
    private static final int REC_COOR_PACKAGE_EVENT = 212;
    private static final int REC_OTHER_PACKAGE_EVENT = 454;
    private static final int CALCULATION_EVENT = 213;

    // hiview id
    private static final int HIVIEW_ID = 991640000;
    private static final int TV_HIVIEW_ID = 991661000;

    /**
     * Upper bound applied to the rule version in doCoordinatorResultReport.
     */
    private static final int SECOND_RULE_VER = 2;

    // sender event param
    private static final String DEVICE_TYPE = "dt";
    private static final String UDID_HASH_CODE = "uid";
    private static final String LASR_USE_FROM_NOW = "lt";
    private static final String VOICE_ENERGY_LEVEL = "ve";
    private static final String VOICE_ABSOLUTE_ENERGY = "va";
    private static final String VOICE_CONFIDENCE = "vc";
    private static final String IS_LIGHT_SCREEN_MANUALLY = "lsm";
    private static final String IS_IN_SERVICE = "is";
    private static final String IS_LOWER_PRIORITY = "ilp";
    private static final String WAKE_UP_ID = "wuid";
    private static final String RULE_VERSION_KEY = "rv";

    // coordinator and receiver params
    private static final String IS_HIGH_PRIORITY = "ihp";
    private static final String HIGH_PRIORITY_DEVICE_TYPE = "hpt";
    private static final String HIGH_PRIORITY_UDID = "hpid";
    private static final String WAKE_UP_DEV_NUM = "wn";
    private static final String ALL_DEV_NUM = "an";
    private static final String RESPONSE_PACKAGE_NUMBER = "rpn";
    private static final String TIME_STAMP = "ts";
    private static final String MESSAGE_ID = "mId";
    private static final String HIGH_PRIORITY = "hp";
    private static final String NORMAL_PRIORITY = "np";
    private static final String NOT_NEGATIVE_PRIORITY = "nnp";

    private static final String INVALID_SCENE_LOG = "Invalid scene parameter .";

    /**
     * Read once when the class loads, so a later change in what CommonUtil returns is not seen
     * here.
     */
    private static boolean isEmuiVersionHigherEleven = CommonUtil.getIsHigherEleven();

    /**
     * Written only by setReportDeviceType and read in reportInDifferentWays; stays 0 until that
     * setter runs with a non-null scene.
     */
    private static int localDeviceType;

    // 用于上报的唤醒标识
    private static int wakeUpRandomId;

    // 去重后的唤醒设备个数
    private static int wakeUpdeviceCount;

    // 收到的其他设备数据包列表
    private static List<JSONObject> reportCoorPackageList = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists, so the toString calls in doReceiverReport walk a snapshot while
     * holdReceivedPackage may still be appending; neither list is reassigned, only cleared.
     */
    private static List<JSONObject> reportOtherPackageList = new CopyOnWriteArrayList<>();

    private ReportUtil() {
    }

    /**
     * 协调坞结果上报（发送端）
     */
    public static void doSenderReport(DeviceData deviceData, SceneInfo sceneInfo) {
        // Both arguments are needed to build the record, so a missing one skips the report and
        // only logs.
        if (deviceData == null || sceneInfo == null) {
            Logger.info(TAG, "doSender|sceneInfo is empty .");
            return;
        }
        try {
            JSONObject reportJsonObject = encapsulateSenderReport(deviceData, sceneInfo);
            reportInDifferentWays(SENDER_EVENT, reportJsonObject);
        } catch (IllegalStateException exception) {
            // Failed to send report.
            Logger.info(TAG, "doSender|Failed to send report .");
        }
    }

    /**
     * 协调坞结果上报
     */
    public static void doReceiverReport() {
        // Emits both buffers, each serialized as a single string field tagged with the current
        // wakeup id; the buffers are not emptied here, so clearReportList must run before the next
        // round or old packages are reported again.
        if (reportCoorPackageList != null || reportOtherPackageList != null) {
            final JSONObject reportJsonObject = new JSONObject();
            final JSONObject reportJsonObject2 = new JSONObject();
            try {
                if (reportCoorPackageList != null) {
                    reportJsonObject.put("recCoorData", reportCoorPackageList.toString());
                    reportJsonObject.put(WAKE_UP_ID, wakeUpRandomId);
                }
                if (reportOtherPackageList != null) {
                    reportJsonObject2.put("recOtherData", reportOtherPackageList.toString());
                    reportJsonObject2.put(WAKE_UP_ID, wakeUpRandomId);
                }

                // The two buffers go out as separate events even when one is empty, in which case
                // its field holds the string of an empty list.
                reportInDifferentWays(REC_COOR_PACKAGE_EVENT, reportJsonObject);
                reportInDifferentWays(REC_OTHER_PACKAGE_EVENT, reportJsonObject2);
            } catch (JSONException jsonException) {
                Logger.error(TAG, "doReceiver|Failed to do receiver report");
            }
        }
    }

    /**
     * clear the upload data.
     */
    public static void clearReportList() {
        if (reportCoorPackageList != null) {
            reportCoorPackageList.clear();
        }
        if (reportOtherPackageList != null) {
            reportOtherPackageList.clear();
        }
    }

    /**
     * Builds the sender record from the local device data and scene; the device id is sent only as
     * Arrays.hashCode of its bytes, and the sequence number is stored under the timestamp key. If
     * a put throws, the fields added before it stay and the partial object is still returned and
     * reported.
     */
    private static JSONObject encapsulateSenderReport(DeviceData deviceData, SceneInfo sceneInfo) {
        JSONObject reportJsonObject = new JSONObject();
        if (deviceData == null || sceneInfo == null) {
            return reportJsonObject;
        }
        try {
            reportJsonObject.put(WAKE_UP_ID, wakeUpRandomId);
            reportJsonObject.put(TIME_STAMP, deviceData.getSequenceNumber());
            reportJsonObject.put(DEVICE_TYPE, sceneInfo.getDeviceType());
            reportJsonObject.put(UDID_HASH_CODE, Arrays.hashCode(deviceData.getDeviceId()));
            reportJsonObject.put(LASR_USE_FROM_NOW, sceneInfo.getVaLastUseFromNow());
            reportJsonObject.put(VOICE_ENERGY_LEVEL, sceneInfo.getVoiceEnergyLevel());
            reportJsonObject.put(VOICE_ABSOLUTE_ENERGY, sceneInfo.getVoiceAbsoluteEnergy());
            reportJsonObject.put(VOICE_CONFIDENCE, sceneInfo.getVoiceConfidence());
            reportJsonObject.put(IS_LIGHT_SCREEN_MANUALLY, sceneInfo.isLightScreenManually());
            reportJsonObject.put(IS_IN_SERVICE, sceneInfo.getInService());
            reportJsonObject.put(IS_LOWER_PRIORITY, sceneInfo.getLowerPriority());
            reportJsonObject.put(RULE_VERSION_KEY, deviceData.getWakeUpRuleVersion());
        } catch (JSONException jsonException) {
            Logger.error(TAG, "Failed to encapsulate report .");
        }
        return reportJsonObject;
    }

    /**
     * 协调唤醒结果上报（协调坞）
     *
     * @param highPriorityDevice the high priority device data
     * @param currentDevice the device data itself
     * @param allDevNum all device number
     * @param responsePackageNumber response package number
     */
    public static void doCoordinatorResultReport(DeviceData highPriorityDevice, DeviceData currentDevice,
            int allDevNum, int responsePackageNumber) {
        // A count of zero or less means fileterUniqueDeviceId has not run, or ran on an empty
        // list, so no result is reported.
        if (highPriorityDevice == null || currentDevice == null || wakeUpdeviceCount <= 0) {
            Logger.warn(TAG, "Device data to report is null or device count is invalid.");
            return;
        }

        // 规则版本兜个底，最大取2
        int ruleVersion = highPriorityDevice.getWakeUpRuleVersion();
        // Caps the version reported, e.g. a device on rule version 3 is reported as 2, while 1 or
        // 2 pass unchanged.
        if (ruleVersion > SECOND_RULE_VER) {
            ruleVersion = SECOND_RULE_VER;
        }

        // Without the high priority device's scene info the report is not built.
        if (highPriorityDevice.getSceneInfo() == null) {
            Logger.error(TAG, "doCoordinatorCalculate|Invalid scene parameter .");
            return;
        }

        try {
            final JSONObject reportObject = new JSONObject();
            reportObject.put(WAKE_UP_ID, wakeUpRandomId);
            reportObject.put(WAKE_UP_DEV_NUM, wakeUpdeviceCount);
            reportObject.put(ALL_DEV_NUM, allDevNum);
            reportObject.put(UDID_HASH_CODE, Arrays.hashCode(currentDevice.getDeviceId()));

            // 是否是高优先级的设备
            if (Arrays.hashCode(highPriorityDevice.getDeviceId()) == Arrays
                    .hashCode(currentDevice.getDeviceId())) {
                // The flag compares id hashes rather than raw bytes, e.g. two devices whose ids
                // have equal contents yield 1, marking the current device as the chosen one.
                reportObject.put(IS_HIGH_PRIORITY, 1);
            } else {
                reportObject.put(IS_HIGH_PRIORITY, 0);
            }
            reportObject.put(HIGH_PRIORITY_DEVICE_TYPE, highPriorityDevice.getSceneInfo().getDeviceType());
            reportObject.put(HIGH_PRIORITY_UDID, Arrays.hashCode(highPriorityDevice.getDeviceId()));
            reportObject.put(RULE_VERSION_KEY, ruleVersion);
            reportObject.put(RESPONSE_PACKAGE_NUMBER, responsePackageNumber);
            reportInDifferentWays(CALCULATION_EVENT, reportObject);
        } catch (JSONException jsonException) {
            Logger.error(TAG, "doCoordinatorCalculate|Failed to do CoordinatorCalculateReport report");
        }
    }

    /**
     * 上报之前缓存数据收集
     *
     * @param deviceData the receive device data
     */
    public static void holdReceivedPackage(DeviceData deviceData) {
        // Sorts each incoming package into one of the two buffers: only a message id of 0 that
        // CoordinationUtil does not judge a device response is treated as a status package;
        // everything else goes to the other list.
        if (deviceData == null) {
            Logger.error(TAG, "holdReceivedPackage get deviceData null");
            return;
        }
        boolean isDeviceRespond = CoordinationUtil.isDeviceRespond(deviceData.getOriginData());
        if (deviceData.getMessageId() == 0 && !isDeviceRespond) {
            doWhenReceiveStatusPackage(deviceData);
        } else {
            doWhenReceiveOtherPackage(deviceData);
        }
    }

    /**
     * Parses the raw bytes into a SceneInfo using the sender's own rule version, so fields are
     * read by that version's layout, and records energy, confidence and the three priority values.
     * The record is appended even if a put failed, leaving a partial object in the buffer.
     */
    private static void doWhenReceiveStatusPackage(DeviceData deviceData) {
        if (deviceData == null) {
            return;
        }

        final JSONObject reportObject = new JSONObject();
        WakeupDataParser dataParser = new WakeupDataParser();
        int ruleVersion = deviceData.getWakeUpRuleVersion();
        SceneInfo sceneInfo = dataParser.byteToSceneInfo(deviceData.getOriginData(), ruleVersion);
        try {
            reportObject.put(MESSAGE_ID, deviceData.getMessageId());
            reportObject.put(TIME_STAMP, deviceData.getSequenceNumber());
            reportObject.put(DEVICE_TYPE, sceneInfo.getDeviceType());
            reportObject.put(UDID_HASH_CODE, Arrays.hashCode(deviceData.getDeviceId()));
            reportObject.put(LASR_USE_FROM_NOW, sceneInfo.getVaLastUseFromNow());
            reportObject.put(VOICE_ENERGY_LEVEL, sceneInfo.getVoiceEnergyLevel());
            reportObject.put(VOICE_ABSOLUTE_ENERGY, sceneInfo.getVoiceAbsoluteEnergy());
            reportObject.put(VOICE_CONFIDENCE, sceneInfo.getVoiceConfidence());
            reportObject.put(HIGH_PRIORITY, sceneInfo.getHighPriority());
            reportObject.put(NORMAL_PRIORITY, sceneInfo.getNormalPriority());
            reportObject.put(NOT_NEGATIVE_PRIORITY, sceneInfo.getNegativePriority());
            reportObject.put(RULE_VERSION_KEY, ruleVersion);
        } catch (JSONException jsonException) {
            Logger.error(TAG, "Failed to doWhenReceiveStatusPackage");
        }
        reportCoorPackageList.add(reportObject);
    }

    private static void doWhenReceiveOtherPackage(DeviceData deviceData) {
        if (deviceData == null) {
            return;
        }
        byte[] originData = deviceData.getOriginData();
        // Packages whose raw data is missing or not exactly 15 bytes are dropped without logging.
        if (originData == null || originData.length != 15) {
            return;
        }
        // Masking makes the byte unsigned, e.g. a raw byte of -2 is recorded as type 254 rather
        // than -2.
        int deviceTypeCode = originData[1] & 0xff;
        final JSONObject reportObject = new JSONObject();
        try {
            // A zero message id is recorded as 3; any other id is kept as is.
            reportObject.put(MESSAGE_ID, deviceData.getMessageId() == 0 ? 3 : deviceData.getMessageId());
            reportObject.put(UDID_HASH_CODE, Arrays.hashCode(deviceData.getDeviceId()));
            reportObject.put(DEVICE_TYPE, deviceTypeCode);
            reportObject.put(TIME_STAMP, deviceData.getSequenceNumber());
        } catch (JSONException jsonException) {
            Logger.error(TAG, "Failed to doWhenReceiveOtherPackage");
        }

        reportOtherPackageList.add(reportObject);
    }

    /**
     * 唤醒设备数据过滤，去除重复设备
     *
     * @param deviceList the device data list
     */
    public static void fileterUniqueDeviceId(List<DeviceData> deviceList) {
        // Resets the count on null or empty input, so doCoordinatorResultReport then refuses to
        // report.
        if (deviceList == null || deviceList.isEmpty()) {
            Logger.info(TAG, "Device data list is null or empty!");
            wakeUpdeviceCount = 0;
            return;
        }

        // Counts distinct device ids by their int form from DataFormatter, skipping null entries;
        // e.g. three entries where two share an id give a count of 2.
        Set<Integer> hashSet = new HashSet<>();
        for (DeviceData deviceData : deviceList) {
            if (deviceData != null) {
                hashSet.add(DataFormatter.byteArray2Int(deviceData.getDeviceId()));
            }
        }
        wakeUpdeviceCount = hashSet.size();
    }

    /**
     * 设置唤醒id
     *
     * @param wakeUpId 唤醒id
     */
    public static void setReportintWakeUpRandomId(int wakeUpId) {
        // Every later record carries this id until it is set again; before the first call it is 0.
        wakeUpRandomId = wakeUpId;
    }

    /**
     * 设置本机设备类型
     *
     * @param outSceneInfo the external scene information data
     */
    public static void setReportDeviceType(SceneInfo outSceneInfo) {
        if (outSceneInfo == null) {
            Logger.error(TAG, "setReportDeviceType get null outSceneInfo");
            return;
        }
        // Stored for reportInDifferentWays; a null scene leaves the previous value in place.
        localDeviceType = outSceneInfo.getDeviceType();
    }

    private static void reportInDifferentWays(int reportId, JSONObject reportJsonObject) {
        // Formats with an English locale so the event id's digits are logged the same way on any
        // device language.
        final String printLogValue = String.format(
                Locale.ENGLISH, "reportId ::%d, reportJsonObject value::%s", reportId, reportJsonObject.toString());
        Logger.info(TAG, printLogValue);
        if (isEmuiVersionHigherEleven) {
            int deviceType = localDeviceType;
        }
    }
}
