/*
 * Defines int ids for context timing events in two ranges: engine initialization steps offset from
 * ENGINE_EVENT and recognition-flow steps offset from OPERATION_EVENT, so the base tells which
 * group an id belongs to.
 */
package com.hihonor.aipluginengine.voiceservice.common;

/**
 上下文事件id定义
 */
public class EventIdConstants {

    /**
     * Engine ids are this base plus a step, e.g. ASR_START_INIT = 0x10000 + 1 = 65537; steps must
     * stay below 0x10000 to keep clear of the operation range.
     */
    private static final int ENGINE_EVENT = 0x10000;
    private static final int OPERATION_EVENT = 0x20000;

    //引擎相关
    public static final int ASR_START_INIT = ENGINE_EVENT + 1;
    public static final int ASR_INITED = ENGINE_EVENT + 2;

    public static final int NLU_START_INIT = ENGINE_EVENT + 3;
    public static final int NLU_INITED = ENGINE_EVENT + 4;

    public static final int DM_START_INIT = ENGINE_EVENT + 5;
    public static final int DM_INITED = ENGINE_EVENT + 6;

    //上下文时序相关
    public static final int START_RECORD = OPERATION_EVENT + 1;
    public static final int STOP_RECORD = OPERATION_EVENT + 2;
    public static final int FIRST_ASR = OPERATION_EVENT + 3;
    public static final int LOCAL_LAST_RESULT = OPERATION_EVENT + 4;
    public static final int LOCAL_START_NLU = OPERATION_EVENT + 5;
    public static final int LOCAL_NLU_COMPLETE = OPERATION_EVENT + 6;
    public static final int LOCAL_START_DM = OPERATION_EVENT + 7;
    public static final int LOCAL_DM_COMPLETE = OPERATION_EVENT + 8;
    public static final int CLOUD_RESULT_COMPLETE = OPERATION_EVENT + 9;
}
