/*
 * Parameters for entering a celebration state. It holds the resource path and type to show, the
 * screen type, an int replayTime, hints for a low-performance device and for whether a transform
 * is needed, the intent name, and a list of end responses. All fields are plain properties with no
 * checks.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.List;

/**
 * 进入庆祝态数据类
 *
 */
public class CelebratePayload extends Payload {

    private String resourcePath;

    private String resourceType;

    private String screenType;

    /**
     * Defaults to 0 and is stored without any range check.
     */
    private int replayTime;

    private boolean isLowPerformanceDevice;

    private boolean isNeedTransform;

    private String intentionName;

    /**
     * Gson reads and writes this list under the singular key "endResponse". The field has no
     * initializer, so it stays null until set, unlike the lists in AlarmPayload that start empty.
     */
    @SerializedName("endResponse")
    private List<String> endResponseList;

    public String getIntentionName() {
        return intentionName;
    }

    public void setIntentionName(String intentionName) {
        this.intentionName = intentionName;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getScreenType() {
        return screenType;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public int getReplayTime() {
        return replayTime;
    }

    public void setReplayTime(int replayTime) {
        this.replayTime = replayTime;
    }

    public boolean isLowPerformanceDevice() {
        return isLowPerformanceDevice;
    }

    public void setLowPerformanceDevice(boolean lowPerformanceDevice) {
        isLowPerformanceDevice = lowPerformanceDevice;
    }

    public boolean isNeedTransform() {
        return isNeedTransform;
    }

    public void setNeedTransform(boolean needTransform) {
        isNeedTransform = needTransform;
    }

    public List<String> getEndResponseList() {
        return endResponseList;
    }

    public void setEndResponseList(List<String> endResponseList) {
        this.endResponseList = endResponseList;
    }

}
