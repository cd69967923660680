/*
 * Builds a content map for each kind of voice-assistant fault and hands it, with a fixed event id
 * from FaultEventConstants, to one HiEventReporter. Each public report method fills a map with its
 * own keys, logs it and calls report, which chooses the id-only or id-plus-map call. The reporter
 * is created once in the constructor and only when IaUtils.isEmuiEleven() holds; otherwise every
 * report is logged and dropped. Command and intent are mutable state on the shared instance, read
 * only by the two third-party reports, so setCommand and setIntent must run before those calls.
 */
package com.hihonor.magicvoice.phonebase.report.faultevent;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 故障打点上报类
 * 负责对外接口的封装和map的拼装，并调用上报工具。
 */
public class FaultEventReportAbility {
    private static final String TAG = "FaultEventReportAbility";

    /**
     * Fixed third-party description sent by reportGaoDeError in place of caller-supplied text.
     */
    private static final String ERROR_MSG = "an error occur while request from map";

    /**
     * Values written under SCENE_TYPE by get3rdContent: 0 when IaUtils.isInDriveMode() is true, 1
     * otherwise.
     */
    private static final int IN_DRIVE_MODE = 0;

    private static final int IN_STANDARD_MODE = 1;

    /**
     * 错误上报工具
     */
    private HiEventReporter reporter = null;

    /**
     * Empty-string defaults keep a third-party report sent before any setter free of null values;
     * each setter overwrites the value for all later reports and nothing clears it.
     */
    private String intent = "";

    private String command = "";

    /**
     * Private so getInstance is the only way to obtain the object; the reporter is chosen here
     * once and never replaced.
     */
    private FaultEventReportAbility() {
        initReportTools();
    }

    /**
     * Holder idiom: the JVM initialises this class, and so builds the single instance, on the
     * first getInstance call, and class initialisation makes that creation happen once even across
     * threads.
     */
    private static class SingletonHolder {
        private static final FaultEventReportAbility INSTANCE = new FaultEventReportAbility();
    }

    public static FaultEventReportAbility getInstance() {
        return FaultEventReportAbility.SingletonHolder.INSTANCE;
    }

