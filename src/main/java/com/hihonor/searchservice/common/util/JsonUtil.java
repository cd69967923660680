package com.hihonor.searchservice.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers of the search SDK; text that is not the expected JSON gives null (or an empty
 * array or list).
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static JsonObject parseJson(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonSyntaxException | NullPointerException e) {
            return null;
        }
    }

    public static JsonArray getJsonArray(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
        } catch (JsonSyntaxException | NullPointerException e) {
            return new JsonArray();
        }
    }

    public static <T> List<T> fromJsonArray(JsonArray array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (JsonElement element : array) {
            try {
                T item = GSON.fromJson(element, clazz);
                if (item != null) {
                    list.add(item);
                }
            } catch (JsonSyntaxException e) {
                // an element of another shape is left out
            }
        }
        return list;
    }

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
