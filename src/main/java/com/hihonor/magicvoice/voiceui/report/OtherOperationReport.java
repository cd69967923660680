/*
 * Sends settings analytics events through MvReport, each built as a map of string keys to values.
 * Click and change events go out at once from the public methods. reportSettingsItemState instead
 * runs on a worker thread at most once per roughly a month and sends one event per setting. It
 * reuses a single map that each private helper clears and refills before reporting. getSwitchState
 * and getIntSwitchState turn switch states into "2" for on and "1" for off; the sensitivity level
 * is the one value sent raw.
 */
package com.hihonor.magicvoice.voiceui.report;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.report.MvReport;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
import com.hihonor.magicvoice.phonebase.util.DialectUtil;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.ProfileUtil;
import com.hihonor.magicvoice.voiceui.common.util.PowerKeyUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.setting.VoiceSettingUtil;
import com.hihonor.magicvoice.voiceui.util.DesktopShortcutUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 设置其他操作埋点
 *
 */
public class OtherOperationReport {

    /**
     * 2629800000 ms is 30.4375 days, used as the minimum gap between full state reports.
     */
    private static final long MONTH_TIME = 2629800000L;

    /**
     * Key in APP_SP that stores when the last full state report finished.
     */
    private static final String LAST_REPORT_TIME = "lastReportTime";

    private static final String TAG = "OtherOperationReport";

    private OtherOperationReport() {

    }

    /**
     * 设置设置项埋点上报
     *
     * @param from 设置项来源
     * @param type 设置项名称
     * @param state 设置项状态
     */
    public static void reportSettingsItems(String from, String type, String state) {
        MvLog.info(TAG, "from:" + from + " type:" + type + " state:" + state);
        Map<String, Object> bodyArgs = new HashMap<>();
        bodyArgs.put("from", from);
        bodyArgs.put("type", type);
        bodyArgs.put("state", state);
        MvReport.report(IAssistantConfig.getInstance().getAppContext(),
            991697024, "VAssistant", "", bodyArgs);
    }

    /**
     * The caller supplies the key itself, so this one event id can carry any single selection,
     * with selectName stored as given.
     */
    public static <T> void reportSettingsSelectChange(String selectType, T selectName) {
        MvLog.info(TAG, "selectType" + selectType + " selectName:" + selectName);
        Map<String, Object> bodyArgs = new HashMap<>();
        bodyArgs.put(selectType, selectName);
        MvReport.report(IAssistantConfig.getInstance().getAppContext(),
            991697056, "VAssistant", "", bodyArgs);
    }

    /**
     * 设置设置项状态上报
     */
    public static void reportSettingsItemState() {
        MultiThreadPool.getInstance().execute(() -> {
            long nowTime = System.currentTimeMillis();
            // The default of 0 lets a device that has never reported pass the check. Example: a
            // stored time 20 days ago gives a difference of about 1.73e9 ms, which is below
            // MONTH_TIME, so nothing is sent.
            if (nowTime - PlatformAppMgr.Storage.APP_SP.getLong(LAST_REPORT_TIME, 0L) < MONTH_TIME) {
                return;
            }

            Map<String, Object> bodyArgs = new HashMap<>();
            // Each helper reports synchronously before the next one clears the shared map, so no
            // helper depends on another's entries; the order only sets the order of events.
            reportWakeupSetting(bodyArgs);
            reportPowerKey(bodyArgs);
            reportExperience(bodyArgs);
            reportIncomingCall(bodyArgs);
            reportSmartCall(bodyArgs);
            reportIncomingCallBroadcast(bodyArgs);
            reportSensitivity(bodyArgs);
            reportContinueDialog(bodyArgs);
            reportFreeWake(bodyArgs);
            reportDesktopShortcut(bodyArgs);
            reportVoicePrint(bodyArgs);
            reportHeadset(bodyArgs);
            reportBluetooth(bodyArgs);
            reportSelectChange(bodyArgs);
            // The timestamp is written only after every helper has returned, so an exception
            // partway leaves the old time and the whole set runs again on the next call.
            PlatformAppMgr.Storage.APP_SP.set(LAST_REPORT_TIME, nowTime);
        }, "reportSettingsItemState");
    }

