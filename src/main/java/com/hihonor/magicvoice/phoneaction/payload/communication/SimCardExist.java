/*
 * Reports SIM card state as a Payload. It holds whether a card is present, which card is current,
 * an error flag and a boolean capability flag, each read through its own accessor.
 */
package com.hihonor.magicvoice.phoneaction.payload.communication;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class SimCardExist extends Payload {
    private boolean errorReturnCode;

    /**
     * 当前的simCard
     */
    private String phoneCard;

    private boolean isSimCardExist;

    /**
     * 支持hi通话的能力
     */
    private boolean isMeetimeEnable = false;

    public void setPhoneCard(String card) {
        phoneCard = card;
    }

    public String getPhoneCard() {
        return phoneCard;
    }

    public boolean isSimCardExist() {
        return isSimCardExist;
    }

    public void setSimCardExist(boolean isSimCardExist) {
        this.isSimCardExist = isSimCardExist;
    }

    public boolean isErrorReturnCode() {
        return errorReturnCode;
    }

    /**
     * Reads the same isMeetimeEnable flag that setMeetimeEnable writes, so a new instance returns
     * false here until that setter is called with true.
     */
    public boolean isHiCallIntention() {
        return isMeetimeEnable;
    }

    public void setMeetimeEnable(boolean hiMeetimeEnable) {
        this.isMeetimeEnable = hiMeetimeEnable;
    }
}
