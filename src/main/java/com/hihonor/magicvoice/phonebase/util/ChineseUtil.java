/*
 * Filters user text by character class: one method keeps only ASCII digits and CJK ideographs, and
 * the other removes symbols outside an allowed set. The second one also cuts out a given range
 * first when any character from a start index onward is outside the set.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseUtil {
    /**
     * Matches any character that is not a digit 0–9 or a CJK unified ideograph in U+4E00–U+9FA5.
     */
    private static final String REGEX = "[^0-9\u4e00-\u9fa5]";
    private static final String EMPTY_STRING = "";
    /**
     * A negated class of allowed characters: space, ASCII letters and digits, CJK ideographs, and
     * a set of ASCII and full-width punctuation.
     */
    private static final String SYMBOL = "[^ A-Za-z0-9\u4e00-\u9fa5,.?!:'/@...;()*&#%|"
            + "\uFF0C\u3002\uFF1F\uFF01\uFF1A\u3001@......\u201c\u201d\uFF1B\u2018\u2019"
            + "\uFF08\uFF09\u300A\u300B+*&#%/\\-\u2014]";

    private ChineseUtil() {
    }

    /**
     * 清除输入字符串中除数字和中文以外的字符
     *
     * @param val val
     * @return str
     */
    public static String clearLimitStr(String val) {
        // A null val throws, because nothing checks for it here.
        return val.replaceAll(REGEX, EMPTY_STRING);
    }

    /**
     * 清除字符串中的非法符号（如emoji表情），若start之后含有非法符号则先移除指定范围
     *
     * @param source source
     * @param start  start
     * @param count  count
     * @return str
     */
    public static String clearLimitStr(String source, int start, int count) {
        Pattern emoji = Pattern.compile(SYMBOL);
        if (!TextUtils.isEmpty(source)) {
            // Throws if start is negative or greater than the length of source.
            String temp = source.substring(start);
            int tempLength = temp.length();
            int containsSymbolNum = 0;
            // Each char is tested on its own, so both halves of a surrogate pair such as an emoji
            // fall outside the class and are counted.
            for (int i = 0; i < tempLength; i++) {
                Matcher emojiMatcher = emoji.matcher(String.valueOf(temp.charAt(i)));
                if (emojiMatcher.find()) {
                    ++containsSymbolNum;
                }
            }
            if (containsSymbolNum > 0) {
                // Example: "hi" followed by a two-char emoji, with start 2 and count 2, drops
                // those two chars and returns "hi"; if start + count is past the end, this throws.
                String fullStr = removeTargetRangeInStr(source, start, count);
                return fullStr.replaceAll(SYMBOL, EMPTY_STRING);
            } else {
                // No symbol at or after start, so only symbols before start, if any, are stripped.
                return source.replaceAll(SYMBOL, EMPTY_STRING);
            }
        }
        // Null and empty input both give an empty string.
        return EMPTY_STRING;
    }

    private static String removeTargetRangeInStr(String source, int start, int count) {
        return source.substring(0, start) + source.substring(start + count);
    }
}
