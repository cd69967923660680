/*
 * Holds the key names, one process-wide value store and the grouped event codes used when building
 * visible operate reports. During a session, values are written through setParam and later read
 * back with get by VisibleOperateReportUtil as it fills each event's fields. get never returns
 * null for a missing key; it returns an empty string, so report fields always hold some object.
 * CHINESE_INTENT_MAP turns intent names into Chinese labels for reports. The nested classes are
 * only constant groups, and code passes their values as report arguments.
 */
package com.hihonor.magicvoice.visibleoperate.report;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keys, constants and a shared parameter store for visible operate reporting
 *
 */
public class VisibleOperateReportParams {
    /**
     * Keys used with setParam and get. Note that APP_PACKAGE_VISION holds the text
     * "appPackageVersion".
     */
    public static final String SESSION_ID = "sessionId";
    public static final String SUB_DOMAIN = "subDomain";
    public static final String CHINESE_INTENT = "chineseIntent";
    public static final String WIDGET_TYPE = "widgetType";
    public static final String ACTION_EXECUTE_TIME = "actionExecuteTime";
    public static final String APP_PACKAGE_VISION = "appPackageVersion";
    public static final String APP_PACKAGE_NAME = "appPackageName";
    public static final String APP_ACTIVITY = "appActivity";
    public static final String WIDGET_DATA = "widgetData";
    public static final String NLU_ALL_DATA = "nluAllData";
    public static final String TEACHING_STEP_TYPE = "teachingStepsType";
    public static final String TEACHING_STEP_PAGE = "teachingStepsPage";
    private static final String TAG = "VisibleOperateReportParams";
    /**
     * Static, so every caller in the process shares one store. ConcurrentHashMap rejects null keys
     * and null values, which is why setParam and remove check for null before touching it.
     */
    private static final Map<String, Object> RECORD_MAP = new ConcurrentHashMap<>();

    /**
     * Built by double-brace initialization, which gives an anonymous HashMap subclass. Several
     * intents share one label: VISION_HOTWORDS, VISION_FALLBACK and VISION_CLICK all map to the
     * same text, as do EXIT, EXIT_ONLY and INTENT_DECISION_NONE.
     */
    private static final Map<String, String> CHINESE_INTENT_MAP = new HashMap<String, String>() {
        {
            put("QUIET_VOLUME", "静音");
            put("TURN_UP_VOLUME", "调高音量");
            put("TURN_DOWN_VOLUME", "调低音量");
            put("TURN_UP_LUMINANCE", "调高亮度");
            put("TURN_DOWN_LUMINANCE", "调低亮度");
            put("SET_VOLUME", "设置音量");
            put("SET_LUMINANCE", "设置亮度");
            put("CAPTURE_SCREENSHOT", "截屏");
            put("OPEN_APP", "打开应用");
            put("SCROLL_PAGE", "页面滑动");
            put("BACK", "返回");
            put("RETURN_DESKTOP", "回到桌面");
            put("EXIT", "退出");
            put("PREVIOUS", "上一个");
            put("NEXT", "下一个");
            put("VISION_HOTWORDS", "热词点击");
            put("VISION_PLAY_CONTROL", "音视频播控");
            put("TURN_OFF_VISION_MODE", "关闭可见可说");
            put("VISION_FALLBACK", "热词点击");
            put("VISION_CLICK", "热词点击");
            put("LOCK_SCREEN", "锁屏");
            put("INTENT_DECISION_NONE", "退出");
            put("EXIT_ONLY", "退出");
            put("CLOSE_RING", "关闭响铃");
            put("TURN_ON_QUIET_MODE", "静音");
            put("RESUME_VIDEO", "音视频播控");
        }
    };

    /**
     * Returns the shared mutable map itself, so a put by any caller changes the labels for
     * everyone.
     */
    public static Map<String, String> getCNIntentMap() {
        return CHINESE_INTENT_MAP;
    }

    /**
     * setParam, a null value removes the key
     *
     * @param key   key
     * @param value value
     */
    public static void setParam(String key, Object value) {
        // A null key would make ConcurrentHashMap throw NullPointerException, so it is logged and
        // the call is ignored.
        if (key == null) {
            MvLog.error(TAG, "setParam key is null");
            return;
        }
        // A null value cannot be stored, so it becomes a removal. A later get for this key then
        // returns the empty string.
        if (value == null) {
            RECORD_MAP.remove(key);
        } else {
            RECORD_MAP.put(key, value);
        }
    }

    /**
     * get
     *
     * @param key key
     * @return value, or an empty string if the key is absent
     */
    public static Object get(String key) {
        // A missing key gives an empty string and an error log, so report maps never get a null
        // from this method.
        if (!RECORD_MAP.containsKey(key)) {
            MvLog.error(TAG, "reportMap not have key: " + key);
            return "";
        }
        return RECORD_MAP.get(key);
    }

    /**
     * remove
     *
     * @param key key
     */
    public static void remove(String key) {
        if (key == null) {
            MvLog.error(TAG, "remove key is null");
            return;
        }
        RECORD_MAP.remove(key);
    }

    /**
     * clear
     */
    public static void clear() {
        // Drops every stored value. Each get after this returns an empty string until its key is
        // set again.
        MvLog.info(TAG, "kitContexts clear.");
        RECORD_MAP.clear();
    }

    /**
     * event id
     */
    public static class EventId {
        /**
         * Event ids passed as the eventId argument of MvReport.report, one per report method in
         * VisibleOperateReportUtil.
         */
        public static final int VISIBLE_OPERATE_STARTS = 991696001;
        public static final int VISIBLE_OPERATE_EXITS_AND_DURATION = 991696002;
        public static final int PACKAGE_AND_DURATION = 991696003;

