/*
 * Holds the key name dataReflowType and its two string type values, "1" and "2"; the private
 * constructor blocks instances.
 */
package com.hihonor.magicvoice.phonebase.util;

/**
 * 数据回流的工具类
 *
 */
public class DataReflowUtil {
    /**
     * 数据回流开启的类型1：开启魔法语音的类型
     */
    public static final String MAGIC_VOICE_OPEN_DATA_REFLOW = "1";

    /**
     * 数据回流开启的类型2：打开可见即可说的类型
     */
    public static final String VISIBLE_OPERATE_OPEN_DATA_REFLOW = "2";

    public static final String DATA_REFLOW_TYPE = "dataReflowType";

    private DataReflowUtil() {
    }
}
