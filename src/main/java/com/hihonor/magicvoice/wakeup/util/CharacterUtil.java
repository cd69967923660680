/*
 * Validates a candidate wakeup phrase and reports the result as an integer code, where 0 means it
 * passed. checkKeyPhrases checks that every character is CJK, that the UTF-8 length is 12 to 18
 * bytes, and that the engine accepts the phrase. checkNormalSuggest checks for overlap with
 * built-in phrases, for adjacent repeated characters, and then applies pinyin rules. The pinyin
 * rules look up each character in the DictLoadHelper dictionary, so loadDict should run first;
 * otherwise the first lookup loads the file on the calling thread.
 */
package com.hihonor.magicvoice.wakeup.util;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.magicvoice.wakeup.R;
import com.hihonor.magicvoice.wakeup.engine.hihonor.HonorEngineWrapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharacterUtil {
    // 零声母音节列表, zero-syllable words
    private static final String[] ZERO_SYLLABLE = new String[]{"a", "ai", "ao", "an", "ang", "e", "er", "en", "o", "ou", "wa",
        "wai", "wan", "wang", "wo", "wei", "wen", "weng", "wu", "ya", "yao", "yan", "yang", "ye", "yi", "yin", "ying", "yo",
        "you", "yong", "yu", "yue", "yun", "yuan"};

    /**
     * 中文正则
     */
    private static final String CHINESE_CHARACTER = "[\u4e00-\u9fff\u3400-\u4dbf\uf900-\ufaff]";
    /**
     * Matches one or more CJK characters followed right away by the same run again. For example,
     * "AA" and "ABAB" match, but a repeat that is not adjacent, as in "ABCA", does not.
     */
    private static final String REPEAT_CHARACTER = "([\u4e00-\u9fff\u3400-\u4dbf\uf900-\ufaff]+)\\1{1}";
    /**
     * A tone digit from 1 to 4. A pinyin entry with no such digit is treated as a neutral-tone
     * syllable.
     */
    private static final String PIN_YIN_REG = "[1-4]";
    private static final String TAG = CharacterUtil.class.getSimpleName();
    /**
     * The shared singleton dictionary; releaseDict clears it for every user.
     */
    private final DictLoadHelper dictLoadHelper = DictLoadHelper.getInstance();

    private CharacterUtil() {
    }

    public static CharacterUtil getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    public void loadDict(Context context) {
        if (context == null) {
            return;
        }
        dictLoadHelper.loadAllDict(context);
    }

    public void releaseDict() {
        dictLoadHelper.releaseAllDict();
    }

    /**
     * Returns the first failing code, with the engine check run last. Worked example: four
     * characters from the basic CJK block take 3 bytes each, giving 12 bytes, so they pass the
     * length check; three such characters give 9 bytes and return 10. An empty keyword passes
     * isAllChinese, has length 0, and so returns 10.
     */
    public int checkKeyPhrases(Context context, String keyword) {
        if (!isAllChinese(keyword)) {
            // "无效的唤醒词：存在非中文的字符"
            return 11;
        }

        int len = getHanZiLength(keyword);
        if (len < 12 || len > 18) {
            // "无效的唤醒词：长度超过范围"
            return 10;
        }
        // Runs only for phrases that already passed the character and length checks.
        boolean ret = HonorEngineWrapper.getInstance().verifyWakeupPhrase(context, keyword);
        if (!ret) {
            // "无效的唤醒词：非EDP打包的唤醒词"
            return 6;
        }
        return 0;
    }

    /**
     * Returns 4 or 13 from its own checks, otherwise the result of doCheckPinYin (17, 14, 16, 15
     * or 0), in that order of priority.
     */
    public int checkNormalSuggest(Context context, String keyword) {
        // 内置唤醒词竞对
        if (isCompetingKeyPhrases(context, keyword)) {
            // "无效的唤醒词：内置唤醒词竞对"
            return 4;
        }

        // "唤醒词含重复的字"
        if (isReduplication(keyword)) {
            return 13;
        }

        // 检查拼音逻辑
        return doCheckPinYin(keyword);
    }

    /**
     * Converts each character to tone-marked pinyin and drops characters with no dictionary entry.
     * Per syllable, neutral tone (17) is checked before a zero initial (14); after the loop come
     * all-"a" endings (16) and then repeated syllables (15). If no character resolves, for example
     * because the dictionary is empty, both count and size are 0 and the method returns 16.
     */
    private int doCheckPinYin(String keyword) {
        String pinyin = "";
        char[] wordList = keyword.toCharArray();
        ArrayList<String> pinyinList = new ArrayList<>();
        for (char each : wordList) {
            pinyin = singleWordToPinyin(String.valueOf(each));
            Logger.debug(TAG, "pinyin== " + pinyin + "  chinese == " + each);
            if (!TextUtils.isEmpty(pinyin)) {
                pinyinList.add(pinyin);
            }
        }
        ArrayList<String> zeroSyllableWordsList = new ArrayList<>(ZERO_SYLLABLE.length);
        Collections.addAll(zeroSyllableWordsList, ZERO_SYLLABLE);
        int count = 0;
        for (String temp : pinyinList) {
            String pureEachWordNoTone = "";

            // "存在轻声字"
            if (softSpokenWords(temp)) {
                return 17;
            }

            // "存在整个音节无声母的字"
            pureEachWordNoTone = temp.replaceAll("\\d+", "");
            if (zeroSyllableWordsList.contains(pureEachWordNoTone)) {
                return 14;
            }

            // Example: for "ma1" and "ba4", count reaches 2, which equals the list size, so the
            // method returns 16.
            if (pureEachWordNoTone.endsWith("a")) {
                count++;
            }
        }
        if (count == pinyinList.size()) {
            // 所有字的拼音都以a结尾
            return 16;
        }
        // "唤醒词含重复发音的字"
        if (isRepeatElements(pinyinList)) {
            return 15;
        }
        return 0;
    }

    /**
     * Returns true when no digit from 1 to 4 appears anywhere in the syllable.
     */
    private boolean softSpokenWords(String eachWord) {
        Pattern pinPattern = Pattern.compile(PIN_YIN_REG);
        Matcher matcher = pinPattern.matcher(eachWord);
        return !matcher.find();
    }

    public boolean isRepeatElements(ArrayList<String> pinyinList) {
        long distinctListSize = pinyinList.stream().distinct().count();
        long originListSize = pinyinList.size();
        // True when any syllable appears more than once, i.e. the distinct count is below the size.
        return distinctListSize < originListSize;
    }

    /**
     * Checks a single UTF-16 char, so each half of a surrogate pair fails the ranges on its own.
     */
    public boolean isChinese(char ch) {
        return String.valueOf(ch).matches(CHINESE_CHARACTER);
    }

    /**
     * An empty keyword has no characters to reject, so it returns true.
     */
    public boolean isAllChinese(String keyword) {
        char[] charSequence = keyword.toCharArray();
        for (char each : charSequence) {
            if (!isChinese(each)) {
                return false;
            }
        }
        return true;
    }

    public boolean isReduplication(String keyword) {
        Pattern p = Pattern.compile(REPEAT_CHARACTER);
        Matcher m = p.matcher(keyword);
        return m.find();
    }

    /**
     * 检查是否与内置唤醒词竞对
     */
    public boolean isCompetingKeyPhrases(Context context, String keyword) {
        String[] commonKeyPhrase = context.getResources().getStringArray(R.array.common_keyphrase);
        if (commonKeyPhrase == null || commonKeyPhrase.length <= 0) {
            return false;
        }
        for (String temp : commonKeyPhrase) {
            // Overlap in either direction counts. A keyword inside a built-in phrase, or a
            // built-in phrase inside the keyword, both return true.
            if (temp.contains(keyword) || keyword.contains(temp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取字符串按UTF-8编码的字节长度
     *
     * @param value 待计算长度的汉字字符串
     * @return 字节长度
     */
    public int getHanZiLength(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            // Characters in the CJK ranges checked here encode as 3 bytes each, so 12 to 18 bytes
            // means 4 to 6 of them.
            byte[] bs = value.getBytes(StandardCharsets.UTF_8);
            return bs.length;
        }
    }

    private String singleWordToPinyin(String word) {
        String hexString = "";
        char letter = word.charAt(0);
        try {
            // The lookup key is the char's code unit in uppercase hex without padding, for example
            // "ABCD". Dictionary keys must be written in the same form.
            hexString = Integer.toHexString(letter).toUpperCase(Locale.ENGLISH);
        } catch (NumberFormatException exception) {
            Logger.error(TAG, "word to hexString fail, word:" + letter);
        }
        // A character missing from the map yields "" instead of null.
        return Optional.ofNullable(dictLoadHelper.getPinyinWordMap().get(hexString)).orElse("");
    }

    /**
     * 判断短语的无声调拼音是否在给定的字符串数组资源中
     *
     * @param exception    待检查的短语
     * @param excArrayName 字符串数组资源id
     */
    public boolean isExcRiskPhrase(Context context, String exception, int excArrayName) {
        // Concatenates the toneless pinyin of every resolvable character and tests it for exact
        // equality with each entry of the resource array. Entries must therefore be toneless
        // pinyin with no separators. It returns false for a null context, an empty array, or a
        // phrase with no resolvable pinyin.
        if (context == null) {
            return false;
        }
        String[] keyPhrase = context.getResources().getStringArray(excArrayName);
        if (keyPhrase == null || keyPhrase.length == 0) {
            return false;
        }
        StringBuilder thisPhrasePinYin = new StringBuilder();
        char[] keyWords = exception.toCharArray();
        for (char each : keyWords) {
            String pinyin = singleWordToPinyin(String.valueOf(each));
            if (!TextUtils.isEmpty(pinyin)) {
                thisPhrasePinYin.append(pinyin);
            }
        }
        final String finalPhrase = thisPhrasePinYin.toString().replaceAll("\\d+", "");
        if (TextUtils.isEmpty(finalPhrase)) {
            return false;
        }
        Logger.debug(TAG, "finalPhrase for pinyin : " + finalPhrase);
        for (String each : keyPhrase) {
            if (each.equals(finalPhrase)) {
                return true;
            }
        }
        return false;
    }

    private static class SingleTonHolder {
        /**
         * The holder class defers creation until the first getInstance call, and the JVM's class
         * initialisation makes that creation happen only once.
         */
        private static final CharacterUtil INSTANCE = new CharacterUtil();
    }
}
