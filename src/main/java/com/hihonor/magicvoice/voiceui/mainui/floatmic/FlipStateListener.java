/*
 * Closes the float window, or sends it to the background, when the fold screen's display mode
 * changes. A single static listener is registered and unregistered with HwFoldScreenManagerEx
 * through synchronized methods. On mode 2 it asks FloatWindowManager whether the window is in its
 * temporary start state, then either removes it with a real app exit or moves its task to the
 * back.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 处理折叠屏切换显示模式时关闭浮窗实例
 */
public class FlipStateListener {

    private static final String TAG = "FlipStateListener";

    /**
     * Held in a static field so that unregisterListener passes the very instance that
     * registerListener added.
     */
    private static HwFoldScreenManagerEx.FoldDisplayModeListener mDisplayModeListener =
        new HwFoldScreenManagerEx.FoldDisplayModeListener() {
        @Override
        public void onScreenDisplayModeChange(int mode) {
            MvLog.info(TAG, "onScreenDisplayModeChange mode = " + mode);
            if (mode == 2) {
                tryMoveTaskToBack(FloatWindowManager.getInstance().isInStartTempState());
            }
        }
    };

    /**
     * 注册监听器
     */
    public static synchronized void registerListener() {
        MvLog.info(TAG, "registerListener");
        HwFoldScreenManagerEx.registerFoldDisplayMode(mDisplayModeListener);
    }

    /**
     * 注销监听器
     */
    public static synchronized void unregisterListener() {
        MvLog.info(TAG, "unregisterListener");
        HwFoldScreenManagerEx.unregisterFoldDisplayMode(mDisplayModeListener);
    }

    private static void tryMoveTaskToBack(boolean inStartTempState) {
        MvLog.info(TAG, "tryMoveTaskToBack inStartTempState = %s" , inStartTempState);
        if (inStartTempState) {
            handleFloatWindowExit();
        } else {
            handleFloatWindowTaskBack();
        }
    }

    private static void handleFloatWindowExit() {
        FloatWindowManager.getInstance().removeFloatWindowViewWithAppExitReal();
    }

    private static void handleFloatWindowTaskBack() {
        FloatWindowManager.getInstance().moveTaskToBack();
    }

}
