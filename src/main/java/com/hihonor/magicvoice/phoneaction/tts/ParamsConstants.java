/*
 * Collects the string keys and numeric values shared by TTS callers and engine wrappers: Intent
 * extra names, volume, pitch and speed ranges with their defaults, TTS modes, device types and
 * categories, text types and system property names. The INTENT_ constants are extra keys read from
 * request Intents; BaseTtsAbility, for example, reads streamType, ttsMode and language, so
 * changing a string value changes which extra is read. Volume, pitch and speed share the range 0
 * to 15 but have different defaults: 11 for volume, 5 for pitch and speed. SPEAKER_DEFAULT and
 * DEVICE_TYPE_DEFAULT both equal 0, the values of SPEAKER_XIAOYI and DEVICE_TYPE_PHONE.
 */
package com.hihonor.magicvoice.phoneaction.tts;

import android.media.AudioManager;

/**
 * 提供给外界无障碍等的调用参数列表
 */
public class ParamsConstants {
    /**
     * 插入语句,代表当朗读文本过长,需要进行分段朗读,这里指定每一段长度
     */
    public static final int TEXT_SPLIT_LENGTH = 512;
    /**
     * 设置音量:最大值
     */
    public static final int VOLUME_MAX_VALUE = 15;
    /**
     * 设置音量:最小值
     */
    public static final int VOLUME_MIN_VALUE = 0;
    /**
     * 设置音量:默认值
     */
    public static final int VOLUME_DEFAULT = 11;
    /**
     * 设置音调:最大值
     */
    public static final int PITCH_MAX_VALUE = 15;
    /**
     * 设置音调:最小值
     */
    public static final int PITCH_MIN_VALUE = 0;
    /**
     * 设置音调:默认值
     */
    public static final int PITCH_DEFAULT = 5;
    /**
     * 设置语速:最大值
     */
    public static final int SPEED_MAX_VALUE = 15;
    /**
     * 设置语速:最小值
     */
    public static final int SPEED_MIN_VALUE = 0;
    /**
     * 设置语速:默认值
     */
    public static final int SPEED_DEFAULT = 5;
    /**
     * 音色:小艺(单音色)
     */
    public static final int SPEAKER_XIAOYI = 0;
    /**
     * 音色:悠悠(单音色)
     */
    public static final int SPEAKER_YOYO = 1;
    /**
     * 音色:默认值
     */
    public static final int SPEAKER_DEFAULT = 0;
    /**
     * tts 播放时发声通道类型,默认为音乐通道
     */
    public static final int DEFAULT_STREAM_TYPE = AudioManager.STREAM_MUSIC;
    /**
     * 仅使用云端
     */
    public static final int TTS_MODE_CLOUD_ONLY = 0;
    /**
     * 混合模式
     */
    public static final int TTS_MODE_MIX = 1;
    /**
     * Offline-only mode, value 2; note that TTS_MODE_DEFAULT below has the same value 1 as
     * TTS_MODE_MIX, so the two cannot be told apart once read from an Intent.
     */
    public static final int TTS_MODE_OFFLINE_ONLY = 2;
    /**
     * 仅使用预录音
     */
    public static final int TTS_MODE_PRE_RECORD_ONLY = 3;
    /**
     * 默认使用云端,出错使用离线的混合模式
     */
    public static final int TTS_MODE_DEFAULT = 1;
    /**
     * 默认设备类型
     */
    public static final int DEVICE_TYPE_DEFAULT = 0;
    /**
     * 是手机
     */
    public static final int DEVICE_TYPE_PHONE = 0;
    /**
     * 是智能音箱
     */
    public static final int DEVICE_TYPE_SPEAKER = 1;
    /**
     * 是WEB设备
     */
    public static final int DEVICE_TYPE_WEB = 2;
    /**
     * 是PAD设备
     */
    public static final int DEVICE_TYPE_PAD = 3;
    /**
     * 是大屏设备
     */
    public static final int DEVICE_TYPE_BIG_SCREEN = 4;
    /**
     * 硬件类型:手机
     */
    public static final String DEVICE_CATEGORY_PHONE = "phone";
    /**
     * 硬件类型:MHD
     */
    public static final String DEVICE_CATEGORY_MHD = "mhd";
    /**
     * 硬件类型:HD
     */
    public static final String DEVICE_CATEGORY_HD = "hd";
    /**
     * 硬件类型:PAD
     */
    public static final String DEVICE_CATEGORY_PAD = "pad";
    /**
     * 硬件类型:GLASSES
     */
    public static final String DEVICE_CATEGORY_GLASSES = "glasses";
    /**
     * 硬件类型:SPORTWATCH
     */
    public static final String DEVICE_CATEGORY_SPORTWATCH = "sportWatch";

