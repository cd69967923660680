/*
 * Collects int message-type codes grouped by module: intention handler results, intention executor
 * events, a controller business abort and an ability-connector TTS completion.
 */
package com.hihonor.aipluginengine.voiceservice.common;

/**
 按模块划分的消息类型
 */
public class MessageType {

    //intentionhandler
    public static final int INTENTION_HANDLER_RESULT = 304101;
    public static final int INTENTION_HANDLER_EVENT_RESULT = 304103;
    public static final int INTENTION_HANDLER_CONTROL_RESULT = 304104;
    public static final int INTENTION_HANDLER_UPDATE_VOICE_CONTEXT_RESULT = 304105;
    public static final int INTENTION_HANDLER_DIS_RESULT = 304108;

    //intentionexecutor
    public static final int INTENTION_EXECUTOR_INTERRUPT_TIMER_EXPIRED = 205004;
    public static final int INTENTION_EXECUTOR_CALL_RETURN = 205003;
    public static final int INTENTION_EXECUTOR_SEND_ACTION_TO_EXECUTOR = 305101;
    public static final int INTENTION_EXECUTOR_DISMISS_GUARD_COMPLETED = 105004;

    public static final int CONTROLLER_BUSINESS_ABORT = 108005;

    public static final int ABILITY_CONNECTOR_TTS_COMPLETE = 307102;
}
