/*
 * Holds process-wide wakeup state in a lazily created singleton: a coordination-wakeup flag, a
 * one-shot flag that makes the next setLastUseTime skip its write, and the time of the last voice
 * wakeup. cancelWakeupByCoordination clears the wakeup flag and arms the skip.
 * updateVoiceWakeupTime and isAlreadyWakeupByVoice together define a 1500 ms window.
 */
package com.hihonor.magicvoice.phonebase.util;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

/**
 * Wakeup State Manager
 *
 */
public class WakeupStateManager {
    private static final String TAG = "WakeupStateManager";

    private boolean isWakeupByCoordinate = false;
    private boolean isCancelWakeupByCoordinate = false;

    private long startTime = 0;

    private WakeupStateManager() {
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which creates INSTANCE
     * exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final WakeupStateManager INSTANCE = new WakeupStateManager();
    }

    public static WakeupStateManager getInstance() {
        return WakeupStateManager.SingletonHolder.INSTANCE;
    }


    public boolean isWakeupByCoordination() {
        return isWakeupByCoordinate;
    }

    public void setWakeupByCoordination(boolean wakeupByCoordination) {
        MvLog.info(TAG, "setWakeupByCoordination: " + wakeupByCoordination);
        isWakeupByCoordinate = wakeupByCoordination;
    }

    public void cancelWakeupByCoordination() {
        // Arms a one-time skip: the next setLastUseTime only clears this flag, and the call after
        // it writes the timestamp.
        isCancelWakeupByCoordinate = true;
        isWakeupByCoordinate = false;
    }

    /**
     * 设置系统的最后使用时间，协同唤醒被取消时跳过一次
     */
    public void setLastUseTime() {
        if (isCancelWakeupByCoordinate) {
            isCancelWakeupByCoordinate = false;
        } else {
            MvLog.info(TAG, "setLastUseTime");
            // Stores the current epoch milliseconds in shared app storage under the last-use key.
            PlatformAppMgr.Storage.APP_SHARE.set("key_va_last_use_timestamp", System.currentTimeMillis());
        }
    }

    /**
     * 更新平台录音结束的时间
     */
    public void updateVoiceWakeupTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * 当前语音助手，是否是平台正在拉起的（距上次更新时间1500ms以内）
     *
     * @return 是否已经拉起
     */
    public boolean isAlreadyWakeupByVoice() {
        // A value of 0 means no update yet. Example: updated at 1000 and checked at 2200 gives
        // 1200, so true; checked at 2600 gives 1600, so false. The same millisecond, or a clock
        // that went back, gives a value of 0 or less, so false.
        if (startTime != 0) {
            long costTime = System.currentTimeMillis() - startTime;

            return costTime > 0 && costTime < 1500L;
        }

        return false;
    }
}
