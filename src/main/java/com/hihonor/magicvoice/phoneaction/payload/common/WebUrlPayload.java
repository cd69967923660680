/*
 * Payload mapped from JSON by Gson under the keys "linkUrl", "appLinkType" and "intentionName"; it
 * has getters only, and a key absent from the JSON leaves its field null.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class WebUrlPayload extends Payload {

    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("appLinkType")
    private String appLinkType;
    @SerializedName("intentionName")
    private String intentionName;

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getAppLinkType() {
        return appLinkType;
    }

    public String getIntentionName() {
        return intentionName;
    }
}
