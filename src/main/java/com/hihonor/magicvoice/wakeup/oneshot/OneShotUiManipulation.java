/*
 * Builds a UI directive message for the assistant SDK from one of two directive kinds plus
 * optional string properties. The constructor maps the enum to a directive name and putExtra fills
 * a JSON payload. toVoiceKitMessage then wraps both into a message holding a single directive.
 */
package com.hihonor.magicvoice.wakeup.oneshot;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

public class OneShotUiManipulation implements UiManipulationInterface {
    public enum Directive {
        CANCEL_COORDINATE_WAKEUP,
        COORDINATE_WAKEUP_HIDE_SOFT_INPUT
    }

    private static final String TAG = "OneShotUiManipulation";

    private String directiveName = "";

    private JsonObject jsonPayload = new JsonObject();

    /**
     * Any other directive, including null, is only logged and leaves the directive name empty.
     */
    OneShotUiManipulation(Directive directive) {
        if (directive == Directive.CANCEL_COORDINATE_WAKEUP) {
            directiveName = "CancelCoordinateWakeup";
        } else if (directive == Directive.COORDINATE_WAKEUP_HIDE_SOFT_INPUT) {
            directiveName = "CoordinateWakeupHideSoftInput";
        } else {
            MvLog.error(TAG, "unsupported directive: " + directive);
        }
    }

    /**
     * Returns this so calls can be chained; a repeated key replaces the earlier value, as
     * JsonObject.addProperty does.
     */
    OneShotUiManipulation putExtra(String key, String value) {
        jsonPayload.addProperty(key, value);
        return this;
    }
    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(jsonPayload);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setNamespace("HiAssistant");
        header.setName(directiveName);
        headerPayload.setHeader(header);
        List<HeaderPayload> directives = new ArrayList<>();
        directives.add(headerPayload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(directives);
        return voiceKitMessage;
    }
}
