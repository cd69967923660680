package com.hihonor.wakeup.coordination;

import com.hihonor.wakeup.coordination.data.WakeupCoordinateCarrier;
import com.hihonor.wakeup.coordination.entity.DeviceData;
import com.hihonor.wakeup.coordination.entity.SceneInfo;

/**
 * CoordinatorListener.
 * 唤醒协同监听接口
 */
public interface CoordinatorListener {
    /**
     * 初始化
     */
    void onInit();

    /**
     * 将协同信息设置给附近服务
     */
    void setCoordinatorToNearby(WakeupCoordinateCarrier mWakeupCoordinatorToNearby);

    /**
     * 判断附近服务是否已初始化
     *
     * @return 是否已初始化
     */
    boolean isNearbyInitialed();

    /**
     * 判断附近服务是否可用
     *
     * @return 是否可用
     */
    boolean isNearbyOk();
    /**
     * 设置结果回调
     */
    void setResultListener(IResultListener callback);

    /**
     * 启动唤醒协同
     */
    void doStart(IResultListener callback, SceneInfo info);

    /**
     * 设置是否正在唤醒
     */
    void setOnWakeup(boolean onWakeup);

    /**
     * 设置设备
     */
    void setDevices(int iDeviceType);

    /**
     * 扫描是否长时间超时
     *
     * @return true 表示长时间超时
     */
    boolean isScanLongTimeout();

    /**
     * 系统是否已root
     *
     * @return root状态
     */
    int getIsOsRooted();

    /**
     * 启动扫描和广播
     *
     * @param info info
     * @return 是否启动成功
     */
    boolean doStartScanAdvertise(SceneInfo info);

    /**
     * 变更广播
     *
     * @param info info
     * @return boolean
     */
    boolean doChangeAdvertise(SceneInfo info);

    /**
     * 停止扫描
     */
    void doStopScan();

    /**
     * 停止广播
     */
    void doStopAdvertise();

    /**
     * 停止唤醒协同
     */
    void doStop();

    /**
     * 释放唤醒协同资源
     */
    void doRelease();

    /**
     * 通过callback通知外部
     */
    void onResult(boolean bDetected, boolean bScanEnd);

    /**
     * 通过callback通知外部.
     */
    void onAwareResult(DeviceData data);

    /**
     * 扫描开始
     */
    void onScanStart();

    /**
     * 响应扫描结束
     */
    void onScanStop();

    /**
     * 广播开始
     */
    void onAdvertiseStart();

    /**
     * 响应广播结束
     */
    void onAdvertiseStop();

    /**
     * 服务 Binder 断开
     */
    void onBinderDied();

    /**
     * 启动定时器
     *
     * @param timeout    时长
     * @param timerType  定时器类型
     */
    void doStartTimer(long timeout, int timerType);

    /**
     * 停止定时器
     *
     * @param timerType  定时器类型
     */
    void doStopTimer(int timerType);
}
