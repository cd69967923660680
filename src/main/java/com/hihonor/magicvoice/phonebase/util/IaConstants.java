/*
 * Gathers module-wide constants in one non-instantiable holder. These include intent actions, deep
 * links, process and activity names, and cache and preference keys. It also holds card ids,
 * intention and event names, layout thresholds, and an enum of entry lifecycle states. Nothing
 * here has behaviour; every value is a literal that other code matches against.
 */
package com.hihonor.magicvoice.phonebase.util;

/**
 * 模块内常量
 *
 */
public class IaConstants {
    /**
     * Two distinct int codes, 2 and 1; code that compares against them relies on the values
     * staying different.
     */
    public static final int INPUT_TYPE = 2;
    public static final int MIC_TYPE = 1;

    /**
     * Intent action string; senders and receivers must use this exact text for the intent to
     * match.
     */
    public static final String START_ASSISTANT_AI_CAPTION_ACTION =
            "com.hihonor.magicvoice.action.CAPTION";
    public static final int RIL_MAIN_SCREEN_WIDTH_IN_PX = 1136;
    /**
     * The landscape threshold is above 1 and the portrait one below 1, so the two are separate
     * values rather than reciprocals (1 / 1.13 is about 0.885, not 0.875).
     */
    public static final float ASPECT_RATIO_THRESHOLD_LANDSCAPE = 1.13f;
    public static final float ASPECT_RATIO_THRESHOLD_PORTRAIT = 0.875f;
    public static final float TABLE_ATTRIBUTE_SCALE = 0.5f;

    public static final int MAX_LIST_ITEM = 15;
    /**
     * 页面意图
     */
    public static final String INTENTION_NAME = "intentionName";
    public static final String PAGE_DEF_RECOMMEND = "defRecommend";
    public static final String PAGE_DEF_DIALOG = "defDialog";

    /**
     * Cache key strings mix camelCase and upper-case styles; a lookup matches only the exact text,
     * so renaming a value orphans anything already stored under the old key.
     */
    public static final String CACHE_KEY_NO_RECORD_LIMIT = "noRecordLimit";
    public static final String CACHE_MOVE_TASK_TO_BACK = "MOVE_TASK_TO_BACK";
    public static final String CACHE_KEY_MESSAGE_EVENT_TYPE = "VoiceKitMessageEventType";
    public static final String CACHE_PACKAGE_NAME = "PackageName";
    public static final String CACHE_KEY_BASE_ACTIVITY_CREATE = "baseActivityCreate";
    public static final String CACHE_NEED_SHOW_CHIPS = "CACHE_NEED_SHOW_CHIPS";

    // entiry state
    public static enum EntryState {
        RESUME, PAUSE, DISABLE, DESTROY
    }

    public static final String KNOWLEDGE_QA = "QA";
    public static final int INTENTION_HANDLER_STREAM_RESULT = 1;
    /**
     * Written in hexadecimal but stored as an ordinary int, compared by value like the
     * stream-result code above.
     */
    public static final int INTENTION_EXECUTOR_STREAM_DISPLAY_COMPLETE
        = 0x0004AF9F;

    /**
     * The Constant EMPTY_STRING.
     */
    public static final String EMPTY_STRING = "";

    /**
     * Capitalised "Normal", distinct from the lowercase "normal" used as the ASR mode in the
     * hot-word utility; the two are not interchangeable.
     */
    public static final String NORMAL = "Normal";

    public static final String CAPTION_PRE_DEEPLINK = "hn://magicvoice/caption";

    public static final String BROADCAST_NOTIFY_DESKTOP_MODE_KEY = "mode";
    /**
     * Broadcast action paired with the "mode" extra key declared just above.
     */
    public static final String BROADCAST_NOTIFY_DESKTOP_MODE =
        "com.android.server.pc.action.desktop_mode";

    /**
     * 日期格式
     *
     */
    public static final String DATE_FORMAT_STR = "yyyy-MM-dd HH:mm:ss";

    /**
     * Held as a string rather than a class reference, so moving or renaming that activity class
     * won't surface as a compile error here.
     */
    public static final String FULL_SCREEN_ACTIVITY_NAME =
        "com.hihonor.magicvoice.voiceui.fullscreen.activity.IassistantFsActivity";

    /**
     * Android private-process name: the application package followed by a colon and "interactor".
     */
    public static final String PROCESS_INTERACTOR =
        "com.hihonor.magicvoice:interactor";

    public static final String IS_ONESHOT_OR_CLOSE_TALK_WAKEUP = "oneShotOrCloseTalkWakeup";

    public static final String PERF_KEY_NAME_IS_RESUMED = "isFsResumed";

    public static final String TEXT_CREATION = "TEXT_CREATION";
    public static final String SMART_EDITING = "SMART_EDITING";
    public static final String RECOGNIZE_SCENE = "recognizeScene";

    // 是否从键盘跳转标识
    public static final String CACHE_KEY_IS_INPUT_KEYBOARD = "isInputFromKeyboard";

    // 识别事件类型
    public static final String EVENT_TEXT_RECOGNIZE = "textRecognize";
    public static final String EVENT_SPEECH_RECOGNIZE = "speechRecognize";

    public static final String YOYO_DOMAIN = "YoYo_domain";
    public static final String YOYO_TASK_ID = "YoYo_taskId";

    // 联系人卡片id
    public static final String CONTACTSELECT_CARD_ID = "contactselect";

    /**
     * Ten matches the default capacity of a no-argument `ArrayList`.
     */
    public static final int ARRAY_LIST_DEFAULT_LENGTH = 10;
    public static final long DEFAULT_ID_VALUE = -1;
    public static final int DEFAULT_TYPE = 1;
    public static final String PERMISSION_PERMITTED = "permission_permitted";

    public static final String CACHE_KEY_ALARM_RING = "isAlarmRing";

    public static final String START_ASSISANT_ACTION = "com.hihonor.magicvoice.services.STARTASSISTANT";

    public static final String QUERY_SMS_CARD_ID = "querysms";

    public static final String QUERY_CONTACT_CARD_ID = "querycontact";

    public static final String QUERY_NOTEPAD_CARD_ID = "notepaddisplay";

    public static final String START_MEDIA_ACTIVITY = "startMediaActivity";

    public static final String DIAGLOG_INTO_PIECES = "DIAGLOG_INTO_PIECES";

    public static final String OPERATION_DOMAIN = "hihonor.clock";

    public static final String OPERATE_URL = "operate_url";

    public static final String CACHE_KEY_DISABLE_ALARM = "disableAlarm";

    // 支持语音返回状态
    public static final String SUPPORT_BACK_SPEAK = "support_back_speak";

    /**
     * Private constructor keeps the holder from being instantiated.
     */
    private IaConstants() {
    }
}
