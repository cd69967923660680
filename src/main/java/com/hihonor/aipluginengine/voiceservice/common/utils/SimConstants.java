/*
 * Names SIM slot array indices: 0 for the first card, 1 for the second, and -1 for an invalid
 * slot.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

/**
 * SIM卡常量类
 *
 */
public final class SimConstants {
    /**
     * 第一张SIM卡对应的数组下标
     */
    public static final int FIRST_SIM_SLOT = 0;

    /**
     * 第二张SIM卡对应的数组下标
     */
    public static final int SECOND_SIM_SLOT = 1;

    /**
     * 无效的数组下标
     */
    public static final int SIM_SLOT = -1;

    private SimConstants() {
    }
}
