/*
 * Defines integer error codes for voice recognition and its setup as static constants. The class
 * cannot be instantiated. The values fall into four ranges: 1 to 18 for recognizer, permission,
 * credential and parameter errors; 96 to 99 for network and capability conditions; 100 and 101 for
 * dialogue-manager and client timeouts; and 1006 for a disconnected recognition engine.
 */
package com.hihonor.magicvoice.phonebase.sdkframe.sdk;

/**
 * These are compile-time constants, so their values are copied into the code that reads them.
 * Changing a value means rebuilding that code too.
 */
public final class RecognizerError {
    /**
     * 网络出错
     */
    public static final int ERROR_NETWORK = 1;
    /**
     * 输入参数有误
     */
    public static final int ERROR_INPUT_PARAMETER = 2;
    /**
     * 录音失败
     */
    public static final int ERROR_AUDIO_RECORD = 3;
    /**
     * 没有录音权限
     */
    public static final int ERROR_NO_RECORD_PERMISSION = 4;
    /**
     * 没有匹配结果
     */
    public static final int ERROR_NO_MATCH = 5;
    /**
     * 其它错误
     */
    public static final int ERROR_OTHER = 6;

    /**
     * 初始化引擎失败
     */
    public static final int ERROR_INIT_ENGINE_FAILED = 7;

    /**
     * 语音接口正忙，被其他包名调用
     */
    public static final int ERROR_PROCESSING_BY_OTHER_CLIENT = 8;

    /**
     * 缺乏权限
     */
    public static final int ERROR_NO_PHONE_STATE_READ_PERMISSION = 9;

    /**
     * 创建识别器失败
     */
    public static final int ERROR_CREATE_RECOGNIZER_FAILED = 10;

    /**
     * 未检测到语音
     */
    public static final int ERROR_NO_SPEECH = 11;

    /**
     * 如果第三方APP包名未添加到白名单，初始化引擎时返回APP Missing错误
     */
    public static final int ERROR_APPLICATION_MISSING = 12;

    /**
     * 调用第三方APP传入null deviceId
     */
    public static final int ERROR_NO_DEVICE_ID_3RD = 13;

    /**
     * 未配置合法AK、SK变量
     */
    public static final int ERROR_EMPTY_AK_SK = 14;

    /**
     * 未识别AK、SK地址，且未上传PKI证书
     */
    public static final int ERROR_UNRECOGNIZED_AK_SK = 15;

    /**
     * 上传端云同步信息中间件HIAI服务失败
     */
    public static final int ERROR_HIAI_DISCONNECT = 16;
    /**
     * 识别结果异常
     */
    public static final int RECOGNIZE_RESULT_ERROR = 17;

    /**
     * 未配置PKI证书或PKI证书不合法
     */
    public static final int ERROR_UNRECOGNIZED_PKI = 16;

    /**
     * 本地ASR超时
     */
    public static final int LOCAL_ASR_TIMEOUT = 18;

    /**
     * This code carries no description.
     */
    public static final int ERROR_UPLOAD_WAKEUP = 1;

    /**
     * DM超时
     */
    public static final int DM_TIMEOUT_ERROR = 100;

    /**
     * 客户端超时
     */
    public static final int CLIENT_TIMEOUT_ERROR = 101;

    /**
     * 没网且本地不支持情况下使用语音
     */
    public static final int ERROR_LOCAL_NOT_SUPPORT_NET_UNCONNECTED = 96;

    /**
     * 口音适配需要网络请求，本地不支持，请检查网络后重试
     */
    public static final int ERROR_SPEECH_ACCENT_NEEDS_NET = 97;

    /**
     * 智慧能力未开启
     */
    public static final int ERROR_INTEL_ABILITY_NOT_ENABLED = 98;

    /**
     * 网络不可用
     */
    public static final int ERROR_NETWORK_AVAILABLE = 99;

    /**
     * 识别引擎连接断开
     */
    public static final int ENGINE_DISCONNECTED = 1006;

    /**
     * Private and empty, so the codes are reached only as static fields.
     */
    private RecognizerError() {
    }
}
