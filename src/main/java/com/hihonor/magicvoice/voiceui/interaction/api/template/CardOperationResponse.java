/*
 * Builds a UI operation message for the voice kit from a card type and a title id. The constructor
 * joins the two into the directive name and seeds a JSON payload with the title id; callers can
 * then add more string properties. toVoiceKitMessage wraps that payload in a single directive
 * under the "UiOperator" namespace, so properties must be added before it is called.
 */
package com.hihonor.magicvoice.voiceui.interaction.api.template;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

public class CardOperationResponse implements UiManipulationInterface {

    private JsonObject payloadData = new JsonObject();

    private String templateName;

    private String cardTitleId;

    public CardOperationResponse(String cardType, String cardTitleId) {
        // For cardType "BaseCard" and cardTitleId "copy" the name becomes "BaseCard_copy".
        this.templateName = new StringBuilder(cardType).append("_").append(cardTitleId).toString();
        this.cardTitleId = cardTitleId;
        payloadData.addProperty("titleId", cardTitleId);
    }

    public void addListItemIndex(int listIndex) {
        // The index is stored as a string, so 3 becomes "3" in the payload.
        payloadData.addProperty("index", String.valueOf(listIndex));
    }

    public void addPayloadProperty(String key, String value) {
        payloadData.addProperty(key, value);
    }

    /**
     * Each call builds a new message with exactly one directive that carries the current payload
     * object.
     */
    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(payloadData);
        HeaderPayload hp = new HeaderPayload();
        hp.setPayload(payload);
        Header header = new Header();
        header.setNamespace("UiOperator");
        header.setName(templateName);
        hp.setHeader(header);
        List<HeaderPayload> hps = new ArrayList<>();
        hps.add(hp);
        VoiceKitMessage vm = new VoiceKitMessage();
        vm.setDirectives(hps);
        return vm;
    }
}
