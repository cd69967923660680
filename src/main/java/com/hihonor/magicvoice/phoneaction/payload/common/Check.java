/*
 * Pairs a check name with the text tied to its error code. That single string serves both display
 * and speech. Both values are plain strings that stay null until set, and the class holds no check
 * logic itself.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 *  条件检查
 *
 */
public class Check extends Payload {

    /**
     * checkName对应条件检查方法类型
     */
    private String checkName;

    /**
     *  displayAndTtsText条件检查ErrorCode错误码,对应的展示以及播报
     */
    private String displayAndTtsText;

    public String getDisplayAndTtsText() {
        return displayAndTtsText;
    }

    public void setDisplayAndTtsText(String displayAndTtsText) {
        this.displayAndTtsText = displayAndTtsText;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

}
