/*
 * Holds one process-wide wake-up coordination state in a static field, with integer constants
 * naming the steps of a round, from its start through sending and detecting device parameters.
 * Callers change it only through setState, which logs each transition with both numeric values and
 * their names before storing the new one. getState reads it back, and the class cannot be
 * instantiated.
 */
package com.hihonor.wakeup.coordination.entity;

import com.hihonor.wakeup.coordination.utils.Logger;

import java.util.Locale;

/**
 * 状态机
 *
 */
public class StateMachine {
    /**
     * 默认状态
     */
    public static final int STATE_NA = -1;

    /**
     * 一轮唤醒开始
     */
    public static final int STATE_COORDINATOR_START = 0;

    /**
     * 设备参数发送状态开始
     */
    public static final int STATE_DEVICE_INFO_SEND_START = 1;

    /**
     * 设备参数发送状态结束
     */
    public static final int STATE_DEVICE_INFO_SEND_END = 2;

    /**
     * 检测到一轮唤醒开始
     */
    public static final int STATE_COORDINATOR_START_DETECTED = 3;

    /**
     * 检测到设备参数发送结束
     */
    public static final int STATE_DEVICE_INFO_DETECTED_SEND_END = 4;

    /**
     * 设备参数已协同
     */
    public static final int STATE_DEVICE_INFO_COODINATED_BEFORE = 5;

    /**
     * 设备参数发送启动失败
     */
    public static final int STATE_DEVICE_INFO_START_FAILED_PACKAGE = 6;

    /**
     * sState
     */
    private static int sState;

    /**
     * A private constructor means all access goes through the static methods.
     */
    private StateMachine() {
    }

    /**
     * getState
     *
     * @return int
     */
    public static int getState() {
        // Before any setState call this returns 0, which is STATE_COORDINATOR_START rather than
        // STATE_NA, because an unset static int is 0.
        return sState;
    }


    /**
     * setState
     *
     * @param state state
     */
    public static void setState(int state) {
        // Logging comes before the assignment so sState still holds the old value; moving from 1
        // to 2 logs from 1(STATE_DEVICE_INFO_SEND_START) to 2(STATE_DEVICE_INFO_SEND_END). Values
        // outside the constants are stored as given.
        Logger.info("StateMachine", String.format(Locale.ENGLISH,
                "setState::from %s(%s) to %s(%s)", sState, stateMapping(sState), state, stateMapping(state)));
        StateMachine.sState = state;
    }

    /**
     * Used only for log text. Any value without a constant, such as 7, is shown as STATE_NA, the
     * same as -1.
     */
    private static String stateMapping(int state) {
        String result;
        switch (state) {
            case STATE_NA:
                result = "STATE_NA";
                break;
            case STATE_COORDINATOR_START:
                result = "STATE_COORDINATOR_START";
                break;
            case STATE_DEVICE_INFO_SEND_START:
                result = "STATE_DEVICE_INFO_SEND_START";
                break;
            case STATE_DEVICE_INFO_SEND_END:
                result = "STATE_DEVICE_INFO_SEND_END";
                break;
            case STATE_COORDINATOR_START_DETECTED:
                result = "STATE_COORDINATOR_START_DETECTED";
                break;
            case STATE_DEVICE_INFO_DETECTED_SEND_END:
                result = "STATE_DEVICE_INFO_DETECTED_SEND_END";
                break;
            case STATE_DEVICE_INFO_COODINATED_BEFORE:
                result = "STATE_DEVICE_INFO_COODINATED_BEFORE";
                break;
            case STATE_DEVICE_INFO_START_FAILED_PACKAGE:
                result = "STATE_DEVICE_INFO_START_FAILED_PACKAGE";
                break;
            default:
                result = "STATE_NA";
                break;
        }
        return result;
    }
}