    /**
     * Sent under its own event id through reportSelectItem, with tone, dialect and default apps
     * together in one map.
     */
    private static void reportSelectChange(Map<String, Object> bodyArgs) {
        bodyArgs.clear();
        bodyArgs.put("toneName",
            PlatformAppMgr.Storage.APP_SP.getString("tone_name", "YOYO (\u4e2d\u6587\u5973)"));
        bodyArgs.put("dialectName", DialectUtil.getDialectSetting());
        // Serialized as a JSON array of three "category:appName" strings.
        bodyArgs.put("defaultApp", new JSONArray(Arrays.asList(getDefaultApp())));

        reportSelectItem(bodyArgs);
    }

    private static String[] getDefaultApp() {
        String musicAppCode = ProfileUtil.getDefaultApp("default_music_setting").getSelectedApp();
        // The selected code goes to PackageUtil.getApplicationName, and that result is what
        // appears in the report.
        String musicApp = PackageUtil.getApplicationName(IAssistantConfig.getInstance().getAppContext(), musicAppCode);

        String videoAppCode = ProfileUtil.getDefaultApp("default_video_setting").getSelectedApp();
        String videoApp = PackageUtil.getApplicationName(IAssistantConfig.getInstance().getAppContext(), videoAppCode);

        String navAppCode = ProfileUtil.getDefaultApp("default_navigation_setting").getSelectedApp();
        String navApp = PackageUtil.getApplicationName(IAssistantConfig.getInstance().getAppContext(), navAppCode);

        String[] defaultApps = new String[] {"music:" + musicApp, "video:" + videoApp, "navigation:" + navApp};
        MvLog.debug(TAG, defaultApps[0] + defaultApps[1] + defaultApps[2]);
        return defaultApps;
    }

    private static void reportWakeupSetting(Map<String, Object> bodyArgs) {
        bodyArgs.clear();
        // Both wake-up switches, types 1 and 20, are reported only when VaUtils.isSupportWakeup is
        // true; otherwise neither event is sent.
        if (VaUtils.isSupportWakeup()) {
            bodyArgs.put("type", "1");
            bodyArgs.put("state",
                getIntSwitchState(PlatformAppMgr.Storage.SYS_SECURE_SETTINGS
                    .getInt("hw_soundtrigger_enabled", 0)));
            reportEventSettingItemState(bodyArgs);
            // Overwriting type and state is enough here, because after the first report the map
            // holds only these two keys.
            bodyArgs.put("type", "20");
            bodyArgs.put("state",
                getIntSwitchState(PlatformAppMgr.Storage.SYS_SECURE_SETTINGS
                    .getInt("hn_speech_oneshot_enabled", 0)));
            reportEventSettingItemState(bodyArgs);
        }
    }

    private static void reportPowerKey(Map<String, Object> bodyArgs) {
        bodyArgs.clear();
        bodyArgs.put("type", "2");
        bodyArgs.put("state",
            getSwitchState(PowerKeyUtils.isPowerKeyWakeUpEnable()));
        reportEventSettingItemState(bodyArgs);
    }

    private static void reportExperience(Map<String, Object> bodyArgs) {
        bodyArgs.clear();
        bodyArgs.put("type", "3");
        bodyArgs.put("state",
            getSwitchState(PrivacyUtil.isUserExperienceEnabled()));
        reportEventSettingItemState(bodyArgs);
    }

    private static void reportIncomingCall(Map<String, Object> bodyArgs) {
        bodyArgs.clear();
        bodyArgs.put("type", "5");
        bodyArgs.put("state",
            getIntSwitchState(PlatformAppMgr.Storage.APP_SHARE.getInt(
                "incoming_call_voice_control_switch", 0)));
        reportEventSettingItemState(bodyArgs);
    }

    private static void reportSmartCall(Map<String, Object> bodyArgs) {
        bodyArgs.clear();
        bodyArgs.put("type", "8");
        bodyArgs.put("state",
            getIntSwitchState(PlatformAppMgr.Storage.APP_SHARE.getInt(
                "smart_call_switch", 0)));
        reportEventSettingItemState(bodyArgs);
    }

    private static void reportIncomingCallBroadcast(Map<String, Object> bodyArgs) {
        bodyArgs.clear();
        bodyArgs.put("type", "6");
        // An index value is collapsed to on/off, so any nonzero index reports "2".
        bodyArgs.put("state",
            getIntSwitchState(PlatformAppMgr.Storage.APP_SHARE.getInt(
                "incoming_call_voice_broadcast_index", 0)));
        reportEventSettingItemState(bodyArgs);
    }

