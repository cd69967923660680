/*
 * Carries an episode-selection command: a content id, the episode index and the click result, each
 * stored as a plain string with a getter and setter and no validation.
 */
package com.hihonor.magicvoice.phoneaction.payload.video;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * 选集指令
 */
public class AppSelectListPayload extends Payload {
    /**
     * 内容id
     */
    private String titleId;

    /**
     * 集数
     */
    private String index;

    /**
     * 操作结果
     */
    private String clickResult;

    public String getTitleId() {
        return titleId;
    }

    /**
     * Returned as stored text, for example "3"; nothing here checks that it is numeric, and it is
     * null until set.
     */
    public String getIndex() {
        return index;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getClickResult() {
        return clickResult;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }
}
