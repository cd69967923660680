/*
 * Holds the slot values of a settings action as strings. Target, action, value and percent value
 * come from the four-argument constructor, and action and value can be replaced later through
 * setters.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.request;

public class SettingSlot {
    private String target;
    private String action;
    private String value;
    private String percentValue;
    /**
     * This field and the five after it have no setter or constructor argument here, so they stay
     * null on any instance built by these constructors.
     */
    private String defaultEndTime;

    private String repeatMode;
    private String startTime;
    private String endTime;
    private String isRepeat;
    private String errorCode;

    /**
     * Leaves every field null.
     */
    public SettingSlot() {
    }

    public SettingSlot(String target, String action, String value, String percentValue) {
        this.target = target;
        this.action = action;
        this.value = value;
        this.percentValue = percentValue;
    }

    public String getTarget() {
        return target;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPercentValue() {
        return percentValue;
    }

    public String getDefaultEndTime() {
        return defaultEndTime;
    }

    public String getRepeatMode() {
        return repeatMode;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIsRepeat() {
        return isRepeat;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
