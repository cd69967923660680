/*
 * Produces masked copies of strings: URLs and file paths, free text, alternate characters, a
 * generic middle mask, and 11-digit mobile numbers. getUrl and getPhrase share maskEnd, which
 * keeps the first half and appends a mask from getMask, while URLs of six or more characters go
 * through maskLong in five-character blocks; both prefix their result with SecurityLevel.MIDDLE.
 * Blank input (null, empty or whitespace only, per isBlank) yields an empty string in getUrl,
 * getPhrase and getSpacedString, and the phone methods check the number with a precompiled pattern
 * before masking. All methods are static and keep no state.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据脱敏工具类
 */
public class AnonymizeUtils {
    private static final String TAG = "AnonymizeUtils";

    /**
     * Length from which getUrl switches from maskEnd to maskLong; shorter texts have their end
     * half masked.
     */
    private static final int SUB_LEN_MAX = 6;

    /**
     * In getPhrase, texts shorter than this become a single mask character.
     */
    private static final int SUB_LEN_MIN = 2;

    /**
     * Divisor that splits text in half in maskEnd, and the block step in maskLong, so every other
     * five-character block is kept.
     */
    private static final int SUB_LEN_MULTI = 2;

    /**
     * Five mask characters, the same width as a maskLong block, so offsets in the masked output
     * line up with the input.
     */
    private static final String MASK_MULTI = "*****";

    private static final char MASK = '*';

    /**
     * Accepts 11 digits starting with 1 whose second and third digits are limited to the listed
     * prefixes; the last eight can be any digit.
     */
    private static final String PHONE_NUMBER_REGEX =
            "^((13[0-9])|(14[579])|(15([0-3]|[5-9]))|(166)|(17[0135678])|(18["
                    + "0-9])|(19[89]))\\d{8}$";

    private static final Pattern PHONE_NUMBER_PATTERN = Pattern.compile(PHONE_NUMBER_REGEX);

    /**
     * 连续脱敏步长
     */
    private static final int STEP = 2;

    /**
     * 手机号中间掩盖的位数
     */
    private static final int MASK_NUMBER_LENGTH = 4;

    private static final int PHONE_NUMBER_LENGTH = 11;

    private AnonymizeUtils() {
    }

    /**
     * 获取脱敏后的url
     *
     * @param url 原url
     * @return String 脱敏后的url
     */
    public static String getUrl(String url) {
        if (isBlank(url)) {
            return "";
        }
        // For example "abcd" becomes "[SL_M]ab**", while a path of six or more characters is
        // block-masked.
        return url.length() < SUB_LEN_MAX ? maskEnd(url) : maskLong(url);
    }

    /**
     * 文件路径脱敏;
     *
     * @param filePath 文件路径
     * @return String 脱敏后的字符串
     */
    public static String getFilePath(String filePath) {
        return getUrl(filePath);
    }

    /**
     * 句子等涉及隐私文本脱敏
     *
     * @param text 原文本
     * @return String 脱敏后的文本
     */
    public static String getPhrase(String text) {
        if (isBlank(text)) {
            return "";
        }
        // A one-character text becomes "*" with no prefix; "ab" becomes "[SL_M]a**".
        return ((text.length() < SUB_LEN_MIN) ? String.valueOf(MASK) : maskEnd(text));
    }

    /**
     * 每隔一位进行脱敏
     *
     * @param textOld 原文本
     * @return String 脱敏后的文本
     */
    public static String getSpacedString(String textOld) {
        if (isBlank(textOld)) {
            return "";
        }
        char[] charArr = textOld.toCharArray();
        // Masks indexes 0, 2, 4 and so on: "abcde" becomes "*b*d*", so an odd-length text also
        // loses its last character.
        for (int i = 0; i < charArr.length; i += STEP) {
            charArr[i] = MASK;
        }
        return new StringBuilder().append(charArr).toString();
    }

    /**
     * 文本末尾合理脱敏;
     *
     * @param text 准备脱敏的文本
     * @return String 脱敏后的文本
     */
    private static String maskEnd(String text) {
        // Keeps the first length/2 characters, rounded down, so for odd lengths the masked half is
        // one longer; "abc" gives "[SL_M]a**".
        return SecurityLevel.MIDDLE + text.substring(0, text.length() / SUB_LEN_MULTI)
                + getMask(text.substring(text.length() / SUB_LEN_MULTI));
    }

