/*
 * Thin front for LocalRecognizer that wraps each recognition session in echo-cancellation control.
 * Starting opens AEC through CallControlUtils before recording begins. Stopping, cancelling and
 * destroying each halt the recognizer first and then reset AEC. initRecognitionEngine passes the
 * listener straight through to the recognizer.
 */
package com.hihonor.magicvoice.callcontrol.recognizer;

import com.hihonor.magicvoice.callcontrol.CallControlUtils;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 本地识别管理类
 *
 */
public class LocalRecognitionManager {

    private static final String TAG = "LocalRecognitionManager";

    private LocalRecognizer localRecognizer = new LocalRecognizer();

    /**
     * 本地识别引擎初始化
     *
     * @param listener 识别结果回调
     */
    public void initRecognitionEngine(RecognitionListener listener) {
        localRecognizer.initRecognitionEngine(listener);
    }

    /**
     * 开始识别
     *
     * @param scenarioType 识别场景:1来电;6通话.
     */
    public void startRecognition(int scenarioType) {
        MvLog.debug(TAG, "startRecognition scenarioType:" + scenarioType);
        // Only scenario 6 selects the hicall mode; any other value, including 1, opens AEC with
        // the incoming-call mode.
        boolean isExtOpenAec = scenarioType == SpeechConstant.SCENARIO_TYPE_HICALL;
        CallControlUtils.tryToOpenAec(isExtOpenAec);

        doStartListening(scenarioType);
    }

    /**
     * 开始录音并识别
     *
     * @param scenarioType 识别场景:1来电;6通话.
     */
    private void doStartListening(int scenarioType) {
        MvLog.debug(TAG, "doStartListening");
        // The scenario type reaches the engine as "scenario_type" in the start JSON.
        localRecognizer.startRecognize(scenarioType);
    }

    /**
     * 停止识别
     */
    public void stopRecognition() {
        MvLog.debug(TAG, "stopRecognition");
        localRecognizer.stopRecognize();
        // Because of the isAecOpened flag, a repeated reset, such as stop followed by destroy,
        // sends the close parameter only once.
        CallControlUtils.tryToResetAec();
    }

    /**
     * 本地识别引擎销毁
     */
    public void destroy() {
        MvLog.debug(TAG, "destroy");
        localRecognizer.destroy();
        CallControlUtils.tryToResetAec();
    }

    /**
     * 取消识别
     */
    public void cancelRecognition() {
        MvLog.debug(TAG, "cancelListening");
        // Cancelling does exactly what stopRecognition does.
        localRecognizer.stopRecognize();
        CallControlUtils.tryToResetAec();
    }
}
