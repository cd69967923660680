package com.hihonor.magicvoice.voiceui.common;

/**
 * TTS state listener.
 */
public interface TTSStateListener {
    /**
     * 初始化tts完成后回调
     */
    void onTtsInit();

    /**
     * tts播放完成后回调
     */
    void onTtsComplete();
}
