package com.hihonor.magicvoice.selectreader.player;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.Field;

/**
 * Static audio settings shared by the track, the focus request and the playback monitor. They all
 * build the same attributes, so this app's own output can be recognised by content type and usage.
 */
public class AudioConfig {
    /**
     * HN synthetic sampling rate
     */
    public static final int HN_SAMPLE_RATE_HZ = 24000;
    /**
     * iFLYTEK synthetic sampling rate
     */
    public static final int IFLYTEK_SAMPLE_RATE_HZ = 16000;
    /**
     * Channel configuration
     */
    public static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    /**
     * Bit rate encoding format
     */
    public static final int ENCODING_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Channel type
     */
    public static final int USAGE_TYPE = 11;
    /**
     * Content type
     */
    public static final int CONTENT_TYPE = AudioAttributes.CONTENT_TYPE_MUSIC;

    private static final String TAG = "AudioConfig";

    /**
     * Defaults to 24000 Hz. It is read at call time, so setRate affects only formats and buffer
     * sizes created afterwards, not an existing track.
     */
    private static int rate = HN_SAMPLE_RATE_HZ;

    private AudioConfig() {
        // do nothing
    }

    /**
     * Set playback rate
     *
     * @param sampleRate rate
     */
    public static void setRate(int sampleRate) {
        AudioConfig.rate = sampleRate;
    }

    /**
     * Get minimum buffer occupancy space according to rate
     *
     * @param number multiple of buffer occupancy space
     * @return Minimum buffer occupancy
     */
    public static int getMinBufferSize(int number) {
        // The platform minimum is for mono 16-bit PCM at the current rate. With number 4, the
        // track gets four times that minimum.
        return AudioTrack.getMinBufferSize(rate, CHANNEL_CONFIG, ENCODING_FORMAT) * number;
    }

    /**
     * Create AudioAttributes
     *
     * @return AudioAttributes
     */
    public static AudioAttributes createAudioAttributes() {
        return new AudioAttributes.Builder().setUsage(USAGE_TYPE).setContentType(CONTENT_TYPE).
            setLegacyStreamType(getStreamTts()).build();
    }

    /**
     * Create AudioFormat
     *
     * @return AudioFormat
     */
    public static AudioFormat createAudioFormat() {
        return new AudioFormat.Builder().setChannelMask(CHANNEL_CONFIG).
            setEncoding(ENCODING_FORMAT).
            setSampleRate(rate).build();
    }

    /**
     * Judging TTS synthetic audio
     *
     * @param audioAttributes audio tag
     * @return is an audio attribute for this application synthesis
     */
    public static boolean isSelfAudioAttributes(AudioAttributes audioAttributes) {
        // Null gives false. Only content type and usage are compared, and AudioStatusMonitor
        // relies on this same pair.
        return audioAttributes != null && audioAttributes.getContentType() == CONTENT_TYPE
            && audioAttributes.getUsage() == USAGE_TYPE;
    }

    /**
     * Get AudioManager.STREAM_TTS through reflection
     *
     * @return default use MUSIC
     */
    private static int getStreamTts() {
        // STREAM_TTS is not in the public SDK, so it is read by reflection. If the field is
        // missing or inaccessible, STREAM_MUSIC is used.
        try {
            Field field = AudioManager.class.getDeclaredField("STREAM_TTS");
            return (Integer) field.get(null);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            MvLog.warn(TAG, "get STREAM_TTS fail, use music default");
            return AudioManager.STREAM_MUSIC;
        }
    }
}
