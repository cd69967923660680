package com.hihonor.magicvoice.phoneaction.payload.thirdpart;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Click on a knowledge card (baike, translation, poem...): what was tapped and its value.
 */
public class XiaoduCard extends Payload {
    private String templateType;
    private String templateContent;
    private String actionType;
    private String entryClickValue;

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getTemplateContent() {
        return templateContent;
    }

    public void setTemplateContent(String templateContent) {
        this.templateContent = templateContent;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getEntryClickValue() {
        return entryClickValue;
    }

    public void setEntryClickValue(String entryClickValue) {
        this.entryClickValue = entryClickValue;
    }

}
