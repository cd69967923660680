package com.hihonor.magicvoice.callcontrol.recognizer;

/**
 * 来电识别
 *
 */
public interface Recognizer {

    /**
     * 初始化
     * @param listener 来电监听
     */
    void initRecognitionEngine(RecognitionListener listener);

    /**
     * 启动来电播报, 进行录音并识别指令
     * @param changText 识别标签
     */
    void startRecognize(int changText);

    /**
     * 停止播报和停止监听语音动作
     */
    void stopRecognize();

    /**
     * 资源释放
     */
    void destroy();

    /**
     * 通用录音监听
     * @param listener 来电监听
     */
    void setListener(RecognitionListener listener);
}
