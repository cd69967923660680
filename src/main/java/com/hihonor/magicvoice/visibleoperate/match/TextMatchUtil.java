package com.hihonor.magicvoice.visibleoperate.match;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Text normalisation used to match what the user said against the text on screen
 */
public class TextMatchUtil {
    /**
     * Everything that is not a Chinese character, a digit or a Latin letter
     */
    private static final Pattern NOT_CHINESE_NUMBER_ALPHABET = Pattern.compile("[^\\u4e00-\\u9fa5a-zA-Z0-9]");

    /**
     * Whitespace, punctuation, symbols and control characters
     */
    private static final Pattern SPECIAL_CHARACTERS = Pattern.compile("[\\p{Z}\\s\\p{P}\\p{S}\\p{C}&&[^_.]]");

    private static final Pattern NUMBER = Pattern.compile("[0-9]");

    private TextMatchUtil() {
    }

    /**
     * Keeps only Chinese characters, digits and Latin letters
     *
     * @param text text
     * @return the filtered text, "" for null
     */
    public static String filterChineseNumberAlphabet(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return NOT_CHINESE_NUMBER_ALPHABET.matcher(text).replaceAll("");
    }

    /**
     * Removes whitespace, punctuation and symbols; '_' and '.' stay
     *
     * @param text text
     * @return the filtered text, "" for null
     */
    public static String filterSpecialCharacters(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return SPECIAL_CHARACTERS.matcher(text).replaceAll("");
    }

    /**
     * isStringContainNum
     *
     * @param text text
     * @return true when the text holds an ASCII digit
     */
    public static boolean isStringContainNum(String text) {
        return !TextUtils.isEmpty(text) && NUMBER.matcher(text).find();
    }
}
