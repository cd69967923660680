package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.translate.result.TextTranslateResult;

/*
 * 文本翻译接口
 */
public interface TextTranslation {

    /**
     * Keys looked up in the options Bundle given to translate, as its javadoc lists. They are key
     * names, not values; callers store their own value under each key.
     */
    String ZH_ONLY = "zh_only";
    String  DETECT_MODE = "detect_mode";

    /**
     * 翻译接口
     *
     * @param req 翻译请求
     * @param options 翻译需要的附加参数 比如ZH_ONLY，DETECT_MODE
     * @param eventListener 翻译结果回调
     */
    void translate(TextTranslateRequest req, Bundle options, EventListener<TextTranslateResult> eventListener);


    /**
     * 语种检测接口
     *
     * @param request 检测请求
     * @param options 附加参数
     * @param eventListener 检测结果回调
     */
    void detect(DetectRequest request, Bundle options, EventListener<DetectResult> eventListener);

    /**
     * 获取支持的语言列表
     *
     * @param eventListener 返回支持语言列表
     */
    void getSupportLanguage(EventListener<SupportLanguageResult> eventListener);

    /**
     * 释放资源
     */
    void destroy();

}
