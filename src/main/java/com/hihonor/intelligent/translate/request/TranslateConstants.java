/*
 * Holds the relative paths of the translation supported-language and delete interfaces; the
 * private constructor blocks instances.
 */
package com.hihonor.intelligent.translate.request;

/**
 * 翻译模块常量定义
 */
public class TranslateConstants {
    /**
     * 支持语言查询接口地址
     */
    public static final String SUPPORT_URL = "/aicloud/voice/translate/v1/support";

    /**
     * 删除接口地址
     */
    public static final String DELETE_URL = "/aicloud/voice/translate/v1/delete";

    private TranslateConstants() {
    }
}
