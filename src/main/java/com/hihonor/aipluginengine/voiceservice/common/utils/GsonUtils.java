/*
 * Holds one shared Gson instance, configured with adapters for org.json JSONObject, HeaderPayload,
 * Payload and Messenger, and wraps it in helpers that tolerate null. String input to toBean passes
 * through JsonSanitizer first. Syntax errors are logged and returned as null, so callers must
 * check results for null. HTML escaping is disabled, so characters such as < and = are written
 * unescaped.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.Messenger;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * gson 工具类
 */
public class GsonUtils {
    private static final String TAG = "GsonUtils";
    /**
     * A built Gson is thread-safe, so this instance is shared, and getGson callers get the same
     * adapters.
     */
    private static final Gson GSON = new GsonBuilder()
        .registerTypeAdapter(JSONObject.class, new JsonObjectAdapter())
        .registerTypeAdapter(HeaderPayload.class, new HeaderPayload.HeaderPayloadDeserialize())
        .registerTypeAdapter(Payload.class, new Payload.PayloadSerialize())
        .registerTypeAdapter(Messenger.class, new Messenger.MessengerDeserializer())
        .disableHtmlEscaping()
        .create();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * 序列化
     *
     * @param object obj
     * @return 序列化后json
     */
    public static String toJson(Object object) {
        // Gson itself would turn null into the string "null"; this returns a Java null instead.
        if (object == null) {
            // class to string null return
            return null;
        }
        return GSON.toJson(object);
    }

    /**
     * 反序列化
     *
     * @param jsonStr jsonStr
     * @param objType 目标类型
     * @param <T>     类型
     * @return T 返回对象的指定类型
     */
    public static <T> T toBean(String jsonStr, java.lang.reflect.Type objType) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            // JsonSanitizer rewrites near-JSON text into well-formed JSON before parsing, so some
            // lenient input is accepted.
            return GSON.fromJson(JsonSanitizer.sanitize(jsonStr), objType);
        } catch (JsonSyntaxException e) {
            // Only syntax errors are caught here; other runtime exceptions from Gson or the
            // registered adapters reach the caller.
            IALog.error(TAG, "parse json to bean Exception");
        }
        return null;
    }

    /**
     * jsonobjetc转对象
     *
     * @param jsonStr  jsonStr
     * @param objClass objClass
     * @param <T>      T
     * @return T
     */
    public static <T> T toBean(JsonElement jsonStr, Class<T> objClass) {
        try {
            // No empty check or sanitizing here, because the input is already a tree; a null
            // element makes Gson return null.
            return GSON.fromJson(jsonStr, objClass);
        } catch (JsonSyntaxException e) {
            IALog.error(TAG, "parse json to bean Exception(jsonStr, objClass)");
        }
        return null;
    }

    /**
     * jsonStr转对象
     *
     * @param jsonStr  jsonStr
     * @param objClass objClass
     * @param <T>      T
     * @return T
     */
    public static <T> T toBean(String jsonStr, Class<T> objClass) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return GSON.fromJson(JsonSanitizer.sanitize(jsonStr), objClass);
        } catch (JsonSyntaxException e) {
            IALog.error(TAG, "parse json to bean Exception(jsonStr, objClass)");
        }
        return null;
    }

    /**
     * 序列化
     *
     * @param object object
     * @return JsonElement
     */
    public static JsonElement toJsonElement(Object object) {
        if (object == null) {
            // Returns JsonNull rather than null, unlike toJson.
            return JsonNull.INSTANCE;
        }
        return GSON.toJsonTree(object);
    }

    /**
     * 检查json是否合法
     *
     * @param json 需要检查的json
     * @return true 合法 false 非法
     */
    public static boolean isJsonValid(String json) {
        if (TextUtils.isEmpty(json)) {
            IALog.info(TAG, "json empty");
            return false;
        }
        // The full input is written to the debug log.
        IALog.debug(TAG, "input json=" + json);
        try {
            // The instance parse method is lenient, so "abc" parses as a string primitive and is
            // rejected, while "null" gives JsonNull and counts as valid.
            JsonElement jsonElement = new JsonParser().parse(json);
            if (jsonElement.isJsonPrimitive()) {
                IALog.info(TAG, "isJsonPrimitive");
                return false;
            }
            return true;
        } catch (JsonSyntaxException e) {
            IALog.info(TAG, "isJsonValid JsonSyntaxException");
        }
        return false;
    }

    /**
     * Bridges org.json JSONObject and Gson trees by going through the JSON text in each direction.
     */
    private static class JsonObjectAdapter implements
        JsonDeserializer<JSONObject>, JsonSerializer<JSONObject> {
        @Override
        public JsonElement serialize(JSONObject src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            if (src == null) {
                return null;
            }
            try {
                return new JsonParser().parse(src.toString());
            } catch (JsonSyntaxException e) {
                IALog.error(TAG, "serialize error");
            }
            return null;
        }

        @Override
        public JSONObject deserialize(JsonElement json, Type typeOfT,
                                      JsonDeserializationContext context) throws JsonParseException {
            if (json == null) {
                return null;
            }

            // Expects an object; an array or primitive makes getAsJsonObject throw
            // IllegalStateException out of this method.
            String jsonStr = json.getAsJsonObject().toString();
            try {
                return new JSONObject(jsonStr);
            } catch (JSONException e) {
                IALog.error(TAG, "deserialize error");
                return null;
            }
        }
    }
}
