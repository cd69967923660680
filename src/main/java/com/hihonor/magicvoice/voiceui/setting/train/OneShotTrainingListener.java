/*
 * Callbacks through which the training helper reports enrollment events. Most are dispatched from
 * its main-looper handler. onMicClickable comes from a binder thread, and onEngineInit(false)
 * comes from the thread that called initEnrollEngine.
 */
package com.hihonor.magicvoice.voiceui.setting.train;

import android.os.Message;

/**
 * Methods that take a Message read the payload from obj: an Integer step index for partial
 * progress, an Integer volume index, and an Integer error code for failures.
 */
public interface OneShotTrainingListener {
    /**
     * 训练提交完成
     *
     * @param enrollCommit_result 是否提交成功
     */
    void onCommitCompleted(boolean enrollCommit_result);

    /**
     * 引擎初始化状态
     */
    void onEngineInit(boolean isInit);

    /**
     * 加载完成
     */
    void onLoadEnd();

    /**
     * mic可以点击
     */
    void onMicClickable();

    /**
     * 播放引导音频
     */
    void onPlayVoiceGuidePreview();

    /**
     * 处理音量变化
     */
    void onProcessVolumeChanged(Message msg);

    /**
     * 训练进入完成（包括所有步骤）
     */
    void onTrainingStatusDone();

    /**
     * 训练结束
     */
    void onTrainingStatusEnd();

    /**
     * 训练进入部分的步骤失败
     */
    void onTrainingStatusFail(Message msg);

    /**
     * 训练分数过低
     */
    void onTrainingStatusLowScore(float score);

    /**
     * 训练进入部分的步骤完成
     */
    void onTrainingStatusPartial(Message msg);

    /**
     * 训练进入准备结束
     */
    void onTrainingStatusReady();

    /**
     * 引擎开始训练
     */
    void onTrainingStatusStart();
}
