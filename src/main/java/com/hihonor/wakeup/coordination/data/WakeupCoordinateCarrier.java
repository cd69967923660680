/*
 * Pairs a wake-up SceneInfo with the IResultListener that should receive its result, so both
 * travel between threads as one object. Both are stored as given, null included, and the class
 * offers getters but no setters.
 */
package com.hihonor.wakeup.coordination.data;

import com.hihonor.wakeup.coordination.IResultListener;
import com.hihonor.wakeup.coordination.entity.SceneInfo;

/**
 * 声控调度数据载体，用于携带多线程场景下必要的叫醒场景信息
 *
 */
public class WakeupCoordinateCarrier {
    private static final String TAG = "WakeupCoordinateCarrier";

    private SceneInfo sceneInfo;
    private IResultListener resultListener;

    /**
     * 构造叫醒场景信息对象
     *
     * @param sceneInfo 叫醒场景信息
     * @param resultListener 结果评分监听器
     */
    public WakeupCoordinateCarrier(SceneInfo sceneInfo, IResultListener resultListener) {
        // No null check is made, so consumers must handle null.
        this.sceneInfo = sceneInfo;
        this.resultListener = resultListener;
    }

    /**
     * 获取叫醒场景信息
     *
     * @return 叫醒场景信息
     */
    public SceneInfo getSceneInfo() {
        return sceneInfo;
    }

    /**
     * 获取结果评分监听器
     *
     * @return 结果评分监听器
     */
    public IResultListener getResultListener() {
        return resultListener;
    }
}
