/*
 * Holds the picture content and the source and target languages on top of the CommonRequest
 * fields, through plain getters and setters.
 */
package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * 图片翻译请求类
 */
public class PictureTranslateRequest extends CommonRequest {
    /**
     * 图片内容
     */
    private String src;

    /**
     * 源语言类型
     */
    private String srcLanguage;

    /**
     * 目标语言类型
     */
    private String dstLanguage;

    public String getSrc() {
        return src;
    }

    /**
     * No checks are made; null or empty values are stored as given.
     */
    public void setSrc(String src) {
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
