/*
 * Reports audio events that should interrupt this reader's playback to one listener. enter
 * requests audio focus with the same attributes the player uses and registers a playback callback,
 * and exit abandons that request and unregisters, so the two calls are meant to be paired. A
 * negative focus change becomes STATUS_LOSS_FOCUS. Playback configuration changes map to
 * STATUS_TTS_PLAY or STATUS_ACCESSIBILITY, and neither branch matches the attribute pair this
 * app's own audio uses.
 */
package com.hihonor.magicvoice.selectreader.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.ListUtils;

import java.util.List;

class AudioStatusMonitor {
    private static final String TAG = "PlayerMonitor";

    private final AudioManager mAudioManager;
    private final AudioFocusRequest mAudioRequest;
    private final AudioManager.AudioPlaybackCallback mAudioPlayback;
    private OnAudioStatusChangeListener mListener;

    AudioStatusMonitor(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Requests full focus and accepts a delayed grant; the result returned by
        // requestAudioFocus in enter is not checked.
        mAudioRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(AudioConfig.createAudioAttributes())
            .setAcceptsDelayedFocusGain(true)
            .setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    MvLog.debug(TAG, "FocusChange:" + focusChange);
                    // Android's loss codes (LOSS, LOSS_TRANSIENT, LOSS_TRANSIENT_CAN_DUCK) are
                    // negative and gains are positive, so any loss is reported and gains are
                    // ignored.
                    if (focusChange < 0 && mListener != null) {
                        mListener.onAudioStatusChange(OnAudioStatusChangeListener.STATUS_LOSS_FOCUS);
                    }
                }
            }).build();
        mAudioPlayback = new AudioManager.AudioPlaybackCallback() {
            @Override
            public void onPlaybackConfigChanged(List<AudioPlaybackConfiguration> configs) {
                // Each active configuration is checked separately, so one change can call the
                // listener several times.
                if (mListener == null || ListUtils.isEmpty(configs)) {
                    return;
                }
                for (int i = 0; i < configs.size(); i++) {
                    AudioPlaybackConfiguration configuration = configs.get(i);
                    MvLog.debug(TAG, i + " PlaybackChanged:" + configuration);
                    if (configuration != null && configuration.getAudioAttributes() != null) {
                        AudioAttributes audioAttributes = configuration.getAudioAttributes();
                        MvLog.debug(TAG, i + " getUsage:" + audioAttributes.getUsage());
                        // Speech content from anything other than a voice call is reported as TTS
                        // playing; call audio is excluded.
                        if (audioAttributes.getContentType() == AudioAttributes.CONTENT_TYPE_SPEECH) {
                            if (audioAttributes.getUsage() != AudioAttributes.USAGE_VOICE_COMMUNICATION) {
                                mListener.onAudioStatusChange(OnAudioStatusChangeListener.STATUS_TTS_PLAY);
                            }
                        } else if (audioAttributes.getContentType() != AudioConfig.CONTENT_TYPE
                            && audioAttributes.getUsage() == AudioConfig.USAGE_TYPE) {
                            mListener.onAudioStatusChange(OnAudioStatusChangeListener.STATUS_ACCESSIBILITY);
                        }
                    }
                }
            }
        };
    }

    /**
     * Switch status
     */
    public void enter() {
        mAudioManager.requestAudioFocus(mAudioRequest);
        mAudioManager.registerAudioPlaybackCallback(mAudioPlayback, null);
    }

    /**
     * Remove listener
     */
    public void exit() {
        mAudioManager.abandonAudioFocusRequest(mAudioRequest);
        // Unregisters the same callback instance that enter registered, so the playback checks
        // stop after exit.
        mAudioManager.unregisterAudioPlaybackCallback(mAudioPlayback);
    }

    /**
     * Set audio monitoring callback
     *
     * @param listener Monitor callback
     */
    public void setOnAudioStatusChangeListener(OnAudioStatusChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Audio callback
     */
    public interface OnAudioStatusChangeListener {
        /**
         * Lost focus
         */
        int STATUS_LOSS_FOCUS = 0;
        /**
         * TTS play
         */
        int STATUS_TTS_PLAY = 1;
        /**
         * Accessibility speaks
         */
        int STATUS_ACCESSIBILITY = 2;

        /**
         * Callback status
         *
         * @param status Audio callback
         */
        void onAudioStatusChange(int status);
    }
}
