/*
 * Filters volume-change broadcasts and passes a stream type to a single listener when it matches
 * the stream given to the constructor, or when the audio mode has changed since it was last seen.
 * The constructor snapshots the audio mode, and isAudioModeChanged compares against it and
 * refreshes it. A listener must be set before broadcasts arrive, because events received without
 * one are dropped.
 */
package com.hihonor.magicvoice.voiceui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;

/**
 * 音量接收广播
 *
 */
public class VolumeBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "VolumeBroadcastReceiver";

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private int streamType;
    private VolumeChangeListener volumeChangeListener;
    /**
     * Stays null if the service lookup does not yield an AudioManager; mode tracking then never
     * reports a change, so only the matching stream type gets through.
     */
    private AudioManager audioManager = null;
    private int audioMode = AudioManager.MODE_NORMAL;
    private static final int INVALID_STREAM_TYPE = -1;

    public interface VolumeChangeListener {
        void onChanged(int type);
    }

    public void setVolumeChangeListener(VolumeChangeListener volumeChangeListener) {
        this.volumeChangeListener = volumeChangeListener;
    }

    public VolumeBroadcastReceiver(int type) {
        if (IAssistantConfig.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
            audioManager = (AudioManager)IAssistantConfig.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
        }
        streamType = type;
        if (audioManager != null) {
            audioMode = audioManager.getMode();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            MvLog.error(TAG, "intent is invalid");
            return;
        }

        if (volumeChangeListener == null) {
            MvLog.error(TAG, "volumeChangeListener is null");
            return;
        }

        String action = intent.getAction();
        MvLog.info(TAG, "onReceive: " + action);
        if (VOLUME_CHANGED_ACTION.equals(action)) {
            int type = SecureIntentUtil.getSecureIntentInt(intent, EXTRA_VOLUME_STREAM_TYPE, INVALID_STREAM_TYPE);
            MvLog.error(TAG, "type:{} " + type);
            if (type == INVALID_STREAM_TYPE) {
                return;
            } else if (type != streamType && !isAudioModeChanged()) {
                return;
            }
            volumeChangeListener.onChanged(type);
        } else {
            MvLog.warn(TAG, "unsupported action");
        }
    }

    /**
     * Has a side effect: when the mode differs it stores the new mode, so it reports true once per
     * change.
     */
    private boolean isAudioModeChanged() {
        if (audioManager != null && audioMode != audioManager.getMode()) {
            audioMode = audioManager.getMode();
            return true;
        }
        return false;
    }
}
