/*
 * Named bit values for device status and priority scoring. CoordinationUtil adds
 * DEVICE_IN_SERVICE, RAISE_NORMAL_PRIORITY and RIGHT_SCREEN_IN_FIVE_SECOND into the scores it
 * packs into the device-info frame.
 */
package com.hihonor.wakeup.coordination.utils;

public interface DeviceStatusScore {

    /**
     * 手机在手中
     */
    int IN_HAND = 0x01;

    /**
     * 放兜内
     */
    int DEVICE_IN_PACKET = 0x01;

    /**
     * 屏幕朝下
     */
    int DEVICE_FACE_DOWN = 0x02;

    /**
     * 手机通话中
     */
    int DEVICE_IN_SERVICE = 0x04;

    /**
     * 最近一次使用暗屏
     */
    int ASK_LOW_PRIORITY = 0x08;

    /**
     * 网络状态
     */
    int NETWORK_FAULT = 0x04;

    /**
     * 耳机
     */
    int BONE_VOICE = 0xff;

    /**
     * 辅屏亮屏交互信任时间（5s）高权重动作
     */
    int RIGHT_SCREEN_IN_FIVE_SECOND = 0x04;

    /**
     * 抬起语音能量高权重动作
     */
    int RAISE_NORMAL_PRIORITY = 0x08;

    /**
     * 语音助手在使用中，权重动作
     */
    int VASSISTANT_IN_USE = 0x08;

    default void defaultMethod(){

    }

}
