/*
 * Holds one shared, mutable start-up state for the voice app: the start mode, a round counter, the
 * initial tab name, a gallery parameter, an origin text and an extra-parameters Bundle, reached
 * through getInstance. It also defines the string keys and integer codes that other classes use
 * when passing these values around. Setters simply overwrite the fields, so the last caller wins.
 * getCurrentLang reads a language value from the app's shared storage and writes 0 there first
 * when no usable value is stored.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.os.Bundle;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

/**
 * Used to store some global variables, as well as other classes in data transfer.
 */
public final class MagicVoiceConfig {
    /**
     * Uses the simple class name, so log lines from setStartMode are tagged "MagicVoiceConfig".
     */
    private static final String TAG = MagicVoiceConfig.class.getSimpleName();

    public static final String PARAM_FROM_GALLERY = "paramFromGallery";

    /**
     * 未设置语言时的默认值.
     */
    private static final int LANGUAGE_DEFAULT = -1;

    public static final String INIT_TAB_NAME = "initTabName";

    public static final String ORIGIN_TEXT = "originText";

    /**
     * The string values are the literal extra and bundle key names, so changing one stops a reader
     * from finding values written under the old name.
     */
    public static final String EXTRA_START_FROMBT = "com.hihonor.magicvoice.extra.SERVICE_START_FROMBT";
    public static final String EXTRA_START_MODE = "com.hihonor.magicvoice.extra.SERVICE_START_MODE";
    public static final String EXTRA_RECORD_SAVE_CACHE = "RecordSaveCache";
    public static final String EXTRA_AUDIO_SOURCE = "AudioSource";
    public static final String EXTRA_AUTO_RECORD = "autoRecord";
    public static final String EXTRA_FROM_USE_TEMP_WINDOW = "EXTRA_FROM_USE_TEMP_WINDOW";
    public static final String EXTRA_DELAY_RECORD_TIME = "EXTRA_DELAY_RECORD_TIME";
    public static final String EXTRA_START_PARAMS = "EXTRA_START_PARAMS";
    public static final String IS_DIALOG_FINISHED = "isDialogFinished";
    /**
     * The codes are not contiguous (the shown values run from -1 to 15121 with gaps), and
     * setStartMode accepts any int without checking it against them.
     */
    public static final int START_MODE_INVALID = -1;
    public static final int START_MODE_NORMAL = 0;
    public static final int START_MODE_INCOMING_CALL = 1;
    public static final int START_MODE_QUICK_CALL = 2;
    public static final int START_MODE_CONTACT_SEARCH = 3; // voice control contact.
    public static final int START_MODE_WAKE_UP = 4;
    public static final int START_MODE_BLUETOOTH = 5;
    public static final int START_MODE_PHONE_BOOK = 6;
    public static final int START_MODE_SLIDEOVER_OPEN = 10;
    public static final int START_MODE_POWER_KEY = 11;
    public static final int START_MODE_OOBE_REJECT = 15121;

    public static final String EXTRA_START_INTENT = "EXTRA_START_MAGIC_FLOAT_ACTIVITY_INTENT";
    public static final int START_MODE_ENABLE_CALL_VOICE_CONTROL = 13; // 通话中语音控制是否开启
    public static final int START_MODE_ENABLE_CALL_VOICE_BROADCAST = 14; // 通话中语音播报是否开启
    public static final int START_MODE_ENABLE_CALL_VOICE_WAKEUP = 15; // 通话中免唤醒识别是否开启
    public static final int START_MODE_HICALL = 16;
    public static final int START_MODE_AI_CAPTION = 17; // AI字幕

    public static final int START_MODE_START_ASSISTANT = 18;
    public static final int START_MODE_LINE_CONTROL = 19;
    public static final int START_MODE_INITIAL = 20;
    public static final int START_MODE_CALL = 21;
    public static final int START_MODE_AI_CALL_BROADCAST_VOICE = 22;            // 通话语音字幕播报开启
    public static final int START_MODE_AI_CALL_SUBTITLE_PRESUPPOSITION = 23;
    public static final int START_MODE_MEDIA_CREATION_BACK = 101;
    public static final int START_MODE_CLOSE_TALK_WAKEUP = 100;
    public static final int START_MODE_SCREEN_SHOOT_CUT = 32; // 截屏唤醒
    public static final int START_MODE_LINK = 33;
    public static final int START_MODE_VOICE_CONTROL_VIDEO_SETTING_PAGE = 34;
    public static final int AUDIO_SOURCE_HOTWORD = 1999;

