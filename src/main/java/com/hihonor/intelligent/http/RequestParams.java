package com.hihonor.intelligent.http;

import com.hihonor.intelligent.bean.Endpoint;

import java.util.HashMap;
import java.util.Map;

/**
 * What every cloud request of a VoiceKit object carries: the auth headers and the device endpoint.
 */
public class RequestParams {
    private Map<String, String> headers = new HashMap<>();

    private Endpoint endpoint;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers == null ? new HashMap<>() : headers;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }
}
