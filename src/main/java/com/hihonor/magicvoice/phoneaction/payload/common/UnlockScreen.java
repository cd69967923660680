/*
 * Payload with two flags saying whether a success response and a failure response are wanted; both
 * default to false, so neither is requested unless set.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class UnlockScreen extends Payload {
    private boolean needSuccessResponse = false;
    private boolean needFailResponse = false;

    public boolean isNeedFailResponse() {
        return needFailResponse;
    }

    public void setNeedFailResponse(boolean needFailResponse) {
        this.needFailResponse = needFailResponse;
    }

    public boolean isNeedSuccessResponse() {
        return needSuccessResponse;
    }

    public void setNeedSuccessResponse(boolean needSuccessResponse) {
        this.needSuccessResponse = needSuccessResponse;
    }
}
