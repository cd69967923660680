/*
 * String helpers for the content-sensor code: regex replacement, case-folded whole-string
 * matching, URL recognition, mapping a property name to getter names, and extracting "key:value"
 * conditions from a selector. NodeUtil.getMethodValue relies on ifMatchMethodName to find the
 * method that backs a selector key.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本处理工具类
 */
public class TextUtil {
    private static final String TAG = "TextUtil";

    public static final String GET_STR = "get";

    public static final String IS_STR = "is";

    /**
     * Captures parenthesis-free runs that contain a colon. Example: "(text:OK)(enabled:true)"
     * yields "text:OK" and "enabled:true", while "a:b c:d" without parentheses yields one run,
     * "a:b c:d".
     */
    private static final Pattern MATCH_FIELD_REGEX = Pattern.compile("([^\\(\\)]+:[^\\(\\)]*)",
        Pattern.CASE_INSENSITIVE);

    private static final String BLANK_REGEX = "\\s*|\t|\r|\n";

    /**
     * Accepts http, https, ftp and ftps schemes followed by a dotted host and an optional path.
     * isUrl applies it to lowercased input.
     */
    private static final String URL_REGEX = "^((ht|f)tps?):\\/\\/[\\w\\-]+(\\.[\\w\\-]+)"
        + "+([\\w\\-\\.,@?^=%&:\\/~\\+#!]*[\\w\\-\\@?^=%&\\/~\\+#])?$";

    private TextUtil() {
    }

    /**
     * Compiles the pattern on every call, and null data returns an empty string.
     */
    public static String replaceWithRegex(String data, String regex, String replacement) {
        if (null != data) {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(data);
            return matcher.replaceAll(replacement);
        } else {
            return "";
        }
    }

    /**
     * Only originArg is lowercased, and the pattern must match the whole string. For example,
     * ("Hello", "hello") is true, but ("hello", "Hello") is false.
     */
    public static boolean isMatched(String originArg, String matchArg) {
        boolean result = false;
        if (null != originArg && null != matchArg) {
            result = originArg.toLowerCase(Locale.ROOT).matches(matchArg);
        }

        return result;
    }

    public static boolean isUrl(String targetStr) {
        if (targetStr == null) {
            return false;
        }
        return targetStr.toLowerCase(Locale.ROOT).matches(URL_REGEX);
    }

    /**
     * Example: fieldName "enabled" matches "enabled", "getEnabled" and "isEnabled". Only the first
     * letter is uppercased, using Locale.ENGLISH, so the result does not depend on the device
     * locale.
     */
    public static boolean ifMatchMethodName(String fieldName, String methodName) {
        if (fieldName == null || methodName == null || fieldName.length() == 0 || methodName.length() == 0) {
            return false;
        }

        if (fieldName.equals(methodName)) {
            return true;
        }
        String getFieldName = TextUtil.GET_STR + fieldName.substring(0, 1).toUpperCase(Locale.ENGLISH)
            + fieldName.substring(1);
        String isFieldName = TextUtil.IS_STR + fieldName.substring(0, 1).toUpperCase(Locale.ENGLISH)
            + fieldName.substring(1);

        return getFieldName.equals(methodName) | isFieldName.equals(methodName);
    }

    /**
     * Returns the conditions in the order they appear, or an empty list when the selector has
     * none.
     */
    public static List<String> parseMatch(String selector) {
        List<String> matchFieldList = new ArrayList<>();

        MvLog.debug(TAG, "parseSelector: " + selector);

        Matcher matcher = MATCH_FIELD_REGEX.matcher(selector);
        while (matcher.find()) {
            matchFieldList.add(matcher.group());
        }

        return matchFieldList;
    }
}
