/*
 * Holds the language codes used as translation source and target, plus a link key.
 */
package com.hihonor.magicvoice.caption.logic.ability.cloud.translate;

/**
 * <pre>
 * 翻译能力语言常量
 * </pre>
 *
 */
public class TranslateAbilityConstants {
    /**
     * 中文
     */
    public static final String TRANSLATE_CHINESE = "zh-CN";

    /**
     * 英语
     */
    public static final String TRANSLATE_ENGLISH = "en-GB";

    /**
     * 韩语
     */
    public static final String TRANSLATE_KOREAN = "ko-KR";

    /**
     * 日语
     */
    public static final String TRANSLATE_JAPANESE = "ja-JP";

    /**
     * 听见翻译链接
     */
    public static final String TRANSLATE_LINK = "speak";

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private TranslateAbilityConstants() {
    }
}
