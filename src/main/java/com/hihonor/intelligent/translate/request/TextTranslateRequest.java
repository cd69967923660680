/*
 * Holds the list of texts to translate plus the source and target languages on top of the
 * CommonRequest fields.
 */
package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

import java.util.List;

/**
 * 文本翻译请求类
 */
public class TextTranslateRequest extends CommonRequest {
    /**
     * 待翻译文本
     */
    private List<String> src;

    /**
     * 源语言类型
     */
    private String srcLanguage;

    /**
     * 目标语言类型
     */
    private String dstLanguage;

    /**
     * The texts live in the field src, so Gson, which TextTranslationImpl uses to serialize this
     * object, writes them under the key src and not texts.
     */
    public List<String> getTexts() {
        return src;
    }

    public void setTexts(List<String> src) {
        this.src = src;
    }

    public String getSrcLanguage() {
        return srcLanguage;
    }

    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

    public String getDstLanguage() {
        return dstLanguage;
    }

    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }
}
