/*
 * Delays releasing the voice kit SDK after the float activity leaves the screen. quitBackStack,
 * and quitApp when the AI proxy is kept active, stop speaking and recognition, drop audio focus
 * and schedule one release on the main handler after 30 seconds. reset cancels that pending
 * release. quitAppImmediately instead removes the float window with a real app exit at once.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.VolumeUtil;
import com.hihonor.magicvoice.startup.StartRecognizeManager;

public class FloatActivityQuitManager {
    /**
     * 30 * 1000 milliseconds, the wait passed to postDelayed before the SDK is released.
     */
    private static final int BACK_STACK_RELEASE_DELAY_TIME = 30 * 1000;
    private static final String TAG = "FloatActivityQuitManager";
    private EnhanceRunnable quitByDeadTime;

    public FloatActivityQuitManager() {
        quitByDeadTime = new EnhanceRunnable("quitByDelay") {
            @Override
            public void doRun() {
                MvLog.info(TAG, "quitByDelayTime timeUp");
                FloatWindowManager.getInstance().releaseVoiceKitSdk(2);
            }
        };
    }

    private synchronized void quitImmediately() {
        MvLog.info(TAG, "quitImmediately");
        FloatWindowManager.getInstance().removeFloatWindowViewWithAppExitReal();
    }

    private synchronized void quitByDelayTime() {
        MvLog.info(TAG, "quitByDelayTime");
        PlatformAppMgr.SDK.cancelSpeakIfNeed();
        PlatformAppMgr.SDK.stopRecognize();
        VolumeUtil.abandonAudioFocus();
        StartRecognizeManager.getInstance().stopRecognizeJob();
        // Removing before posting keeps at most one release pending, so repeated quits restart the
        // 30-second wait instead of stacking releases.
        PlatformAppMgr.Tools.MAIN_HANDLER.removeCallbacks(quitByDeadTime);
        PlatformAppMgr.Tools.MAIN_HANDLER.postDelayed(quitByDeadTime, BACK_STACK_RELEASE_DELAY_TIME);
    }

    public boolean quitApp(Runnable backToBackStackCall) {
        boolean keepAiProxyActive = AppAdapter.getInstance().isKeepAiProxyActive();
        MvLog.info(TAG, "quitApp keepAiProxyActive = %b", keepAiProxyActive);
        // When the proxy is not kept active, nothing is stopped or scheduled and true tells the
        // caller to quit. Otherwise the release is delayed, the caller's runnable runs
        // synchronously on this thread, and false is returned.
        if (keepAiProxyActive) {
            quitByDelayTime();
            if (backToBackStackCall != null) {
                backToBackStackCall.run();
            }
            return false;
        }
        return true;
    }

    public void quitBackStack() {
        MvLog.info(TAG, "quitBackStack");
        quitByDelayTime();
    }

    public void quitAppImmediately() {
        MvLog.info(TAG, "quitAppImmediately");
        quitImmediately();
    }

    public synchronized void reset() {
        MvLog.info(TAG, "cancel");
        PlatformAppMgr.Tools.MAIN_HANDLER.removeCallbacks(quitByDeadTime);
    }
}
