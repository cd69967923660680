/*
 * Collects usage statistics for the voice assistant and sends them through two helpers,
 * MvReportHelper and OperationReportAbility, using one numeric event id per report. Setter methods
 * called elsewhere put timestamps, types and flags into static fields. Each report method copies
 * those fields, plus live device state such as user mode, lock state, orientation, ringer mode and
 * connected audio devices, into the helper with cacheReportData and then calls reportEvent for the
 * same id. Many fields go back to their defaults after their report fires, so a setter must run
 * before the matching report for its value to be sent. Some methods cache values under another
 * report's id ahead of that report's own reportEvent call, and paired reports share state through
 * isDotEnterApp, chipsList and the dialog start fields.
 */
package com.hihonor.magicvoice.phonebase.report;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.BusinessFlowId;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.NetworkUtil;
import com.hihonor.android.cover.CoverManagerEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.bean.nlp.NlpRecognizer;
import com.hihonor.magicvoice.phonebase.bluetooth.BluetoothDeviceManager;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.util.AudioRecoderManager;
import com.hihonor.magicvoice.phonebase.util.BluetoothUtil;
import com.hihonor.magicvoice.phonebase.util.DeviceUtil;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.PhoneStateChangeManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has only static members and a private constructor, so all callers in the process share one set
 * of report fields.
 */
public class CommonOperationReport {
    /**
     * Key under which cacheNlpRecognizerInfo stores the session interaction id for the
     * dialog-finish event 991697029.
     */
    public static final String COUNT = "count";

    /**
     * 启动类型
     */
    public static final String START_TYPE_VOICE = "1";

    public static final String START_TYPE_LAUNCHER = "4";

    public static final String START_TYPE_BLUETOOTH = "6";

    public static final String START_TYPE_POWER = "11";

    public static final String START_TYPE_WIRED_HEAD_SET = "12";

    /**
     * Default for startType. The enter, session and dialog-finish reports all send it, and none of
     * them resets it, so it stays until setStartType is called again.
     */
    public static final String START_TYPE_NORMAL = "13";

    public static final String START_TYPE_MANUAL = "14";

    public static final String START_TYPE_PUSH = "15";

    public static final String START_TYPE_DEEPL_LINK = "16";

    public static final String START_TYPE_DRIVE_MODE = "17";

    public static final String START_TYPE_UNLOCK = "18";

    public static final String START_TYPE_CALL = "21";

    public static final String START_TYPE_PHONE_BOOK = "23";

    public static final String START_TYPE_GALLERY = "25";

    public static final String START_TYPE_PHONE_SETTING = "25";

    public static final String START_TYPE_CLOSE_TALK = "100";

    /**
     * START_MODE_DEEP_LINK 通过deeplink进行唤起
     */
    public static final String START_MODE_DEEP_LINK = "200";

    /**
     * 退出类型
     */
    public static final String EXIT_TYPE_AUTO_END = "1";

    public static final String EXIT_TYPE_USER_END = "2";

    public static final String EXIT_TYPE_CLICK_CARD = "9";

    /**
     * The one exit type that voiceExitReport keeps after reporting; every other value goes back to
     * EXIT_TYPE_ABNORMAL.
     */
    public static final String EXIT_TYPE_VOICE = "10";

    public static final String EXIT_TYPE_TIMEOUT = "11";

    public static final String EXIT_TYPE_FULL_SCREEN = "12";

    public static final String EXIT_TYPE_SCREEN_OFF = "13";

    /**
     * Initial exitType, and the value restored after each non-voice exit report.
     */
    public static final String EXIT_TYPE_ABNORMAL = "100";

    /**
     * 全屏入口
     */
    public static final String FULLSCREEN_FROM_SLIDE = "1";

    public static final String FULLSCREEN_FROM_AUTO = "2";

    /**
     * Initial fullScreenMode, restored by voiceExitFullScreenReport after it sends the current
     * value.
     */
    public static final String FULLSCREEN_FROM_OTHER = "3";

    /**
     * 浮窗操作与状态
     */
    public static final String FLOAT_WINDOW_MOTION_CLICK = "1";

    public static final String FLOAT_WINDOW_MOTION_MOVE = "2";

    public static final String FLOAT_WINDOW_STATE_IDLE = "0";

    public static final String FLOAT_WINDOW_STATE_LISTENING = "1";

    public static final String FLOAT_WINDOW_STATE_THINKING = "2";

    public static final String FLOAT_WINDOW_STATE_SHOW = "1";

    /**
     * Initial exitFloatMode, restored by voiceExitReport after each exit report.
     */
    public static final String FLOAT_WINDOW_STATE_HIDE = "2";

    /**
     * 锁屏状态
     */
    public static final String SCREEN_STATE_UNLOCK = "1";

    /**
     * Returned by getKeyguardLockState when the keyguard is secure-locked; that check comes before
     * the swipe-lock check.
     */
    public static final String SCREEN_STATE_SECURE_LOCK = "0";

    public static final String SCREEN_STATE_SWIPE_LOCK = "2";

    /**
     * 翻折屏外屏
     */
    public static final String SCREEN_FLIP_MAIN = "3";

    /**
     * 屏幕方向
     */
    public static final String ORIENTATION_PORTRAIT = "1";

    /**
     * Reported by getScreenState only when the device is not on the flip main screen and IaUtils
     * reports landscape.
     */
    public static final String ORIENTATION_LANDSCAPE = "2";

    /**
     * dm模式数据
     */
    public static final String MODE_NORMAL = "1";

    /**
     * Added by getMode for the hidden-space case, which also stops the sub-user mode from being
     * added.
     */
    public static final String MODE_PRIVACY = "2";

    public static final String MODE_STUDENT = "3";

    public static final String MODE_SAFE = "4";

    public static final String MODE_VISITORS = "5";

    /**
     * Added by getMode only for a non-main user that is not in hidden space, guest or repair mode.
     */
    public static final String MODE_SUB_USER = "6";

    public static final String MODE_POWER_SAVE = "7";

    public static final String MODE_SUPER_POWER_SAVE = "8";

    public static final String MODE_REPAIR = "9";

    /**
     * 记录开始结束方式
     */
    public static final String RECORD_TYPE_NORMAL = "2";

    public static final String RECORD_TYPE_POWER = "3";

    public static final String RECORD_TYPE_CLICK = "1";

    public static final String RECORD_TYPE_INTERRUPT = "4";

    public static final String RECORD_TYPE_VOICE = "6";

    public static final String RECORD_TYPE_CONTINUE = "5";

    public static final String RECORD_TYPE_HOT = "7";

    public static final String RECORD_TYPE_ONESHOT = "8";

    /**
     * 录音异常方式
     */
    public static final String RECORD_EXIT_TYPE_NORMAL = "2";

    /**
     * Initial recordExitType, restored after each audioRecordingReport.
     */
    public static final String RECORD_EXIT_TYPE_ABNORMAL = "1";

    /**
     * 连接蓝牙设备
     */
    public static final String SCO_CONNECT_DEVICE_KEY = "device";

    public static final String RECORD_SCO_CONNECTED = "1";

    /**
     * Initial isSco. audioRecordingReport does not reset it, so a connected value stays until
     * setIsSco changes it.
     */
    public static final String RECORD_SCO_NOT_CONNECTED = "0";

    /**
     * 位置上报
     */
    public static final String RESULT_LOCATION_SUCESS = "1";

    public static final String RESULT_LOCATION_FAIL = "0";

    /**
     * 上报关键字
     */
    public static final String NET_TYPE = "netType";

    /**
     * Card motion values share their digits with other groups, so a value means something only
     * together with its key.
     */
    public static final String CARD_MOTION_CLICK = "1";

    public static final String CARD_MOTION_RENDER = "2";

    public static final String CARD_MOTION_SWITCH = "3";

    public static final String CARD_MOTION_DOWNLOAD = "1";

    public static final String CARD_MOTION_SEEKBAR = "2";

    public static final String CARD_MOTION_SEND = "14";

    public static final String CARD_MOTION_CANCEL = "13";

    public static final String CARD_MOTION_COPY = "6";

    public static final String CARD_MOTION_DIAL = "12";

    public static final String TYPE_SEEKBAR = "1";

    public static final String TYPE_SWITCH = "2";

    public static final String TYPE_CONTACTS = "3";

    public static final String TYPE_SMS = "4";

    public static final String TYPE_SMS_EDIT = "5";

    public static final String TYPE_EMERGENCY_CALL = "6";

    public static final String TYPE_NOTEPAD = "12";

    public static final String TYPE_LOADING = "16";

    public static final String TYPE_CALENDAR_RESULT = "17";

    public static final String TYPE_CALENDAR_STREAM = "18";

