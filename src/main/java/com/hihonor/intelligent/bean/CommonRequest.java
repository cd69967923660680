package com.hihonor.intelligent.bean;

/**
 * Fields every cloud request carries: the device endpoint.
 */
public class CommonRequest {
    private Endpoint endpoint;

    private boolean allowSaveData;

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public boolean isAllowSaveData() {
        return allowSaveData;
    }

    public void setAllowSaveData(boolean allowSaveData) {
        this.allowSaveData = allowSaveData;
    }
}
