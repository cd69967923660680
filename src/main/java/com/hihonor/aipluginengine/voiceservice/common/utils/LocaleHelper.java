/*
 * Turns a language tag such as "zh-CN" or "zh_CN" into a Locale wrapped in Optional. It splits on
 * "-" first and on "_" only when no hyphen is present, and returns an empty Optional for null or
 * empty input.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Optional;

/**
 * 语言标签转换为Locale的工具类
 *
 */
public class LocaleHelper {

    private static final String SPLIT_MIDLINE = "-";

    private static final String SPLIT_UNDERLINE = "_";

    private static final int ARRAY_LENGTH_TWO = 2;

    private static final int ARRAY_INDEX_TWO = 2;

    private LocaleHelper() {
    }

    /**
     * convertLanguageTag
     *
     * @param language language
     * @return Optional<Locale>
     */
    public static Optional<Locale> convertLanguageTag(String language) {
        Locale locale;
        if (TextUtils.isEmpty(language)) {
            locale = null;
        } else if (language.contains(SPLIT_MIDLINE)) {
            // A tag of just "-" splits into an empty array, since Java's split drops trailing
            // empty strings, so getLocale returns null and the Optional is empty.
            locale = getLocale(language.split(SPLIT_MIDLINE));
        } else if (language.contains(SPLIT_UNDERLINE)) {
            locale = getLocale(language.split(SPLIT_UNDERLINE));
        } else {
            locale = new Locale(language);
        }
        return Optional.ofNullable(locale);
    }

    /**
     * 根据小语种标签生成对应的Locale
     *
     * @param strings 小语种标签通过拆分"-"或"_"后的字符串数组
     * @return Locale Locale or null
     */
    private static Locale getLocale(String[] strings) {
        Locale locale = null;
        // Up to three parts map to language, country and variant, e.g. "a-b-c" gives
        // Locale("a","b","c"). Any part after the third is dropped.
        if (strings.length > ARRAY_LENGTH_TWO) {
            locale = new Locale(strings[0], strings[1], strings[ARRAY_INDEX_TWO]);
        } else if (strings.length > 1) {
            locale = new Locale(strings[0], strings[1]);
        } else if (strings.length == 1) {
            locale = new Locale(strings[0]);
        }
        return locale;
    }
}
