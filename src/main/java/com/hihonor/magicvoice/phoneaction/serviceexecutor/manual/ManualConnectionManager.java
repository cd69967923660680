package com.hihonor.magicvoice.phoneaction.serviceexecutor.manual;

import android.content.Intent;
import android.os.Bundle;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.common.HiVoiceServiceConnection;

/**
 * Owns one ManualConnection for its whole life and forwards intents to it. No separate callback
 * registration is exposed.
 */
public class ManualConnectionManager {
    private static final String TAG = ManualConnectionManager.class.getSimpleName();

    private HiVoiceServiceConnection hiVoiceServiceConnection;

    /**
     * Constructor
     *
     * @param listener listener
     */
    public ManualConnectionManager(ManualChangedListener listener) {
        MvLog.debug(TAG, "init");
        hiVoiceServiceConnection = new ManualConnection();
        // The listener must be non-null, since taking a method reference on null throws
        // NullPointerException here.
        hiVoiceServiceConnection.init(listener::onResult);
    }

    /**
     * send intent to the connection
     *
     * @param intent intent
     */
    public void processSettings(Intent intent) {
        if (hiVoiceServiceConnection != null) {
            hiVoiceServiceConnection.handleRemoteEvent(intent);
        }
    }

    /**
     * destroy connection
     */
    public void destroy() {
        MvLog.debug(TAG, "destroy");
        if (hiVoiceServiceConnection != null) {
            // The callback is unregistered while the connection still exists, then the connection
            // is destroyed.
            hiVoiceServiceConnection.unRegisterRemoteCallback();
            hiVoiceServiceConnection.destroy();
        }
    }

    /**
     * This interface receives results from the manual (tips) app.
     *
     */
    public interface ManualChangedListener {
        /**
         * Called with the result bundle.
         *
         * @param bundle bundle
         */
        void onResult(Bundle bundle);
    }
}
