/*
 * Shows a temporary tip on a MicBottomView and removes it either on request or after a ten-second
 * timeout posted to the main handler. The view is held only weakly, and a non-null weak reference
 * is the marker that a tip is tracked, which isNotTipsShow reports. show, cancel and
 * onReleaseAllAnimator share that reference and the single timeout runnable, so they run alongside
 * the main-thread timeout.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.micbottom.MicBottomView;

import java.lang.ref.WeakReference;

public class FloatBackTipsManager {
    public static final int TYPE_NONE = -1;

    public static final int TYPE_ALL = 0;

    public static final int TYPE_HAS_TASK = 1;

    public static final int TYPE_MIC_USING = 2;

    private static final int SHOW_TIME_DELAY = 10 * 1000;

    private static final String TAG = "FloatBackTipsManager";

    private WeakReference<MicBottomView> micBottomViewWeak;

    /**
     * Fires SHOW_TIME_DELAY, which is 10,000 ms, after show. It cancels with TYPE_ALL, so any tip
     * type is removed.
     */
    private EnhanceRunnable timeOutRunnable = new EnhanceRunnable("SHOW_TIPS_RUN") {
        @Override
        public void doRun() {
            MvLog.info(TAG, "timeOutRunnable cancel");
            FloatBackTipsManager.this.cancel(TYPE_ALL);
        }
    };

    public void show(int type, MicBottomView micBottomView) {
        // Removes an earlier tip before a new one is tracked.
        cancel(TYPE_ALL);
        if (micBottomView == null) {
            MvLog.info(TAG, "show but micView is null");
            return;
        }
        micBottomViewWeak = new WeakReference<>(micBottomView);
        // Only TYPE_HAS_TASK selects the has-task text. TYPE_MIC_USING and every other value,
        // including TYPE_ALL, show the mic-using text.
        int id = type == TYPE_HAS_TASK ? R.string.has_task_doing : R.string.mic_using;
        String asrText = micBottomView.getResources().getString(id);
        MvLog.info(TAG, "show type = %s, asrText = %s", type, asrText);
        micBottomView.showInputAnimat(asrText, type);
        PlatformAppMgr.Tools.MAIN_HANDLER.postDelayed(timeOutRunnable, SHOW_TIME_DELAY);
    }

    public void cancel(int type) {
        if (micBottomViewWeak == null) {
            MvLog.info(TAG, "cancel but micBottomViewWeak is null");
            return;
        }
        MicBottomView micBottomView = micBottomViewWeak.get();
        // If the view has been collected, this returns without clearing the reference or the
        // pending timeout.
        if (micBottomView == null) {
            MvLog.info(TAG, "cancel but micBottomView is null");
            return;
        }
        // The view decides whether the given type matches what it shows. The reference and the
        // timeout are dropped only when it reports true; otherwise the tip stays tracked.
        boolean hasCancel = micBottomView.cancelInputAnimat(type);
        MvLog.info(TAG, "cancel, hasCancel = %s", hasCancel);
        if (hasCancel) {
            micBottomViewWeak = null;
            PlatformAppMgr.Tools.MAIN_HANDLER.removeCallbacks(timeOutRunnable);
        }
    }

    public boolean isNotTipsShow() {
        return micBottomViewWeak == null;
    }

    public void onReleaseAllAnimator() {
        if (micBottomViewWeak == null) {
            MvLog.info(TAG, "onReleaseAllAnimator but micBottomViewWeak is null");
            return;
        }
        MicBottomView micBottomView = micBottomViewWeak.get();
        if (micBottomView == null) {
            MvLog.info(TAG, "onReleaseAllAnimator but micBottomView is null");
            return;
        }
        // Unlike cancel, this clears the reference and the timeout whenever the view is still
        // alive, without asking the view first.
        micBottomView.releaseAllAnimator();
        micBottomViewWeak = null;
        PlatformAppMgr.Tools.MAIN_HANDLER.removeCallbacks(timeOutRunnable);
    }
}
