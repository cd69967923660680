package com.hihonor.magicvoice.phoneaction.payload.manual;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Click on the tips card (UiOperator.SingleTextCard_icon_hivoice).
 */
public class ManualCard extends Payload {
    private String clickResult;
    private String titleId;

    public String getClickResult() {
        return clickResult;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

}
