/*
 * A Payload with one flag. interruptRecord defaults to true, so a payload built without calling
 * the setter asks for recording to be interrupted.
 */
package com.dorbebex.hiassistant.platform.commonaction.payload.system;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * class CleanInterruptStatus
 *
 */
public class CleanInterruptStatus extends Payload {
    private boolean interruptRecord = true; // 是否中断录音

    public boolean isInterruptRecord() {
        return interruptRecord;
    }

    public void setInterruptRecord(boolean interruptRecord) {
        this.interruptRecord = interruptRecord;
    }
}
