package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.translate.request.PictureTranslateRequest;
import com.hihonor.intelligent.translate.result.PictureTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;

/**
 * 图片翻译接口
 */
public interface PictureTranslation {
    /**
     * 翻译
     *
     * @param request PictureTranslateRequest
     * @param context Bundle
     * @param eventListener 回调函数
     */
    void translate(PictureTranslateRequest request, Bundle context,
                   EventListener<PictureTranslateResult> eventListener);

    /**
     * 获取支持语言
     *
     * @param eventListener 回调函数
     */
    void getSupportLanguage(EventListener<SupportLanguageResult> eventListener);
}
