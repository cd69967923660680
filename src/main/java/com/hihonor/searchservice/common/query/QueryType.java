package com.hihonor.searchservice.common.query;

/**
 * 查询框状态枚举
 */
public interface QueryType {
    /**
     * 其他状态
     */
    String OTHER = "other";
    /**
     * 联想
     */
    String ASSOCIATIVE = "associative";
    /**
     * 热词推荐
     */
    String HINT = "hint";
    /**
     * 历史记录
     */
    String HISTORY = "history";
    /**
     * 初始化
     */
    String INIT = "init";
    /**
     * 用户输入
     */
    String INPUT = "input";
    /**
     * 不明确
     */
    String UNKNOWN = "unknown";
}
