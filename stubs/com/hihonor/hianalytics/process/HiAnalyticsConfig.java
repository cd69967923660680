// Stand-in for the Honor HiAnalytics SDK (analytics upload service): configuration of one report channel.
package com.hihonor.hianalytics.process;

/**
 * Collector URL and device-id switches of a channel.
 */
public final class HiAnalyticsConfig {
    private final String collectUrl;

    private HiAnalyticsConfig(Builder builder) {
        this.collectUrl = builder.collectUrl;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    /**
     * Builder
     */
    public static final class Builder {
        private String collectUrl;

        public Builder setEnableUDID(boolean enable) {
            return this;
        }

        public Builder setEnableImei(boolean enable) {
            return this;
        }

        public Builder setEnableSN(boolean enable) {
            return this;
        }

        public Builder setUdid(String udid) {
            return this;
        }

        public Builder setCollectURL(String url) {
            this.collectUrl = url;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(this);
        }
    }
}
