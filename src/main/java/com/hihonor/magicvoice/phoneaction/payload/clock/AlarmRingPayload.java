/*
 * Parameters for a simple alarm interaction or voice interruption. It holds whether to run
 * asynchronously, an upload flag, a delay time, a control action, and who supplies the reply text.
 * Strings default to empty, booleans to false, and delayTime to 0.
 */
package com.hihonor.magicvoice.phoneaction.payload.clock;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * 简单交互以及语音打断参数实体类。
 */

public class AlarmRingPayload extends Payload {
    private static final long serialVersionUID = -4384659475134902323L;

    /**
     * Gson maps the JSON key "async" to isAsync. Without this annotation, the is-prefixed field
     * name itself would be the expected key.
     */
    @SerializedName("async")
    private boolean isAsync;

    /**
     * The same kind of renaming for "uploadFlag". Here the value is a boolean, while AlarmPayload
     * and TimerPayload hold uploadFlag as an int.
     */
    @SerializedName("uploadFlag")
    private boolean isUploadFlag;

    private int delayTime;
    private String controlAction = "";
    private String responseTextProvider = "";

    public boolean isAsync() {
        return this.isAsync;
    }

    public void setAsync(boolean async) {
        this.isAsync = async;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public boolean isUploadFlag() {
        return this.isUploadFlag;
    }

    public void setUploadFlag(boolean uploadFlag) {
        this.isUploadFlag = uploadFlag;
    }

    public String getControlAction() {
        return controlAction;
    }

    public void setControlAction(String controlAction) {
        this.controlAction = controlAction;
    }

    public String getResponseTextProvider() {
        return responseTextProvider;
    }

    public void setResponseTextProvider(String responseTextProvider) {
        this.responseTextProvider = responseTextProvider;
    }

    /**
     * 判断是否需要替换响应消息。
     */
    public boolean isNeedReplaceResponse() {
        // Follows the same rule as in AlarmPayload: true only for the exact string "APP". The
        // empty default, or null, yields false.
        return "APP".equals(responseTextProvider);
    }

    @Override
    public String toString() {
        return "AlarmRingStatePayload{"
            + ", async=" + isAsync
            + ", uploadFlag=" + isUploadFlag
            + ", delayTime=" + delayTime
            + ", controlAction=" + controlAction
            + ", responseTextProvider=" + responseTextProvider
            + '}';
    }
}
