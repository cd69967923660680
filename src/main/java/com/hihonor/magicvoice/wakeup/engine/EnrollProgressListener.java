package com.hihonor.magicvoice.wakeup.engine;

import android.content.Context;

/**
 * Progress of one enrollment, from ready to commit.
 */
public interface EnrollProgressListener {
    void onReady();

    void onStart();

    void onDone(boolean isSuccess, float score);

    void onPartial(int percentage);

    void onFailed(Context context, int errorCode);

    void onEnd();

    void onCommitCompleted();

    void onReportEvent(String enrollInfo);
}
