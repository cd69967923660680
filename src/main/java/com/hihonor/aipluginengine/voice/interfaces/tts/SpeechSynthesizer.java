package com.hihonor.aipluginengine.voice.interfaces.tts;

import java.util.Map;

/**
 * On-device plugin TTS as the app sees it.
 */
public interface SpeechSynthesizer {
    void init(Map<String, String> para, TtsListener listener);

    void speak(Map<String, String> para);

    boolean isSpeaking();

    void cancel();

    void delete(Map<String, String> para);

    void destroy();
}
