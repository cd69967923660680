/*
 * Tracks whether any active audio recording uses the voice-communication source and reports it to
 * up to two listeners. One AudioRecordingCallback, held in a static field, is registered with
 * AudioManager through the singleton; on each recording configuration change it recomputes the
 * flag and calls the call-recording listener, then the floating-window listener. isRecordingInVoip
 * gives the same check on demand. Register and unregister are paired through the isRegister flag,
 * and the listeners are static, so every caller shares them.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.List;
import java.util.Optional;

/**
 * 监听麦克风占用情况
 *
 */
public class AudioRecoderManager {
    private static final String TAG = "AudioRecoderManager";
    /**
     * volatile so the published instance is seen by all threads.
     */
    private static volatile AudioRecoderManager instance;

    /**
     * Keeps the callback from being registered twice or unregistered while not registered; it is
     * not synchronized.
     */
    private boolean isRegister;

    /**
     * 通话录音回调
     */
    private static AudioRecordingListener audioRecordingListener;

    /**
     * 通话录音浮窗回调
     */
    private static AudioRecordingListener floatAudioRecordingListener;

    /**
     * Static, so register and unregister pass the same callback object, which AudioManager needs
     * in order to remove it.
     */
    private static AudioManager.AudioRecordingCallback audioRecordingCallback =
            new AudioManager.AudioRecordingCallback() {
                @Override
                public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
                    // Computed once per change and passed to both listeners, so they receive the
                    // same value.
                    boolean recordingInVoipInner = isRecordingInVoipInner(configs);
                    MvLog.info(TAG, "recordingInVoipInner = " + recordingInVoipInner);
                    if (audioRecordingListener != null) {
                        audioRecordingListener.onRecordingInVoip(recordingInVoipInner);
                    }
                    if (floatAudioRecordingListener != null) {
                        floatAudioRecordingListener.onRecordingInVoip(recordingInVoipInner);
                    }
                }
            };

    private AudioRecoderManager() {
    }

    /**
     * 获取单例对象
     *
     * @return AudioRecoderManager AudioRecoderManager对象
     */
    public static AudioRecoderManager getInstance() {
        synchronized (AudioRecoderManager.class) {
            if (instance == null) {
                synchronized (AudioRecoderManager.class) {
                    if (instance == null) {
                        instance = new AudioRecoderManager();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * 注册麦克风占用监听
     */
    public void registerAudioRecordingCallback() {
        if (isRegister) {
            return;
        }
        Optional<AudioManager> audioManagerOpt = getAudioManager();
        // A null handler makes AudioManager deliver the callback on the main looper.
        audioManagerOpt.ifPresent(audioManager -> audioManager.registerAudioRecordingCallback(audioRecordingCallback, null));
        isRegister = true;
    }

    /**
     * 取消注册麦克风占用监听
     */
    public void unregisterAudioRecordingCallback() {
        if (!isRegister) {
            return;
        }
        Optional<AudioManager> audioManagerOpt = getAudioManager();
        audioManagerOpt.ifPresent(
                audioManager -> audioManager.unregisterAudioRecordingCallback(audioRecordingCallback));
        isRegister = false;
    }

    /**
     * 设置电话录音相关监听
     *
     * @param listener AudioRecordingListener
     */
    public void setAudioRecordingListener(AudioRecordingListener listener) {
        // Replaces the single shared listener; passing null stops delivery to it.
        AudioRecoderManager.audioRecordingListener = listener;
    }

    /**
     * 设置电话录音相关监听
     *
     * @param listener AudioRecordingListener
     */
    public void setFloatAudioRecordingListener(AudioRecordingListener listener) {
        AudioRecoderManager.floatAudioRecordingListener = listener;
    }

    /**
     * 是否设置了监听
     *
     * @return 是否设置了任一监听
     */
    public boolean isSetAudioRecordingListener() {
        // True when either listener is set, whether or not the callback is registered.
        return audioRecordingListener != null || floatAudioRecordingListener != null;
    }

    /**
     * 是否在通话录音
     *
     * @return 是否通话录音
     */
    public boolean isRecordingInVoip() {
        // Reads the current configurations directly, so it works without registration; false when
        // no AudioManager is available.
        return getAudioManager().map(audioManager ->
                isRecordingInVoipInner(audioManager.getActiveRecordingConfigurations())).orElse(false);
    }

    /**
     * Empty when there is no application context or the audio service is missing or not an
     * AudioManager.
     */
    private Optional<AudioManager> getAudioManager() {
        IAssistantConfig client = IAssistantConfig.getInstance();
        Context context = client.getAppContext();
        if (context == null) {
            return Optional.empty();
        }

        Object obj = context.getSystemService(Context.AUDIO_SERVICE);
        if (obj == null) {
            return Optional.empty();
        }

        AudioManager audioManager = null;
        if (obj instanceof AudioManager) {
            audioManager = (AudioManager) obj;
        }
        if (audioManager == null) {
            return Optional.empty();
        }

        return Optional.of(audioManager);
    }

    /**
     * 是否在通话录音
     *
     * @param configs 通话配置
     * @return 是否通话录音
     */
    private static boolean isRecordingInVoipInner(List<AudioRecordingConfiguration> configs) {
        if (configs == null) {
            return false;
        }

        // Skips null entries and is true as soon as any recording client uses VOICE_COMMUNICATION,
        // the source used for VoIP calls.
        return configs.stream().anyMatch(conf ->
                conf != null && conf.getClientAudioSource() == MediaRecorder.AudioSource.VOICE_COMMUNICATION);
    }

    /**
     * 麦克风的监听方法
     *
     */
    public interface AudioRecordingListener {
        /**
         * 回调方法
         *
         * @param result 结果
         */
        void onRecordingInVoip(boolean result);
    }
}
