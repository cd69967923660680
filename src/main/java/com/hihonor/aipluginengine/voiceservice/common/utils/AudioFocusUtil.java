/*
 * Requests and releases transient audio focus for a caller-supplied listener. On API 26 and later
 * it builds AudioFocusRequest objects, and below that it uses the legacy stream-based calls. A
 * request targets the music stream when music is already playing and the system stream otherwise.
 * Release builds a fresh request with system-stream attributes and AUDIOFOCUS_GAIN, so it relies
 * on the platform matching by listener; pass the same listener to both calls.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import java.util.Optional;

/**
 * 音频焦点请求工具
 *
 */
public class AudioFocusUtil {
    private static final String TAG = "AudioFocusUtil";

    private AudioFocusUtil() {
    }

    /**
     * 请求音频焦点
     *
     * @param audioManager       音频管理服务
     * @param audioFocusListener 音频管理监听
     */
    public static void requestAudioFocus(
            AudioManager audioManager, AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        if (audioManager == null) {
            IALog.debug(TAG, "audioManager is null");
            return;
        }
        if (audioFocusListener == null) {
            IALog.debug(TAG, "audioFocusListener is null");
            return;
        }
        // With music playing, focus is requested against the music stream; otherwise the branch at
        // 145 uses the system stream.
        if (audioManager.isMusicActive()) {
            // Stays 0 on API 26 and later, because that path does not keep the request's result,
            // so the log at 143 reports 0 there.
            int streamMusic = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Optional<AudioFocusRequest> optional = getRequestAudioFocus(audioFocusListener);
                AudioFocusRequest audioFocusRequest = null;
                // The Optional is empty only below API 26, which this branch already excludes.
                if (optional.isPresent()) {
                    audioFocusRequest = optional.get();
                }
                if (audioFocusRequest != null) {
                    audioManager.requestAudioFocus(audioFocusRequest);
                }
            } else {
                // The legacy call returns AUDIOFOCUS_REQUEST_GRANTED or AUDIOFOCUS_REQUEST_FAILED,
                // which is then logged.
                streamMusic = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            IALog.debug(TAG, "requestAudioFocus, stream music = " + streamMusic);
        } else {
            // The no-music path uses the legacy stream-based call on every API level, not an
            // AudioFocusRequest.
            int streamSystem = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_SYSTEM,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            IALog.debug(TAG, "requestAudioFocus, stream system = " + streamSystem);
        }
    }

    /**
     * 放弃音频焦点
     *
     * @param audioManager       音频管理服务
     * @param audioFocusListener 音频管理监听
     */
    public static void abandonAudioFocus(
            AudioManager audioManager, AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        IALog.debug(TAG, "abandonAudioFocus()");
        if (audioManager == null) {
            IALog.debug(TAG, "audioManager is null");
            return;
        }

        // Does not reuse the request made in requestAudioFocus; a new one is built around the same
        // listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Optional<AudioFocusRequest> optional = getAbandonAudioFocusRequest(audioFocusListener);
            AudioFocusRequest audioFocusRequest = null;
            if (optional.isPresent()) {
                audioFocusRequest = optional.get();
            }
            if (audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
        } else {
            // The pre-26 release is keyed on the listener alone.
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Builds the transient-gain request used when music is active, with attributes matching
     * STREAM_MUSIC as on the legacy path.
     */
    private static Optional<AudioFocusRequest> getRequestAudioFocus(
            AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        AudioAttributes mPlaybackAttributes =
                new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build();

        // Callers reach this only on API 26 and later, yet the check keeps AudioFocusRequest
        // untouched on older levels, where an empty Optional is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Accepting delayed gain means the grant may arrive later through the listener; the
            // builder needs a listener for this, which requestAudioFocus checks before getting
            // here.
            return Optional.of(new AudioFocusRequest
                    .Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(mPlaybackAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build());
        }
        return Optional.empty();
    }

    private static Optional<AudioFocusRequest> getAbandonAudioFocusRequest(
            AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        AudioAttributes mPlaybackAttributes =
                new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                        .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses AUDIOFOCUS_GAIN and system-stream attributes, unlike the request at 187; for
            // abandoning, the platform looks up the request by its listener.
            return Optional.of(new AudioFocusRequest
                    .Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(mPlaybackAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build());
        }
        return Optional.empty();
    }
}
