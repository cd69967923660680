package com.hihonor.intellianalytics.unifiedaccess.access;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;

import java.util.HashMap;
import java.util.Map;

/**
 * What a request goes out with: auth type, gateway, path, extra headers and time limit.
 */
public class IntelligentAccessContext {
    private static final long DEFAULT_TIMEOUT_MS = 10000L;

    private final IntelligentAccessAuthType authType;

    private final String requestGateWay;

    private final String path;

    private final Map<String, String> headers;

    private final long timeout;

    public IntelligentAccessContext(Builder builder) {
        this.authType = builder.authType;
        this.requestGateWay = builder.requestGateWay;
        this.path = builder.path;
        this.headers = new HashMap<>(builder.headers);
        this.timeout = builder.timeout;
    }

    public IntelligentAccessAuthType getAuthType() {
        return authType;
    }

    public String getRequestGateWay() {
        return requestGateWay;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getHeaders() {
        return new HashMap<>(headers);
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Builder of a request context.
     */
    public static class Builder {
        private final IntelligentAccessAuthType authType;

        private String requestGateWay = "";

        private String path = "";

        private final Map<String, String> headers = new HashMap<>();

        private long timeout = DEFAULT_TIMEOUT_MS;

        public Builder(IntelligentAccessAuthType authType) {
            this.authType = authType;
        }

        public Builder setRequestGateWay(String requestGateWay) {
            this.requestGateWay = requestGateWay;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }
    }
}
