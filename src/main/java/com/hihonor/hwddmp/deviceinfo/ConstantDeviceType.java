/*
 * String constants naming device categories such as phone, tablet, watch, TV, car and PC; the
 * private constructor keeps the class from being instantiated.
 */
package com.hihonor.hwddmp.deviceinfo;

/**
 * public device type define
 */
public final class ConstantDeviceType {
    private ConstantDeviceType() {
    }

    /**
     * 手机
     */
    public static final String TYPE_PHONE = "PHONE";
    /**
     * 平板
     */
    public static final String TYPE_PAD = "PAD";
    /**
     * 手表
     */
    public static final String TYPE_WATCH = "WATCH";
    /**
     * 大屏设备
     */
    public static final String TYPE_TV = "TV";
    /**
     * 汽车
     */
    public static final String TYPE_CAR = "CAR";
    /**
     * PC
     */
    public static final String TYPE_PC = "PC";
}
