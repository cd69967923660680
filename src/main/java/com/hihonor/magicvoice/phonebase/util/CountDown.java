/*
 * Runs a one-shot timeout on the main thread and calls a listener when it expires. Starting and
 * cancelling both post their work to a main-looper Handler. As a result, mTimer is only read and
 * written on the main thread, and a start runs after its own cancel in queue order, so it replaces
 * the previous timer rather than racing it.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

public class CountDown {
    /**
     * Default timeout in milliseconds (15 seconds); the 60-second constant must be passed
     * explicitly by callers.
     */
    public static final long RECOGNIZE_STOP_TIMEOUT = 15000;

    public static final long NLU_LLM_RECOGNIZE_STOP_TIMEOUT = 60000;

    private CountDownTimer mTimer = null;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Start countDown.
     *
     * @param countDownFinishListener listener.
     */
    public void startTimer(CountDownFinishListener countDownFinishListener) {
        startTimer(countDownFinishListener, RECOGNIZE_STOP_TIMEOUT);
    }

    /**
     * Start countDown with a given timeout.
     *
     * @param countDownFinishListener listener.
     * @param timeoutDuration timeout MilliSeconds
     */
    public void startTimer(CountDownFinishListener countDownFinishListener, long timeoutDuration) {
        // This cancel is posted before the start runnable, so the old timer is cancelled first.
        cancelTimer();
        mHandler.post(
                () -> {
                    mTimer = createTimer(countDownFinishListener, timeoutDuration);
                    mTimer.start();
                });
    }

    /**
     * Cancel countDown.
     */
    public void cancelTimer() {
        mHandler.post(
                () -> {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                });
    }

    private CountDownTimer createTimer(
            CountDownFinishListener countDownFinishListener, long timeoutDuration) {
        // The interval equals the duration, so ticks carry nothing and only onFinish matters; it
        // is delivered on the main looper.
        return new CountDownTimer(timeoutDuration, timeoutDuration) {
            @Override
            public void onTick(long l) {}

            @Override
            public void onFinish() {
                countDownFinishListener.onFinish();
            }
        };
    }

    public interface CountDownFinishListener {
        /** on countDown finished. */
        void onFinish();
    }
}
