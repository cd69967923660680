/*
 * Describes a settings request as read-only properties with fixed starting values: engine local,
 * error code and confidence both the string 1, and an empty NLP result whose intent and actions
 * are filled in through getNlpResults.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.request;

public class SettingRequestBody {
    /**
     * 设备id
     */
    private String deviceId;
    private String hwSessionId;
    private String hwMsgId;
    private String engine = "local";

    /**
     * 错误码
     */
    private String errorCode = "1";
    private String errorMsg;

    private String info;
    private String originalText;

    private String confidence = "1";
    /**
     * Created eagerly, so a new instance hands out a usable result on which callers can set the
     * intent and add actions.
     */
    private SettingNlpResult nlpResults = new SettingNlpResult();

    public String getDeviceId() {
        return deviceId;
    }

    public String getHwSessionId() {
        return hwSessionId;
    }


    public String getHwMsgId() {
        return hwMsgId;
    }


    public String getEngine() {
        return engine;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getInfo() {
        return info;
    }

    public String getOriginalText() {
        return originalText;
    }


    public String getConfidence() {
        return confidence;
    }


    public SettingNlpResult getNlpResults() {
        return nlpResults;
    }
}
