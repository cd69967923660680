/*
 * Shared string constants for the recommendation code: a package name, a trigger name, a
 * block-list content URI, a business id and a result key.
 */
package com.hihonor.searchservice.appreco.util;

/**
 * 常量
 */
public interface ConstantUtil {
    String BRAIN_PACKAGE = "com.hihonor.brain";

    String SORT_RECOMMEND_TRIGGER_NAME = "com.hihonor.assistant.APPRECO";

    /**
     * BlockList 查询地址
     */
    String URL_BLOCK_LIST_QUERY = "content://com.hihonor.assistant.yoyoBusiness";

    String RECOMMEND_BUSINESS_ID = "AppRecoAssembler";

    String APP_RECO_RESULT = "appRecoResult";
}
