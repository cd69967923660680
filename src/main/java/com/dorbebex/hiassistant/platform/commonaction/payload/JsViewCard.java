package com.dorbebex.hiassistant.platform.commonaction.payload;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.google.gson.JsonObject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payload of UserInteraction.DisplayHWCard: a JS card template id, its url and its parameters.
 */
public class JsViewCard extends Payload {
    private String cardId;
    private String cardUrl;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    private JsonObject cardParams;

    /**
     * The cardParams as an org.json object, or null when absent or not an object.
     */
    public JSONObject getCardParams() {
        if (cardParams == null) {
            return null;
        }
        try {
            return new JSONObject(cardParams.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public void setCardParams(JsonObject cardParams) {
        this.cardParams = cardParams;
    }

}
