/*
 * Runnable that logs, after each run, its wait since prepare and how long doRun took, tagged with
 * the job name; the handler, pool or thread that schedules it calls prepare.
 */
package com.hihonor.magicvoice.common.thread;

import android.os.SystemClock;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 相对{@link Runnable}增加了一些具有追溯性的调试
 *
 */
public abstract class EnhanceRunnable implements Runnable {
    private static final String TAG = "EnRunnable";
    private final String mJobName;
    private long mPrepareTime;

    public EnhanceRunnable(String jobName) {
        mJobName = jobName;
    }

    @Override
    public final void run() {
        long now = SystemClock.uptimeMillis();
        doRun();
        long cost = SystemClock.uptimeMillis();
        // Without a prior prepare the stamp is 0, so p equals the whole uptime.
        long p = now - mPrepareTime;
        cost = cost - now;
        MvLog.info(
                TAG,
                mJobName + "'s stat time" + " p=" + p + "; c=" + cost);
    }

    public String getJobName() {
        return mJobName;
    }

    void prepare() {
        mPrepareTime = SystemClock.uptimeMillis();
    }

    @Override
    public String toString() {
        return mJobName;
    }

    public abstract void doRun();
}
