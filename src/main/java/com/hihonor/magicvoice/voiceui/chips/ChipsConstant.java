/*
 * Shared constants for the chips feature: business codes, yoyo status values, resource and agent
 * type markers, layout type ids and filter reasons.
 */
package com.hihonor.magicvoice.voiceui.chips;

/**
 * chips constants
 *
 */
public class ChipsConstant {

    /**
     * Business code string for the wake chips; the conversation chips get their own code below.
     */
    public static final String BIZ_WAKE_CHIPS = "yoyo_wake_chips";

    public static final String BIZ_CONVERSATION_CHIPS = "yoyo_conversation_chips";

    /**
     * Status values are strings rather than ints, matching the String yoyoStatus parameter of
     * ChipReporter's exposure and click reports.
     */
    public static final String YOYO_STATUS_WAKE_UP = "1";

    public static final String YOYO_STATUS_DIALOG = "2";

    /**
     * 技能资源类型
     */
    public static final String SERVICE_TYPE_SKILL = "skill_service";

    /**
     * agent资源类型
     */
    public static final String SERVICE_TYPE_AGENT = "agent_service";

    /**
     * normal/多意图结果
     */
    public static final String AGENT_NORMAL = "Normal";

    /**
     * agent设置多轮对话标识
     */
    public static final String AGENT_DIAGLOG_INTO_PIECES = "DIAGLOG_INTO_PIECES";

    /**
     * 知识问答agent
     */
    public static final String AGENT_KNOWLEDGE_QA = "QA";

    /**
     * 文辞创作agent
     */
    public static final String AGENT_TEXT_CREATION = "TEXT_CREATION";

    /**
     * 纯文本布局
     */
    public static final int LAYOUT_TYPE_TEXT = 50;

    /**
     * 左图右文布局
     */
    public static final int LAYOUT_TYPE_L_IMAGE_R_TEXT = 51;

    /**
     * FILTER原因：不支持的ITEM类型
     */
    public static final int REASON_NO_SUPPORT_TYPE = 1;

    /**
     * FILTER原因：不支持多轮对话模式
     */
    public static final int REASON_NO_SUPPORT_DIALOG_PIECE = 2;
}
