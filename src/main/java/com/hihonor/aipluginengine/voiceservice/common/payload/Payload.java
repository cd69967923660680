/*
 * Wraps a Gson JsonObject so the payload can travel in a Parcel and can also be emitted by Gson as
 * raw JSON. Parceling writes the object as one JSON string, and the parcel constructor parses that
 * string back into an object. PayloadSerialize is registered in GsonUtils, so a Payload field
 * serializes as its JSON content rather than as a wrapper holding a jsonObject field.
 */
package com.hihonor.aipluginengine.voiceservice.common.payload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.hihonor.aipluginengine.voiceservice.common.utils.IALog;

import java.lang.reflect.Type;

/**
 * 数据信息实体对象，消息接口所需的base class
 */
public class Payload implements Parcelable {
    /**
     * Payload的Parcelable创建器
     */
    public static final Creator<Payload> CREATOR = new Creator<Payload>() {
        @Override
        public Payload createFromParcel(Parcel parcel) {
            return new Payload(parcel);
        }

        @Override
        public Payload[] newArray(int size) {
            return new Payload[size];
        }
    };
    private static final String TAG = "Payload";
    private JsonObject jsonObject = new JsonObject();

    /**
     * Restores the object from the single string written by writeToParcel; the field keeps its
     * empty initial object whenever parsing fails.
     */
    protected Payload(Parcel parcel) {
        try {
            // A non-object value such as an array makes getAsJsonObject throw
            // IllegalStateException, which is caught together with parse errors.
            jsonObject = JsonParser.parseString(parcel.readString()).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException parseException) {
            // 解析失败时保留默认的空对象
        }
    }

    /**
     * Payload的默认构造函数
     */
    public Payload() {

    }

    public JsonObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JsonObject jsonObject) {
        // Accepts null; writeToParcel and PayloadSerialize both check for a null object.
        this.jsonObject = jsonObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // A null object is written as "", and the parcel constructor then falls back to an empty
        // object.
        dest.writeString(jsonObject == null ? "" : jsonObject.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Payload的序列化对象
     */
    public static final class PayloadSerialize implements JsonSerializer<Payload> {
        private static final String TAG = "PayloadSerialize";

        @Override
        public JsonElement serialize(Payload src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null || src.getJsonObject() == null) {
                return null;
            }
            try {
                // Re-parses the object's text rather than returning the field, so Gson receives a
                // separate copy of the tree.
                return new JsonParser().parse(src.getJsonObject().toString());
            } catch (JsonSyntaxException e) {
                IALog.error(TAG, "serialize error");
            }
            return null;
        }
    }
}
