/*
 * Singleton that runs a single ten-second timer which removes the floating window, and keeps it
 * from firing while the user is touching. startRemoveFloatWindowTimer replaces any running timer
 * and starts a new one only when no touch is in progress and FloatWindowManager reports the
 * start-temp state. A touch down cancels the timer; a touch up only clears the touching flag. When
 * the timer finishes and no speech is playing, removal is posted to the main thread, where it runs
 * under the lock only if that timer is still the current one. lockObject guards autoRemoveTimer,
 * isTouching and isNeedRemove.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

/**
 * @Description: 浮窗计时器帮助类
 */

public class FloatWindowCountDownUtil {
    private final Object lockObject = new Object();
    private static final String TAG = "FloatWindowCountDownUtil";
    /**
     * 10 000 ms, used both as the total time and as the tick interval.
     */
    private static final int REMOVE_FLOAT_WINDOW_TIME = 10 * 1000;

    private CountDownTimer autoRemoveTimer = null;
    private boolean isTouching = false;
    private boolean isNeedRemove = false;
    /**
     * Posts on the main looper, so the removal runs on the UI thread whichever thread the timer
     * finished on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void startRemoveFloatWindowTimer() {
        synchronized (lockObject) {
            // Cancelling first keeps at most one timer alive; because cancel clears isNeedRemove,
            // the flag is set again afterwards.
            cancelRemoveFloatWindowTimer();
            isNeedRemove = true;
            // With a touch in progress no timer is created, and isNeedRemove stays true.
            if (isTouching) {
                MvLog.debug(TAG, "[startRemoveFloatWindowTimer] is touching, start timer after touch up/cancel, return.");
                return;
            }
            // Outside the start-temp state no timer is started either.
            if (!FloatWindowManager.getInstance().isInStartTempState()) {
                MvLog.debug(TAG, "[startRemoveFloatWindowTimer] is none temp state");
                return;
            }
            MvLog.debug(TAG, "[startRemoveFloatWindowTimer] isNeedRemove= " + isNeedRemove);
            autoRemoveTimer = createRemoveFloatWindowTimer();
            autoRemoveTimer.start();
        }
    }


    private CountDownTimer createRemoveFloatWindowTimer() {
        MvLog.debug(TAG, "[createRemoveFloatWindowTimer]");
        // Because the interval equals the total, the timer acts as one ten-second delay, and
        // onTick does nothing.
        return new CountDownTimer(REMOVE_FLOAT_WINDOW_TIME, REMOVE_FLOAT_WINDOW_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // While speech is playing the timer is discarded and the window stays; only
                // another startRemoveFloatWindowTimer call arms a new one.
                if (PlatformAppMgr.SDK.isSpeaking()) {
                    cancelRemoveFloatWindowTimer();
                    MvLog.debug(TAG, "is speaking");
                    return;
                }
                // Removal is a later main-thread task, so a cancel or restart that happens before
                // it runs makes the identity check below return without removing.
                handler.post(() -> {
                    synchronized (lockObject) {
                        // Skip if this timer was cancelled or replaced after it finished.
                        if (autoRemoveTimer != this) {
                            return;
                        }
                        // Records the exit type code before the window is removed.
                        CommonOperationReport.setExitType("11");
                        MvLog.info(TAG, "quitApp createRemoveFloatWindowTimer, time is up, call real");
                        FloatWindowManager.getInstance().removeFloatWindowViewWithAppExitReal();
                        autoRemoveTimer = null;
                        isNeedRemove = false;
                        MvLog.info(TAG, "[startRemoveFloatWindowTimer] time is up!");
                    }
                });
            }
        };
    }

    public void cancelRemoveFloatWindowTimer() {
        synchronized (lockObject) {
            MvLog.debug(TAG, "[cancelRemoveFloatWindowTimer]");
            // Clearing the reference also makes any already-posted removal from this timer fail
            // its identity check.
            if (autoRemoveTimer != null) {
                autoRemoveTimer.cancel();
                autoRemoveTimer = null;
            }
            isNeedRemove = false;
        }
    }

    /**
     * The nested holder class creates the instance on the first call, and JVM class initialisation
     * makes that creation happen once.
     */
    public static FloatWindowCountDownUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public void setUserTouchDown() {
        synchronized (lockObject) {
            isTouching = true;
            MvLog.debug(TAG, "[setUserTouchDown] autoRemoveTimer= " + autoRemoveTimer);
            // Java monitors are reentrant, so the nested synchronized in
            // cancelRemoveFloatWindowTimer does not block here.
            cancelRemoveFloatWindowTimer();
        }
    }

    public void setUserTouchUp() {
        synchronized (lockObject) {
            // Only the flag is cleared; no timer is restarted here.
            isTouching = false;
            MvLog.debug(TAG, "[setUserTouchUp] isNeedRemove = " + isNeedRemove);
        }
    }

    private static class SingletonHolder {
        private static final FloatWindowCountDownUtil INSTANCE = new FloatWindowCountDownUtil();
    }

}
