/*
 * Converts between JSON text and Java objects with Gson, creating a new Gson instance on each
 * call. Input is first run through JsonSanitizer, which rewrites it into well-formed JSON before
 * Gson reads it. Null or empty input, and syntax errors, yield null rather than an exception.
 */
package com.hihonor.wakeup.coordination.faketv.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;
import com.hihonor.wakeup.coordination.utils.Logger;

import java.lang.reflect.Type;

/**
 * GSON工具类
 */
public class GsonUtil {
    private static final String TAG = "GsonUtil";

    private GsonUtil() {
    }

    /**
     * json转换为bean
     *
     * @param jsonString  json数据
     * @param classOfT    bean类
     * @param <T>         泛型
     * @return            泛型bean类
     */
    public static <T> T toBean(String jsonString, Class<T> classOfT) {
        // Empty input returns null without parsing, so a null result stands for both missing and
        // unreadable JSON.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        T bean = null;
        try {
            bean = new Gson().fromJson(JsonSanitizer.sanitize(jsonString), classOfT);
        } catch (ClassCastException e) {
            Logger.error(TAG, "toBean ClassCastException : " + e.toString());
        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "toBean JsonSyntaxException");
        }
        return bean;
    }

    /**
     * json转换为bean
     *
     * @param jsonString json数据
     * @param type       bean类
     * @param <T>        泛型
     * @return           泛型bean类
     */
    public static <T> T toBean(String jsonString, Type type) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        T bean = null;
        try {
            bean = new Gson().fromJson(JsonSanitizer.sanitize(jsonString), type);
        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "toBean JsonSyntaxException");
        }
        return bean;
    }

    /**
     * bean转换为json
     *
     * @param object bean类
     * @return       json数据
     */
    public static String toJson(Object object) {
        // A null object gives Java null, not the JSON text "null" that Gson would produce.
        if (object == null) {
            return null;
        }
        String json;
        json = new Gson().toJson(object);
        return json;
    }

}
