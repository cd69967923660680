/*
 * Groups the fixed string values for device types in the nested DeviceName class, one constant per
 * kind of device, with "undefined" for a device that is not known. Both classes hold only
 * constants, and the outer class has no members of its own.
 */
package com.hihonor.aipluginengine.voiceservice.common;

/**
 * 设备信息
 */
public class Device {

    /**
     * 设备名称
     */
    public static final class DeviceName {
        /**
         * 手机
         */
        public static final String PHONE = "phone";

        /**
         * 运动手表
         */
        public static final String SPORT_WATCH = "sportWatch";

        /**
         * 智能手表
         */
        public static final String INTELLIGENT_WATCH = "intelligentWatch";

        /**
         * 平板
         */
        public static final String PAD = "pad";

        /**
         * 车机
         */
        public static final String CAR = "car";

        public static final String HD = "hd";

        /**
         * 电脑
         */
        public static final String PC = "pc";

        /**
         * VR眼镜
         */
        public static final String VR_HEADSET = "vr_headset";

        /**
         * 智能音箱
         */
        public static final String SPEAKER = "speaker";

        /**
         * 智能家电
         */
        public static final String APPLIANCE = "appliance";

        /**
         * 未知设备
         */
        public static final String UNDEFINED = "undefined";
    }
}
