package com.hihonor.intelligent.translate.interfaces;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.translate.result.TextTranslateResult;

import java.util.Map;

/**
 * 文本翻译接口
 */
public interface TextTranslation {
    /**
     * 语言检测
     * @param detectRequest 语言检测请求对象
     * @param listener 回调监听
     */
    void detect(DetectRequest detectRequest, EventListener<DetectResult> listener);

    /**
     * 文本翻译
     * @param textTranslateRequest 文本翻译请求对象
     * @param params 网络请求参数
     * @param listener 回调监听
     */
    void translate(TextTranslateRequest textTranslateRequest, Map<String, String> params,
        EventListener<TextTranslateResult> listener);
}
