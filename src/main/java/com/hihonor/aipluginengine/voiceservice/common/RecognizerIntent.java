/*
 * Holds the string keys, option values and a few int values passed with recognition, TTS,
 * authentication, location and session requests; the class is final with a private constructor, so
 * it serves only as a constant holder. Key texts do not follow the constant names in one style,
 * e.g. EXT_IS_NEED_OPEN_AEC is "isOpenAsrAec" while EXT_PACKAGE_NAME is "package_name", so readers
 * and writers must use the constants rather than retyping strings.
 */
package com.hihonor.aipluginengine.voiceservice.common;

/**
 * RecognizerIntent
 */
public final class RecognizerIntent {
    // 自动选择识别引擎
    public static final String HN_AUTO_RECOGNIZER = "hn_auto_recognizer";

    // 云端识别引擎
    public static final String HN_CLOUD_RECOGNIZER = "hn_cloud_recognizer";

    // 本地识别引擎
    public static final String HN_LOCAL_RECOGNIZER = "hn_local_recognizer";


    /**
     * 不启动ASR,直接进行意图解析及后续流程。
     */
    public static final String EXT_NO_ASR = "no_asr";

    /**
     * key: 业务包名
     */
    public static final String EXT_PACKAGE_NAME = "package_name";

    /**
     * key: 识别启动方式
     */
    public static final String EXT_RECOGNIZE_MODE = "recognize_mode";

    /**
     * key: 是否开启ASR回声消除
     */
    public static final String EXT_IS_NEED_OPEN_AEC = "isOpenAsrAec";

    /**
     * 启动dm的标识位
     */
    public static final String EXT_USE_DM_STREAM_API = "use_dm_stream";

    /**
     * 文本模式
     */
    public static final String EXT_TEXT_MODE = "text_mode";

    /**
     * 识别文本
     */
    public static final String EXT_RECOGNIZE_TEXT = "recognizeText";

    /**
     * 应用名称
     */
    public static final String EXT_APP_NAME = "app_name";

    /**
     * 应用版本
     */
    public static final String EXT_APP_VERSION = "app_version";

    /**
     * 要播报的文字内容
     */
    public static final String EXT_TEXT_VALUE = "text";
    /**
     * 语音播报语言
     */
    public static final String EXT_LANGUAGE = "language";

    /**
     * 流播类型
     */
    public static final String EXT_TTS_STREAM_TYPE = "streamType";

    /**
     * 流id
     */
    public static final String EXT_UTTERANCE_ID = "utteranceId";

    /**
     * 第三方鉴权Key
     */
    public static final String EXT_CLIENT_ID = "clientId";

    /**
     * 第三方鉴权id
     */
    public static final String EXT_AUTH_AK = "authAk";


    /**
     * 第三方鉴权Value
     */
    public static final String EXT_AUTH_SK = "authSk";

    /**
     * 鉴权AT
     */
    public static final String EXT_AUTH_HWAT = "authHwAt";

    /**
     * 用户uid
     */
    public static final String EXT_UID = "uid";

    /**
     * 语音口音
     */
    public static final String EXT_SPEECH_ACCENT = "speechAccent";

    //客户端上下文
    public static final String EXT_VOICE_CONTEXT = "client_context";

    /**
     * 通知外部service进行cloud/local引擎的回收
     */
    public static final String EXT_RELEASE_ENGINE = "releaseEngine";

    /**
     * startType 按类型区分 多次询问 1;2轮中断 2; 用户连续说
     */
    public static final String EXT_STARTUP_MODE = "startupMode";

    /**
     * 是否连续对话
     */
    public static final String EXT_CONTINUOUS_DIALOGUE = "continuousDialogue";

    //设备名称
    public static final String EXT_DEVICE_NAME = "deviceName";

    //识别场景
    public static final String EXT_RECOGNIZE_SCENE = "recognizeScene";

    //识别场景默认取值
    public static final String EXT_RECOGNIZE_SCENE_NORMAL = "Normal";

    //option: 直接启动意图对话
    public static final String MODE_DIRECT_DIALOG = "direct_dialog";
    public static final String MODE_EDIT_ASR = "edit_asr";

    /**
     * USER_ID ("userId") and EXT_UID ("uid") are different keys, so a value stored under one is
     * not found under the other.
     */
    public static final String USER_ID = "userId";

    //是否为体验计划
    public static final String EXT_IS_EXPERIENCE_PLAN = "isExperiencePlan";
    /**
     * These and several later constants lack the EXT_ prefix but are strings in the same key
     * space, so each text must stay unique across the whole class.
     */
    public static final String RECORD_TYPE = "recordType";
    public static final String HOTWORDS_TYPE = "hotWordsType";
    public static final String HOTWORDS_CONTENT = "hotWordsContent";
    /**
     * Unlike the camelCase keys around it this text is upper case, and string comparison is
     * case-sensitive, so "command" would not match it.
     */
    public static final String COMMAND_DATA_TYPE = "COMMAND";