    public static final String TYPE_DIAL_SHOW_CONTACT = "19";

    public static final String TYPE_DIAL_SHOW_CONTACTS = "20";

    public static final String TYPE_QUERY_SHOW_CONTACT = "21";

    public static final String TYPE_QUERY_SHOW_CONTACTS = "30";

    public static final String TYPE_DIALOG = "32";

    public static final String TYPE_FUZZY_INTENTION = "40";

    public static final int VIEW_TYPE_INTELLIGENT_CARD_VIEW_ENTRY = 60;

    public static final String WEBSITE_CARD_TYPE = "41";

    public static final String WEBSITE_LIST_EXPAND = "19";

    public static final String WEBSITE_LIST_COLLAPSED = "20";

    public static final String WEBSITE_URL_CLICK = "21";

    /**
     * TYPE_RENDER_BAIKE:百科卡片
     */
    public static final String TYPE_RENDER_BAIKE = "31";

    public static final String CARD_OPTION_CANCEL = "cancel";

    public static final String CARD_OPTION_CONFIRM = "confirm";

    public static final String CARD_OPTION_NONE = "none";

    public static final String CARD_OPTION_YES = "yes";

    public static final String CARD_OPTION_ON = "on";

    public static final String CARD_OPTION_OFF = "off";

    public static final String CARD_OPTION_EDIT = "edit";

    public static final String CARD_OPTION_MORE = "more";

    public static final String CARD_OPTION_DETAILS = "details";

    public static final String CARD_OPTION_SPEAKER = "speaker";

    public static final String CARD_OPTION_NAVIGATION = "navigation";

    public static final String CARD_OPTION_JUMP = "0";

    public static final String CARD_RESULT_SUCCESS = "1";

    public static final String CARD_RESULT_FAIL = "0";

    public static final String CARD_BUTTON_SKIP = "skip";

    public static final String CARD_BUTTON_SELECT = "select";

    public static final String CARD_BUTTON_ON_OFF = "on_off";

    public static final String CARD_BUTTON_OTHER = "other";

    /**
     * 任务完成情况
     */
    public static final String ACCOMPLISH = "accomplish";

    // 无模拟点击
    private static final String ACCOMPLISH_NOT_SIMULATING_CLICK = "1";

    // 有模拟点击
    private static final String ACCOMPLISH_SIMULATING_CLICK = "2";

    /**
     * 录音开始时间的存储键
     */
    public static final String SP_KEY_RECORD_START_TIME = "recordStartTime";

    /**
     * 键盘类型上报
     */
    public static final String DEFAULT_KEYBOARD = "1";

    public static final String AI_SUBTITLE_KEYBOARD = "2";

    /**
     * Page-type key shared by the guide page show report and the guide page action report.
     */
    public static final String GUIDE_PAGE_EVENT_PAGE_KEY = "page";

    public static final String GUIDE_PAGE_EVENT_BUTTON_KEY = "button";

    public static final String CHIPS_FROM_CLOUD = "1";

    public static final String CHIPS_FROM_LOCAL = "2";

    public static final String CHIPS_SHOW_WAKE_UP = "1";

    public static final String CHIPS_SHOW_DIALOG = "2";

    public static final String CHIPS_MOTION_CLICK = "1";

    public static final String CHIPS_MOTION_SPEAK = "2";

    /**
     * 输入框操作
     */
    public static final String CLICK_INPUT_MOTION_CLICK = "1";

    public static final String CLICK_INPUT_MOTION_SEND = "2";

    public static final String CLICK_INPUT_MOTION_HAS_TEXT = "3";

    /**
     * Key under which reportDismissKeyguardEvent sends its integer result as a string.
     */
    public static final String DISMISS_KEYGUARD_EVENT_KEY = "result";

    /**
     * Fixed entry value sent by the four-argument cardOperationReport.
     */
    public static final String ENTRY_IN_CARD = "3";

    public static final int DISMISS_KEYGUARD_EVENT_MSG_SUCCESS = 0;

    public static final int DISMISS_KEYGUARD_EVENT_MSG_ERROR = 1;

    public static final int DISMISS_KEYGUARD_EVENT_MSG_CANCEL = 2;

    public static final int DISMISS_KEYGUARD_EVENT_MSG_TIMEOUT = 3;

    /**
     * Key for the first dialog start time in the dialog-finish report; DIALOG_END_LAST holds the
     * wall-clock time at reporting.
     */
    public static final String DIALOG_START_FIRST = "startTime";

    public static final String DIALOG_END_LAST = "endTime";

    public static final String DIALOG_RESULT_SUCCESS = "1";

    /**
     * Stored by setDialogResult when it gets a null or empty result.
     */
    public static final String DIALOG_RESULT_COMMON_FAIL = "-1";

    /**
     * Initial dialogResult, restored after each dialogFinishReport.
     */
    public static final String DIALOG_RESULT_DEFAULT = "0";

    public static final String DIALOG_RESULT_PARAMETER_NULL = "2";

    public static final String DIALOG_RESULT_PARAMETER_INVALID = "3";

    public static final String DIALOG_RESULT_EXCEPTION = "6";

    public static final int GUIDE_PAGE_SHOW_EVENT_MSG_POWER = 1;

    public static final int GUIDE_PAGE_SHOW_EVENT_MSG_PRIVATE = 2;

    public static final int GUIDE_PAGE_SHOW_EVENT_MSG_FREE_GUIDE = 3;

    public static final int GUIDE_PAGE_SHOW_EVENT_MSG_POWER_GUIDE = 4;

    public static final int GUIDE_PAGE_SHOW_EVENT_MSG_WAKEUP = 5;

    public static final int GUIDE_PAGE_SHOW_EVENT_MSG_START = 6;

    public static final int GUIDE_PAGE_ACTION_EVENT_MSG_AGREE = 1;

    public static final int GUIDE_PAGE_ACTION_EVENT_MSG_CANCEL = 2;

    /**
     * Default wakeType, restored after each enter report; getWakeType may override it while that
     * report runs.
     */
    public static final int WAKE_TYPE_MAGIC_VOICE = 0;

    public static final int WAKE_TYPE_CHANGE_USER_LOCKED = 1;

    public static final int WAKE_TYPE_PLAYING_GAME = 2;

    public static final int WAKE_TYPE_CALLING = 3;

    public static final int WAKE_TYPE_SHIELDED_LIGHT = 4;

    public static final int WAKE_TYPE_LEATHER_COVER = 5;

    public static final int WAKE_TYPE_SUPER_POWER_SAVED = 6;

    public static final String RINGER_MODE_SILENT = "1";

    public static final String RINGER_MODE_VIBRATE = "2";

    /**
     * Fallback ringer value from getSilenceState when the context, audio service or AudioManager
     * cast is missing.
     */
    public static final String RINGER_MODE_NORMAL = "3";

    /**
     * Private key with the same text as STATISTICS_MOTION_KEY, used by the methods that report a
     * motion.
     */
    private static final String MOTION = "motion";

    public static final String DOMAIN = "domain";

    public static final String SUB_DOMAIN = "subDomain";

    private static final String INTENT = "intent";

    private static final String RECENT_CONTACT = "recentContact";

    public static final String STATISTICS_CON_DEVICE_KEY = "conDevice";

    public static final String STATISTICS_BL_NAME_KEY = "blName";

    public static final String STATISTICS_START_DEVICE_KEY = "startDevice";

    public static final String STATISTICS_MODE_KEY = "mode";

    public static final String STATISTICS_APP_PACKAGE_KEY = "appPackageName";

    public static final String STATISTICS_SCREEN_STATE_KEY = "screenState";

    public static final String STATISTICS_LOCK_STATE_KEY = "lockState";

    public static final String STATISTICS_START_TYPE_KEY = "startType";

    /**
     * 静音模式
     */
    public static final String STATISTICS_SILENCE_KEY = "silence";

    public static final String STATISTICS_ENTER_TIME_KEY = "enter_time";

    public static final String STATISTICS_EXIT_TYPE_KEY = "exitType";

    public static final String STATISTICS_STATE_KEY = "state";

    public static final String STATISTICS_EDIT_TYPE = "editType";

    public static final String STATISTICS_INPUT_TYPE = "inputType";

    public static final String STATISTICS_FROM_KEY = "from";

    public static final String STATISTICS_CHIPS_KEY = "chips";

    public static final String STATISTICS_PRESS_TYPE = "pressType";

    public static final String STATISTICS_PAGE_NAME = "pageName";

    public static final String STATISTICS_MML_TYPE_KEY = "mmlType";

    public static final String STATISTICS_CARD_TYPE_KEY = "cardType";

    public static final String STATISTICS_MOTION_KEY = "motion";

    public static final String STATISTICS_ENTRY_KEY = "entry";

