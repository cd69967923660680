package com.hihonor.intellianalytics.unifiedaccess;

import android.content.Context;

/**
 * Setup of the unified access SDK: context, gateway and, for AK/SK auth, the keys.
 */
public class IntelligentAccessConf {
    private final Context context;

    private final int requestGateWay;

    private final String accessKey;

    private final String secretKey;

    protected IntelligentAccessConf(Builder builder) {
        this.context = builder.context;
        this.requestGateWay = builder.requestGateWay;
        this.accessKey = builder.accessKey;
        this.secretKey = builder.secretKey;
    }

    public Context getContext() {
        return context;
    }

    public int getRequestGateWay() {
        return requestGateWay;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Builder of the setup.
     */
    public static class Builder {
        private final Context context;

        private int requestGateWay;

        private String accessKey;

        private String secretKey;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRequestGateWay(int requestGateWay) {
            this.requestGateWay = requestGateWay;
            return this;
        }

        public Builder setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public Builder setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public IntelligentAccessConf build() {
            return new IntelligentAccessConf(this);
        }
    }
}
