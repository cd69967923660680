package com.hihonor.magicvoice.voiceui.common.util;

import android.text.TextUtils;

/**
 * StringUtils
 */
public class StringUtils {
    private StringUtils() {
    }

    /**
     * compare str is contain
     */
    public static boolean contains(CharSequence str1, CharSequence str2) {
        // False if either argument is null. An empty str2 gives true for any non-null str1.
        return (str1 != null) && (str2 != null) && (indexOf(str1, str2,0) >= 0);
    }

    private static int indexOf(CharSequence str1, CharSequence str2, int start) {
        return str1.toString().indexOf(str2.toString(),start);
    }

    /**
     * compare str is equals
     */
    public static boolean compareEquals(String str1, String str2) {
        return !(str1==null || str2==null) && str1.equals(str2);
    }

    /**
     * check if str is blank
     */
    public static boolean isBlank(String str) {
        // Null, empty and whitespace-only strings all count as blank.
        return TextUtils.isEmpty(str) || str.trim().length() == 0;
    }

    /**
     * check if str is contain contains
     */
    public static boolean isContains(String str, String contains) {
        // A blank str always gives false. A null contains with a non-blank str throws
        // NullPointerException from String.contains.
        return !isBlank(str) && str.contains(contains);

    }
}
