package com.hihonor.magicvoice.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * StringUtils.java
 */
public class StringUtils {
    /**
     * Appended by ellipsis after the cut, so the result can be up to three characters longer than
     * maxLength.
     */
    private static final String ELLIPSIS_CHARACTER = "...";

    private StringUtils() {
    }

    /**
     * Equals boolean.
     *
     * @param text  the text
     * @param texts the texts
     * @return the boolean
     */
    public static boolean equals(CharSequence text, CharSequence... texts) {
        if (text == null || texts == null) {
            return false;
        }

        for (CharSequence tempText : texts) {
            if (TextUtils.equals(text, tempText)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts with boolean.
     *
     * @param text   the text
     * @param prefix the prefix
     * @return the boolean
     */
    public static boolean startsWith(CharSequence text, CharSequence prefix) {
        return text != null && prefix != null && text.toString().startsWith(prefix.toString());
    }

    /**
     * Ends with boolean.
     *
     * @param text   the text
     * @param suffix the suffix
     * @return the boolean
     */
    public static boolean endsWith(CharSequence text, CharSequence suffix) {
        return text != null && suffix != null && text.toString().endsWith(suffix.toString());
    }

    /**
     * Is empty boolean.
     *
     * @param text the text
     * @return the boolean
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Is not empty boolean.
     *
     * @param text the text
     * @return the boolean
     */
    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Is empty after trim boolean.
     *
     * @param text the text
     * @return the boolean
     */
    public static boolean isEmptyAfterTrim(CharSequence text) {
        return StringUtils.isEmpty(StringUtils.trim(text));
    }

    /**
     * Trim string.
     *
     * @param text the text
     * @return the string
     */
    public static String trim(CharSequence text) {
        // trim() strips every character up to U+0020, so a run of control characters also counts
        // as empty in isEmptyAfterTrim.
        return text == null ? empty() : text.toString().trim();
    }

    /**
     * Contains boolean.
     *
     * @param text the text
     * @param sub  the sub
     * @return the boolean
     */
    public static boolean contains(CharSequence text, CharSequence sub) {
        return text != null && sub != null && text.toString().contains(sub);
    }

    /**
     * Ellipsis string.
     *
     * @param text      the text
     * @param maxLength the max length
     * @return the string
     */
    public static String ellipsis(CharSequence text, int maxLength) {
        if (isEmpty(text) || text.length() <= maxLength) {
            return String.valueOf(text);
        }

        return text.toString().substring(0, maxLength) + ELLIPSIS_CHARACTER;
    }

    /**
     * Length int.
     *
     * @param text the text
     * @return the int
     */
    public static int length(CharSequence text) {
        return text == null ? 0 : text.length();
    }

    /**
     * Append item string.
     *
     * @param text      the text
     * @param separator the separator
     * @param newItem   the new item
     * @return the string
     */
    public static String appendItem(CharSequence text, CharSequence separator, CharSequence newItem) {
        text = emptyIfNull(text);
        StringBuilder builder = new StringBuilder(text);
        if (!equals(newItem, text.toString().split(Pattern.quote(String.valueOf(separator))))) {
            if (length(text) > 0 && !endsWith(text, separator)) {
                builder.append(separator);
            }

            builder.append(newItem);
        }

        return builder.toString();
    }

    /**
     * Remove item string.
     *
     * @param text      the text
     * @param separator the separator
     * @param item      the item
     * @return the string
     */
    public static String removeItem(CharSequence text, CharSequence separator, CharSequence item) {
        if (isNotEmpty(text)) {
            StringBuilder builder = new StringBuilder();
            String[] array = text.toString().split(String.valueOf(separator));

            for (String text1 : array) {
                if (!equals(text1, item)) {
                    if (builder.length() > 0) {
                        builder.append(separator);
                    }

                    builder.append(text1);
                }
            }

            return builder.toString();
        } else {
            return empty();
        }
    }

    /**
     * Empty if null string.
     *
     * @param text the text
     * @return the string
     */
    public static String emptyIfNull(CharSequence text) {
        return text == null ? empty() : text.toString();
    }

    /**
     * 对存在的数字进行掩码处理
     */
    public static String replaceNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return empty();
        }
        return phoneNumber.replaceAll("\\d", "*");
    }

    /**
     * Trim start string.
     */
    public static String trimStart(String str, String tag) {
        if (StringUtils.startsWith(str, tag)){
            return str.substring(tag.length());
        }
        return str;
    }

    /**
     * Trim end string.
     */
    public static String trimEnd(String str, String tag) {
        // Only one trailing tag is removed: ("abb", "b") gives "ab".
        if (StringUtils.endsWith(str, tag)) {
            return str.substring(0, str.length() - tag.length());
        }
        return str;
    }

    /**
     * Gets valid length.
     *
     * @param checkStr the check str
     * @return the valid length
     */
    public static int getValidLength(String checkStr) {
        int len = 0;
        if (TextUtils.isEmpty(checkStr)) {
            return len;
        }

        for (int i = 0; i < checkStr.length(); i++) {
            String tmp = checkStr.substring(i, i + 1);
            if (tmp.matches("[\u4E00-\u9FA5]")) {
                len = len + 1;
                continue;
            }

            if (tmp.matches("[a-zA-Z0-9]")) {
                len = len + 1;
            } else {
                MvLog.info("StringUtils", "invalid char");
            }
        }
        return len;
    }

    /**
     * Is blank boolean.
     *
     * @param checkStr the check str
     * @return the boolean
     */
    public static boolean isBlank(String checkStr) {
        return TextUtils.isEmpty(checkStr) || checkStr.trim().length() == 0;
    }

    /**
     * Empty string.
     *
     * @return the string
     */
    public static String empty() {
        return "";
    }

    public static String space() {
        return " ";
    }
}