    /**
     * 硬件类型:INTELLIGENTWATCH
     */
    public static final String DEVICE_CATEGORY_INTELLIGENTWATCH = "intelligentWatch";

    /**
     * 硬件类型:SPEAKER
     */
    public static final String DEVICE_CATEGORY_SPEAKER = "speaker";
    // 默认批量提示音
    public static final String DEFAULT_BATCH_ID = "-1";
    // 默认文本合成
    public static final String DEFAULT_TEXT_TYPE = "text";
    // ssml文本合成
    public static final String SSML_TEXT_TYPE = "ssml";
    // 16k压缩率
    public static final int COMPRESS_RATE_16K = 0;
    // 非数字字符
    public static final String NUMBER_MATCHER = "[^0-9]";
    // 国内
    public static final String CHINA_REGION = "CN";
    /**
     * System property key for the product locale region; only the key is kept here, and reading
     * the property is up to callers.
     */
    public static final String PROP_PRODUCT_REGION = "ro.product.locale.region";
    /**
     * System property key for the UI build version.
     */
    public static final String PROP_MAGICUI_VERSION = "ro.build.version.magic";
    /**
     * Version threshold kept as a plain integer, 600, for comparison with a numeric version value.
     */
    public static final int MAGICUI_VERSION_600 = 600;

    /**
     * 请求Intent参数:deviceName
     */
    public static final String INTENT_DEVICE_NAME = "deviceName";
    /**
     * 请求Intent参数:会话session
     */
    public static final String INTENT_SESSION = "session";
    /**
     * 请求Intent参数:流类型
     */
    public static final String INTENT_STREAM_TYPE = "streamType";
    /**
     * 请求Intent参数:语言(string类型)
     */
    public static final String INTENT_LANGUAGE = "language";
    /**
     * 请求Intent参数:发声人(int类型)
     */
    public static final String INTENT_SPEAKER = "speaker";
    /**
     * 请求Intent参数:tts 模式(int类型),一共有0,1,2,3四种TTS_MODE
     */
    public static final String INTENT_TTS_MODE = "ttsMode";
    /**
     * 请求Intent参数:SK(string类型)
     */
    public static final String INTENT_SK = "sk";
    /**
     * 请求Intent参数:音量大小[0,15](int类型)
     */
    public static final String INTENT_VOLUME = "volume";
    /**
     * 请求Intent参数:语速[0,15](int类型)
     */
    public static final String INTENT_SPEED = "speed";
    /**
     * 请求Intent参数:音调[0,15](int类型)
     */
    public static final String INTENT_PITCH = "pitch";
    /**
     * 请求Intent参数:设备id(string类型)
     */
    public static final String INTENT_DEVICE_ID = "deviceId";
    /**
     * 请求Intent参数:烧片版本(string类型)
     */
    public static final String INTENT_ROM_VERSION = "romVersion";
    /**
     * 请求Intent参数:设备操作系统(string类型)
     */
    public static final String INTENT_OS_VERSION = "osVersion";
    /**
     * 请求Intent参数:AK(string类型)
     */
    public static final String INTENT_AK = "ak";
    /**
     * 请求Intent参数:设备类型(int类型)
     */
    public static final String INTENT_DEVICE_TYPE = "deviceType";
    /**
     * 请求Intent参数:压缩率(int类型)
     */
    public static final String INTENT_COMPRESS_RATE = "compressRate";
    /**
     * 请求Intent参数:文本类型(string类型)
     */
    public static final String INTENT_TEXTTYPE = "textType";
    /**
     * 请求Intent参数:utteranceId(string类型):添加到body中使用
     */
    public static final String INTENT_UTTERANCEID = "utteranceId";
    /**
     * 请求Intent参数:资源id(string类型)
     */
    public static final String INTENT_RESID = "resId";
    /**
     * 请求Intent参数:设备类型
     */
    public static final String INTENT_DEVICE_CATEGORY = "deviceCategory";
}
