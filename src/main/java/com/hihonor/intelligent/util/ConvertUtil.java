package com.hihonor.intelligent.util;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * ConvertUtil
 */
public class ConvertUtil {
    private static final String TAG = ConvertUtil.class.getSimpleName();

    private ConvertUtil() {
    }

    /**
     * map转换为Bundle
     *
     * @param data 信息
     * @return Bundle
     */
    public static Bundle toBundle(Map<String, String> data) {
        Bundle value = new Bundle();
        // A null map yields an empty Bundle, never null.
        if (data != null) {
            Set<Entry<String, String>> items = data.entrySet();
            for (Entry<String, String> entry : items) {
                value.putString(entry.getKey(), entry.getValue());
            }
        }

        return value;
    }

    /**
     * getStringFromBundle
     *
     * @param params 参数
     * @param name   名称
     * @return 字符串参数
     */
    public static String getStringFromBundle(Bundle params, String name) {
        // Returns "" for a null bundle or a missing key. getString can still return null for a key
        // mapped to null.
        if (params != null && params.containsKey(name)) {
            return params.getString(name);
        }

        return "";
    }

    /**
     * getLongFromBundle
     *
     * @param params 参数
     * @param name   名称
     * @return 长整型值
     */
    public static long getLongFromBundle(Bundle params, String name) {
        if (params != null && params.containsKey(name)) {
            // A null bundle or missing key gives 0, which cannot be told apart from a stored zero.
            return params.getLong(name);
        }

        return 0;
    }

    /**
     * 字符串转换为长整型，转换失败时返回默认值
     *
     * @param str          需要转化的
     * @param defaultValue 默认值
     * @return 长整型值
     */
    public static long convertStringToLong(String str, long defaultValue) {
        // Null or non-numeric input such as "12a" returns defaultValue, because parseLong throws
        // NumberFormatException for both.
        long value = defaultValue;
        try {
            value = Long.parseLong(str);
        } catch (NumberFormatException exception) {
            LogUtil.error(TAG, "parse text NumberFormatException, use defaultValue");
        }
        return value;
    }

    /**
     * 将map转换为对应的类
     *
     * @param params   参数
     * @param classVal 类
     * @param <CLASST> 返回的类
     * @return 对应的类
     */
    public static <CLASST> CLASST convert(Map<String, String> params, Class<CLASST> classVal) {
        CLASST returnCls = null;
        try {
            Gson gson = new Gson();
            // The map goes through JSON so Gson fills fields by key name. A null map or a parse
            // failure returns null.
            String jsonData = gson.toJson(params);
            returnCls = gson.fromJson(jsonData, classVal);
        } catch (JsonSyntaxException exceptionInfo) {
            LogUtil.error(TAG, exceptionInfo);
        }
        return returnCls;
    }
}
