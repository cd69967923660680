package com.hihonor.intelligent.bean;

/**
 * Fields every cloud request carries: the device endpoint.
 */
public class CommonRequest {
    private Endpoint endpoint;

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }
}
