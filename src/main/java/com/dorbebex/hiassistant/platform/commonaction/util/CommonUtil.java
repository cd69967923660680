/*
 * Builds voice-context structures from a namespace, a name and JSON data. buildVoiceContext wraps
 * one JSON object in a HeaderPayload inside a new VoiceContext and returns it serialized through
 * GsonUtils. setContextProperty sets one property on the RecognizeContext entry that has the given
 * name and namespace, creating the context and the entry when they are missing, and returns the
 * context it changed.
 */
package com.dorbebex.hiassistant.platform.commonaction.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.RecognizeContext;
import com.hihonor.aipluginengine.voiceservice.common.VoiceContext;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;

/**
 * CommonUtil
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";

    private CommonUtil() {

    }

    public static String buildVoiceContext(String namespace, String name, JsonObject object) {
        MvLog.info(TAG, "buildVoiceContext called");
        // Header takes the name first and then the namespace, the reverse of this method's
        // parameter order.
        Header header = new Header(name, namespace);
        Payload payload = new Payload();
        payload.setJsonObject(object);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceContext context = new VoiceContext();
        context.getVoiceContexts().add(headerPayload);
        return GsonUtils.toJson(context);
    }

    public static RecognizeContext setContextProperty(RecognizeContext context, String namespace, String name,
            String property, JsonElement jsonElement) {
        // A null context is replaced by a new RecognizeContext. orElse builds that instance even
        // when a context is passed in, and then discards it.
        RecognizeContext recognizeContext = Optional.ofNullable(context).orElse(new RecognizeContext());
        // The lookup is by both name and namespace, so two entries with the same name but
        // different namespaces stay separate.
        HeaderPayload headerPayload = recognizeContext.getContextsPayload(name, namespace);
        if (headerPayload == null) {
            headerPayload = new HeaderPayload();
            Header header = new Header(name, namespace);
            headerPayload.setHeader(header);
        }
        // JsonObject.add replaces an existing member of the same name, so calling this again with
        // the same property overwrites its value.
        headerPayload.getPayload().getJsonObject().add(property, jsonElement);
        // An entry found by the lookup is already in the list and is only updated in place.
        if (!recognizeContext.getContexts().contains(headerPayload)) {
            recognizeContext.getContexts().add(headerPayload);
        }
        // When a context was passed in, this is that same instance, changed in place.
        return recognizeContext;
    }
}
