package com.hihonor.magicvoice.voiceui.mainui.view.template.media;

/**
 * MediaCardTypeConst
 */
public interface MediaCardTypeConst {
    /**
     * 视频生成
     */
    String CARD_TYPE_VIDEO = "0";
    /**
     * 等待
     */
    String CARD_TYPE_JS_SHOW_WAIT = "1";
    /**
     * 人物
     */
    String CARD_TYPE_JS_PERSON = "2";
    /**
     * 展示图片
     */
    String CARD_TYPE_JS_SHOW_PICTURE = "3";

    /**
     * 推荐卡片
     */
    String CARD_TYPE_JS_RECOMMENDARION = "4";

    /**
     * 开始生成视频卡片
     */
    String CARD_TYPE_JS_START_CV = "5";

    /**
     * 智能排名 合拍
     */
    String CARD_TYPE_SORT_TOPICS_COLLECTION = "6";
}