    //数据类型
    public static final String EXT_DATA_TYPE = "dataType";

    public static final String CLOUD_BUSINESS_ID = "cloudBusinessId";

    public static final String MEDIA_TAG = "mediaTag";

    /**
     * Two int values declared among the string keys; they must be stored and read as ints to
     * match, since 9 and "9" are not equal.
     */
    public static final int TTS_STREAM_TYPE_TTS = 9;
    public static final int TTS_STREAM_TYPE_MUSIC = 3;

    // 默认采用中文
    public static final String DEFAULT_SPEECH_ACCENT = "zh-CN";

    public static final String EXT_CHECK_ID = "checkId";

    //是否需要进行dis回调标识
    public static final String EXT_IS_NEED_DIS_CALLBACK = "isNeedDisCallback";

    /**
     * 是否已分发
     */
    public static final String EXT_IS_DISPATCHED = "isDispatched";

    /**
     * 区域代码及位置信息
     */
    public static final String EXT_ROAMING_COUNTRY_CODE = "RoamingCountry.countryCode";
    /**
     * Each of these keys is one string including its dot; nothing in this class splits it into
     * parts.
     */
    public static final String EXT_HOME_COUNTRY_CODE = "HomeCountry.countryCode";
    public static final String EXT_GPS_LATITUDE = "gps_latitude";
    /**
     * Latitude and longitude are separate keys, so a position needs both set.
     */
    public static final String EXT_GPS_LONGITUDE = "gps_longitude";

    // 打断信息
    public static final String EXT_INTERRUPT_INFO = "interruptInfo";

    //音频编码
    public static final String EXT_AUDIO_ENCODING = "audioEncoding";

    //设置的位置
    public static final String EXT_SETTING_LOCATION = "settingLocation";

    //是否支持全场景
    public static final String EXT_FULL_SCENE = "isSupportFullScene";

    /**
     * 协同后首轮对话标识
     */
    public static final String EXT_FIRST_DIALOG_AFTER_COORDINATION = "firstDialogAfterCoordination";

    /**
     * 是否存在SIM卡
     */
    public static final String EXT_IS_SIMCARD_EXIST = "isSimCardExist";

    /**
     * 登录状态
     */
    public static final String EXT_LOGIN_STATUS = "loginStatus";
    /**
     * 出发地位置信息
     */
    public static final String EXT_DEP_LOCATION_UPDATE = "GPSLocation.depLocation";

    /**
     * 目的地位置信息
     */
    public static final String EXT_DES_LOCATION_UPDATE = "GPSLocation.desLocation";

    /**
     * 联系人流程需要的参数
     **/
    public static final String EXT_CONTACT_INFO_BYTE_ARRAY = "contactInfoByteArray";

    /**
     * 联系人流程需要的参数
     **/
    public static final String EXT_CONTACT_INFO_VOICE_LANG = "contactInfoVoiceLang";

    /**
     * Session, dialog and interaction ids use KEY_ names; KEY_SESSION_ID ("sessionId") is a
     * different key from EXT_RECOGNIZE_SESSION ("recognize_session").
     */
    public static final String KEY_SESSION_ID = "sessionId";

    public static final String KEY_DIALOG_ID = "dialogId";

    public static final String KEY_INTERACTION_ID = "interactionId";

    /**
     * 第三方设备ID
     */
    public static final String EXT_DEVICE_ID_3RD = "deviceId3rd";

    //SDK意图标识
    public static final String EXT_INTENT_FOR_SDK = "intentForSdk";
    /**
     * "recognize_session" uses snake_case while the key just above, "intentForSdk", uses
     * camelCase, another case where the text cannot be inferred from the name style.
     */
    public static final String EXT_RECOGNIZE_SESSION = "recognize_session";
    /**
     * key: engine是否需要重新初始化
     */
    public static final String EXT_INIT_IF_NECESSARY = "ext_init_if_necessary";

    /**
     * EXT_STOP_TYPE and the earlier EXT_INIT_IF_NECESSARY carry an ext_ prefix inside the string
     * itself, unlike most keys.
     */
    public static final String EXT_STOP_TYPE = "ext_stop_type";

    public static final String EXT_TASK_ID = "taskId";

    public static final String EXT_SCOPE = "scope";

    public static final String RISK_BUSINESS_IDENTIFY = "riskBusinessIdentify";

    /**
     * STOP_THIS_TURN and STOP_ALL_BUSINESS are distinct strings, so a string holding one is told
     * apart from the other with equals on these constants.
     */
    public static final String STOP_THIS_TURN = "stopThisTurn";

    public static final String STOP_ALL_BUSINESS = "stopAllBusiness";

    /**
     * Private constructor blocks instantiation; every member here is static.
     */
    private RecognizerIntent() {
    }
}
