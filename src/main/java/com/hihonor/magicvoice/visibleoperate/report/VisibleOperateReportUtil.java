/*
 * Builds and sends visible operate usage events. Each public report method hands a task to
 * MultiThreadPool. On that worker thread, the task fills a LinkedHashMap so the fields keep the
 * order they were put in. The values come from the method's arguments, VisibleOperateReportParams,
 * VisibleOperateTimeUtil and TimeStampCallbackUtil, and report then sends the map tagged with
 * "VisionOperate" and the stored session id. Shared values are read when the task runs, not when
 * the method is called, so a change to the stores in between shows up in the event. getPhoneMode
 * and getMediaType add device state to the single-round event.
 */
package com.hihonor.magicvoice.visibleoperate.report;

import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.BusinessFlowId;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.report.MvReport;
import com.hihonor.magicvoice.phonebase.bluetooth.BluetoothDeviceManager;
import com.hihonor.magicvoice.phonebase.report.TimeStampCallbackUtil;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.phonebase.util.VoiceMediaSessionManager;
import com.hihonor.magicvoice.phonebase.util.VolumeUtil;

import java.util.LinkedHashMap;

/**
 * VisibleOperateReportUtil
 *
 */

public class VisibleOperateReportUtil {
    private static final String TAG = "ReportUtil";
    /**
     * Settings names read by getPhoneMode. The talkback key is the Secure list of enabled
     * accessibility services, so any enabled service counts, not only talkback.
     */
    private static final String TALK_BACK_MODE = "enabled_accessibility_services";
    private static final String SINGLE_HAND_MODE = "single_hand_mode";
    private static final String DISPLAY_MAGNIFICATION_MODE = "accessibility_display_magnification_enabled";

    public VisibleOperateReportUtil() {
    }

    public static void reportEnter(final int enableFrom) {
        MultiThreadPool.getInstance().execute(
            () -> {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("enableFrom", enableFrom);
                report(VisibleOperateReportParams.EventId.VISIBLE_OPERATE_STARTS, map);
            }, "reportEnter");
    }

    /**
     * getDuration removes the start entry, so T1 has to be read before allDuration. With the two
     * lines swapped, T1 would be 0. A second reportExit without a new start reports 0 for both.
     */
    public static void reportExit(final int exitFrom) {
        MultiThreadPool.getInstance().execute(
            () -> {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("exitFrom", exitFrom);
                map.put("T1", VisibleOperateTimeUtil.getStartTime(VisibleOperateTimeUtil.VISIBLE_OPERATE_ALL_DURATION));
                map.put("allDuration", VisibleOperateTimeUtil.getDuration(VisibleOperateTimeUtil.VISIBLE_OPERATE_ALL_DURATION));
                map.put("T2", String.valueOf(TimeStampCallbackUtil.getParam(65537)));
                map.put("T3", String.valueOf(TimeStampCallbackUtil.getParam(65538)));
                report(VisibleOperateReportParams.EventId.VISIBLE_OPERATE_EXITS_AND_DURATION, map);
            }, "reportExit");
    }

    public static void reportPackageChange(final String packageName, final String activity, final Long duration) {
        MultiThreadPool.getInstance().execute(
            () -> {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("appPackageName", packageName);
                map.put("activity", activity);
                map.put("appDuration", duration);
                report(VisibleOperateReportParams.EventId.PACKAGE_AND_DURATION, map);
            }, "reportPackageChange");
    }

    /**
     * permissionType is always "0". Either teaching-step field is an empty string if that key was
     * never stored.
     */
    public static void reportClickPrivacy(final String motionBusiness, final int motion) {
        MultiThreadPool.getInstance().execute(
            () -> {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("motionBusiness", motionBusiness);
                map.put("motion", motion);
                map.put("permissionType", "0");
                map.put("teachingStepsType", VisibleOperateReportParams.get(VisibleOperateReportParams.TEACHING_STEP_TYPE));
                map.put("teachingStepsPage", VisibleOperateReportParams.get(VisibleOperateReportParams.TEACHING_STEP_PAGE));
                report(VisibleOperateReportParams.EventId.CLICK_PRIVACY, map);
            }, "reportClickPrivacy");
    }

