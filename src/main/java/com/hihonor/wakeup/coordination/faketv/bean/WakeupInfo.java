/*
 * Gson target for the HAL wakeup JSON. SerializedName maps the JSON names wakeupID, wakeupSPL and
 * score onto the fields, while infoType and hotword bind by their field names.
 */
package com.hihonor.wakeup.coordination.faketv.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 唤醒上报的信息
 */
public class WakeupInfo {
    private int infoType;

    @SerializedName("wakeupID")
    private String wakeupId;

    /**
     * It binds by field name, so the JSON key must be exactly "hotword", and its value becomes the
     * key phrase.
     */
    private String hotword;

    @SerializedName("wakeupSPL")
    private String wakeupSpl;

    @SerializedName("score")
    private String score;

    public int getInfoType() {
        return infoType;
    }


    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getWakeupId() {
        return wakeupId;
    }

    public void setWakeupId(String wakeupId) {
        this.wakeupId = wakeupId;
    }

    public String getHotword() {
        return hotword;
    }

    public void setHotword(String hotword) {
        this.hotword = hotword;
    }

    public String getWakeupSpl() {
        return wakeupSpl;
    }

    public void setWakeupSpl(String wakeupSpl) {
        this.wakeupSpl = wakeupSpl;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
