/*
 * Shows an invisible one-pixel overlay activity whose only job is to ask the system to dismiss the
 * keyguard and report the outcome. onCreate checks the cover state first, then shrinks the window,
 * then calls requestDismissKeyguard. Each of the three system callbacks finishes the activity and
 * forwards the same event to a static listener. The listener is read only when a callback fires,
 * so setDismissListener has to run before then. onDestroy clears the listener.
 */
package com.hihonor.magicvoice.voiceui.mainui.activity;

import android.app.KeyguardManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.cover.CoverManagerEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.common.base.BaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.DismissKeyguardUtil;

/**
 * DisMissKeyGuardActivity
 */
public class DisMissKeyGuardActivity extends BaseActivity {

    private static final String TAG = "DisMissKeyGuardActivity";

    /**
     * Static so it can be set before the activity instance exists; null means the outcome is only
     * logged.
     */
    private static DismissKeyguardUtil.KeyguardDismissListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.info(TAG, "onCreate");
        // With the cover closed the activity finishes at once, and no dismissal is requested, so
        // no listener method is called.
        if (!CoverManagerEx.isCoverOpen()) {
            MvLog.info(TAG, "cover is no open ");
            finish();
            return;
        }
        setWindowAttribute();
        requestDismissKeyguard();
    }

    private void requestDismissKeyguard() {
        MvLog.info(TAG, "requestDismissKeyguard.");
        // "keyguard" is the KEYGUARD_SERVICE name; the instanceof check also rejects null, in
        // which case nothing is requested and no callback runs.
        Object service = getSystemService("keyguard");
        KeyguardManager keyguardManager = null;
        if (service instanceof KeyguardManager) {
            keyguardManager = (KeyguardManager) service;
        }
        if (keyguardManager != null) {
            keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissError() {
                    super.onDismissError();
                    MvLog.info(TAG, "onDismissError.");
                    // The listener is captured before finish() so the forwarded call does not
                    // depend on when onDestroy clears the static field.
                    DismissKeyguardUtil.KeyguardDismissListener tempListener = listener;
                    finish();
                    if (tempListener != null) {
                        tempListener.onDismissError();
                    }
                }

                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                    MvLog.info(TAG, "onDismissSucceeded.");
                    DismissKeyguardUtil.KeyguardDismissListener tempListener = listener;
                    finish();
                    if (tempListener != null) {
                        tempListener.onDismissSucceeded();
                    }
                }

                @Override
                public void onDismissCancelled() {
                    super.onDismissCancelled();
                    MvLog.info(TAG, "onDismissCancelled.");
                    DismissKeyguardUtil.KeyguardDismissListener tempListener = listener;
                    finish();
                    if (tempListener != null) {
                        tempListener.onDismissCancelled();
                    }
                }
            });
        }
    }

    private void setWindowAttribute() {
        Window window = getWindow();
        // Anchoring at top-left with a 1x1 size keeps the overlay window effectively invisible
        // while the dismissal prompt is shown.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = 1;
        lp.height = 1;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Assigning rather than OR-ing replaces every existing flag; NOT_TOUCH_MODAL lets touches
        // outside the one-pixel window reach windows behind it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MvLog.info(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MvLog.info(TAG, "onDestroy");
        // Clearing here stops a listener from one launch being kept after the instance that used
        // it is gone.
        listener = null;
    }

    /**
     * setDismissListener
     *
     * @param listener listener
     */
    public static void setDismissListener(DismissKeyguardUtil.KeyguardDismissListener listener) {
        MvLog.info(TAG, "setDismissListener: " + listener);
        DisMissKeyGuardActivity.listener = listener;
    }
}