    private void initReportTools() {
        if (IaUtils.isEmuiEleven()) {
            reporter = new HiEventReporter();
        }
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * 上报故障
     *
     * @param eventId 故障事件id
     * @param contentMap 故障内容
     */
    public void report(int eventId, Map<String, Object> contentMap) {
        if (reporter == null) {
            MvLog.error(TAG, "empty reporter");
            return;
        }
        // A null or empty map is sent as an id-only event, since HiEventReporter's map variant
        // would log and drop an empty map.
        if (contentMap == null || contentMap.isEmpty()) {
            reporter.report(eventId);
        } else {
            reporter.report(eventId, contentMap);
        }
    }

    /**
     * 小艺启动失败
     *
     * @param entrance 入口
     * @param errorCode 错误码
     * @param description 错误描述
     */
    public void reportLaunchError(String entrance, int errorCode, String description) {
        // Values are boxed into the Object map, so errorCode is stored as an Integer; HashMap
        // accepts a null entrance or description.
        Map<String, Object> contentMap = new HashMap<>();
        contentMap.put(FaultEventConstants.ENTRANCE, entrance);
        contentMap.put(FaultEventConstants.ERROR_CODE, errorCode);
        contentMap.put(FaultEventConstants.DESC, description);
        MvLog.debug(TAG, "reportLaunchError" + contentMap);
        report(FaultEventConstants.VOICE_INIT_FAILED, contentMap);
    }

    /**
     * 录音故障
     *
     * @param packageName 包名
     * @param versionCode 包名版本号
     * @param errorCode 错误码
     * @param description 错误码描述
     */
    public void reportRecorderError(String packageName, long versionCode, int errorCode, String description) {
        Map<String, Object> contentMap = new HashMap<>();
        contentMap.put(FaultEventConstants.PACKAGE_NAME, packageName);
        // versionCode is a long and is stored as a Long, while errorCode is stored as an Integer.
        contentMap.put(FaultEventConstants.VERSIONCODE, versionCode);
        contentMap.put(FaultEventConstants.ERROR_CODE, errorCode);
        contentMap.put(FaultEventConstants.DESC, description);
        MvLog.debug(TAG, "reportLaunchError" + contentMap);
        report(FaultEventConstants.VOICE_RECORDER_FAILED, contentMap);
    }

    /**
     * 播音出错
     *
     * @param language tts language or engine
     * @param engineType ttsenginetype
     * @param errorCode 错误码
     * @param description 描述
     */
    public void reportTtsPlayError(String language, long engineType, int errorCode, String description) {
        Map<String, Object> contentMap = new HashMap<>();
        contentMap.put(FaultEventConstants.LANGUAGE, language);
        // engineType is stored as a Long next to the language, error code and description.
        contentMap.put(FaultEventConstants.ENGINE_TYPE, engineType);
        contentMap.put(FaultEventConstants.ERROR_CODE, errorCode);
        contentMap.put(FaultEventConstants.DESC, description);
        MvLog.debug(TAG, "reportLaunchError" + contentMap);
        report(FaultEventConstants.TTS_PLAY_ERROR, contentMap);
    }

    /**
     * 鉴权层上报鉴权错误故障信息
     *
     * @param errorCode 错误码
     * @param description 描述
     */
    public void reportAuthError(int errorCode, String description) {
        reportSimpleError(FaultEventConstants.ACCESS_AUTH_ERROR, errorCode, description);
    }

    /**
     * 接入方获取daemonToken为空
     *
     * @param errorCode 错误码
     * @param description 描述
     */
    public void reportGetAtError(int errorCode, String description) {
        // Same two-key map as reportAuthError; only the event id separates the empty-token and
        // failed-token cases.
        reportSimpleError(FaultEventConstants.GET_AT_ERROR, errorCode, description);
    }

    /**
     * 接入方获取daemonToken失败
     *
     * @param errorCode 错误码
     * @param description 描述
     */
    public void reportGetAtFail(int errorCode, String description) {
        reportSimpleError(FaultEventConstants.GET_AT_FAIL, errorCode, description);
    }

    /**
     * 告警：唤醒慢
     *
     * @param entrance 入口
     * @param appDuration 从app收到唤醒消息到返回拉起服务的接口调用（ms）
     * @param wakeupDuration 从首次空口唤醒到真正唤起服务的时间（ms）
     */
    public void reportWakeUpSlowError(String entrance,
                                      int appDuration, int wakeupDuration) {
        // Wake-up reports carry the entrance and two durations in milliseconds, with no error code
        // or description.
        Map<String, Object> contentMap = new HashMap<>();
        contentMap.put(FaultEventConstants.ENTRANCE, entrance);
        contentMap.put(FaultEventConstants.APP_DURATION, appDuration);
        contentMap.put(FaultEventConstants.WAKEUP_DURATION, wakeupDuration);
        MvLog.debug(TAG, "reportWakeUpSlowError" + contentMap);
        report(FaultEventConstants.WAKE_UP_SLOWLY, contentMap);
    }

    /**
     * 采集并上报导航相关故障信息（高德地图）
     *
     * @param thirdErrorCode 三方错误code
     */
    public void reportGaoDeError(String thirdErrorCode) {
        // get3rdContent supplies scene type, package name, installed version and error code for a
        // fixed package name given here.
        Map<String, Object> contentMap = get3rdContent("com.autonavi.minimap",
                thirdErrorCode);
        // The map from get3rdContent is a ConcurrentHashMap, which throws NullPointerException on
        // a null value, so thirdErrorCode must be non-null and a null passed to setCommand or
        // setIntent would make these puts throw.
        contentMap.put(FaultEventConstants.COMMAND, command);
        contentMap.put(FaultEventConstants.INTENT, intent);
        // The description here is always ERROR_MSG, unlike reportMusicError, which takes it from
        // the caller.
        contentMap.put(FaultEventConstants.THIRD_DESCRIPTION, ERROR_MSG);
        MvLog.debug(TAG, "reportLaunchError" + contentMap);
        report(FaultEventConstants.SERVICE_3RD_ERROR, contentMap);
    }

    /**
     * 采集并上报三方服务相关故障信息
     *
     * @param packageName 包名
     * @param thirdErrorCode 三方故障码
     * @param description 描述
     */
    public void reportMusicError(String packageName, String thirdErrorCode, String description) {
        // packageName, thirdErrorCode and description all go into a ConcurrentHashMap, so none may
        // be null or a put throws NullPointerException.
        Map<String, Object> contentMap = get3rdContent(packageName, thirdErrorCode);
        contentMap.put(FaultEventConstants.COMMAND, command);
        contentMap.put(FaultEventConstants.INTENT, intent);
        contentMap.put(FaultEventConstants.THIRD_DESCRIPTION, description);
        MvLog.debug(TAG, "reportLaunchError" + contentMap);
        report(FaultEventConstants.SERVICE_3RD_ERROR, contentMap);
    }

    /**
     * 采集并上报通话控制故障信息
     *
     * @param language 语言
     * @param aecState aec状态
     * @param errorCode 错误码
     * @param description 描述
     */
    public void reportCallControlError(String language, int aecState, int errorCode, String description) {
        Map<String, Object> contentMap = new HashMap<>();
        contentMap.put(FaultEventConstants.LANGUAGE, language);
        // aecState is stored as an Integer next to the language, error code and description.
        contentMap.put(FaultEventConstants.AEC_STATE, aecState);
        contentMap.put(FaultEventConstants.ERROR_CODE, errorCode);
        contentMap.put(FaultEventConstants.DESC, description);
        MvLog.debug(TAG, "reportCallControlError" + contentMap);
        report(FaultEventConstants.CALL_CONTROL_ERROR, contentMap);
    }

    /**
     * Shared by the auth and daemonToken reports. The HashMap accepts a null description.
     */
    private void reportSimpleError(int eventId, int errorCode, String description) {
        Map<String, Object> contentMap = new HashMap<>();
        contentMap.put(FaultEventConstants.ERROR_CODE, errorCode);
        contentMap.put(FaultEventConstants.DESC, description);
        MvLog.debug(TAG, "reportLaunchError" + contentMap);
        report(eventId, contentMap);
    }

    private Map<String, Object> get3rdContent(String packageName, String thirdErrorCode) {
        // ConcurrentHashMap, unlike the HashMap used elsewhere in this class, rejects null values,
        // so every value put into this map and by its callers must be non-null.
        Map<String, Object> contentMap = new ConcurrentHashMap<>();
        // Drive mode is sampled when the fault is reported, e.g. 0 is sent if drive mode is on at
        // that moment.
        contentMap.put(FaultEventConstants.SCENE_TYPE,
                IaUtils.isInDriveMode() ? IN_DRIVE_MODE : IN_STANDARD_MODE);
        contentMap.put(FaultEventConstants.PACKAGE_NAME, packageName);
        // The version is looked up for the given package through the app context from
        // IAssistantConfig, so it reflects what is installed when the fault is reported.
        contentMap.put(FaultEventConstants.VERSIONCODE,
            PackageUtil.getAppLongVersionCode(IAssistantConfig.getInstance().getAppContext(), packageName));
        contentMap.put(FaultEventConstants.THIRD_ERROR_CODE, thirdErrorCode);
        MvLog.debug(TAG, "reportLaunchError" + contentMap);
        return contentMap;
    }

    /**
     * 采集并上报指令执行故障信息
     *
     * @param errorCode 错误码
     * @param description 错误描述
     */
    public void reportCommandExecuteError(int errorCode, String description) {
        // Same keys as reportSimpleError, with the event id fixed to COMMAND_EXECUTE_FAILED.
        Map<String, Object> contentMap = new HashMap<>();
        contentMap.put(FaultEventConstants.ERROR_CODE, errorCode);
        contentMap.put(FaultEventConstants.DESC, description);
        MvLog.debug(TAG, "reportCommandExecuteError" + contentMap);
        report(FaultEventConstants.COMMAND_EXECUTE_FAILED, contentMap);
    }
}