    /**
     * 对超级长的句子脱敏
     *
     * @param text 准备脱敏的文本
     * @return String 脱敏后的文本
     */
    private static String maskLong(String text) {
        // 每5个字符为一段，隔段保留原文并追加掩码
        int substringCount = text.length() / 5;
        StringBuilder result = new StringBuilder();
        // Keeps blocks 0, 2, 4 and so on, adding a five-star mask after each kept block; length 12
        // has 2 whole blocks, so only block 0 is kept and textCut is 10 characters long.
        for (int i = 0; i < substringCount; i += SUB_LEN_MULTI) {
            result.append(text.substring(i * 5, (i + 1) * 5));
            result.append(MASK_MULTI);
        }
        String textCut = result.toString();
        // Since textCut is as long as the input span it covers, the remaining tail is taken from
        // that offset: length 12 gives prefix, block 0, "*****", then characters 10 and 11; for
        // length 7 textCut (10) is already longer, so nothing is appended.
        return (textCut.length() < text.length())
                ? SecurityLevel.MIDDLE + textCut + text.substring(textCut.length())
                : SecurityLevel.MIDDLE + textCut;
    }

    /**
     * 计算掩盖内容
     *
     * @param text 准备脱敏的文本
     * @return String 脱敏后的文本
     */
    private static String getMask(String text) {
        // The greedy pattern matches the whole text and then the empty end, so any non-empty text
        // becomes "**" and an empty one "*", hiding the real length.
        return text.replaceAll("[\\s\\S]*", String.valueOf(MASK));
    }

    /**
     * 判断字符串是否为空
     *
     * @param text 原文本
     * @return boolean true表示为空，反之为false
     */
    private static boolean isBlank(String text) {
        // trim strips every character up to and including the space, so tabs and newlines also
        // count as blank.
        return text == null || text.length() == 0 || text.trim().length() == 0;
    }

    /**
     * 获取 脱密 字符串
     *
     * @param originStr 原始字符串
     * @return String 脱敏后的字符串
     */
    public static String getSecureString(String originStr) {
        String str = "";
        if (originStr == null) {
            return str;
        }
        try {
            // Empty input skips the block and returns the empty str.
            if (originStr.length() > 0) {
                StringBuilder secureStr1;
                secureStr1 = new StringBuilder();
                int length = originStr.length();
                // Keeps indexes 0 and 1 and the last two, masking the rest: "abcdefg" becomes
                // "ab***fg"; inputs shorter than 5 are returned unchanged.
                if (length >= 5) {
                    for (int i = 0; i < originStr.length(); i++) {
                        if (i <= 1 || i >= length - 2) {
                            secureStr1.append(originStr.charAt(i));
                        } else {
                            secureStr1.append("*");
                        }
                    }
                    str = secureStr1.toString();
                } else {
                    str = originStr;
                }
            }
        } catch (Exception e) {
            // 脱敏失败，返回空字符串
        }
        // str is set only after the builder finishes, so an exception leaves it empty.
        return str;
    }

    /**
     * 手机号码脱敏
     *
     * @param phoneNumber 手机号码
     * @return String 手机号码脱敏后的结果
     */
    public static String maskPhoneNumber(String phoneNumber) {
        // The warning leaves out the number itself; anything failing isValidPhoneNumber, including
        // null, gives an empty string.
        if (!isValidPhoneNumber(phoneNumber)) {
            MvLog.warn(TAG, "Invalid phone number");
            return "";
        }
        int phoneNumberLength = phoneNumber.length();
        StringBuilder phoneNumberStr = new StringBuilder();
        // Keeps the three-digit prefix, adds four stars, then the last four digits, so the 11
        // characters split 3 + 4 + 4 with the middle four hidden.
        phoneNumberStr.append(phoneNumber.subSequence(0, 3));
        for (int i = 0; i < MASK_NUMBER_LENGTH; i++) {
            phoneNumberStr.append("*");
        }
        int suffixPos = phoneNumberLength - MASK_NUMBER_LENGTH;
        phoneNumberStr.append(phoneNumber.substring(suffixPos));
        return phoneNumberStr.toString();
    }

    /**
     * 手机号码合法性校验
     *
     * @param phoneNumber 手机号码
     * @return true 合法手机号码，false 非法手机号码
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        // TextUtils.isEmpty covers null, and the length check rejects wrong lengths before the
        // regex runs.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != PHONE_NUMBER_LENGTH) {
            return false;
        }
        Matcher phoneNumberMatcher = PHONE_NUMBER_PATTERN.matcher(phoneNumber);
        return phoneNumberMatcher.matches();
    }

    /**
     * 安全级别
     */
    static class SecurityLevel {
        /**
         * Tag placed in front of maskEnd and maskLong results.
         */
        public static final String MIDDLE = "[SL_M]";
    }
}
