/*
 * Holds the shared playback settings (mono 16-bit PCM, accessibility usage, music content) and
 * builds the AudioAttributes, AudioFormat and buffer size used to create an AudioTrack. The sample
 * rate is static state for the whole process, so setRate must be called before createAudioFormat
 * and getMinBufferSize for a new rate to take effect; tracks that already exist keep their format.
 */
package com.hihonor.magicvoice.phonebase.audioplayer;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.Field;

public class AudioConfig {
    public static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    public static final int ENCODING_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    public static final int USAGE_TYPE = AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY;
    public static final int CONTENT_TYPE = AudioAttributes.CONTENT_TYPE_MUSIC;

    private static final String TAG = "AudioConfig";
    /**
     * HN_SAMPLE_RATE_HZ is a compile-time constant, so it is inlined here and this field starts at
     * 24000 even though the constant is declared below it.
     */
    private static int rate = AudioConfig.HN_SAMPLE_RATE_HZ;

    public static final int HN_SAMPLE_RATE_HZ = 24000;


    private AudioConfig() {

    }

    public static void setRate(int rate) {
        AudioConfig.rate = rate;
    }

    public static int getMinBufferSize(int bufferMultiples) {
        // Scales the platform minimum for the current rate; with a multiple of 4 and a minimum of
        // 1920 bytes, the result is 7680.
        return AudioTrack.getMinBufferSize(rate, CHANNEL_CONFIG, ENCODING_FORMAT) * bufferMultiples;
    }

    public static AudioAttributes createAudioAttributes() {
        return new AudioAttributes.Builder()
                .setUsage(USAGE_TYPE)
                .setContentType(CONTENT_TYPE)
                .setLegacyStreamType(getStreamTts())
                .build();


    }

    public static AudioFormat createAudioFormat() {
        return new AudioFormat.Builder()
                .setChannelMask(CHANNEL_CONFIG)
                .setEncoding(ENCODING_FORMAT)
                .setSampleRate(rate)
                .build();
    }

    /**
     * Looks up STREAM_TTS on AudioManager by reflection, because the field may not exist on every
     * platform build, and falls back to STREAM_MUSIC when the lookup fails.
     */
    private static int getStreamTts() {
        try {
            Field field = AudioManager.class.getDeclaredField("STREAM_TTS");
            return (int)field.get(null);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            MvLog.warn(TAG, "get STREAM_TTS fail, use music default");
            return AudioManager.STREAM_MUSIC;
        }
    }
}
