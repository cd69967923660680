package com.hihonor.magicvoice.voiceui.mainui.view.template.media;

/**
 * StartAiCutTypeConst
 */
public interface StartAiCutTypeConst {
    /**
     * 从相册入口生成
     */
    String GALLERY_START_AI_CUT = "101";
    /**
     * 从搜索入口生成
     */
    String SEARCH_START_AI_CUT = "102";
    /**
     * 从桌面卡片入口生成
     */
    String DESKTOP_CARD_START_AI_CUT = "103";
}
