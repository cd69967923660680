package com.hihonor.magicvoice.selectreader.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.accessibility.AccessibilityEvent;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.selectreader.parser.adapter.factory.AppAdapterFactory;
import com.hihonor.magicvoice.selectreader.ui.FloatWindowManager;
import com.hihonor.magicvoice.selectreader.util.AccessibilityUtils;
import com.hihonor.magicvoice.selectreader.util.LanguageUtils;
import com.hihonor.magicvoice.selectreader.util.ToastUtils;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;

/**
 * Accessibility service that owns the floating window and the TouchController. The two register as
 * each other's listeners, and that wiring is rebuilt whenever the window is recreated.
 */
public class SelectReaderService extends AccessibilityService {

    private static final String TAG = "ReaderService";

    private TouchController touchController;

    private FloatWindowManager mFloatWindowManager;

    private int mDensityDpi;

    private String mLanguage;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        MvLog.debug(TAG, "onAccessibilityEvent:" + AccessibilityEvent.eventTypeToString(event.getEventType()));
        // Content changes only mark the window as changed. Every event, these included, still goes
        // to touchController.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            if (mFloatWindowManager != null) {
                mFloatWindowManager.setWindowChanged(true);
            }
        }
        if (touchController != null) {
            touchController.processAccessibilityEvent(event);
        }
    }

    @Override
    public void onInterrupt() {
        MvLog.debug(TAG, "onInterrupt:");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        MvLog.debug(TAG, "onTaskRemoved:");
        // Removing the task turns the accessibility service off.
        AccessibilityUtils.closeAccessibility(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MvLog.debug(TAG, "onCreate: ");
        AppAdapterFactory.init();
        // Skips the wiring if a window manager already exists.
        if (mFloatWindowManager == null) {
            touchController = TouchController.getInstance(this);
            mFloatWindowManager = new FloatWindowManager(this);
            mFloatWindowManager.setReadStateListener(touchController);
            touchController.setSelectPlayerListener(mFloatWindowManager);
            touchController.setHoverFloatBallListener(mFloatWindowManager);
            touchController.setSelectParserListener(mFloatWindowManager);
        }
        // Baseline density and language for later isConfigurationChanged() comparisons.
        Configuration configuration = getResources().getConfiguration();
        mDensityDpi = configuration.densityDpi;
        mLanguage = LanguageUtils.getLanguage(configuration);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        MvLog.debug(TAG, "onServiceConnected:");
        // The window opens only once the system has connected the service.
        if (mFloatWindowManager != null) {
            mFloatWindowManager.openWindow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MvLog.debug(TAG, "onDestroy:");
        AppAdapterFactory.closeFactory();
        if (mFloatWindowManager != null) {
            mFloatWindowManager.destroyWindow();
        }
        if (touchController != null) {
            touchController.exitHover();
        }
        // Cleared after exitHover() so the next getInstance() builds a new controller. The fields
        // are nulled so later events skip both objects.
        TouchController.clearInstance();
        ToastUtils.releaseContext();
        mFloatWindowManager = null;
        touchController = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MvLog.debug(TAG, "onConfigurationChanged:" + newConfig.toString());
        // Only density or language changes rebuild the window. Other configuration changes keep
        // it.
        if (isConfigurationChanged()) {
            MvLog.debug(TAG, "restartFloatWindow");
            restartFloatWindow();
        }
    }

    private void restartFloatWindow() {
        if (mFloatWindowManager != null) {
            MvLog.debug(TAG, "destroyWindow");
            mFloatWindowManager.destroyWindow();
        }
        // The ball state machine goes back to FIRST before the new window is built, so it starts
        // from the initial state.
        FloatBallStateMachine.getInstance().onStateChanged(FloatBallStateMachine.FloatBallState.FIRST);

        mFloatWindowManager = new FloatWindowManager(this);
        if (touchController == null) {
            touchController = TouchController.getInstance(this);
        }
        // Re-registered so the controller points at the new manager, not the destroyed one.
        mFloatWindowManager.setReadStateListener(touchController);
        touchController.setSelectPlayerListener(mFloatWindowManager);
        touchController.setHoverFloatBallListener(mFloatWindowManager);
        touchController.setSelectParserListener(mFloatWindowManager);
        mFloatWindowManager.openWindow();
    }

    private boolean isConfigurationChanged() {
        Configuration configuration = getResources().getConfiguration();
        int oldDensityDpi = mDensityDpi;
        int newDensityDpi = configuration.densityDpi;
        String oldLanguage = mLanguage;
        String newLanguage = LanguageUtils.getLanguage(configuration);
        MvLog.info(
                TAG,
                "oldDensityDpi is"
                        + oldDensityDpi
                        + "newDensityDpi = "
                        + newDensityDpi
                        + "oldLanguage is "
                        + oldLanguage
                        + "newLanguage = "
                        + newLanguage);
        boolean changed = false;
        // The baselines move only when something differed, so the next call compares against the
        // latest values.
        if (oldDensityDpi != newDensityDpi || !StringUtils.equals(oldLanguage, newLanguage)) {
            MvLog.debug(TAG, "fontScale or densityDpi or language is changed");
            mDensityDpi = newDensityDpi;
            mLanguage = newLanguage;
            changed = true;
        }
        return changed;
    }
}
