/*
 * String constants for messages between services. The MSG_NAME_ constants are message names and
 * the MSG_RECEIVER_ constants are receiver ids. The private constructor keeps the class from being
 * instantiated.
 */
package com.dorbebex.hiassistant.platform.commonaction.util;

/**
 * 服务间通信协议相关常量
 */

public class MessageConstants {
    public static final String MSG_NAME_DIALOG_CONTROL = "dialogControl";
    public static final String MSG_NAME_COMMAND_HANDLE = "commandHandle";
    public static final String MSG_NAME_DIALOG_RESULT = "dialogResult";
    public static final String MSG_NAME_POST_RESULT = "postResult";
    public static final String MSG_NAME_START_RECOGNIZE = "startRecognize";
    public static final String MSG_NAME_BAIDU_DIALOG_RESULT = "baiduDialogResult";
    public static final String MSG_NAME_LOW_PRIORITY_DIALOG_RESULT = "lowPriorityDialogResult";
    public static final String MSG_NAME_UPDATE_VOICE_EVENT = "updateVoiceEvent";
    /**
     * Each Rsp name is its request name with "Rsp" appended, for example updateVoiceEvent and
     * updateVoiceEventRsp.
     */
    public static final String MSG_NAME_UPDATE_VOICE_EVENT_RSP = "updateVoiceEventRsp";
    public static final String MSG_NAME_UPDATE_VOICE_CONTEXT = "updateVoiceContext";
    public static final String MSG_NAME_UPDATE_VOICE_CONTEXT_RSP = "updateVoiceContextRsp";
    public static final String MSG_RECEIVER_DS = "DS";
    public static final String MSG_RECEIVER_ASR = "ASR";
    public static final String MSG_RECEIVER_NLU = "NLU";
    /**
     * The cloud receiver is the bare "DM", while the on-device one is "NativeDM", so the two
     * cannot be told apart by a prefix test on "DM".
     */
    public static final String MSG_RECEIVER_CLOUD_DM = "DM";
    public static final String MSG_RECEIVER_NATIVE_DM = "NativeDM";
    public static final String MSG_RECEIVER_APA = "APA";

    private MessageConstants() {

    }
}
