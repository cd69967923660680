/*
 * Carries a call-history result as a Payload. It holds a boolean error flag and a type string, and
 * each is read and written only through its own plain getter and setter pair.
 */
package com.hihonor.magicvoice.phoneaction.payload.communication;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class CallHistory extends Payload {
    boolean errorReturnCode;

    String type;

    public boolean isErrorReturnCode() {
        return errorReturnCode;
    }

    public void setErrorReturnCode(boolean errorReturnCode) {
        this.errorReturnCode = errorReturnCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
