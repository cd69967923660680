package com.hihonor.wakeupengine.soundfree.listener;

/**
 * SoundFreeHelperListener
 */
public interface SoundFreeHelperListener {
    /**
     * 面唤录音播放完毕回调，可以创建VPR等通用能力处理后续流程
     */
    void onSoundFreeSpeechEnd();

    /**
     * 打断
     */
    void onVoiceCancelOrStop();
}
