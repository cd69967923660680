package com.hihonor.magicvoice.phoneaction.bean;

/**
 * 指示信息
 */
public class Indication {
    /**
     * isInterrupt = false指定不可打断状态，isInterrupt = true,指定可打断
     */
    private boolean isInterrupt = false;

    /**
     * 控制是否可以打断的播报时长
     */
    private long interruptWaitTime = 2000L;

    /**
     * 获得是否可打断
     *
     * @return 是否可打断
     */
    public boolean isInterrupt() {
        return isInterrupt;
    }

    /**
     * 设置是否可打断，false为不可打断；true为可打断
     *
     * @param interrupt 是否可打断
     */
    public void setInterrupt(boolean interrupt) {
        isInterrupt = interrupt;
    }

    /**
     * 获取可打断状态播报时长
     * @return 播报时长
     */
    public long getInterruptWaitTime() {
        return interruptWaitTime;
    }

    /**
     * 设置可打断状态播报时长
     * @param interruptWaitTime 播报时长
     */
    public void setInterruptWaitTime(long interruptWaitTime) {
        // The value is stored as given, with no range check. Zero or negative values are kept,
        // unlike in InterruptTtsInfo. The default is 2000.
        this.interruptWaitTime = interruptWaitTime;
    }
}
