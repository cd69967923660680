package com.hihonor.magicvoice.phoneaction.payload.thirdpart;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Payload of UserInteraction.DisplayXDCard: a knowledge card template and its content.
 */
public class HispTemplatePayload extends Payload {
    private String templateType;
    private JsonObject templateContent;
    private String actionType;
    private String entryClickValue;

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public JsonObject getTemplateContent() {
        return templateContent;
    }

    public void setTemplateContent(JsonObject templateContent) {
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
