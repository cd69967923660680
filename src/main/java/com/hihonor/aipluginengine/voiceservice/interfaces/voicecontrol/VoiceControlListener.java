package com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol;

import com.hihonor.aipluginengine.voiceservice.common.RecognizeReportEvent;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;

import java.util.List;

/**
 * 语音控制（识别、理解、对话）过程回调
 */
public interface VoiceControlListener {
    void onInited();

    void startRecord();

    void stopRecord();

    void onSpeechStart();

    void onSpeechEnd();

    void onRmsChanged(int rmsdB);

    void onPartialResult(VoiceKitMessage message);

    void onResult(VoiceKitMessage message);

    void onUiResult(VoiceKitMessage message);

    void onBusinessAbort();

    void onError(int error, String errorMsg);

    void onReportUpload(List<RecognizeReportEvent> reports);

    void onDmInited();

    void onNluResult(String result);

    void onServiceConnected();
}
