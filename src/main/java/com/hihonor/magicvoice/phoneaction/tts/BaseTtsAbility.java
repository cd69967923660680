/*
 * Base for TTS engine wrappers: it keeps per-request audio settings read from an Intent, offers
 * shared focus, mode and language helpers, and declares the engine lifecycle that subclasses
 * implement. initEngine must run before requestAudioFocus, abandonAudioFocus or getStreamType for
 * the caller's values to apply; until then focus is requested and STREAM_TTS is used. One
 * isNeedAudioFocus flag decides both the request and the abandon, so both calls behave the same
 * unless initEngine runs between them. The speech callbacks are empty hooks, and onSpeechFinish
 * only forwards to postSpeechFinish with a zero delay.
 */
package com.hihonor.magicvoice.phoneaction.tts;

import android.content.Intent;
import android.media.AudioManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.DeviceUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.tts.TtsListenerInterface;

import java.util.Objects;

/**
 * 基础ITtsAbility基类,非不可重写方法用于初始化 TTS 能力的一些基本参数
 */
public abstract class BaseTtsAbility {
    /**
     * Intent 中是否需要音频焦点的字段
     */
    static final String IS_NEED_AUDIO_FOCUS = "isNeedAudioFocus";
    private static final String TAG = "BaseTtsAbility";
    /*
     * TTS 播报默认使用的 stream type
     */
    private static final int STREAM_TTS = 9;
    /**
     * 默认流类型
     */
    private int streamType = STREAM_TTS;
    /**
     * 是否需要请求焦点
     */
    private boolean isNeedAudioFocus = true;

    /**
     * 从 Intent 读取是否需要音频焦点及流类型
     */
    protected void initEngine(Intent intent) {
        // A null Intent leaves the earlier values in place, so a reused instance keeps the
        // settings of the last request it was initialised with.
        if (intent != null) {
            // An absent extra keeps focus handling on, and an absent stream type below falls back
            // to STREAM_TTS rather than ParamsConstants.DEFAULT_STREAM_TYPE.
            isNeedAudioFocus = intent.getBooleanExtra(IS_NEED_AUDIO_FOCUS, true);
            MvLog.info(TAG, "isNeedAudioFocus : " + isNeedAudioFocus);
            streamType = intent.getIntExtra(ParamsConstants.INTENT_STREAM_TYPE, STREAM_TTS);
        }
    }

    /**
     * 请求音频焦点
     */
    protected void requestAudioFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener audioFocus) {
        if (audioManager == null) {
            return;
        }

        // When the caller opted out, no focus is requested here, and abandonAudioFocus also skips
        // its call.
        if (isNeedAudioFocus) {
            // 如果有音乐播放，tts播报需要'打断'音乐播放
            final boolean musicIsPlaying = audioManager.isMusicActive();
            if (musicIsPlaying) {
                // Transient gain means the music app only yields until focus is abandoned; with no
                // music playing, the system stream is requested instead. The result is only
                // logged, so a denied request does not stop playback.
                final int result = audioManager.requestAudioFocus(audioFocus, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                MvLog.debug(TAG, "requestAudioFocus, stream music = " + result);
            } else {
                final int result =
                    audioManager.requestAudioFocus(audioFocus, AudioManager.STREAM_SYSTEM,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                MvLog.debug(TAG, "requestAudioFocus, stream system = " + result);
            }
        }
    }

    /**
     * 释放音频焦点
     */
    protected void abandonAudioFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener audioFocus) {
        MvLog.debug(TAG, "abandonAudioFocus()");
        if (audioManager == null) {
            return;
        }

        if (isNeedAudioFocus) {
            // Uses the same listener that was passed to requestAudioFocus, and it runs only when
            // that request was made under the same flag.
            audioManager.abandonAudioFocus(audioFocus);
        }
    }

    /**
     * 获取tts引擎
     */
    protected abstract void prepare();

    /**
     * 普通合成
     */
    protected abstract void textToSpeak(String text, String utteranceId, Intent intent);

    /**
     * 初始化tts引擎
     */
    protected abstract void initTts(boolean cloudSpeakerValid);

    /**
     * 判断tts服务是否绑定成功
     */
    protected abstract boolean isTtsBind();

    /**
     * 停止当前合成
     */
    protected abstract void cancel();

    /**
     * 销毁tts引擎
     */
    protected abstract void destroy();

    /**
     * tts是否正在播放
     */
    protected abstract boolean isSpeaking();

    /**
     * 重新绑定tts服务
     */
    protected abstract void reBindTtsService();

    /**
     * tts音频流类型
     */
    int getStreamType() {
        return streamType;
    }

    int getTtsMode(Intent speakTextParams) {
        // Overseas devices default to cloud-only mode (0) and others to TTS_MODE_DEFAULT (1); an
        // Intent with no extras or no ttsMode key keeps that default.
        final int defaultMode = DeviceUtil.isOversea()
            ? ParamsConstants.TTS_MODE_CLOUD_ONLY : ParamsConstants.TTS_MODE_DEFAULT;
        int mode = defaultMode;
        if (Objects.nonNull(speakTextParams) && Objects.nonNull(speakTextParams.getExtras())) {
            mode = speakTextParams.getExtras().getInt(ParamsConstants.INTENT_TTS_MODE, defaultMode);
        }
        MvLog.info(TAG, "ttsMode is " + mode);
        return mode;
    }

    String getLanguage(Intent speakTextParams) {
        // Gives "" only for a null Intent; an Intent without the language extra makes
        // getStringExtra return null, so callers must handle both.
        String language = "";
        if (Objects.nonNull(speakTextParams)) {
            language = speakTextParams.getStringExtra(ParamsConstants.INTENT_LANGUAGE);
        }

        return language;
    }

    /**
     * onSpeechStart
     *
     * @param fileName          合成文件名
     * @param ttsListenerAdapter TtsListener
     */
    void onSpeechStart(String fileName, TtsListenerInterface ttsListenerAdapter) {
        // 空实现
    }

    /**
     * onError
     */
    void onError(TtsListenerInterface ttsListenerAdapter, String fileName, String errorMessage,
        AudioManager audioManager, AudioManager.OnAudioFocusChangeListener audioFocus) {
        // 空实现
    }

    /**
     * onSpeechProgressChanged
     *
     * @param fileName             合成文件名
     * @param currentOffset         当前偏移量
     * @param ttsListenerAdapter TtsListener
     */
    void onSpeechProgressChanged(String fileName, int currentOffset, TtsListenerInterface ttsListenerAdapter) {
        // 空实现
    }

    /**
     * onSpeechFinish
     *
     * @param fileName             合成文件名
     * @param ttsListenerAdapter TtsListener
     * @param audioManager       AudioManager
     * @param audioFocus         OnAudioFocusChangeListener
     */
    void onSpeechFinish(String fileName, TtsListenerInterface ttsListenerAdapter, AudioManager audioManager,
        AudioManager.OnAudioFocusChangeListener audioFocus) {
        postSpeechFinish(fileName, ttsListenerAdapter, audioManager, audioFocus, 0);
    }

    private void postSpeechFinish(String fileName, TtsListenerInterface ttsListenerAdapter, AudioManager audioManager,
        AudioManager.OnAudioFocusChangeListener audioFocus, int delayMs) {
        // 空实现
    }

    /**
     * 音频焦点改变监听器
     */
    public static class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        /**
         * Focus changes are only logged, so losing focus does not stop or pause speech.
         */
        @Override
        public void onAudioFocusChange(int focusChange) {
            MvLog.debug(TAG, "onAudioFocusChange:" + focusChange);
        }
    }
}
