package com.hihonor.magicvoice.wakeup.engine;

/**
 * Verdict of the second-stage wakeup check.
 */
public interface SecondaryWakeupListener {
    void onWakeup(boolean isSuccess, String keyWords, String reportInfo, String wakeupTraceId);

    void onReportEvent(boolean isSuccess, String reportInfo);

    void onTimeout();
}
