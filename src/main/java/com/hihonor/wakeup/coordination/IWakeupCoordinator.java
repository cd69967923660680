package com.hihonor.wakeup.coordination;

import android.content.Context;

import com.hihonor.wakeup.coordination.entity.SceneInfo;

/**
 * IWakeupCoordinator
 */
public interface IWakeupCoordinator {
    /**
     * WakeupCoordinator Start
     *
     * @param context  context
     * @param callback callback
     * @param info     info
     */
    void start(Context context, IResultListener callback, SceneInfo info);

    /**
     * Notify On WakeupDetected
     *
     * @param deviceType deviceType
     * @return boolean
     */
    boolean notifyOnWakeupDetected(int deviceType);

    /**
     * Notify On WakeupFailed
     *
     * @param deviceType deviceType
     * @return boolean
     */
    boolean notifyOnWakeupFailed(int deviceType);

    /**
     * WakeupCoordinator Stop
     */
    void stop();

    /**
     * WakeupCoordinator Release
     */
    void release();

    /**
     * Is Wakeup CoordinationAvailable
     *
     * @param bIsNearbyNotInited      bIsNearbyNotInited
     * @return boolean
     */
    boolean isWakeupCoordinationAvailable(boolean bIsNearbyNotInited);

    /**
     * Is NearbyInitialed
     *
     * @return boolean
     */
    boolean isNearbyInitialed();

    /**
     * Get current wakeup coordinator long time status
     *
     * @return boolean
     */
    boolean getLongTimeout();

}