    private static void reportSensitivity(Map<String, Object> bodyArgs) {
        bodyArgs.clear();
        bodyArgs.put("type", "7");
        // Unlike the other items, this value is sent as the stored integer, defaulting to 1, and
        // is not mapped to "1" or "2".
        bodyArgs.put("state", PlatformAppMgr.Storage.SYS_SECURE_SETTINGS
            .getInt("hw_soundtrigger_sensitivity", 1));
        reportEventSettingItemState(bodyArgs);
    }

    private static void reportContinueDialog(Map<String, Object> bodyArgs) {
        bodyArgs.clear();
        bodyArgs.put("type", "10");
        bodyArgs.put("state",
            getSwitchState(PlatformAppMgr.Storage.APP_SHARE.getBoolean("continue_dialog_switch", false)));
        reportEventSettingItemState(bodyArgs);
    }

    private static void reportFreeWake(Map<String, Object> bodyArgs) {
        bodyArgs.clear();
        // Skipped entirely when free wake-up is not supported.
        if (VaUtils.isSupportFreeWakeup()) {
            bodyArgs.put("type", "13");
            bodyArgs.put("state",
                getIntSwitchState(PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt("hn_freewakeup_enabled",
                    0)));
            reportEventSettingItemState(bodyArgs);
        }
    }

    private static void reportDesktopShortcut(Map<String, Object> bodyArgs) {
        bodyArgs.clear();
        bodyArgs.put("type", "15");
        bodyArgs.put("state",
            getSwitchState(DesktopShortcutUtil.isShortcutExist(IAssistantConfig.getInstance().getAppContext())));
        reportEventSettingItemState(bodyArgs);
    }

    private static void reportVoicePrint(Map<String, Object> bodyArgs) {
        bodyArgs.clear();
        bodyArgs.put("type", "17");
        bodyArgs.put("state",
            getIntSwitchState(PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt("hw_voiceprint_sensitivity",
                0)));
        reportEventSettingItemState(bodyArgs);
    }

    private static void reportHeadset(Map<String, Object> bodyArgs) {
        bodyArgs.clear();
        bodyArgs.put("type", "18");
        bodyArgs.put("state",
            getSwitchState(VoiceSettingUtil.isEarPhoneWakeupSwitchOn()));
        reportEventSettingItemState(bodyArgs);
    }

    private static void reportBluetooth(Map<String, Object> bodyArgs) {
        bodyArgs.clear();
        bodyArgs.put("type", "19");
        bodyArgs.put("state",
            getSwitchState(VoiceSettingUtil.isBluetoothWakeupSwitchOn()));
        reportEventSettingItemState(bodyArgs);
    }

    private static void reportEventSettingItemState(Map<String, Object> bodyArgs) {
        MvReport.report(IAssistantConfig.getInstance().getAppContext(),
            991697025, "VAssistant", "", bodyArgs);
    }

    private static void reportSelectItem(Map<String, Object> bodyArgs) {
        MvReport.report(IAssistantConfig.getInstance().getAppContext(),
            991697057, "VAssistant", "", bodyArgs);
    }

    /**
     * 获取上报开关值
     *
     * @param switchStat 开关值
     * @return 开关状态
     */
    public static String getSwitchState(Boolean switchStat) {
        // Unboxes the argument: true gives "2" and false gives "1".
        if (switchStat) {
            return "2";
        }
        return "1";
    }

    /**
     * 关于界面点击上报
     */
    public static void reportAboutActivityClick() {
        // Goes through MvReportHelper with only an event id and no body map.
        MvReportHelper.getInstance().reportEvent(991697026);
    }

    /**
     * 上报随意说开关更改埋点<br>
     *
     * @param isOpen 是否打开
     */
    public static void reportFreeWakeupSwitchChange(boolean isOpen) {
        // Uses readable "on" and "off" instead of the "1"/"2" codes, and calls the MvReport.report
        // overload that takes no context.
        Map<String, Object> bodyArgs = new HashMap<>();
        if (isOpen) {
            bodyArgs.put("state", "on");
        } else {
            bodyArgs.put("state", "off");
        }
        MvReport.report(991642001, bodyArgs);
    }

    public static String getIntSwitchState(int switchStat) {
        // Example: a stored 0 gives "1", and 1 or any other nonzero value such as 3 gives "2",
        // matching getSwitchState's codes.
        if (switchStat == 0) {
            return "1";
        }
        return "2";
    }
}
