/*
 * Adds a translate type to the CommonRequest fields, selecting which kind of translation a
 * supported-language query asks about.
 */
package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * 支持语言查询请求类
 */
public class SupportLanguageRequest extends CommonRequest {
    /**
     * 翻译类型，区分查询的语言语种
     */
    private String translateType;

    public String getTranslateType() {
        return translateType;
    }

    public void setTranslateType(String translateType) {
        this.translateType = translateType;
    }
}
