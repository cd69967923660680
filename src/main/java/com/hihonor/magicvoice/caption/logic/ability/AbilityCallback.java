package com.hihonor.magicvoice.caption.logic.ability;

/**
 * AbilityCallback
 */
public interface AbilityCallback {
    /**
     * 错误分类
     */
    enum ErrorType {
        /**
         * engine init failed
         */
        ENGINE_INIT_FAILED,
        /**
         * engine be take away
         */
        ENGINE_BE_TAKE_AWAY,
        /**
         * 其他原因
         */
        OTHER,
        /**
         * 音视频双语服务错误
         */
        BILINGUAL_SERVICE_ERROR,
        /**
         * 未配置目标语言
         */
        BILINGUAL_NO_TARGET,
        /**
         * 通用服务错误
         */
        SERVICE_ERROR,
        /**
         * 通话识别( mic) 未配置目标语言翻译（包括源语言等于目标语言）
         */
        NO_TARGET_LANG,
        /**
         * 网络不可用
         */
        NO_NET,
        // 识别执行成功
        SUCCESS
    }

    /**
     * onInit
     */
    void onInit();

    /**
     * onPartialResult
     *
     * @param text          text
     * @param translateText translateText
     * @param audioSource   audioSource
     */
    void onPartialResult(String text, String translateText, int audioSource);

    /**
     * onResult
     *
     * @param text          text
     * @param translateText translateText
     * @param audioSource   audioSource
     */
    void onResult(String text, String translateText, int audioSource);

    /**
     * onError
     *
     * @param type    fail reason
     * @param service service error msg
     */
    void onError(ErrorType type, String service);

    /**
     * 双语识别返回
     * @param sourceText 源语言
     * @param targetText 目标语言
     * @param isFinal 是否已经识别成功
     */
    void onTranslateResult(String sourceText, String targetText, String transceive, boolean isFinal);
}
