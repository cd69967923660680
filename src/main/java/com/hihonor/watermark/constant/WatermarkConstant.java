package com.hihonor.watermark.constant;

/**
 * WatermarkConstant
 */
public class WatermarkConstant {

    /**
     * The utf-8 encoding.
     */
    public static final String UTF8 = "UTF-8";

}
