/*
 * Watches system configuration changes for a caller and forwards them to a listener. The
 * constructor builds a SystemObserverManager that holds one ConfigurationChangeReceiver on the
 * application context, and passes it the listener. registerObserveReceiver and
 * unregisterObserveReceiver use a flag, so repeating either call without the other in between does
 * nothing.
 */
package com.hihonor.magicvoice.ui.floatball.observer;

import android.content.Context;
import android.content.res.Configuration;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.notify.ConfigurationChangeReceiver;
import com.hihonor.magicvoice.ui.notify.SystemObserverManager;

/**
 * Wrapper class of system event, which will create the system observer instance.
 * Currently support the received notification for the config changed.
 * Note: Please release this object in the same place as calling this constructor.
 *
 */
public class SystemObserverWrapper {
    private static final String TAG = "SystemObserverWrapper";

    /**
     * Matches the single receiver added in init.
     */
    private static final int OBSERVER_CAPACITY = 1;

    private final SimpleSystemActionListener mSimpleSystemActionListener;

    private SystemObserverManager mSystemObserverManager;

    /**
     * True from registerAll until the next unregisterAll. It is volatile so that a change made on
     * one thread is seen by other threads.
     */
    private volatile boolean mIsAlreadyRegister = false;

    public SystemObserverWrapper(Context context, SimpleSystemActionListener listener) {
        mSimpleSystemActionListener = listener;
        init(context);
    }

    private void init(Context context) {
        MvLog.info(TAG, "init");
        // Uses the application context, so the receiver does not keep the caller's context alive.
        Context appContext = context.getApplicationContext();
        mSystemObserverManager = new SystemObserverManager(OBSERVER_CAPACITY);

        mSystemObserverManager.addSystemObserver(new ConfigurationChangeReceiver(appContext));
        // The listener is attached before any registration, so no change can arrive without it.
        mSystemObserverManager.setListenerAll(mSimpleSystemActionListener);
    }

    public void registerObserveReceiver() {
        if (mIsAlreadyRegister) {
            MvLog.info(TAG, "already registerObserveReceiver");
            return;
        }
        MvLog.info(TAG, "registerObserveReceiver");
        mIsAlreadyRegister = true;
        mSystemObserverManager.registerAll();
    }

    public void unregisterObserveReceiver() {
        MvLog.info(TAG, "unregisterObserveReceiver");
        if (!mIsAlreadyRegister) {
            MvLog.info(TAG, "already unregisterObserveReceiver");
            return;
        }
        mIsAlreadyRegister = false;
        mSystemObserverManager.unregisterAll();
    }

    /**
     * Default listener with an empty callback; subclasses override onConfigurationChanged to
     * react.
     */
    public static class SimpleSystemActionListener implements
            ConfigurationChangeReceiver.OnConfigurationChangeListener {
        /**
         * Callback when system configuration changes
         *
         * @param newConfig configuration
         */
        @Override
        public void onConfigurationChanged(Configuration newConfig) {}
    }
}
