package com.hihonor.magicvoice.voiceui.service;

import android.service.voice.VoiceInteractionService;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * MagicVoice 交互服务
 *
 */
public class MagicVoiceInteractionService extends VoiceInteractionService {
    private static final String TAG = "MagicVoiceInteractionService";

    /**
     * Holds the most recently created instance until it is destroyed. It stays null until onCreate runs, so callers of
     * getService must handle null.
     */
    private static MagicVoiceInteractionService mService;

    @Override
    public void onCreate() {
        super.onCreate();
        MvLog.debug(TAG, "onCreate");
        mService = this;
    }

    @Override
    public void onReady() {
        MvLog.info(TAG, "onReady");
        super.onReady();
    }

    @Override
    public void onDestroy() {
        MvLog.debug(TAG, "onDestroy");
        if (mService == this) {
            mService = null;
        }
        super.onDestroy();
    }

    public static MagicVoiceInteractionService getService() {
        return mService;
    }

}
