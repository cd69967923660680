/*
 * Holds the celebration resource reply that CelebrateResourceHelper fills with Gson from the
 * response body, matching JSON keys to these field names. Only some fields have getters; the rest
 * are filled but never read here.
 */
package com.hihonor.magicvoice.voiceui.opreate.celebrateold;

/**
 * 返回的资源数据结构
 *
 */
public class CelebrateResourceEntity {
    private String resourcePath;

    private String resourceType;

    private String screenType;

    private int replayTime;

    private boolean isLowPerformanceDevice;

    private String intentionName;

    private int code;

    private String message;

    private boolean isNeedTransform;

    public String getResourcePath() {
        return resourcePath;
    }

    public String getResourceType() {
        return resourceType;
    }

    public int getReplayTime() {
        return replayTime;
    }

    public boolean isLowPerformanceDevice() {
        return this.isLowPerformanceDevice;
    }

    public boolean isNeedTransform() {
        return this.isNeedTransform;
    }
}
