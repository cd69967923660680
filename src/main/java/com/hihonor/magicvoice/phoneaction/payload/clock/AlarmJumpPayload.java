package com.hihonor.magicvoice.phoneaction.payload.clock;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Payload of Reminder.JumpToAlarm.
 */
public class AlarmJumpPayload extends Payload {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
