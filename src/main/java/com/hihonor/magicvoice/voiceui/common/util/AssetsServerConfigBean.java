package com.hihonor.magicvoice.voiceui.common.util;

/**
 * Server address read from a config file in assets.
 */
public class AssetsServerConfigBean {
    private String baseUrl;

    private String hostName;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public String toString() {
        return "AssetsServerConfigBean{" + "baseUrl=" + baseUrl + ", " + "hostName=" + hostName + "}";
    }
}
