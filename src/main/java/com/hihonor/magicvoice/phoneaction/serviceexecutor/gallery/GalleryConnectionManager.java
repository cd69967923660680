package com.hihonor.magicvoice.phoneaction.serviceexecutor.gallery;

import android.content.Intent;
import android.os.Bundle;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.common.HiVoiceServiceConnection;

/**
 * Owns one GalleryConnection for its whole life and forwards intents and callback registration to
 * it.
 */
public class GalleryConnectionManager {
    private static final String TAG = "GalleryConnectionManager";

    private HiVoiceServiceConnection hiVoiceServiceConnection;

    /**
     * Constructor
     *
     * @param listener listener
     * @param action gallery service action
     */
    public GalleryConnectionManager(GalleryChangedListener listener, String action) {
        MvLog.debug(TAG, "init");
        hiVoiceServiceConnection = new GalleryConnection(action);
        // Gallery results reach the listener through this method reference. The listener must be
        // non-null, since taking a reference on null throws NullPointerException here.
        hiVoiceServiceConnection.init(listener::onResult);
    }

    /**
     * Send the cmd of the intent to Gallery
     *
     * @param intent intent
     */
    public void sendIntentToGallery(Intent intent) {
        MvLog.info(TAG, "send intent to Gallery");
        if (hiVoiceServiceConnection != null) {
            hiVoiceServiceConnection.handleRemoteEvent(intent);
        }
    }

    /**
     * register callback
     */
    public void registerCallback() {
        if (hiVoiceServiceConnection != null) {
            // Lets callers re-register the remote callback without going through bind().
            hiVoiceServiceConnection.registerRemoteCallback();
        }
    }

    /**
     * destroy connection
     */
    public void destroy() {
        MvLog.debug(TAG, "destroy");
        if (hiVoiceServiceConnection != null) {
            // The callback is unregistered before the connection is destroyed.
            hiVoiceServiceConnection.unRegisterRemoteCallback();
            hiVoiceServiceConnection.destroy();
        }
    }

    /**
     * This interface receives results from the gallery app.
     *
     */
    public interface GalleryChangedListener {
        /**
         * Called with the result bundle.
         *
         * @param bundle bundle
         */
        void onResult(Bundle bundle);
    }
}
