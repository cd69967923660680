/*
 * Holds string keys shared across the voice UI. A private constructor leaves only the constants
 * usable.
 */
package com.hihonor.magicvoice.voiceui.common.util;

/**
 * dataprovider常量
 */
public class HumanMsgConstants {
    /**
     * 是否开启编辑模式，交互过程中编辑内容
     */
    public static final String NOTIFY_EDIT_CONTENT_KEY = "notify_edit_content_key";

    /**
     * 记录当前多轮交互的渲染数据类
     */
    public static final String CURRENT_INTERACTION_KEY = "current_interaction_key";

    /**
     * ASR识别的最后一段识别文本
     */
    public static final String LAST_ASR_TEXT = "1";

    /**
     * ASR识别的最后一段识别文本
     */
    public static final String LAST_ASR_TEXT_KEY = "last_asr_text";

    private HumanMsgConstants() {
    }

}