    /**
     * The widest event: session fields from the param store (each an empty string if absent),
     * device mode, media state, music volume, connected Bluetooth devices and six timing fields.
     * The dialog id is read when the task runs, not when the method is called.
     */
    public static void reportSingleRoundCommandExecutionResult(final int success) {
        MultiThreadPool.getInstance().execute(
            () -> {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("dialogId", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
                map.put("domain", "visibleOperate");
                map.put("subDomain", VisibleOperateReportParams.get(VisibleOperateReportParams.SUB_DOMAIN));
                map.put("intent", VisibleOperateReportParams.get(VisibleOperateReportParams.CHINESE_INTENT));
                map.put("data", VisibleOperateReportParams.get(VisibleOperateReportParams.NLU_ALL_DATA));
                map.put("widgetType", VisibleOperateReportParams.get(VisibleOperateReportParams.WIDGET_TYPE));
                map.put("widgetData", VisibleOperateReportParams.get(VisibleOperateReportParams.WIDGET_DATA));
                map.put("success", success);
                map.put("appPackageName", VisibleOperateReportParams.get(VisibleOperateReportParams.APP_PACKAGE_NAME));
                map.put("appPackageVersion", VisibleOperateReportParams.get(VisibleOperateReportParams.APP_PACKAGE_VISION));
                map.put("appActivity", VisibleOperateReportParams.get(VisibleOperateReportParams.APP_ACTIVITY));
                map.put("phoneMode", getPhoneMode());
                map.put("mediaType", getMediaType());
                map.put("volume", String.valueOf(VolumeUtil.getCurrentVolume(AudioManager.STREAM_MUSIC)));
                map.put("bluetooth", BluetoothDeviceManager.getInstance().getConnectedDevices().toString());
                map.put("T1", String.valueOf(TimeStampCallbackUtil.getParam(131076)));
                map.put("T2", String.valueOf(TimeStampCallbackUtil.getParam(131077)));
                map.put("T3", String.valueOf(TimeStampCallbackUtil.getParam(131078)));
                map.put("T4", String.valueOf(TimeStampCallbackUtil.getParam(131079)));
                map.put("T5", String.valueOf(TimeStampCallbackUtil.getParam(131080)));
                // T6 comes from the param store rather than TimeStampCallbackUtil, so it is
                // whatever object was stored under ACTION_EXECUTE_TIME, or an empty string if
                // nothing was.
                map.put("T6", VisibleOperateReportParams.get(VisibleOperateReportParams.ACTION_EXECUTE_TIME));
                report(VisibleOperateReportParams.EventId.SINGLE_ROUND_COMMAND_AND_EXECUTION_RESULT, map);
            }, "reportSingleRoundCommandExecutionResult");
    }

    /**
     * Takes no arguments and always reports type 0 and result "success" along with the current
     * dialog id.
     */
    public static void reportClientAipluginEngineException() {
        MultiThreadPool.getInstance().execute(
            () -> {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("dialogId", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
                map.put("type", 0);
                map.put("result", "success");
                report(VisibleOperateReportParams.EventId.CLIENT_AIPLUGIN_ENGINE_EXCEPTION, map);
            }, "reportClientAipluginEngineException");
    }

    /**
     * duration is a boxed Long that goes into the map as given, including null.
     */
    public static void reportAudioRecordStatusChanges(final int type, final Long duration) {
        MultiThreadPool.getInstance().execute(
            () -> {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("dialogId", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
                map.put("type", type);
                map.put("appPackageName", VisibleOperateReportParams.get(VisibleOperateReportParams.APP_PACKAGE_NAME));
                map.put("source", "AUDIO_SOURCE");
                map.put("duration", duration);
                report(VisibleOperateReportParams.EventId.AUDIO_RECORD_STATUS_CHANGES, map);
            }, "reportAudioRecordStatusChanges");
    }

    public static void reportSettingsPagesClick(final int type) {
        MultiThreadPool.getInstance().execute(
            () -> {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("type", type);
                report(VisibleOperateReportParams.EventId.SETTINGS_PAGES_CLICK, map);
            }, "reportSettingsPagesClick");
    }

    /**
     * getMediaType
     * @return 播放为1,暂停为0
     */
    private static String getMediaType() {
        // Any playing media metadata gives "1". An empty Optional gives "0", which covers both
        // paused playback and no media session at all.
        if (VoiceMediaSessionManager.getInstance().getPlayingMediaMetadata(IAssistantConfig.getInstance().getAppContext()).isPresent()) {
            return "1";
        }
        return "0";
    }

    /**
     * Uses the same "sessionId" key as SESSION_ID. setParam never stores null and get returns an
     * empty string for a missing key, so toString always has an object; an unset session sends an
     * empty session string.
     */
    private static void report(int eventId, LinkedHashMap<String, Object> info) {
        MvReport.report(IAssistantConfig.getInstance().getAppContext(), eventId, "VisionOperate", VisibleOperateReportParams.get("sessionId").toString(), info);
    }

    /**
     * Get phone mode
     *
     * @return mode
     */
    public static String getPhoneMode() {
        // The checks run in order and the first match wins. On a foldable the display mode number
        // is returned, even if talkback is on. On a non-foldable with single hand mode "right" and
        // magnification "1", the result is "singleHandMode".
        if (ScreenUtil.isFoldable()) {
            return String.valueOf(ScreenUtil.getDisplayMode());
        }
        // talkBackMode
        String talkBackMode = Settings.Secure.getString(IAssistantConfig.getInstance().getAppContext().getContentResolver(), TALK_BACK_MODE);
        MvLog.info(TAG, "talkBackMode: " + talkBackMode);
        // A null or empty services list counts as off; any other text counts as on.
        if (!TextUtils.isEmpty(talkBackMode)) {
            return "talkBackMode";
        }
        // singleHandMode
        String singleHandMode = Settings.Global.getString(IAssistantConfig.getInstance().getAppContext().getContentResolver(), SINGLE_HAND_MODE);
        MvLog.info(TAG, "singleHandMode: " + singleHandMode);
        // Only the exact value "right" matches, so any other stored value, or null, falls through
        // to the magnification check.
        if ("right".equals(singleHandMode)) {
            return "singleHandMode";
        }
        // displayMagnificationMode
        String displayMagnificationMode = Settings.Secure.getString(IAssistantConfig.getInstance().getAppContext().getContentResolver(), DISPLAY_MAGNIFICATION_MODE);
        MvLog.info(TAG, "displayMagnificationMode: " + displayMagnificationMode);
        if ("1".equals(displayMagnificationMode)) {
            return "displayMagnificationMode";
        }
        return "normal";
    }
}
