/*
 * Wraps one AudioManager, fetched from the app context when the class loads, to manage audio
 * focus, music-stream volume and a mute state. Focus calls go through AudioFocusUtil with either a
 * caller's listener or a default listener that only logs, and each request should be paired with
 * an abandon that uses the same listener. setMute and setUnMute share the isMute flag so that only
 * a mute made here is undone, and getCurrentVolume unmutes before it reads. Every volume change
 * passes flags 0, so no system volume UI or sound is triggered.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;

import com.hihonor.aipluginengine.voiceservice.common.utils.AudioFocusUtil;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音量管理
 *
 */
public class VolumeUtil {
    private static final String TAG = "VolumeUtil";

    /**
     * Divisor for the default volume; for example, a maximum of 15 gives 15 / 2 + 1 = 8, and a
     * maximum of 7 gives 3 + 1 = 4.
     */
    private static final int HALF = 2;

    /**
     * Resolved during class initialization, so the config's app context has to be available before
     * any method of this class is first used.
     */
    private static AudioManager audioManager = (AudioManager) IAssistantConfig.getInstance().getAppContext()
            .getSystemService(Context.AUDIO_SERVICE);

    /**
     * True only between a mute done by setMute and the matching setUnMute; a mute set elsewhere is
     * not reflected here.
     */
    private static AtomicBoolean isMute = new AtomicBoolean();

    /**
     * A single shared instance, so the no-argument request and abandon refer to the same listener
     * object.
     */
    private static OnAudioFocusChangeListener audioFocusChangeListener = focusChange -> MvLog.debug(TAG, "onAudioFocusChange:" + focusChange);

    private VolumeUtil() {
    }

    /**
     * The same listener object must later be passed to abandonAudioFocus to release this request.
     */
    public static void requestAudioFocus(OnAudioFocusChangeListener afChangeListener) {
        AudioFocusUtil.requestAudioFocus(audioManager, afChangeListener);
    }

    public static void abandonAudioFocus(OnAudioFocusChangeListener afChangeListener) {
        MvLog.debug(TAG, "abandonAudioFocus()");
        AudioFocusUtil.abandonAudioFocus(audioManager, afChangeListener);
    }

    /**
     * 使用默认监听请求音频焦点
     */
    public static void requestAudioFocus() {
        MvLog.debug(TAG, "requestAudioFocus()");
        AudioFocusUtil.requestAudioFocus(audioManager, audioFocusChangeListener);
    }

    /**
     * 释放默认监听持有的音频焦点
     */
    public static void abandonAudioFocus() {
        MvLog.debug(TAG, "abandonAudioFocus()");
        AudioFocusUtil.abandonAudioFocus(audioManager, audioFocusChangeListener);
    }

    /**
     * Writes STREAM_MUSIC directly with flags 0; unlike getCurrentVolume, it does not touch the
     * mute state.
     */
    public static void setCurrentMusicVolume(int volume) {
        MvLog.debug(TAG, "setCurrentMusicVolume: " + volume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * 默认音量值为最大值的一半再加1档
     *
     * @return music stream默认音量值
     */
    public static int getDefaultMusicVolume() {
        MvLog.debug(TAG, "getDefaultMusicVolume()...");
        return getMaxMusicVolume() / HALF + 1;
    }

    public static int getMaxMusicVolume() {
        MvLog.debug(TAG, "getMaxMusicVolume()...");
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * StreamType is an AudioManager stream constant such as STREAM_MUSIC.
     */
    public static int getMaxVolumeWithType(int StreamType) {
        MvLog.debug(TAG, "getMaxMusicVolume()...StreamType =" + StreamType);
        return audioManager.getStreamMaxVolume(StreamType);
    }

    public static int getMinVolumeWithType(int StreamType) {
        MvLog.debug(TAG, "getMaxMusicVolume()...StreamType =" + StreamType);
        return audioManager.getStreamMinVolume(StreamType);
    }

    /**
     * mute the music stream, unless it is already muted by this class
     */
    public static void setMute() {
        MvLog.info(TAG, "setMute: " + isMute.get());
        // Skips a second ADJUST_MUTE while this class already holds the stream muted, so repeated
        // calls need one unmute.
        if (isMute.get()) {
            MvLog.info(TAG, "muted");
            return;
        }
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        isMute.set(true);
    }

    /**
     * unmute the music stream if it was muted by this class
     */
    public static void setUnMute() {
        MvLog.info(TAG, "setUnMute: " + isMute.get());
        // Unmutes only when the flag shows this class muted the stream; otherwise the call changes
        // nothing.
        if (isMute.get()) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            isMute.set(false);
        }
    }

    /**
     * unmute first, then get the volume of the given stream
     *
     * @return current volume value of the stream
     */
    public static int getCurrentVolume(int StreamType) {
        // Clears this class's mute first, so the value read is not taken while the music stream is
        // held muted here.
        setUnMute();
        MvLog.info(TAG, "getCurrentVolume: " + audioManager.getStreamVolume(StreamType));
        return audioManager.getStreamVolume(StreamType);
    }

    /**
     * set the volume of the given stream
     *
     * @param volume new stream volume value
     */
    public static void setCurrentVolume(int StreamType, int volume) {
        MvLog.debug(TAG, "setCurrentVolume: " + volume);
        audioManager.setStreamVolume(StreamType, volume, 0);
    }

    /**
     * 根据streamType获取当前voice的音量
     *
     * @param streamType 音量类型
     * @return 返回当前音量
     */
    public static int getStreamVolume(int streamType) {
        MvLog.debug(TAG, "getStreamVolume streamType: " + streamType);
        // Returns 0 instead of querying when no AudioManager was obtained.
        if (audioManager == null) {
            return 0;
        }
        return audioManager.getStreamVolume(streamType);
    }

    /**
     * 根据streamType获取最大音量
     *
     * @param streamType 音量类型
     * @return 返回最大音量
     */
    public static int getStreamMaxVolume(int streamType) {
        MvLog.debug(TAG, "getStreamMaxVolume streamType: {}" + streamType);
        // Same fallback as getStreamVolume: 0 when no AudioManager is present.
        if (audioManager == null) {
            return 0;
        }
        return audioManager.getStreamMaxVolume(streamType);
    }
}
