/*
 * Holds the single integer clockId of an alarm plugin result. It is 0 until setClockId is called.
 */
package com.hihonor.magicvoice.phoneaction.payload.clock;

/**
 * 闹钟插件结果信息。
 *
 */
public class AlarmResultPayload {

    private int clockId;

    public int getClockId() {
        return clockId;
    }

    public void setClockId(int clockId) {
        this.clockId = clockId;
    }
}
