package com.dorbebex.hiassistant.platform.commonaction.payload;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import org.json.JSONObject;

/**
 * Payload of UserInteraction.DisplayHWCard: a JS card template id, its url and its parameters.
 */
public class JsViewCard extends Payload {
    private String cardId;
    private String cardUrl;
    private JSONObject cardParams;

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

    public JSONObject getCardParams() {
        return cardParams;
    }

    public void setCardParams(JSONObject cardParams) {
        this.cardParams = cardParams;
    }

}
