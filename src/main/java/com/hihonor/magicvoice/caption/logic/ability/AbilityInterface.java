package com.hihonor.magicvoice.caption.logic.ability;

import android.content.Intent;

import com.hihonor.magicvoice.caption.logic.CaptionParams;

/**
 * AbilityInterface
 */
public interface AbilityInterface {
    /**
     * 初始化
     *
     * @param params 入参
     * @param callback 回调
     */
    void init(CaptionParams params, AbilityCallback callback);

    /**
     * 释放引擎资源
     */
    void destroy();

    /**
     * 准备识别
     *
     * @param intent intent
     */
    void prepareRecognize(Intent intent);

    /**
     * 开始识别
     *
     * @param bytes bytes
     */
    void recognize(byte[] bytes);

    /**
     * 取消识别
     */
    void cancelRecognize();
}
