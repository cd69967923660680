/*
 * Converts between JSON text, Gson tree elements and Java objects, and reads single fields with a
 * fallback value instead of throwing. All Gson work goes through one shared Gson instance, created
 * lazily in GsonHolder. Some methods build JSON arrays with org.json. Caught parse failures are
 * logged, and each method signals them in its own way: null, an empty list or JsonArray,
 * Optional.empty(), Integer.MIN_VALUE, an empty string or the caller's default. Exception types a
 * method does not catch still reach the caller.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    private static final String TAG = "JsonUtil";

    /**
     * Initialization-on-demand holder: the Gson is built on the first getGson call, and class
     * initialization makes that creation thread-safe without locks. Fields carrying either
     * modifier bit passed to excludeFieldsWithModifiers are skipped when serializing and when
     * deserializing.
     */
    private static class GsonHolder {
        private static final Gson INSTANCE =
                new GsonBuilder().excludeFieldsWithModifiers(128, 8).create();

        private GsonHolder() {
        }
    }

    /**
     * 解析Json格式字符串
     *
     * @param json 需要解析的json字符串
     * @return 解析生成的josnObject
     */
    public static JsonObject parseJson(String json) {
        // Null and empty strings both give null. Malformed text, or JSON that is not an object
        // such as "[1,2]", also gives null after logging, because getAsJsonObject throws
        // IllegalStateException.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JsonObject jsonObject = null;
        try {
            jsonObject = new JsonParser().parse(json).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            MvLog.error(TAG, "parseJson err.");
        }
        return jsonObject;
    }

    public static <T> String beanToJson(T t) {
        // There is no null check: a null t goes straight to Gson, which writes the text "null".
        // toJson instead returns an empty string.
        Gson gson = getGson();
        return gson.toJson(t);
    }

    /**
     * array to list
     *
     * @param jsonElement json
     * @param cls         cls
     * @return list
     */
    public static <T> List<T> fromJsonArray(JsonElement jsonElement, Class<T> cls) {
        // This returns the immutable Collections.emptyList(). The other paths return a mutable
        // ArrayList, and a non-array element yields an empty mutable list.
        if (cls == null || jsonElement == null) {
            return Collections.emptyList();
        }
        List<T> list = new ArrayList<>();
        if (jsonElement.isJsonArray()) {
            for (JsonElement element : jsonElement.getAsJsonArray()) {
                try {
                    // Elements are converted one by one, so a bad element is logged and dropped
                    // while the rest are kept. The result can therefore be shorter than the array.
                    list.add(getGson().fromJson(element, cls));
                } catch (JsonSyntaxException e) {
                    MvLog.error(TAG, "add JsonSyntaxException in fromJsonArray");
                }
            }
        }
        return list;
    }

    /**
     * json array to list
     *
     * @param jsonElementStr json
     * @param cls            cls
     * @return list
     */
    public static <T> List<T> fromJsonArray(String jsonElementStr, Class<T> cls) {
        JsonElement jsonElement;
        List<T> list = new ArrayList<>();
        // Unlike the JsonElement overload, every path here returns a mutable list, which is empty
        // when the input is null or empty.
        if (cls == null || TextUtils.isEmpty(jsonElementStr)) {
            return list;
        }
        try {
            jsonElement = new JsonParser().parse(jsonElementStr);
            // getAsJsonArray throws IllegalStateException when the text is not an array, for
            // example an object. The outer catch then returns the list empty.
            for (JsonElement element : jsonElement.getAsJsonArray()) {
                try {
                    list.add(getGson().fromJson(element, cls));
                } catch (JsonSyntaxException e) {
                    MvLog.error(TAG, "add JsonSyntaxException in fromJsonArray");
                }
            }
        } catch (JsonSyntaxException | NumberFormatException | IllegalStateException e) {
            MvLog.error(TAG, "Exception in fromJsonArray");
        }
        return list;
    }

    public static Gson getGson() {
        return GsonHolder.INSTANCE;
    }

    public static int getIntegerElement(JsonObject jsonObject, String str) {
        if (jsonObject == null) {
            // Integer.MIN_VALUE is the marker for a missing or invalid value, so a stored value
            // equal to it cannot be told apart from a failure.
            return Integer.MIN_VALUE;
        }
        if (TextUtils.isEmpty(str)) {
            return Integer.MIN_VALUE;
        }
        JsonElement jsonElement = jsonObject.get(str);
        if (jsonElement == null) {
            return Integer.MIN_VALUE;
        } else {
            try {
                // A numeric string such as "42" returns 42. Text like "abc", an object or a
                // multi-element array lands in the catch and falls through to Integer.MIN_VALUE.
                return jsonElement.getAsInt();
            } catch (ClassCastException | IllegalStateException | UnsupportedOperationException
                    | NumberFormatException e) {
                MvLog.error(TAG, "Get json integer element get error.");
            }
        }
        return Integer.MIN_VALUE;
    }

    public static JsonArray getJsonArray(String jsonStr) {
        // Starts from an empty array, so empty input or a parse failure returns a usable empty
        // JsonArray rather than null.
        JsonArray jsonArray = new JsonArray();
        if (TextUtils.isEmpty(jsonStr)) {
            return jsonArray;
        }
        try {
            jsonArray = new JsonParser().parse(jsonStr).getAsJsonArray();
        } catch (JsonSyntaxException | IllegalStateException e) {
            MvLog.debug(TAG, "parse JsonArray fail");
        }
        return jsonArray;
    }

    public static Optional<JsonObject> getJsonObject(String jsonStr) {
        // Empty, malformed or non-object text all map to Optional.empty(). Unlike parseJson, this
        // method also catches JsonIOException.
        if (TextUtils.isEmpty(jsonStr)) {
            return Optional.empty();
        }
        try {
            JsonObject jsonObject = new JsonParser().parse(jsonStr).getAsJsonObject();
            return Optional.ofNullable(jsonObject);
        } catch (JsonSyntaxException | JsonIOException | IllegalStateException e) {
            MvLog.error(TAG, "parse JsonObject get error.");
            return Optional.empty();
        }
    }

    /**
     * json转化为JavaBean
     *
     * @param jsonElement json
     * @param cls         cls
     * @return javaBean obj
     */
    public static <T> Optional<T> jsonToBean(JsonElement jsonElement, Class<T> cls) {
        try {
            // Gson returns null for a null or JSON-null element, and ofNullable turns that into an
            // empty Optional. Only JsonSyntaxException is caught; other runtime errors reach the
            // caller.
            return Optional.ofNullable(getGson().fromJson(jsonElement, cls));
        } catch (JsonSyntaxException e) {
            MvLog.error(TAG, "JsonSyntaxException in jsonToBean for class");
        }
        return Optional.empty();
    }

    /**
     * json转化为JavaBean
     *
     * @param json json
     * @param cls  cls
     * @return 对应实体类
     */
    public static <T> Optional<T> jsonToBean(String json, Class<T> cls) {
        try {
            // For null or empty json Gson returns null, which becomes an empty Optional.
            return Optional.ofNullable(getGson().fromJson(json, cls));
        } catch (JsonSyntaxException e) {
            MvLog.error(TAG, "JsonSyntaxException in jsonToBean for class");
        }
        return Optional.empty();
    }

    /**
     * json转化为JavaBean
     *
     * @param json json
     * @param type type
     * @return 对应实体类
     */
    public static <T> Optional<T> jsonToBean(String json, Type type) {
        try {
            // The Type overload accepts generic types, such as one built with TypeToken for a List
            // of beans, which a plain Class cannot express.
            return Optional.ofNullable(getGson().fromJson(json, type));
        } catch (JsonSyntaxException e) {
            MvLog.error(TAG, "JsonSyntaxException in jsonToBean for typeToken");
        }
        return Optional.empty();
    }

    /**
     * json转化为JavaBean
     *
     * @param json json
     * @param cls  cls
     * @return 对应实体类
     */
    public static <T> T jsonToBeanByType(String json, Class<T> cls) {
        // Returns the bean itself rather than an Optional. Null covers a null class, JSON that
        // maps to null, and a caught syntax or number error.
        if (cls == null) {
            return null;
        }
        T bean = null;
        try {
            bean = getGson().fromJson(json, cls);
        } catch (JsonSyntaxException | NumberFormatException e) {
            MvLog.error(TAG, "JsonSyntax or NumberFormat Exception in jsonToBean");
        }
        return bean;
    }

    public static String listToJson(List list) {
        // An empty or null list gives "" rather than "[]".
        if (list == null || list.isEmpty()) {
            return "";
        }
        JSONArray array = new JSONArray();
        String json;
        int length = list.size();
        for (int i = 0; i < length; i++) {
            // Each element is serialized by Gson and then reparsed as an org.json JSONObject, so
            // an element that serializes to a string or number throws JSONException and is logged.
            // The next put pads its skipped index with null. For example, a list of bean, 5, bean
            // yields an object, null, then an object; a failing last element just shortens the
            // array.
            json = getGson().toJson(list.get(i));
            try {
                array.put(i, new JSONObject(json));
            } catch (JSONException e) {
                MvLog.error(TAG, "JSONException");
            }
        }
        return array.toString();
    }

    /**
     * bean to json
     *
     * @param bean bean
     * @param <T>  T
     * @return str
     */
    public static <T> String toJson(T bean) {
        // A null bean gives an empty string instead of Gson's "null" text.
        if (bean == null) {
            return "";
        }
        return getGson().toJson(bean);
    }

    public static String stringListToJson(List<String> stringList) {
        // An empty or null list gives "" rather than "[]", so callers must check before treating
        // the result as a JSON array.
        if (stringList == null || stringList.isEmpty()) {
            return "";
        }
        JSONArray array = new JSONArray();
        int length = stringList.size();
        for (int i = 0; i < length; i++) {
            try {
                array.put(i, stringList.get(i));
            } catch (JSONException e) {
                MvLog.error(TAG, "JSONException");
            }
        }
        return array.toString();
    }

    /**
     * get String
     *
     * @param jsonElement   jsonElement
     * @param attributeName attributeName
     * @return str
     */
    public static String getString(JsonElement jsonElement, String attributeName) {
        // Delegates with "" as the default, so an absent attribute or a non-object element both
        // return an empty string.
        return getString(jsonElement, attributeName, "");
    }

    /**
     * get String
     *
     * @param jsonElement   jsonElement
     * @param attributeName attributeName
     * @param defaultValue  defaultValue
     * @return str
     */
    public static String getString(JsonElement jsonElement, String attributeName,
            String defaultValue) {
        // Combines getJsonElement and asString. The lookup only works on a JsonObject, and
        // whatever it finds is turned into text by asString.
        return asString(getJsonElement(jsonElement, attributeName), defaultValue);
    }

    /**
     * 获取子JsonObject
     *
     * @param var 参数key值
     * @param obj json
     * @return jsonObject
     */
    public static JsonObject optJsonObject(JsonObject obj, String var) {
        // Never returns null. A null obj, a missing key or a non-object value all give a fresh
        // empty JsonObject that is not attached to obj, so writes to it do not reach obj.
        if (obj == null) {
            return new JsonObject();
        }
        JsonElement jsonElement = obj.get(var);
        if (jsonElement == null) {
            return new JsonObject();
        }
        try {
            return jsonElement.getAsJsonObject();
        } catch (IllegalStateException e) {
            return new JsonObject();
        }
    }

    /**
     * getJsonElement
     *
     * @param jsonElement   jsonElement
     * @param attributeName attributeName
     * @return jsonElement
     */
    public static JsonElement getJsonElement(JsonElement jsonElement, String attributeName) {
        // instanceof rules out null and non-object elements, which return null; an absent key also
        // yields null from get.
        if (jsonElement instanceof JsonObject) {
            return jsonElement.getAsJsonObject().get(attributeName);
        }
        return null;
    }

    /**
     * asString
     *
     * @param json         json
     * @param defaultValue defaultValue
     * @return str
     */
    public static String asString(JsonElement json, String defaultValue) {
        // A primitive returns its raw text, so the string abc comes back unquoted and the number 5
        // as "5". Arrays, objects and JsonNull are serialized, for example as "[1,2]" or "null".
        // Only a missing element returns defaultValue.
        if (json instanceof JsonPrimitive) {
            return json.getAsString();
        }
        return json != null ? json.toString() : defaultValue;
    }

    /**
     * getBoolean
     *
     * @param jsonElement   jsonElement
     * @param attributeName attributeName
     * @param defaultValue  defaultValue
     * @return boolean
     */
    public static boolean getBoolean(JsonElement jsonElement, String attributeName,
            boolean defaultValue) {
        return asBoolean(getJsonElement(jsonElement, attributeName), defaultValue);
    }

    /**
     * asBoolean
     *
     * @param json         json
     * @param defaultValue defaultValue
     * @return 值
     */
    public static boolean asBoolean(JsonElement json, boolean defaultValue) {
        // Only primitives are read. getAsBoolean is true only for boolean true or the string
        // "true" in any case, so the number 1 reads as false; non-primitives give defaultValue.
        if (json instanceof JsonPrimitive) {
            return json.getAsBoolean();
        }
        return defaultValue;
    }

    /**
     * get String
     *
     * @param jsonObj jsonObj
     * @param name    name
     * @return str
     */
    public static String getString(JsonObject jsonObj, String name) {
        if (jsonObj == null) {
            // Unlike getString(JsonElement, String), a null obj, a missing key or JSON null gives
            // null here. Arrays and objects are not serialized: an object value throws
            // UnsupportedOperationException, which is caught, so the method returns null.
            return null;
        }
        JsonElement jsonElement = jsonObj.get(name);
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            try {
                return jsonElement.getAsString();
            } catch (UnsupportedOperationException e) {
                MvLog.info(TAG, "get string exception");
            }
        }
        return null;
    }

    /**
     * get String
     *
     * @param jsonObj jsonObj
     * @param name name
     * @param defaultValue defaultValue
     * @return str
     */
    public static String getString(JsonObject jsonObj, String name, String defaultValue) {
        if (jsonObj == null) {
            // Follows the same reading rules as the two-argument version, with defaultValue in
            // place of null.
            return defaultValue;
        }
        JsonElement jsonElement = jsonObj.get(name);
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            try {
                return jsonElement.getAsString();
            } catch (UnsupportedOperationException e) {
                MvLog.info(TAG, "get string exception");
            }
        }
        return defaultValue;
    }

    /**
     * get int
     *
     * @param jsonObj jsonObj
     * @param name name
     * @param defaultValue defaultValue
     * @return int
     */
    public static int getInt(JsonObject jsonObj, String name, int defaultValue) {
        if (jsonObj == null) {
            return defaultValue;
        }
        JsonElement jsonElement = jsonObj.get(name);
        // JSON null is not filtered out first, but JsonNull.getAsInt throws
        // UnsupportedOperationException, so it still ends at defaultValue. A numeric string such
        // as "12" reads as 12.
        if (jsonElement != null) {
            try {
                return jsonElement.getAsInt();
            } catch (UnsupportedOperationException | NumberFormatException e) {
                MvLog.info(TAG, "get int exception");
            }
        }
        return defaultValue;
    }

    /**
     * get long
     *
     * @param jsonObj jsonObj
     * @param name name
     * @param defaultValue defaultValue
     * @return long
     */
    public static long getLong(JsonObject jsonObj, String name, long defaultValue) {
        if (jsonObj == null) {
            return defaultValue;
        }
        JsonElement jsonElement = jsonObj.get(name);
        if (jsonElement != null) {
            try {
                // Same as getInt but reads a long, so a value beyond the int range, such as
                // 3000000000, is accepted.
                return jsonElement.getAsLong();
            } catch (UnsupportedOperationException | NumberFormatException e) {
                MvLog.info(TAG, "get long exception");
            }
        }
        return defaultValue;
    }
}