    public static final String SHORT_CUT_START_ACTION = "com.hihonor.magicvoice.action.shortcut";
    public static final String WEB_SEARCH_START_ACTION = "android.speech.action.WEB_SEARCH";
    public static final String WAKEUP_TRACE_ID = "wakeupTraceId";

    public static final String TASK_RUNNING = "running";   // 任务仍在进行中.
    public static final String TASK_STOP = "stop";         // 任务完成,出结果.
    public static final String TASK_STATUS = "currentStatus";

    public static final String TTS_SPEAKER = "speaker";

    public static final String REAL_MACHINE_ISINREALMACHINEMODE = "isInRealMachineMode";

    public static final String LOCATION_STATE = "locationState";

    /**
     * Starts at the int default 0, which equals START_MODE_NORMAL, so a fresh instance reports
     * normal mode until setStartMode is called.
     */
    private int startMode;
    /**
     * Changed only by resetRoundsNumber and updateRoundsNumber; it has no upper bound and wraps
     * like any Java int.
     */
    private int roundsNumber;

    private String initTabName;

    private String paramFromGallery;

    private String originText;

    /**
     * Holds the Bundle reference it was given, so later changes the caller makes to that Bundle
     * are visible through getExtraStartParams.
     */
    private Bundle extraStartParams;

    public static final String AUTH_AK = "";
    public static final String AUTH_SK = "";

    private static final String AK = "_Bo1a9F-2C9u0sj-nIzLEQ==pfV0Pw50A1jg5zMSa25XQlZ3FeBPL98XFddXn6MqTuLpIISSzfrSX7z0d1coM5xi";
    private static final String SK = "9IPiVcHuAuQLkB09IlbpMQ==bSB-L4dAXrRjoBpP3ITPI6IgO_8QchTJu0bEnBE4KTNM3zA_rab0_7rX8SC-b1DC";

    /**
     * The private constructor together with SingletonHolder means the instance created by the
     * holder is the only one.
     */
    private MagicVoiceConfig() {
    }

    /**
     * SingletonHolder is initialized on the first call, and the JVM runs that class initialization
     * only once, so every call returns the same object.
     */
    public static MagicVoiceConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int getStartMode() {
        return startMode;
    }

    public void setStartMode(int startMode) {
        // Every change is logged before it is stored, including repeated values.
        MvLog.info(TAG, "setStartMode: " + startMode);
        this.startMode = startMode;
    }

    public int getRoundsNumber() {
        return roundsNumber;
    }

    public void resetRoundsNumber() {
        roundsNumber = 0;
    }

    public void updateRoundsNumber() {
        // Pre-increment with no bound: after a reset and three calls, getRoundsNumber returns 3.
        ++roundsNumber;
    }

    public String getInitTabName() {
        return initTabName;
    }

    public void setInitTabName(String initTabName) {
        this.initTabName = initTabName;
    }

    public String getParamFromGallery() {
        return paramFromGallery;
    }

    public void setParamFromGallery(String paramFromGallery) {
        this.paramFromGallery = paramFromGallery;
    }

    public String getOriginText() {
        return originText;
    }

    public void setOriginText(String originText) {
        this.originText = originText;
    }

    public Bundle getExtraStartParams() {
        return extraStartParams;
    }

    public void setExtraStartParams(Bundle extraStartParams) {
        this.extraStartParams = extraStartParams;
    }

    /**
     * If nothing is stored, the key is first set to 0 and then read back. For example, an empty
     * store gives -1 in isLanguageSetByUser, so 0 is written and 0 is returned, while a stored 2
     * is returned unchanged.
     */
    public int getCurrentLang() {
        if (isLanguageSetByUser() == false) {
            PlatformAppMgr.Storage.APP_SHARE.set("oneshot_language", 0);
        }
        return PlatformAppMgr.Storage.APP_SHARE.getInt("oneshot_language", 0);
    }

    private boolean isLanguageSetByUser() {
        int result = PlatformAppMgr.Storage.APP_SHARE.getInt("oneshot_language", LANGUAGE_DEFAULT);
        // True for every stored value except -1, including 0.
        return result == -1 ? false : true;
    }

    private static class SingletonHolder {
        private static final MagicVoiceConfig INSTANCE = new MagicVoiceConfig();
    }

}
