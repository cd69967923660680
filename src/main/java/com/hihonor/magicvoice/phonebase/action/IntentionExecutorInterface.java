package com.hihonor.magicvoice.phonebase.action;

/**
 * 提供给Action/ActionGroup回传消息的接口
 */
public interface IntentionExecutorInterface {
    /**
     * Each call site picks the message type T, and nothing checks it. A receiver must know which
     * type goes with which code.
     */
    public static interface CallBack {
        /**
         * 提供给ui处理的接口
         *
         * @param message 传递的信息
         * @param <T>     信息类型
         */
        <T> void onUiProcess(T message);

        /**
         * 指令处理
         *
         * @param code    指令code
         * @param message 传递的信息
         * @param <T>     信息类型
         */
        <T> void onCommanderProcess(CommanderCode code, T message);

        /**
         * 执行的结果
         *
         * @param code    执行结果的code
         * @param message 传递的信息
         * @param <T>     信息类型
         */
        <T> void onExecutorResult(ExecutorCode code, T message);

        /**
         * 错误回调
         *
         * @param errorCode 错误code
         * @param message   错误信息
         */
        void onError(ErrorCode errorCode, String message);
    }

    /**
     * 错误代码，待补充
     */
    public enum ErrorCode {
    }

    /**
     * 执行结果
     */
    public enum ResultCode {
        SUCCESS,
        FAILED,
    }

    /**
     * 执行的枚举类型
     */
    public enum ExecutorCode {
        DISMISS_GUARD,
        CALLBACK_RESULT
    }

    /**
     * 指令状态
     */
    public enum CommanderCode {
        /**
         * In the base action group, START_INTENT_ACQUISITION carries an Intent with a "text"
         * extra. SEND_ACTION_TO_EXECUTOR carries a VoiceKitMessage.
         */
        START_ACQUISITION,
        START_INTENT_ACQUISITION,
        EXECUTOR_FINISHED,
        REMOVE_TIMER,
        START_TIMER,
        CANCEL_INTERRUPT_RECOGNIZE,
        SEND_ACTION_TO_EXECUTOR,
        UPDATE_VOICE_CONTEXT,
        UPLOAD_CLIENT_INFO,
        SEND_INSERT_RESULT,
        CALL_DECISION_SERVICE
    }
}
