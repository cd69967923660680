/*
 * Keeps one process-wide holder of the system AudioManager and of the current AudioFocusRequest,
 * so that playback can take audio focus and give it back. initialize must run first with a
 * Context. Until it finds an AudioManager, requestAudioFocus and abandonAudioFocus only log a
 * warning and return. requestAudioFocus builds a speech request for notification events, releases
 * any earlier request it still holds, and stores the new one so that abandonAudioFocus releases
 * that same object. The focus gain type comes from the bundle's "focus_gain" int and defaults to
 * transient gain.
 */
package com.hihonor.intelligent.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;

import com.hihonor.intelligent.util.LogUtil;

/**
 * 音频焦点管理类。
 */
public class AudioFocusManager {
    /**
     * 日志tag。
     */
    private static final String TAG = AudioFocusManager.class.getSimpleName();

    /**
     * 获取焦点类型。
     */
    private static final String FOCUS_GAIN = "focus_gain";

    /**
     * 音频焦点管理类。
     */
    private static final AudioFocusManager INSTANCE = new AudioFocusManager();

    /**
     * 音频管理类。
     */
    private AudioManager audioManager;

    /**
     * AudioFocusRequest。
     */
    private AudioFocusRequest audioFocusRequest;

    /**
     * 空缺私有构造函数。
     */
    private AudioFocusManager() {
    }

    /**
     * 获取单例。
     * @return AudioFocusManager
     */
    public static AudioFocusManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化。
     * @param context 应用程序上下文
     */
    public synchronized void initialize(Context context) {
        // Once a manager is stored, repeated calls do nothing, so the first Context wins;
        // synchronized stops two concurrent first calls from both looking it up.
        if (audioManager != null) {
            return;
        }
        Object audioManagerInst = context.getSystemService(Context.AUDIO_SERVICE);
        // If getSystemService returns null or another type, the field stays null, and a later call
        // to initialize tries again.
        if (audioManagerInst instanceof AudioManager) {
            audioManager = (AudioManager) audioManagerInst;
        }
    }

    /**
     * 请求音频焦点。
     * @param focusChangeListener 音频焦点监听器。
     * @param bundle 参数。
     */
    public void requestAudioFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener, Bundle bundle) {
        if (audioManager == null) {
            LogUtil.warning(TAG, "audio manager is null");
            return;
        }
        AudioManager.OnAudioFocusChangeListener tempListener = focusChangeListener;
        // A null listener is replaced by one that only logs, because the platform builder rejects
        // a null listener.
        if (tempListener == null) {
            tempListener = new EmptyAudioFocusChangeListener();
        }

        int focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
        if (bundle != null) {
            // Example: a bundle with focus_gain set to AUDIOFOCUS_GAIN asks for full gain; a
            // bundle without the key, or no bundle, gets AUDIOFOCUS_GAIN_TRANSIENT.
            focusGain = bundle.getInt(FOCUS_GAIN, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        LogUtil.debug(TAG, "requestAudioFocus, focusGain = " + focusGain);

        AudioAttributes mAudioAttribute = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        // The request is kept in a field so abandonAudioFocus releases this same object; a new
        // request releases and replaces the old one.
        if (audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }
        // Delayed gain is accepted, so the request may come back as delayed, and the listener is
        // told later when focus is granted.
        audioFocusRequest = new AudioFocusRequest
                .Builder(focusGain)
                .setAudioAttributes(mAudioAttribute)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(tempListener)
                .build();
        // The int holds the focus request result (granted, failed or delayed). It is only logged,
        // so playback goes on whether focus was granted or not.
        int streamType = audioManager.requestAudioFocus(audioFocusRequest);
        LogUtil.debug(TAG, "requestAudioFocus, streamType = " + streamType);
    }

    /**
     * 释放音频焦点。
     */
    public void abandonAudioFocus() {
        LogUtil.debug(TAG, "abandonAudioFocus()");
        if (audioManager == null || audioFocusRequest == null) {
            LogUtil.warning(TAG, "audio focus params is null, return");
            return;
        }
        // The request stays in the field after it is released, so a second call abandons the same
        // request again, and the next requestAudioFocus abandons it once more before replacing it.
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    /**
     * 音频焦点监听器。
     */
    public static class EmptyAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        /**
         * onAudioFocusChange事件处理方法。
         * @param focusChange 焦点类型。
         */
        @Override
        public void onAudioFocusChange(final int focusChange) {
            LogUtil.debug(TAG, "onAudioFocusChange:" + focusChange);
        }
    }
}