        public static final int CLICK_PRIVACY = 991696004;
        public static final int SINGLE_ROUND_COMMAND_AND_EXECUTION_RESULT = 991696008;
        public static final int CLIENT_AIPLUGIN_ENGINE_EXCEPTION = 991696009;
        public static final int AUDIO_RECORD_STATUS_CHANGES = 991696010;
        public static final int SETTINGS_PAGES_CLICK = 991696012;
        public static final int DIALOG_MANAGER = 991696013;
    }

    /**
     * sub domain
     */
    public static class SubDomain {
        /**
         * These codes are Strings, unlike the other code groups in this class, which are ints.
         */
        public static final String SUBDOMAIN_SYSTEM_SETTINGS = "0";
        public static final String SUBDOMAIN_SYSTEM_UTIL = "1";
        public static final String SUBDOMAIN_APP_CONTROL = "2";
        public static final String SUBDOMAIN_PAGE_MANIPULATE = "3";
    }

    /**
     * execute result
     */
    public static class ExecuteResult {
        /**
         * Zero means success; every other value names a failure category.
         */
        public static final int EXECUTE_SUCCESS = 0;
        public static final int PARAMETER_ERROR = 1;
        public static final int AUTHORITY_ERROR = 2;
        public static final int INJECT_FAIL = 3;
        public static final int TRIPARTITE_INTERFACE_CALL_EXCEPTION = 4;
        public static final int MISSING_REQUIRED_SLOT = 5;
        public static final int INTENTION_NOT_SUPPORT = 6;
        public static final int HOTWORD_WITHOUT_WIDGET = 7;
        public static final int OTHER_SITUATION = 8;
    }

    /**
     * exit source
     */
    public static class Exit {
        /**
         * Exit and Entry share values 0 to 2 for the same sources but differ from 3 on: 3 is the
         * suspended window here but multi-modal in Entry.
         */
        public static final int FROM_QUICK_SERVICE = 0;
        public static final int FROM_SETTING = 1;
        public static final int FROM_VOICE_ASSISTANT = 2;
        public static final int FROM_SUSPENDED_WINDOW = 3;
        public static final int FROM_MULTI_MODAL_STATUS_EXIT = 4;
        public static final int FROM_MULTI_MODAL_NO_INSTRUCTION_TIMEOUT = 5;
        public static final int FROM_VOICE_CONTROL = 6;
    }

    /**
     * entry source
     */
    public static class Entry {
        public static final int FROM_QUICK_SERVICE = 0;
        public static final int FROM_SETTING = 1;
        public static final int FROM_VOICE_ASSISTANT = 2;
        public static final int FROM_MULTI_MODAL = 3;
    }

    /**
     * setting page items
     */
    public static class SettingCheck {
        public static final int LEARN_MORE = 0;
        public static final int VOICE_COMMANDS_INTRODUCTION = 1;
        public static final int TRY_VOICE_CONTROL = 2;
        public static final int PRIVACY_STATEMENT = 3;
        public static final int EXPERIENCE_IMPROVEMENT_SUGGESTIONS = 4;
    }

    /**
     * recording state of occupation
     */
    public static class RecordingOccupyType {
        public static final int LOCK_SCREEN = 0;
        public static final int OFF_SCREEN = 1;
        public static final int SCREEN_UNLOCK = 2;
        public static final int OTHER_APP_RECORDING = 3;
        public static final int START_VISIBLE_OPERATE_WITH_OTHER_APP_RECORDING = 4;
        public static final int OTHER_APP_STOP_RECORDING = 5;
    }

    /**
     * motion business
     */
    public static class MotionBusiness {
        /**
         * Strings of the kind reportClickPrivacy takes as motionBusiness; the Motion ints below
         * are of the kind it takes as motion.
         */
        public static final String PERMISSION_CLICK = "permissionClick";
        public static final String PRIVACY_DETAIL_CLICK = "privacyDetailClick";
        public static final String PRIVACY_POPUP_CLICK = "privacyPopupClick";
        public static final String IMPROVEMENT_CLICK = "improvementClick";
        public static final String TEACHING_STEPS = "teachingSteps";
    }

    /**
     * motion
     */
    public static class Motion {
        public static final int CLICK_AGREE = 0;
        public static final int CLICK_CANCEL = 1;
        public static final int PRIVACY_AGREEMENT_PAGE = 2;
        public static final int IMPROVEMENT_SUGGESTION_DETAIL_PAGE = 3;
        public static final int CLICK_ALLOW = 4;
        public static final int ONLY_ALLOW_FOR_THIS_USE = 5;
        public static final int CLICK_FORBID = 6;
        public static final int NOT_PROMPT = 7;
        public static final int OPEN_SOURCE_LICENSE = 8;
        public static final int STOP_SERVICE = 9;
        public static final int TEACHING_STEPS_CLICK_EXIT = 10;
        public static final int TEACHING_STEPS_COMPLETE = 11;
    }

    /**
     * teaching steps type
     */
    public static class TeachingStepsType {
        public static final int TRY_VOICE_CONTROL = 0;
        public static final int FIRST_USE_VOICE_CONTROL = 1;
    }

    /**
     * teaching steps page
     */
    public static class TeachingStepsPage {
        /**
         * Page numbers start at 1, while the other code groups in this class start at 0.
         */
        public static final int TEACHING_STEPS_PAGE_ONE = 1;
        public static final int TEACHING_STEPS_PAGE_TWO = 2;
        public static final int TEACHING_STEPS_PAGE_THREE = 3;
        public static final int TEACHING_STEPS_PAGE_FOUR = 4;
    }
}
