/*
 * Tracks the progress of one interruptible broadcast: the TTS info given at construction, a status
 * that moves among the three INTERRUPT_STATUS constants, and a speech end time that starts at 0.
 * Callers update the status and end time through the setters as the broadcast advances.
 */
package com.hihonor.magicvoice.phoneaction.bean;

/**
 * 可打断信息实体类
 */
public class InterruptInfo {
    /**
     * 当前播报状态，开始播报
     */
    public static final int INTERRUPT_STATUS_STARTING = 0;
    /**
     * 当前播报状态，播报中
     */
    public static final int INTERRUPT_STATUS_RUNNING = 1;
    /**
     * 当前播报状态，播报结束
     */
    public static final int INTERRUPT_STATUS_COMPLETE = 2;

    /**
     * The reference is stored as given, and null is accepted.
     */
    public InterruptInfo(InterruptTtsInfo interruptTtsInfo) {
        this.interruptTtsInfo = interruptTtsInfo;
    }

    /**
     * 指令执行结束时间
     */
    private long speechEndTime = 0L;

    /**
     * 当前播报信息
     */
    private InterruptTtsInfo interruptTtsInfo;

    /**
     * 播报状态0:准备播报,1:播报中，2播报完毕
     */
    private int interruptStatus = INTERRUPT_STATUS_STARTING;

    public long getSpeechEndTime() {
        return speechEndTime;
    }

    public void setSpeechEndTime(long speechEndTime) {
        this.speechEndTime = speechEndTime;
    }

    public InterruptTtsInfo getInterruptTtsInfo() {
        return interruptTtsInfo;
    }

    public void setInterruptTtsInfo(InterruptTtsInfo interruptTtsInfo) {
        this.interruptTtsInfo = interruptTtsInfo;
    }

    public int getInterruptStatus() {
        return interruptStatus;
    }

    /**
     * Any int is accepted; nothing restricts the value to the three status constants.
     */
    public void setInterruptStatus(int interruptStatus) {
        this.interruptStatus = interruptStatus;
    }
}
