package com.hihonor.magicvoice.voiceui.util;

import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * unicode tools
 *
 */
public class UnicodeUtils {
    private static final String TAG = "UnicodeUtils";

    private static final char STANDARD_CHAR_LENGTH = 0b01;

    private static final char EXTENDED_CHAR_LENGTH = 0b10;

    private UnicodeUtils() {

    }

    /**
     * Returns the char's length in specific position.
     *
     * @param str string to search
     * @param startIndex start index to start search
     * @note If the input is invalid, e.g. invalid string or excesses the string index, it will return 0.
     * @return 1 for normal char and 2 for extended, 0 for error
     */
    public static int findCharLength(String str, int startIndex) {
        MvLog.devDebugged(TAG, "str: %s, startIndex:%d", str, startIndex);
        // A null or empty string, or an index past the end, gives 0. A negative index throws from
        // charAt.
        if (TextUtils.isEmpty(str) || startIndex >= str.length()) {
            return 0;
        }
        // A high surrogate followed by a low surrogate is one code point stored in two chars. A
        // lone high surrogate at the end counts as 1.
        if (Character.isHighSurrogate(str.charAt(startIndex)) && (startIndex + 1 < str.length()) &&
                Character.isLowSurrogate(str.charAt(startIndex + 1))) {
            return EXTENDED_CHAR_LENGTH;
        }
        return STANDARD_CHAR_LENGTH;
    }
}
