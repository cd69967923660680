/*
 * Lenient conversions from arbitrary objects or JSON text to strings and numbers that return a
 * fixed fallback instead of throwing on null, malformed or missing input: "" for strings, -1 for
 * the double and JSON int readers, and a caller-given default for objToInt.
 */
package com.hihonor.searchservice.appreco.util;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.searchservice.common.util.JsonUtil;
import com.hihonor.searchservice.logger.DSLog;

/**
 * 类型转换工具类
 */
public class ConvertUtils {

    private static final int FAIL = -1;

    private static final String TAG = "ConvertUtils";

    private ConvertUtils() {
    }

    /**
     * 数据转换成字符串
     *
     * @param object object
     * @return String
     */
    public static String objToStr(Object object) {
        // Null maps to "" rather than the text "null" that String.valueOf would give.
        if (object == null) {
            return "";
        }
        return String.valueOf(object);
    }

    /**
     * 数据转换成double
     *
     * @param object object
     * @return Double
     */
    public static Double objToDouble(Object object) {
        // The float literal -1.0f widens to exactly -1.0, so a genuine input of -1 looks the same
        // as a failure.
        double failDefault = -1.0f;
        if (object == null) {
            return failDefault;
        }
        try {
            // Going through String.valueOf lets numbers and numeric strings both parse, e.g.
            // Integer 3 becomes "3" and then 3.0.
            return Double.valueOf(String.valueOf(object));
        } catch (NumberFormatException e) {
            DSLog.wt(TAG, "Double Exception");
        }
        return failDefault;
    }

    /**
     * 数据转换成int
     *
     * @param object  object
     * @param defInt  defInt
     * @return int
     */
    public static int objToInt(Object object, int defInt) {
        // Via objToStr, null and "" both return defInt; a Double 2.5 becomes "2.5", which parseInt
        // rejects, so it also returns defInt.
        String input = objToStr(object);
        if (TextUtils.isEmpty(input)) {
            return defInt;
        }
        try {
            // A sign is accepted, but text outside the int range such as "3000000000" throws and
            // falls back to defInt.
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            DSLog.wt(TAG, "objToInt NumberFormatException");
        }
        return defInt;
    }

    /**
     * 读取JSON
     *
     * @param jsonString jsonString josn
     * @param key key
     * @return String
     */
    public static String getStrFormJson(String jsonString, String key) {
        JsonObject jsonObject = JsonUtil.parseJson(jsonString);
        if (jsonObject == null || !jsonObject.has(key)) {
            return "";
        }
        try {
            // getAsString turns a numeric value 5 into "5"; the exceptions caught here also fall
            // back to "".
            return jsonObject.get(key).getAsString();
        } catch (ClassCastException | IllegalStateException e) {
            DSLog.et(TAG, "getStrFormJson Exception");
        }
        return "";

    }

    /**
     * Same lookup as getStrFormJson, but yields -1 when the text does not parse to an object or
     * lacks the key.
     */
    public static int getIntFormJson(String jsonString, String key) {
        JsonObject jsonObject = JsonUtil.parseJson(jsonString);
        if (jsonObject == null || !jsonObject.has(key)) {
            return FAIL;
        }
        try {
            // A string value "12" converts to 12; a non-numeric string throws
            // NumberFormatException, which is logged and gives -1.
            return jsonObject.get(key).getAsInt();
        } catch (NumberFormatException e) {
            DSLog.et(TAG, "getIntFormJson Exception");
        }
        return FAIL;

    }
}
