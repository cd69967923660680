/*
 * Integer result codes for running visible operate commands: zero is success, while 101 to 103 are
 * input errors, 201 is a failed match, 501 is unknown and 601 is unsupported.
 */
package com.hihonor.magicvoice.visibleoperate.action;

/**
 * 闭源指令执行结果常量定义
 */
public class ExecuteResultConstant {
    public static final int ACTION_OK = 0;
    public static final int ACTION_INPUT_PARAM_EMPTY = 101;
    public static final int ACTION_INPUT_PARAM_ABNORMAL = 102;
    public static final int ACTION_INPUT_COMMAND_ERROR = 103;
    public static final int ACTION_MATCH_COMMAND_FAILED = 201;
    public static final int ERROR_UNKNOWN = 501;
    public static final int ERROR_NOT_SUPPORTED = 601;

    private ExecuteResultConstant() {
        // do nothing
    }
}
