/*
 * Runs a listener once a period of inactivity has passed, and restarts that wait whenever reset is
 * called. reset and cancel both post their work to a main-looper Handler, so the CountDownTimer is
 * always created, started and cancelled on the main thread, in posting order.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

public class KeepAliveTimer {
    private static final int SECOND_UNIT = 1000;
    private final Handler handler;
    private final long keepAliveTime;
    private final KeepAliveTimer.TimeUpListener timeUpListener;
    private CountDownTimer countDownTimer;

    KeepAliveTimer(KeepAliveTimer.TimeUpListener timeUpListener,
        long keepAliveTime) {
        this.handler = new Handler(Looper.getMainLooper());
        this.timeUpListener = timeUpListener;
        // The input is in seconds, stored as milliseconds; for example, 30 becomes 30000.
        this.keepAliveTime = (long) SECOND_UNIT * keepAliveTime;
    }

    void reset() {
        this.cancel();
        // cancel posts its work first, so the old timer is stopped before the new one is created
        // in this later post.
        this.handler.post(() -> {
            this.countDownTimer = this.createTimer(this.timeUpListener, this.keepAliveTime);
            this.countDownTimer.start();
        });
    }

    void cancel() {
        this.handler.post(() -> {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
                this.countDownTimer = null;
            }

        });
    }

    private CountDownTimer createTimer(KeepAliveTimer.TimeUpListener timeUpListener, long keepAliveTime) {
        // The interval equals the full duration and onTick is empty, so only onFinish does
        // anything: it calls the listener once.
        return new CountDownTimer(keepAliveTime, keepAliveTime) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                timeUpListener.onFinish();
            }
        };
    }

    interface TimeUpListener {
        void onFinish();
    }
}
