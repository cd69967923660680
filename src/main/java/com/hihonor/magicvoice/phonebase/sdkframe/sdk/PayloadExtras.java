/*
 * Keeps extra key-value data under one reserved member, "voicelocal_payloadextras", of a payload's
 * JSON object. A sender starts with newPayloadExtras, chains put calls, then calls writeToPayload.
 * A receiver calls parsePayloadExtras and reads values with getString. Parsing wraps the nested
 * object found in the payload rather than a copy, so a put on a parsed instance changes that
 * payload's JSON.
 */
package com.hihonor.magicvoice.phonebase.sdkframe.sdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.Optional;

public class PayloadExtras {
    private static final String EXTRA_PAYLOAD_JSON_KEY = "voicelocal_payloadextras";
    public static final String EXTRA_CHECK_ID_JSON_KEY = "checkId";

    private final JsonObject extraJson;

    /**
     * A null argument gives a fresh empty object, so extraJson is never null afterwards.
     */
    private PayloadExtras(JsonObject extraJson) {
        if (extraJson == null) {
            this.extraJson = new JsonObject();
        } else {
            this.extraJson = extraJson;
        }
    }

    public static PayloadExtras newPayloadExtras() {
        return new PayloadExtras(null);
    }

    public static Optional<PayloadExtras> parsePayloadExtras(Payload payload) {
        if (payload == null) {
            return Optional.empty();
        }

        JsonObject json = payload.getJsonObject();
        if (json == null) {
            return Optional.empty();
        }

        JsonElement extraJsonElement = json.get(EXTRA_PAYLOAD_JSON_KEY);
        // instanceof is false for a missing key and for any non-object value, such as a string
        // stored under the key, so both cases give an empty Optional.
        if (extraJsonElement instanceof JsonObject) {
            return Optional.of(new PayloadExtras((JsonObject) extraJsonElement));
        }

        return Optional.empty();
    }

    /**
     * Chooses the JSON form by runtime type. For example, put("count", 3) stores the number 3, not
     * the text "3". Returns this so calls can be chained.
     */
    public PayloadExtras put(String key, Object value) {
        if (value instanceof String) {
            extraJson.addProperty(key, (String) value);
        } else if (value instanceof Number) {
            extraJson.addProperty(key, (Number) value);
        } else if (value instanceof Boolean) {
            extraJson.addProperty(key, (Boolean) value);
        } else if (value instanceof JsonElement) {
            extraJson.add(key, (JsonElement) value);
        } else {
            // A null value, or any other type, is stored as the text String.valueOf gives, so null
            // becomes the string "null".
            extraJson.addProperty(key, String.valueOf(value));
        }
        return this;
    }

    public String getString(String key, String dft) {
        JsonElement jsonElement = extraJson.get(key);
        // A missing key, a JSON null, or a nested object or array returns dft. Numbers and
        // booleans come back as text; for example, 3 gives "3" and true gives "true".
        if (jsonElement instanceof JsonPrimitive) {
            return ((JsonPrimitive) jsonElement).getAsString();
        }
        return dft;
    }

    public void writeToPayload(Payload payload) {
        if (payload == null) {
            return;
        }

        JsonObject json = payload.getJsonObject();
        if (json == null) {
            return;
        }

        // Replaces any extras already stored under the reserved key. When the payload or its JSON
        // object is null, nothing is written.
        json.add(EXTRA_PAYLOAD_JSON_KEY, extraJson);
    }
}