    public static final String STATISTICS_OPTION_KEY = "option";

    public static final String STATISTICS_CONTEXT_KEY = "context";

    public static final String STATISTICS_BUTTON_KEY = "button";

    public static final String STATISTICS_STATE_TYPE = "type";

    public static final String STATISTICS_COORDINATE_ID_KEY = "wuid";

    public static final String STATISTICS_ENTITY_TYPE_KEY = "entityType";

    public static final String STATISTICS_RESULT_KEY = "result";

    public static final String STATISTICS_RECORD_NUM_KEY = "recordNum";

    public static final String STATISTICS_RECORDS_KEY = "records";

    /**
     * Keys T1 to T8 hold the session timing fields of event 991697017; businessFlowReport reuses
     * T8 and T9 for the card start and end times.
     */
    public static final String STATISTICS_T1_KEY = "T1";

    public static final String STATISTICS_T2_KEY = "T2";

    public static final String STATISTICS_T3_KEY = "T3";

    public static final String STATISTICS_T4_KEY = "T4";

    public static final String STATISTICS_T5_KEY = "T5";

    public static final String STATISTICS_T6_KEY = "T6";

    public static final String STATISTICS_T7_KEY = "T7";

    public static final String STATISTICS_T8_KEY = "T8";

    /**
     * 卡片出现时间
     */
    public static final String STATISTICS_T9_KEY = "T9";

    /**
     * 卡片消失时间
     */
    public static final String STATISTICS_T10_KEY = "T10";

    public static final String STATISTICS_END_RECORD_TYPE_KEY = "endRecordType";

    public static final String STATISTICS_GETTIME_KEY = "getTime";

    public static final String STATISTICS_REQUESTTIME_KEY = "requestTime";

    public static final String STATISTICS_WAKE_TYPE_KEY = "wakeType";

    public static final String STATISTICS_CLICK_ASSISITVE_KEY = "clickAssisitve";

    public static final String STATISTICS_FULLSCREEN_KEY = "FullScreen";

    public static final String STATISTICS_SKILL_TYPE = "skillType";

    public static final String STATISTICS_SKILL_NAME = "skillName";

    public static final String STATISTICS_CLOUDCHIPS_KEY = "cloudchips";

    public static final String STATISTICS_IS_SCO_KEY = "isSco";

    public static final String STATISTICS_TASK_ID = "taskId";

    public static final String STATISTICS_ASR_LENGTH_KEY = "length";

    public static final String STATISTICS_RECEPTION_TIME_KEY = "receptionTime";

    public static final String STATISTICS_DIALOG_KEY = "dialog";

    public static final String STATISTICS_INTERACTION_KEY = "interaction";

    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = CommonOperationReport.class.getSimpleName();

    /**
     * Second ##-separated segment that marks a recommended chip as coming from the cloud in
     * chipsClickReport.
     */
    private static final String CLOUD_CHIPS_TAG = "cloud";

    private static final String CARD = "card";

    /**
     * Chip strings have the form text##source. Only the text part is reported; for example "Play
     * music##cloud" is reported as "Play music".
     */
    private static final String STR_SEC_SEPARATOR = "##";

    // 匹配标点符号
    private static final String REG_EX =
            "[,.?!:/@...;()*&#%|，。？！：、@......“”；‘’（）《》+*&#%/\\-—]";

    /**
     * Flag values used wherever a yes/no device condition is reported as a string.
     */
    private static final String INIT_EXISTS = "1";

    private static final String INIT_NOT_EXISTS = "0";

    /**
     * Separator for multi-valued fields; String.join uses it as plain text, so it is not treated
     * as a regex.
     */
    private static final String DELIMITER = "|";

    private static final int INIT_COUNT = 0;

    /**
     * Marks a timestamp as unset. Report methods check it to skip sending, and they write it back
     * after sending.
     */
    private static final long INIT_TIME = -1L;

    /**
     * Empty-string marker for an unset startDevice or reportCardType, an absent task id and an
     * unmatched chip.
     */
    public static final String INIT_UNKNOWN = "";

    /**
     * Set by setCardStartTime and read by both showCardReport and businessFlowReport. Each of them
     * resets it to -1, so whichever runs first leaves -1 for the other; businessFlowReport then
     * returns early.
     */
    private static long cardStartTime = -1;

    private static long cardEndTime = -1;

    /**
     * First wake time of the current session, sent as T1. voiceSessionReport only runs while this
     * is not -1.
     */
    private static long wakeStartTime = -1L;

    /**
     * Set by voiceExitReport so that the next setWakeStartTime replaces wakeStartTime even though
     * it is already set.
     */
    private static boolean isWakeStartTimeExpired = false;

    /**
     * Latest wake time, overwritten by every setWakeStartTime and read back through
     * getWakeUpStartTime.
     */
    private static long wakeUpStartTime = -1L;

    private static long soundStartTime = -1L;

    private static long floatStartTime = -1L;

    private static long floatEndTime = -1L;

    private static long speechEndTime = -1L;

    private static long ttsStartTime = -1L;

    /**
     * Start time of the first turn of the open dialog; -1 means no dialog is open and
     * dialogFinishReport does nothing.
     */
    private static long dialogStartTime = -1L;

    /**
     * Dialog id taken when dialogStartTime was first set, or the id passed to
     * updateDialogStartTime.
     */
    private static long dialogStartId = -1L;

    /**
     * Start time from the most recent setDialogStartTime call, even when dialogStartTime was
     * already set; updateDialogStartTime copies it across.
     */
    private static long dialogStartTimeCache = -1L;

    private static long ttsEndTime = -1L;

    private static long directiveFinishTime = -1L;

    /**
     * Must come from SystemClock.elapsedRealtime, because audioRecordingReport subtracts it from
     * that clock to get the recording duration.
     */
    private static long recordStartTime = -1L;

    /**
     * Dialog outcome sent by dialogFinishReport; setDialogResult turns an empty input into the
     * common-fail value.
     */
    private static String dialogResult = DIALOG_RESULT_DEFAULT;

    private static String fullScreenMode = FULLSCREEN_FROM_OTHER;

    private static String exitFloatMode = FLOAT_WINDOW_STATE_HIDE;

    private static String exitType = EXIT_TYPE_ABNORMAL;

    private static String recordExitType = RECORD_EXIT_TYPE_ABNORMAL;

    private static String startDevice = INIT_UNKNOWN;

    private static String startType = START_TYPE_NORMAL;

    /**
     * Wake type preset by setWakeType; getWakeType may overwrite it from device state just before
     * the enter report.
     */
    private static int wakeType = WAKE_TYPE_MAGIC_VOICE;

    private static String cardMotion = CARD_MOTION_RENDER;

    /**
     * Becomes "2" once any NLP message contains SimulatingClick and stays so until
     * dialogFinishReport resets it.
     */
    private static String dialogAccomplish = ACCOMPLISH_NOT_SIMULATING_CLICK;

    private static String cardResult = CARD_RESULT_SUCCESS;

    /**
     * Record count sent by showCardReport and reset to 0 after it.
     */
    private static int cardRecordNum = INIT_COUNT;

    /**
     * Integer card type used by the four-argument cardOperationReport only when reportCardType is
     * empty.
     */
    private static int mCardType = INIT_COUNT;

    private static String reportCardType = INIT_UNKNOWN;

    /**
     * One-shot flag: when true, the next sendPromptReport sends edit type 3 and clears it.
     */
    private static boolean isClearPrompt = false;

    private static String isSco = RECORD_SCO_NOT_CONNECTED;

    /**
     * Holds raw chip strings from every chipsRecommendReport call. It is emptied only when
     * chipsClickReport finds a match, so recommendations keep adding up until then.
     */
    private static List<String> chipsList = new ArrayList<>();

    /**
     * Written by reportMagicVoiceEnter on a pool thread and by voiceExitReport on the caller's
     * thread. It pairs the two reports: enter sends at most once per session and exit sends only
     * after enter.
     */
    private static volatile boolean isDotEnterApp = false;

    /**
     * Prevents instances; all state and behaviour are static.
     */
    private CommonOperationReport() {
    }

