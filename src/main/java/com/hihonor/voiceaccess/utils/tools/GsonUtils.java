package com.hihonor.voiceaccess.utils.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.Optional;

/**
 * Gson helpers of the SDK.
 */
public final class GsonUtils {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private GsonUtils() {
    }

    public static Gson createInstanceByDefault() {
        return GSON;
    }

    public static Optional<String> parseObjectToStr(Object object) {
        if (object == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(GSON.toJson(object));
    }

    public static <T> Optional<T> parseStrToObject(String json, Class<T> clazz) {
        try {
            return Optional.ofNullable(GSON.fromJson(json, clazz));
        } catch (JsonParseException e) {
            return Optional.empty();
        }
    }
}
