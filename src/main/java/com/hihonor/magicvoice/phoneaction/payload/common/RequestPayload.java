/*
 * Two boolean flags asking for a response on success and on failure; both start false, and unlike
 * UnlockScreen this class does not extend Payload and uses get-style getters.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

public class RequestPayload {
    private boolean needSuccessResponse;
    private boolean needFailResponse;

    public boolean getNeedFailResponse() {
        return needFailResponse;
    }

    public void setNeedFailResponse(boolean needFailResponse) {
        this.needFailResponse = needFailResponse;
    }

    public boolean getNeedSuccessResponse() {
        return needSuccessResponse;
    }

    public void setNeedSuccessResponse(boolean needSuccessResponse) {
        this.needSuccessResponse = needSuccessResponse;
    }
}