    /**
     * 语音助手启动上报
     */
    public static void voiceAssistantEnterReport() {
        // Hands the enter report to the shared thread pool as a named task, so the device-state
        // queries in reportMagicVoiceEnter run off the caller's thread.
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> reportMagicVoiceEnter(), "reportMagicVoiceEnter");
    }

    /**
     * Builds and sends the enter event 991697014 from the preset start device and type plus live
     * mode, screen, lock, connected-device, foreground-package, ringer and wake-type state.
     */
    private static void reportMagicVoiceEnter() {
        // Guards against a second enter report before voiceExitReport clears the flag; setting the
        // flag first makes overlapping calls in one session return early.
        if (isDotEnterApp) {
            return;
        }
        isDotEnterApp = true;
        MvReportHelper.getInstance().cacheReportData(991697014, STATISTICS_MODE_KEY, getMode());
        MvReportHelper.getInstance()
                .cacheReportData(991697014, STATISTICS_START_DEVICE_KEY, startDevice);
        MvReportHelper.getInstance()
                .cacheReportData(991697014, STATISTICS_SCREEN_STATE_KEY, getScreenState());
        MvReportHelper.getInstance()
                .cacheReportData(991697014, STATISTICS_LOCK_STATE_KEY, getKeyguardLockState());
        MvReportHelper.getInstance()
                .cacheReportData(991697014, STATISTICS_START_TYPE_KEY, startType);
        MvReportHelper.getInstance()
                .cacheReportData(991697014, STATISTICS_CON_DEVICE_KEY, getConDevice());
        MvReportHelper.getInstance()
                .cacheReportData(991697014, STATISTICS_BL_NAME_KEY, getConDeviceName());
        MvReportHelper.getInstance()
                .cacheReportData(991697014, STATISTICS_APP_PACKAGE_KEY,
                        DmVaUtils.getTopActivityPackageNameExcludeHiVoice());
        MvReportHelper.getInstance()
                .cacheReportData(991697014, STATISTICS_SILENCE_KEY, getSilenceState());
        MvReportHelper.getInstance()
                .cacheReportData(991697014, STATISTICS_WAKE_TYPE_KEY, getWakeType());
        // Sends everything cached above under 991697014 as one event.
        MvReportHelper.getInstance().reportEvent(991697014);
        // startDevice and wakeType are reset so the next session reports them only if their
        // setters run again; startType is left as it is.
        startDevice = INIT_UNKNOWN;
        wakeType = WAKE_TYPE_MAGIC_VOICE;
    }

    /**
     * Overrides the preset wake type by device state in a fixed priority: super power save, then
     * closed cover, then a phone call or VoIP recording. For example, with super power save on and
     * the cover closed it gives 6. When no condition holds, the value from setWakeType is kept.
     */
    private static int getWakeType() {
        if (DeviceUtil.isSuperPowerSavedMode()) {
            wakeType = WAKE_TYPE_SUPER_POWER_SAVED;
        } else if (!CoverManagerEx.isCoverOpen()) {
            wakeType = WAKE_TYPE_LEATHER_COVER;
        } else if (PhoneStateChangeManager.getInstance().isPhoneBusy()
                || AudioRecoderManager.getInstance().isRecordingInVoip()) {
            wakeType = WAKE_TYPE_CALLING;
        } else {
            MvLog.debug(TAG, "default wakeType");
        }

        // Returns the field itself, which has also been overwritten when a condition matched.
        return wakeType;
    }

    /**
     * mic单击事件统计
     *
     * @param motion 操作类型
     */
    public static void micClickReport(String motion) {
        // Sends the mic click event 991697015 with the given motion.
        MvReportHelper.getInstance().cacheReportData(991697015, MOTION, motion);
        MvReportHelper.getInstance().reportEvent(991697015);
    }

    /**
     * 录音结束统计
     */
    public static void audioRecordingReport() {
        // Without a preceding setRecordStartTime there is no duration to compute, so nothing is
        // reported.
        if (recordStartTime == -1L) {
            return;
        }
        // Duration in milliseconds as a string; for example, a start at 10000 and a current
        // elapsedRealtime of 13500 send "3500".
        MvReportHelper.getInstance()
                .cacheReportData(991697016, STATISTICS_RECEPTION_TIME_KEY,
                        String.valueOf(SystemClock.elapsedRealtime() - recordStartTime));
        MvReportHelper.getInstance().cacheReportData(991697016, STATISTICS_IS_SCO_KEY, isSco);
        MvReportHelper.getInstance()
                .cacheReportData(991697016, STATISTICS_END_RECORD_TYPE_KEY, recordExitType);
        MvReportHelper.getInstance().reportEvent(991697016);
        // Resets the start time so a second call without a new start sends nothing, and restores
        // the abnormal exit default; isSco is kept.
        recordStartTime = -1L;
        recordExitType = RECORD_EXIT_TYPE_ABNORMAL;
    }

    /**
     * Sends the session timing event 991697017 with timestamps T1 to T8, page number, start type
     * and screen state, plus an input type and task id when available. Domain, sub-domain and
     * intent for this event are cached beforehand by cacheNlpRecognizerInfo.
     */
    public static void voiceSessionReport() {
        // T1 to T4 come from wakeStartTime, soundStartTime and the float times, which are not
        // cleared after reporting. Only T5 to T8 are reset below, so later reports repeat T1 to
        // T4 until their setters run again; the first wake after an exit report replaces T1.
        if (wakeStartTime == INIT_TIME) {
            return;
        }
        MvReportHelper.getInstance()
                .cacheReportData(991697017, STATISTICS_T1_KEY, String.valueOf(wakeStartTime));
        MvReportHelper.getInstance()
                .cacheReportData(991697017, STATISTICS_T2_KEY, String.valueOf(soundStartTime));
        MvReportHelper.getInstance()
                .cacheReportData(991697017, STATISTICS_T3_KEY, String.valueOf(floatStartTime));
        MvReportHelper.getInstance()
                .cacheReportData(991697017, STATISTICS_T4_KEY, String.valueOf(floatEndTime));
        MvReportHelper.getInstance()
                .cacheReportData(991697017, STATISTICS_T5_KEY, String.valueOf(speechEndTime));
        MvReportHelper.getInstance()
                .cacheReportData(991697017, STATISTICS_T6_KEY, String.valueOf(ttsStartTime));
        MvReportHelper.getInstance()
                .cacheReportData(991697017, STATISTICS_T7_KEY, String.valueOf(ttsEndTime));
        MvReportHelper.getInstance()
                .cacheReportData(991697017, STATISTICS_T8_KEY,
                        String.valueOf(directiveFinishTime));
        MvReportHelper.getInstance()
                .cacheReportData(991697017, STATISTICS_PAGE_NAME,
                        String.valueOf(getPageName()));
        MvReportHelper.getInstance()
                .cacheReportData(991697017, STATISTICS_START_TYPE_KEY, startType);
        MvReportHelper.getInstance()
                .cacheReportData(991697017, STATISTICS_SCREEN_STATE_KEY, getScreenState());
        // Reads back any input type already cached for this event and fills in the keyboard type
        // only when none is present, so a value cached earlier takes precedence.
        String oldInputType = MvReportHelper.getInstance()
                .getReportDataString(991697017, STATISTICS_INPUT_TYPE);
        if (TextUtils.isEmpty(oldInputType)) {
            MvReportHelper.getInstance()
                    .cacheReportData(991697017, STATISTICS_INPUT_TYPE,
                            IaUtils.isTextRecognize()
                                    ? AI_SUBTITLE_KEYBOARD : DEFAULT_KEYBOARD);
        }
        // A task id is sent only when the memory cache holds a non-empty value under
        // "YoYo_taskId"; the empty default skips it.
        String taskId = MemoryCacheEnhance.get("YoYo_taskId", INIT_UNKNOWN);
        if (!TextUtils.isEmpty(taskId)) {
            MvReportHelper.getInstance().cacheReportData(991697017, STATISTICS_TASK_ID, taskId);
        }
        MvReportHelper.getInstance().reportEvent(991697017);
        speechEndTime = INIT_TIME;
        ttsStartTime = INIT_TIME;
        ttsEndTime = INIT_TIME;
        directiveFinishTime = INIT_TIME;
    }

    // 按识别场景返回页面编号
    private static int getPageName() {
        // Falls back to "Normal", which maps to page 1, when no scene is cached; for example "QA"
        // gives 4 and any unlisted scene gives 1.
        String recognizeScene = MemoryCacheEnhance
                .get("recognizeScene", "Normal");
        switch (recognizeScene) {
            case "TEXT_CREATION":return 3;
            case "QA":return 4;
            case "DIAGLOG_INTO_PIECES":return 6;
            default:return 1;
        }
    }

    /**
     * 一次会话结束上报（上报完成后，相关的时间戳都需要初始化）
     */
    public static void dialogFinishReport() {
        // Only a dialog opened by setDialogStartTime and not yet finished is reported.
        if (dialogStartTime == INIT_TIME) {
            return;
        }

        // 开始时间
        MvReportHelper.getInstance()
                .cacheReportData(991697029, DIALOG_START_FIRST, String.valueOf(dialogStartTime));
        // 结束时间
        MvReportHelper.getInstance()
                .cacheReportData(991697029, DIALOG_END_LAST,
                        String.valueOf(System.currentTimeMillis()));
        // 结果
        MvReportHelper.getInstance()
                .cacheReportData(991697029, STATISTICS_RESULT_KEY, dialogResult);
        // Network availability at reporting time, sent as "1" or "0".
        MvReportHelper.getInstance().cacheReportData(991697029, NET_TYPE,
                NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())
                        ? INIT_EXISTS : INIT_NOT_EXISTS);
        MvReportHelper.getInstance()
                .cacheReportData(991697029, STATISTICS_PAGE_NAME,
                        String.valueOf(getPageName()));
        MvReportHelper.getInstance()
                .cacheReportData(991697029, STATISTICS_START_TYPE_KEY, startType);

        // 发送dialog_finish上报命令
        MvReportHelper.getInstance().reportEvent(991697029);
        // 复原数据
        dialogAccomplish = ACCOMPLISH_NOT_SIMULATING_CLICK;
        // Reset so the next dialog starts from the default result unless setDialogResult runs
        // again.
        dialogResult = DIALOG_RESULT_DEFAULT;
        // Clears dialogStartTime so the next setDialogStartTime records a fresh first start and
        // dialog id.
        resetDialogStartTime();
    }

    /**
     * 对话框上的按钮点击事件上报
     *
     * @param pressType 点击对话框的按钮方式
     */
    public static void clickDialogueButtonReport(int pressType) {
        // Sends event 991697050 with the press type as a string.
        MvReportHelper.getInstance()
                .cacheReportData(991697050, STATISTICS_PRESS_TYPE,
                        String.valueOf(pressType));
        MvReportHelper.getInstance().reportEvent(991697050);
    }

    /**
     * 加载记录上报
     *
     * @param pageName 页面编号
     */
    public static void loadRecordReport(int pageName) {
        // Sends event 991697051 with the given page number.
        MvReportHelper.getInstance()
                .cacheReportData(991697051, STATISTICS_PAGE_NAME, String.valueOf(pageName));
        MvReportHelper.getInstance().reportEvent(991697051);
    }

    /**
     * 点击推荐技能事件上报
     *
     * @param pageName  页面编号
     * @param skillType 技能类型
     * @param skillName 技能名称
     */
    public static void clickSuggestionReport(int pageName, int skillType, String skillName) {
        // Sends the suggestion-click event 991697052, then caches the same skill under 991697053
        // for a later sendPromptReport.
        MvReportHelper.getInstance()
                .cacheReportData(991697052, STATISTICS_PAGE_NAME,
                        String.valueOf(pageName));
        MvReportHelper.getInstance()
                .cacheReportData(991697052, STATISTICS_SKILL_TYPE,
                        String.valueOf(skillType));
        MvReportHelper.getInstance()
                .cacheReportData(991697052, STATISTICS_SKILL_NAME, skillName);
        MvReportHelper.getInstance().reportEvent(991697052);
        // Only caches the skill under the prompt event id; nothing is sent until sendPromptReport
        // calls reportEvent for 991697053.
        cachePromptReportSkillParam(skillType, skillName);
    }

    /**
     * 常用指令点击发送事件上报
     *
     * @param isEdited 指令是否被编辑过
     */
    public static void sendPromptReport(boolean isEdited) {
        // Page number comes from the current recognize scene and is cached as an int, unlike most
        // fields, which are strings.
        MvReportHelper.getInstance().cacheReportData(991697053, STATISTICS_PAGE_NAME,
                getPageName());
        int editType;
        // A cleared prompt outranks an edit. For example, isClearPrompt true with isEdited true
        // gives 3, isEdited alone gives 2, and neither gives 1.
        if (isClearPrompt) {
            editType = 3;
        } else if (isEdited) {
            editType = 2;
        } else {
            editType = 1;
        }
        // Reset before reporting so the clear flag affects only this one send.
        isClearPrompt = false;
        MvReportHelper.getInstance()
                .cacheReportData(991697053, STATISTICS_EDIT_TYPE, editType);
        MvReportHelper.getInstance().reportEvent(991697053);
    }

    /**
     * Caches skill type and name under the prompt-send event id without reporting.
     */
    private static void cachePromptReportSkillParam(int skillType, String skillName) {
        MvReportHelper.getInstance()
                .cacheReportData(991697053, STATISTICS_SKILL_TYPE, String.valueOf(skillType));
        MvReportHelper.getInstance().cacheReportData(991697053, STATISTICS_SKILL_NAME, skillName);
    }

    /**
     * 缓存NlpRecognizer信息,用于数据上报
     *
     * @param msg nlp返回消息
     */
    public static void cacheNlpRecognizerInfo(VoiceKitMessage msg) {
        // A null message leaves all cached report data unchanged.
        if (msg == null) {
            return;
        }

        // 专门用于一次对话交互上报统计
        if (null != msg.getSession()) {
            // The interaction id goes under COUNT for the dialog-finish event only when the
            // message has a session.
            MvReportHelper.getInstance()
                    .cacheReportData(991697029, COUNT, msg.getSession().getInteractionId());
        }

        // 判断返回数据,用以缓存任务完成情况
        String nlpMsg = GsonUtils.toJson(msg);
        // The whole message is serialised to JSON and searched for the substring SimulatingClick.
        // The check runs only while the flag is "1", so once one message contains it, later
        // messages in the dialog cannot set it back.
        if (ACCOMPLISH_NOT_SIMULATING_CLICK.equals(dialogAccomplish)) {
            dialogAccomplish =
                    (nlpMsg != null && nlpMsg.contains("SimulatingClick"))
                            ? ACCOMPLISH_SIMULATING_CLICK : ACCOMPLISH_NOT_SIMULATING_CLICK;
        }
        // The accomplishment flag is cached on every non-null message, even if the NLP payload
        // below is missing.
        MvReportHelper.getInstance()
                .cacheReportData(991697029, ACCOMPLISH, dialogAccomplish);

        // Looks up the NLPRecognizer payload in the DialogInfo namespace; without it the domain
        // and intent fields are not cached.
        HeaderPayload payload =
                msg.getVoicePayload("DialogInfo", "NLPRecognizer");
        if (payload == null || payload.getPayload() == null) {
            return;
        }

        NlpRecognizer nlpRecognizerModel =
                GsonUtils.toBean(payload.getPayload().getJsonObject(), NlpRecognizer.class);
        if (nlpRecognizerModel == null) {
            return;
        }
        // The same domain, sub-domain and intent ids are cached for both the session event
        // 991697017 and the dialog-finish event 991697029.
        MvReportHelper.getInstance()
                .cacheReportData(991697017, DOMAIN, nlpRecognizerModel.getDomainId());
        MvReportHelper.getInstance()
                .cacheReportData(991697017, SUB_DOMAIN, nlpRecognizerModel.getSubDomainId());
        MvReportHelper.getInstance()
                .cacheReportData(991697017, INTENT, nlpRecognizerModel.getIntentId());
        MvReportHelper.getInstance()
                .cacheReportData(991697029, DOMAIN, nlpRecognizerModel.getDomainId());
        MvReportHelper.getInstance()
                .cacheReportData(991697029, SUB_DOMAIN, nlpRecognizerModel.getSubDomainId());
        MvReportHelper.getInstance()
                .cacheReportData(991697029, INTENT, nlpRecognizerModel.getIntentId());
    }

    /**
     * ai助手各种卡片渲染上报
     */
    public static void showCardReport(Map<String, String> customParams) {
        // customParams must be non-null. The card type is cached even when absent, while mmlType
        // and entityType are cached only when non-empty.
        MvReportHelper.getInstance()
                .cacheReportData(991697018, STATISTICS_CARD_TYPE_KEY,
                        customParams.get(STATISTICS_CARD_TYPE_KEY));
        String mmlType = customParams.get(STATISTICS_MML_TYPE_KEY);
        if (!TextUtils.isEmpty(mmlType)) {
            MvReportHelper.getInstance().cacheReportData(991697018, STATISTICS_MML_TYPE_KEY,
                    mmlType);
        }

        String entityType = customParams.get(STATISTICS_ENTITY_TYPE_KEY);
        if (!TextUtils.isEmpty(entityType)) {
            MvReportHelper.getInstance()
                    .cacheReportData(991697018, STATISTICS_ENTITY_TYPE_KEY, entityType);
        }
        // Values come from the card setters; if none ran, they go out as result "1", record number
        // "0" and both times "-1".
        MvReportHelper.getInstance()
                .cacheReportData(991697018, STATISTICS_RESULT_KEY, cardResult);
        MvReportHelper.getInstance()
                .cacheReportData(991697018, STATISTICS_RECORD_NUM_KEY,
                        String.valueOf(cardRecordNum));
        MvReportHelper.getInstance().cacheReportData(991697018, STATISTICS_T9_KEY,
                String.valueOf(cardStartTime));
        MvReportHelper.getInstance().cacheReportData(991697018, STATISTICS_T10_KEY,
                String.valueOf(cardEndTime));
        MvReportHelper.getInstance().reportEvent(991697018);
        // Resets card result, count and times. This also clears cardStartTime for
        // businessFlowReport, which then returns early.
        cardResult = CARD_RESULT_SUCCESS;
        cardRecordNum = INIT_COUNT;
        cardStartTime = INIT_TIME;
        cardEndTime = INIT_TIME;
    }

    /**
     * ai助手卡片各种操作上报
     */
    public static void cardOperationReport(String motion, String entity, String cardEntrance, String contact) {
        // Sends the card operation event 991697019. A non-empty string type set by
        // setReportCardType wins over the integer mCardType; for example, with no string type and
        // mCardType 0 it sends "0".
        if (!TextUtils.isEmpty(reportCardType)) {
            MvReportHelper.getInstance()
                    .cacheReportData(991697019, STATISTICS_CARD_TYPE_KEY, reportCardType);
        } else {
            MvReportHelper.getInstance().cacheReportData(991697019, STATISTICS_CARD_TYPE_KEY,
                    String.valueOf(mCardType));
        }
        MvReportHelper.getInstance().cacheReportData(991697019, MOTION, motion);
        MvReportHelper.getInstance().cacheReportData(991697019, STATISTICS_ENTRY_KEY, ENTRY_IN_CARD);
        MvReportHelper.getInstance().reportEvent(991697019);
        // Both card type sources are one-shot and are cleared after each report.
        reportCardType = INIT_UNKNOWN;
        mCardType = INIT_COUNT;
    }

    /**
     * ai助手卡片各种操作上报
     *
     * @param motion       操作类型
     * @param customParams 卡片参数，包含卡片类型、mmlType、entityType
     * @param cardEntrance 入口
     */
    public static void cardOperationReport(String motion, Map<String, String> customParams, String cardEntrance) {
        // Variant that takes the card fields from customParams, which must be non-null. A missing
        // or empty card type is sent as "100", mmlType and entityType only when non-empty, and the
        // entry comes from cardEntrance. It leaves reportCardType and mCardType untouched.
        String cardType = customParams.get(STATISTICS_CARD_TYPE_KEY);
        String mmlType = customParams.get(STATISTICS_MML_TYPE_KEY);
        if (TextUtils.isEmpty(cardType)) {
            cardType = "100";
        }
        if (!TextUtils.isEmpty(mmlType)) {
            MvReportHelper.getInstance().cacheReportData(991697019, STATISTICS_MML_TYPE_KEY,
                    mmlType);
        }

        String entityType = customParams.get(STATISTICS_ENTITY_TYPE_KEY);
        if (!TextUtils.isEmpty(entityType)) {
            MvReportHelper.getInstance().cacheReportData(991697019, STATISTICS_ENTITY_TYPE_KEY,
                    entityType);
        }
        MvReportHelper.getInstance()
                .cacheReportData(991697019, STATISTICS_CARD_TYPE_KEY, cardType);
        MvReportHelper.getInstance().cacheReportData(991697019, MOTION, motion);
        MvReportHelper.getInstance().cacheReportData(991697019, STATISTICS_ENTRY_KEY, cardEntrance);
        MvReportHelper.getInstance().reportEvent(991697019);
    }

    /**
     * ai助手浮层退出场景上报
     */
    public static void voiceExitReport() {
        // An exit is reported only after an enter report has set the flag, so repeated exits send
        // one event.
        if (!isDotEnterApp) {
            return;
        }

        // Clearing the flag lets the next voiceAssistantEnterReport send again.
        isDotEnterApp = false;
        // Drops the "currentStatus" entry from MemoryCache when the session ends.
        MemoryCache.remove("currentStatus");
        MvReportHelper.getInstance().cacheReportData(991697020, STATISTICS_EXIT_TYPE_KEY, exitType);
        MvReportHelper.getInstance().cacheReportData(991697020, STATISTICS_STATE_KEY, exitFloatMode);
        MvReportHelper.getInstance().reportEvent(991697020);

        // A voice exit persists. For example, after setExitType("10"), the next exit report sends
        // "10" again unless the setter changes it; other types revert to "100".
        if (!EXIT_TYPE_VOICE.equals(exitType)) {
            exitType = EXIT_TYPE_ABNORMAL;
        }
        exitFloatMode = FLOAT_WINDOW_STATE_HIDE;
        // Marks the stored first wake time as stale, so the next setWakeStartTime starts a new
        // session's T1.
        isWakeStartTimeExpired = true;
    }

    /**
     * asr纠错上报
     *
     * @param motion 入口
     * @param length 文本长度
     */
    public static void asrCorrectReport(String motion, int length) {
        // Sends event 991697021 with the motion and the corrected text length as a string.
        MvReportHelper.getInstance().cacheReportData(991697021, MOTION, motion);
        MvReportHelper.getInstance().cacheReportData(991697021, STATISTICS_ASR_LENGTH_KEY, String.valueOf(length));
        MvReportHelper.getInstance().reportEvent(991697021);
    }

    /**
     * 引导页显示上报
     *
     * @param type 引导页类型
     */
    public static void reportGuidePageShowEvent(int type) {
        // Logs and sends event 991697022 with the guide page type.
        MvLog.debug(TAG, "reportGuidePageShowEvent:" + type);
        MvReportHelper.getInstance()
                .cacheReportData(991697022, // 引导页类型
                        GUIDE_PAGE_EVENT_PAGE_KEY, String.valueOf(type));
        MvReportHelper.getInstance().reportEvent(991697022);
    }

    /**
     * 引导页点击事件上报
     *
     * @param type   引导页类型
     * @param button 点击的按钮
     */
    public static void reportGuidePageActionEvent(int type, int button) {
        // Logs and sends event 991697023 with the guide page type and the pressed button.
        MvLog.debug(TAG, "reportGuidePageActionEvent:" + type + ","
                + button);
        MvReportHelper.getInstance()
                .cacheReportData(991697023, // 引导页类型
                        GUIDE_PAGE_EVENT_PAGE_KEY, String.valueOf(type));
        MvReportHelper.getInstance()
                .cacheReportData(991697023, // 按钮
                        GUIDE_PAGE_EVENT_BUTTON_KEY, String.valueOf(button));
        MvReportHelper.getInstance().reportEvent(991697023);
    }

    /**
     * 连接蓝牙设备上报
     */
    public static void reportScoConnectEvent(String device) {
        // Logs and sends event 991697027 with the connected device string.
        MvLog.debug(TAG, "reportScoConnectEvent:" + device);
        MvReportHelper.getInstance().cacheReportData(991697027, SCO_CONNECT_DEVICE_KEY, device);
        MvReportHelper.getInstance().reportEvent(991697027);
    }

    /**
     * chips推荐上报
     *
     * @param helpChips 推荐的chips
     * @param from      来源
     */
    public static void chipsRecommendReport(List<String> helpChips, String from) {
        // Nothing is stored or reported for a null or empty list.
        if (helpChips == null || helpChips.isEmpty()) {
            MvLog.warn(TAG, "helpChips is null");
            return;
        }
        // Raw strings, source tags included, are kept so chipsClickReport can later tell cloud
        // chips from local ones.
        chipsList.addAll(helpChips);
        List<String> context = new ArrayList<>();
        for (String chips : helpChips) {
            // Keeps only the text before the first ##; a chip without ## is reported whole.
            context.add(chips.split(STR_SEC_SEPARATOR)[0]);
        }
        // Sends the recommendation event 65788 with the chip texts joined by commas and the
        // source.
        OperationReportAbility.getInstance()
                .cacheReportData(65788, STATISTICS_CONTEXT_KEY,
                        String.join(",", context));
        OperationReportAbility.getInstance().cacheReportData(65788,
                STATISTICS_FROM_KEY, from);
        OperationReportAbility.getInstance().reportEvent(65788);

        // Caches chips, source and dialog mode under the click event 65861 without sending;
        // chipsClickReport adds the clicked chip and sends it.
        OperationReportAbility.getInstance().cacheReportData(65861, STATISTICS_CHIPS_KEY,
                String.join(",", context));
        OperationReportAbility.getInstance().cacheReportData(65861,
                STATISTICS_FROM_KEY, from);

        OperationReportAbility.getInstance().cacheReportData(65861,
                STATISTICS_MODE_KEY, CHIPS_SHOW_DIALOG);
    }

    /**
     * 点击chips事件上报
     *
     * @param clickChips 被点击的chips
     */
    public static void chipsClickReport(String clickChips) {
        // A click with no recommended chips on record sends nothing.
        if (null == chipsList || chipsList.isEmpty()) {
            return;
        }
        String matchChip = INIT_UNKNOWN;
        String from = CHIPS_FROM_LOCAL;
        boolean match = false;
        for (String chips : chipsList) {
            String[] values = chips.split(STR_SEC_SEPARATOR);
            // A chip matches if its text equals the click exactly or equals the click with one
            // trailing punctuation mark removed; for example, a click of "Play music?" matches
            // "Play music##cloud".
            if (TextUtils.equals(values[0], clickChips) || TextUtils
                    .equals(values[0], formatCommand(clickChips))) {
                matchChip = values[0];
                // The source is cloud only when the second segment is exactly "cloud"; otherwise
                // the local default stays.
                if (values.length > 1 && TextUtils.equals(CLOUD_CHIPS_TAG, values[1])) {
                    from = CHIPS_FROM_CLOUD;
                }
                match = true;
                // The first matching chip in insertion order is used.
                break;
            }
        }
        // An unmatched click sends nothing and leaves chipsList intact for later clicks.
        if (!match) {
            return;
        }

        // Dialog and interaction ids are read at click time, not at recommendation time.
        OperationReportAbility.getInstance()
                .cacheReportData(65861, STATISTICS_DIALOG_KEY,
                        String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        OperationReportAbility.getInstance().cacheReportData(65861,
                STATISTICS_INTERACTION_KEY,
                String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        OperationReportAbility.getInstance()
                .cacheReportData(65861, STATISTICS_CONTEXT_KEY, matchChip);
        OperationReportAbility.getInstance()
                .cacheReportData(65861, STATISTICS_CLOUDCHIPS_KEY, from);
        OperationReportAbility.getInstance().reportEvent(65861);
        // Emptied after a matched click so the next recommendation list starts fresh.
        chipsList.clear();
    }

    /**
     * 界面元素点击上报
     *
     * @param motion 操作类型
     */
    public static void clickIuputReport(String motion) {
        // Sends input event 65643 with the current interaction id and motion; the type field is
        // always CHIPS_MOTION_CLICK.
        OperationReportAbility.getInstance()
                .cacheReportData(65643, STATISTICS_INTERACTION_KEY, String
                        .valueOf(BusinessFlowId.getInstance().getInteractionId()));
        OperationReportAbility.getInstance().cacheReportData(65643, MOTION, motion);
        OperationReportAbility.getInstance()
                .cacheReportData(65643, STATISTICS_STATE_TYPE, CHIPS_MOTION_CLICK);
        OperationReportAbility.getInstance().reportEvent(65643);
    }

    /**
     * 位置上报
     */
    public static void chipsGetLoctionReport(String result) {
        // Sends event 65992 with the location result string.
        OperationReportAbility.getInstance()
                .cacheReportData(65992, STATISTICS_RESULT_KEY, result);
        OperationReportAbility.getInstance().reportEvent(65992);
    }

    /**
     * 请求上报时间戳
     */
    public static void chipsRequestTimeReport(String time) {
        // Sends event 65993 with the given request time string.
        OperationReportAbility.getInstance()
                .cacheReportData(65993, STATISTICS_REQUESTTIME_KEY, time);
        OperationReportAbility.getInstance().reportEvent(65993);
    }

    /**
     * 结果返回时间戳
     */
    public static void chipsGetTimeReport(String time) {
        // Sends event 65994 with the given result time string.
        OperationReportAbility.getInstance()
                .cacheReportData(65994, STATISTICS_GETTIME_KEY, time);
        OperationReportAbility.getInstance().reportEvent(65994);
    }

    /**
     * 退出全屏上报
     */
    public static void voiceExitFullScreenReport() {
        // Sends event 65998 with how full screen was entered, then restores the "other" default
        // for the next report.
        OperationReportAbility.getInstance()
                .cacheReportData(65998, STATISTICS_FULLSCREEN_KEY, fullScreenMode);
        OperationReportAbility.getInstance().reportEvent(65998);
        fullScreenMode = FULLSCREEN_FROM_OTHER;
    }

    /**
     * 智能名片点击上报接口
     *
     * @param cardType    卡片操作
     * @param contactInfo 联系人信息
     */
    public static void reportContactCardInfo(String cardType, String contactInfo) {
        // Card and intent are always sent as "1"; the card type goes under the motion key with the
        // contact info.
        OperationReportAbility.getInstance().cacheReportData(66033, CARD, "1");
        OperationReportAbility.getInstance().cacheReportData(66033, INTENT, "1");
        OperationReportAbility.getInstance().cacheReportData(66033, MOTION, cardType);
        OperationReportAbility.getInstance()
                .cacheReportData(66033, RECENT_CONTACT, contactInfo);
        OperationReportAbility.getInstance().reportEvent(66033);
    }

    /**
     * Removes at most one trailing character when that single character matches the punctuation
     * class REG_EX. For example, "Hi!!" becomes "Hi!" and a string with no trailing punctuation is
     * returned as is; null or empty gives "".
     */
    private static String formatCommand(String command) {
        if (TextUtils.isEmpty(command)) {
            return "";
        }
        String returnCommand = command;
        int endIndex = command.length() - 1;
        String endFlag = command.substring(endIndex);
        if (endFlag.matches(REG_EX)) {
            returnCommand = command.substring(0, endIndex);
        }
        return returnCommand;
    }

    /**
     * Card appearance time, sent as T9 by showCardReport and as T8 by businessFlowReport.
     */
    public static void setCardStartTime(long cTime) {
        cardStartTime = cTime;
    }

    /**
     * Card disappearance time, sent as T10 by showCardReport and as T9 by businessFlowReport.
     */
    public static void setCardEndTime(long cTime) {
        cardEndTime = cTime;
    }

    /**
     * wakeStartTime records only the first wake of a session; the first wake after
     * voiceExitReport replaces it.
     * wakeUpStartTime is overwritten on every call.
     */
    public static void setWakeStartTime(long tTime) {
        if (wakeStartTime == -1L || isWakeStartTimeExpired) {
            wakeStartTime = tTime;
            isWakeStartTimeExpired = false;
        }
        wakeUpStartTime = tTime;
    }

    /**
     * Latest wake time from the most recent setWakeStartTime, unlike the first-wake value sent as
     * T1.
     */
    public static long getWakeUpStartTime() {
        return wakeUpStartTime;
    }

    /**
     * Sent as T2 and never reset by the session report.
     */
    public static void setSoundStartTime(long sTime) {
        soundStartTime = sTime;
    }

    /**
     * Sent as T3 and never reset by the session report.
     */
    public static void setFloatStartTime(long fTime) {
        floatStartTime = fTime;
    }

    public static long getFloatStartTime() {
        return floatStartTime;
    }

    /**
     * Sent as T4 and never reset by the session report.
     */
    public static void setFloatEndTime(long fTime) {
        floatEndTime = fTime;
    }

    public static void setSpeechEndTime(long sTime) {
        speechEndTime = sTime;
    }

    public static void setTtsStartTime(long tTime) {
        ttsStartTime = tTime;
    }

    /**
     * Always updates the cache, but sets dialogStartTime and dialogStartId only when no dialog is
     * open. For example, calls with 100 then 250 and no finish in between leave dialogStartTime at
     * 100 and the cache at 250.
     */
    public static void setDialogStartTime(long dTime) {
        dialogStartTimeCache = dTime;
        if (dialogStartTime == -1L) {
            dialogStartTime = dTime;
            dialogStartId = BusinessFlowId.getInstance().getDialogId();
        }
    }

    public static long getDialogStartId() {
        return dialogStartId;
    }

    /**
     * Replaces the first start time with the latest cached one and takes the given dialog id; in
     * the example above dialogStartTime becomes 250.
     */
    public static void updateDialogStartTime(long dialogId) {
        dialogStartTime = dialogStartTimeCache;
        dialogStartId = dialogId;
    }

    /**
     * Clears only the start time; dialogStartId and the cache keep their values until the next set
     * or update.
     */
    public static void resetDialogStartTime() {
        dialogStartTime = -1;
    }

    /**
     * Sent as T7 and reset to -1 after each session report.
     */
    public static void setTtsEndTime(long tTime) {
        ttsEndTime = tTime;
    }

    /**
     * Sent as T8 and reset to -1 after each session report.
     */
    public static void setDirectiveFinishTime(long dTime) {
        directiveFinishTime = dTime;
    }

    /**
     * Logs and sends event 66018 with the keyguard dismissal result as a string.
     */
    public static void reportDismissKeyguardEvent(int result) {
        MvLog.debug(TAG, "reportDismissKeyguardEvent:" + result);
        OperationReportAbility.getInstance()
                .cacheReportData(66018, DISMISS_KEYGUARD_EVENT_KEY,
                        String.valueOf(result));
        OperationReportAbility.getInstance().reportEvent(66018);
    }

    /**
     * Stores the full-screen entry for voiceExitFullScreenReport; a slide entry also sends the
     * upSliding action through DauReportUtil straight away.
     */
    public static void setFullScreenMode(String fullScreenFrom) {
        fullScreenMode = fullScreenFrom;
        if (FULLSCREEN_FROM_SLIDE.equals(fullScreenFrom)) {
            DauReportUtil.reportActionTypeMsg("upSliding");
        }
    }

    /**
     * Float window state sent by voiceExitReport, after which it reverts to hidden.
     */
    public static void setExitFloatMode(String exitFloatMode) {
        CommonOperationReport.exitFloatMode = exitFloatMode;
    }

    public static void setExitType(String exitType) {
        CommonOperationReport.exitType = exitType;
    }

    public static String getExitType() {
        return exitType;
    }

    /**
     * The value must be an elapsedRealtime reading, since audioRecordingReport measures the
     * duration against that clock.
     */
    public static void setRecordStartTime(long recordStartTime) {
        CommonOperationReport.recordStartTime = recordStartTime;
    }

    public static void setRecordExitType(String recordExitType) {
        CommonOperationReport.recordExitType = recordExitType;
    }

    /**
     * Start device for the next enter report, which clears it after sending.
     */
    public static void setStartDevice(String startDevice) {
        CommonOperationReport.startDevice = startDevice;
    }

    public static void setStartType(String startType) {
        CommonOperationReport.startType = startType;
    }

    public static String getStartType() {
        return startType;
    }

    /**
     * Preset wake type; getWakeType replaces it during the enter report when one of its device
     * conditions holds.
     */
    public static void setWakeType(int wakeType) {
        CommonOperationReport.wakeType = wakeType;
    }

    public static void setCardResult(String cardResult) {
        CommonOperationReport.cardResult = cardResult;
    }

    /**
     * Record count for the next showCardReport, which resets it to 0.
     */
    public static void setCardRecordNum(int cardRecordNum) {
        CommonOperationReport.cardRecordNum = cardRecordNum;
    }

    /**
     * Integer fallback card type, used only when reportCardType is empty and cleared after the
     * four-argument cardOperationReport.
     */
    public static void setCardType(int cardType) {
        mCardType = cardType;
    }

    /**
     * Preferred card type string for the four-argument cardOperationReport, cleared after each
     * such report.
     */
    public static void setReportCardType(String cardType) {
        reportCardType = cardType;
    }

    /**
     * Arms the one-shot clear flag read by the next sendPromptReport.
     */
    public static void setIsClearPrompt(boolean isClearPrompt) {
        CommonOperationReport.isClearPrompt = isClearPrompt;
    }

    /**
     * SCO connection flag sent by audioRecordingReport and kept after it.
     */
    public static void setIsSco(String isSco) {
        CommonOperationReport.isSco = isSco;
    }

    /**
     * A null or empty result becomes the common-fail value "-1"; any other string is stored
     * unchanged.
     */
    public static void setDialogResult(String dialogResultRaw) {
        if (TextUtils.isEmpty(dialogResultRaw)) {
            dialogResult = DIALOG_RESULT_COMMON_FAIL;
        } else {
            dialogResult = dialogResultRaw;
        }
    }

    /**
     * Joins four values with "|": headset device count, wired headset flag, bracket flag and A2DP
     * device count. For example, one headset and two A2DP devices with no wire or bracket give
     * "1|0|0|2".
     */
    private static String getConDevice() {
        List<String> deviceIds = new ArrayList<>(10);
        deviceIds.add(String.valueOf(BluetoothDeviceManager.getInstance().getHeadsetDeviceList().size()));
        deviceIds.add(BluetoothUtil.isWiredHeadset() ? INIT_EXISTS : INIT_NOT_EXISTS);
        deviceIds.add(BluetoothUtil.isBracketOn() ? INIT_EXISTS : INIT_NOT_EXISTS);
        deviceIds.add(String.valueOf(BluetoothDeviceManager.getInstance().getA2dpDeviceList().size()));
        return String.join(DELIMITER, deviceIds);
    }

    /**
     * A null device list gives an empty string instead of failing the join.
     */
    private static String getConDeviceName() {
        List<String> deviceNames = BluetoothDeviceManager.getInstance().getConnectedDevices();
        deviceNames = deviceNames == null ? new ArrayList<>() : deviceNames;
        return String.join(DELIMITER, deviceNames);
    }

    /**
     * Collects every active mode into a set and joins it with "|". For example, student plus power
     * save gives "3|7" or "7|3", because HashSet order is not fixed. Hidden space, guest and
     * repair stop the sub-user mode from being added, and "1" is sent only when nothing else
     * applies.
     */
    private static String getMode() {
        Set<String> infos = new HashSet<>();
        boolean isSubUser = !BaseUtils.isMainUser();
        if (DeviceUtil.isHwHiddenSpace()) {
            infos.add(MODE_PRIVACY);
            isSubUser = false;
        }

        if (DeviceUtil.isStudentMode()) {
            infos.add(MODE_STUDENT);
        }

        if (DeviceUtil.isSafeMode()) {
            infos.add(MODE_SAFE);
        }

        if (DeviceUtil.isGuest()) {
            infos.add(MODE_VISITORS);
            isSubUser = false;
        }

        if (DeviceUtil.isPowerMode()) {
            infos.add(MODE_POWER_SAVE);
        }

        if (DeviceUtil.isSuperPowerSavedMode()) {
            infos.add(MODE_SUPER_POWER_SAVE);
        }

        if (DeviceUtil.isRepairMode()) {
            infos.add(MODE_REPAIR);
            isSubUser = false;
        }

        if (isSubUser) {
            infos.add(MODE_SUB_USER);
        }

        if (infos.isEmpty()) {
            infos.add(MODE_NORMAL);
        }
        return String.join(DELIMITER, infos);
    }

    /**
     * Secure lock is checked before plain lock, so a secure-locked device reports "0" rather than
     * "2".
     */
    private static String getKeyguardLockState() {
        String res;
        if (KeyguardUtil.isKeyguardSecureLock()) {
            res = SCREEN_STATE_SECURE_LOCK;
        } else if (KeyguardUtil.isKeyguardLocked()) {
            res = SCREEN_STATE_SWIPE_LOCK;
        } else {
            res = SCREEN_STATE_UNLOCK;
        }
        return res;
    }

    /**
     * Returns "3" for the flip main screen, "2" for landscape and "1" otherwise.
     */
    private static String getScreenState() {
        String res = ORIENTATION_PORTRAIT;
        // 翻折屏外屏优先，其次判断是否横屏
        if (FoldScreenManagerFwk.isFlipMain()) {
            res = SCREEN_FLIP_MAIN;
        } else if (IaUtils.isLandscape()) {
            res = ORIENTATION_LANDSCAPE;
        }
        return res;
    }

    /**
     * Maps the system ringer mode to the report values: silent gives "1", vibrate gives "2", and
     * normal or anything else gives "3".
     */
    private static String getSilenceState() {
        String res = CommonOperationReport.RINGER_MODE_NORMAL;
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return RINGER_MODE_NORMAL;
        }
        // The audio service is fetched through the application context of the configured app
        // context.
        Object audio = context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return RINGER_MODE_NORMAL;
        }

        AudioManager am = audio instanceof AudioManager ? (AudioManager) audio : null;
        if (am == null) {
            return RINGER_MODE_NORMAL;
        }
        int ringerMode = am.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                res = RINGER_MODE_SILENT;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                res = RINGER_MODE_VIBRATE;
                break;
            // Normal and unrecognised ringer modes keep the initial "3".
            case AudioManager.RINGER_MODE_NORMAL:
            default:
                break;
        }

        return res;
    }

    /**
     * 缓存业务完结上报
     */
    public static void businessFlowReport() {
        // Sends business-flow event 65989 only while a card start time is set. It sends the
        // interaction id with card start and end under the T8 and T9 keys, then clears both times,
        // which also empties them for a later showCardReport.
        if (cardStartTime == -1) {
            return;
        }
        OperationReportAbility.getInstance()
                .cacheReportData(65989, STATISTICS_INTERACTION_KEY,
                        String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        OperationReportAbility.getInstance()
                .cacheReportData(65989, STATISTICS_T8_KEY, String.valueOf(cardStartTime));
        OperationReportAbility.getInstance()
                .cacheReportData(65989, STATISTICS_T9_KEY, String.valueOf(cardEndTime));

        OperationReportAbility.getInstance().reportEvent(65989);
        cardStartTime = -1;
        cardEndTime = -1;
    }

    public static void setCardMotion(String cardMotion) {
        CommonOperationReport.cardMotion = cardMotion;
    }
}
