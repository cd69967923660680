package com.hihonor.magicvoice.phoneaction.payload.communication;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Click on the call history card (UiOperator.EditTextCard_callHistory).
 */
public class CallHistoryConfirmCard extends Payload {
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
