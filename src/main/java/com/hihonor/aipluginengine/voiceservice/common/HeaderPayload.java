/*
 * Pairs a Header with a Payload so the pair can cross processes as a Parcelable and be read from
 * JSON by the nested Gson deserializer. Both parts are parcelled as nested Parcelables in a fixed
 * order, and getHeaderKey combines the header's namespace and name into one lookup key.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IALog;

import java.lang.reflect.Type;

/**
 * HeaderPayload
 */
public class HeaderPayload implements Parcelable {

    /**
     * Both fields start as fresh empty objects, so a HeaderPayload built with the no-arg
     * constructor holds no null until a setter, the deserializer or unparcelling puts one in.
     */
    private Header header = new Header();

    private Payload payload = new Payload();

    public HeaderPayload() {
    }

    /**
     * Reads header then payload, the same order writeToParcel writes them; swapping either side
     * would hand each field the other's bytes.
     */
    protected HeaderPayload(Parcel in) {
        header = in.readParcelable(Header.class.getClassLoader());
        payload = in.readParcelable(Payload.class.getClassLoader());
    }

    public static final Creator<HeaderPayload> CREATOR = new Creator<HeaderPayload>() {
        @Override
        public HeaderPayload createFromParcel(Parcel in) {
            return new HeaderPayload(in);
        }

        @Override
        public HeaderPayload[] newArray(int size) {
            return new HeaderPayload[size];
        }
    };

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(header, flags);
        dest.writeParcelable(payload, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 标识是否是同一个on的key
     *
     * @return namespace.name
     */
    public String getHeaderKey() {
        // For namespace "Dialog" and name "Speak" this yields "Dialog.Speak"; a null part becomes
        // the text "null" through string concatenation.
        return header.getNamespace() + "." + header.getName();
    }

    public static class HeaderPayloadDeserialize implements JsonDeserializer<HeaderPayload> {
        private static final String TAG = "HeaderPayloadDeserialize";

        @Override
        public HeaderPayload deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
            HeaderPayload headerPayload = new HeaderPayload();
            if (json == null) {
                IALog.error(TAG, "json element null");
                return headerPayload;
            }
            JsonObject entity = json.getAsJsonObject();
            if (entity == null) {
                IALog.error(TAG, "jsonObject is null");
                return headerPayload;
            }
            // JSON lacking either key yields the default pair with an empty Header and Payload
            // rather than an error.
            if (!entity.has("header") || !entity.has("payload")) {
                return headerPayload;
            }
            // The header is mapped to a Header bean, while the payload below is kept as a raw
            // JsonObject on a new Payload instead of being mapped to fields.
            headerPayload.setHeader(GsonUtils.toBean(entity.get("header"), Header.class));
            if (headerPayload.getHeader() == null) {
                IALog.error(TAG, "voice payload");
                return headerPayload;
            }
            JsonElement payloadjsonElement = entity.get("payload");
            Payload payload = new Payload();
            if (payloadjsonElement != null) {
                payload.setJsonObject(payloadjsonElement.getAsJsonObject());
            }
            headerPayload.setPayload(payload);
            return headerPayload;
        }
    }
}
