package com.hihonor.devicemanager.utils;

/**
 * 推送相关常量
 */
public class PushConstant {
    /**
     * 停止服务
     */
    public static final int TYPE_STOP_SERVICE = 0;

    /**
     * 设备状态变化
     */
    public static final int TYPE_DEVICE_STATE_CHANGE = 1;

    /**
     * 推荐场景
     */
    public static final int TYPE_RECOMMEND_SCENCE_LIST = 2;

    /**
     * 执行场景结果
     */
    public static final int TYPE_EXECUTE_SCENE_DEVICE_RESULT = 3;
}
