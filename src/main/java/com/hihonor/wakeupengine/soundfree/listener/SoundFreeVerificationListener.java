package com.hihonor.wakeupengine.soundfree.listener;

/**
 * 无声语音校验模型pass监听
 */
public interface SoundFreeVerificationListener {
    /**
     * onInitReady
     */
    void onInitReady(boolean result);

    /**
     * 麦克风状态唤醒
     */
    void onAudioReady();

    /**
     * 面唤校验结果回调
     *
     * @param pass     是否通过
     * @param wakeupId 唤醒词Id
     * @param score    分值
     */
    void onFreeAudioChecked(boolean pass, int wakeupId, int score);

    /**
     * 面唤数据回调
     *
     * @param audioData 声音流
     */
    void onPerFreeWakeupCheck(byte[] audioData);

    /**
     * 唤醒数据回调
     *
     * @param audioData 声音流
     */
    void onPerVprWakeupCheck(byte[] audioData);
}
