/*
 * Resolves once, when the class loads, the stream type used for TTS playback by reading
 * AudioManager's STREAM_TTS field through reflection, falling back to STREAM_SYSTEM when that
 * field cannot be read.
 */
package com.hihonor.magicvoice.phonebase.service;

import android.media.AudioManager;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.Field;

/**
 * 播放音效定义
 *
 */
public class SoundConstant {
    /**
     * tts声音
     */
    public static final int STREAM_TTS = getStreamTts();
    private static final String TAG = "SoundConstant";

    private SoundConstant() {
    }

    private static int getStreamTts() {
        int streamTts = AudioManager.STREAM_SYSTEM;
        try {
            Field field = AudioManager.class.getDeclaredField("STREAM_TTS");
            // The field is static, so the receiver passed is null; the cast unboxes the Integer
            // value.
            streamTts = (int) field.get(null);
        } catch (IllegalAccessException | NoSuchFieldException ex) {
            MvLog.warn(TAG, "get STREAM_TTS fail, use system default");
        }
        return streamTts;
    }
}
