/*
 * Display parameters for an emergency call card, carrying the contact to call and a countdown
 * time.
 */
package com.hihonor.magicvoice.voiceui.common.entity.params;

import com.hihonor.aipluginengine.voiceservice.common.VoiceContact;
import com.hihonor.magicvoice.phonebase.bean.common.UiDisplayParams;

public class EmergencyCallBean extends UiDisplayParams {
    private VoiceContact contact;

    private int countDownTime;

    public EmergencyCallBean(VoiceContact contact, int countDownTime) {
        this.contact = contact;
        this.countDownTime = countDownTime;
    }

    /**
     * Leaves the contact null, so callers of getContact must handle a null result.
     */
    public EmergencyCallBean(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public VoiceContact getContact() {
        return contact;
    }

    public int getCountDownTime() {
        return countDownTime;
    }
}
