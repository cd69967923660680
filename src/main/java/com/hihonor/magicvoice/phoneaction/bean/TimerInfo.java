/*
 * Holds a timer's delay length and code, both fixed at construction and exposed only through
 * getters, with a toString for logging.
 */
package com.hihonor.magicvoice.phoneaction.bean;

/**
 * 定时信息
 */
public class TimerInfo {
    /**
     * 定时器时长
     */
    private long delayTimeLength;

    /**
     * timer Code
     */
    private int timerCode;

    /**
     * 构造函数
     *
     * @param delayTimeLength delayTimeLength
     * @param timerCode       timerCode
     */
    public TimerInfo(long delayTimeLength, int timerCode) {
        this.delayTimeLength = delayTimeLength;
        this.timerCode = timerCode;
    }

    public long getDelayTimeLength() {
        return delayTimeLength;
    }

    public int getTimerCode() {
        return timerCode;
    }

    @Override
    public String toString() {
        return "TimerInfo[delayTimeLength=" + delayTimeLength + ", timerCode=" + timerCode + "]";
    }
}
