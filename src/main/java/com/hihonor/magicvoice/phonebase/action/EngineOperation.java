/*
 * Result codes an action returns to tell the executor what to do next, as plain int constants from
 * 0 to 5; since STOP_THIS_TURN and STOP_THIS_SET share 2, a receiver cannot tell them apart.
 */
package com.hihonor.magicvoice.phonebase.action;

/**
 * action执行结果，用于通知执行器后续的操作
 */
public class EngineOperation {
    /**
     * 通知执行器继续执行下一个action。
     */
    public static final int EXECUTE_RESULT_CONTINUE = 0x0;
    /**
     * 通知执行器暂停执行当前action。
     */
    public static final int EXECUTE_RESULT_PAUSE = 0x1;
    /**
     * 通知执行器停止处理与该action所在组相同的action。
     */
    public static final int EXECUTE_RESULT_STOP_THIS_SET = 0x2;
    /**
     * 通知执行器停止处理队列中与该action所在组相同的action，
     * 并退出本次执行器。
     */
    public static final int EXECUTE_RESULT_STOP_THIS_DIALOG = 0x3;
    /**
     * 通知执行器停止处理队列中与该action所在组相同的action，
     * 并通知外部销毁本执行器。
     */
    public static final int EXECUTE_RESULT_DESTROY = 0x4;
    /**
     * 通知执行器本轮动作执行完毕，与EXECUTE_RESULT_STOP_THIS_SET取值相同。
     */
    public static final int EXECUTE_RESULT_STOP_THIS_TURN = 0x2;
    /**
     * 通知执行器停止本次交互。
     */
    public static final int EXECUTE_RESULT_STOP_THIS_INTERACTION = 0x5;

    /**
     * Private constructor keeps this a holder of constants only.
     */
    private EngineOperation() {
    }

}
