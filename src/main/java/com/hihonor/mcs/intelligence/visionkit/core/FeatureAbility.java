package com.hihonor.mcs.intelligence.visionkit.core;

/**
 * Engine feature ability enumeration class
 */
public enum FeatureAbility {
    /**
     * 可用
     */
    SUPPORT,
    /**
     * 手机plugin未集成
     */
    UN_SUPPORT,
    /**
     * 模型未下载
     */
    MODEL_UN_DOWNLOADED,
    /**
     * 查询失败
     */
    QUERY_ABILITY_FAILED
}
