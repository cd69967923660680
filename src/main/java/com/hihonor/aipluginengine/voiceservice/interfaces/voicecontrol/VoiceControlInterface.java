package com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol;

import android.content.Intent;
import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.Session;

import java.util.Map;

/**
 * 语音控制接口：识别、理解、对话及数据上传
 */
public interface VoiceControlInterface {
    void init(Intent intent, VoiceControlListener listener);

    boolean isReady();

    void updateSwitch(Intent intent);

    void recognizeVoice(Intent intent);

    void recognizeText(Intent intent);

    void switchRecognizeEngine(Intent intent);

    void uploadDataToObs(String obsFileName, Map<String, String> header, String filePath, VoicekitCallback callback);

    void postOperationMessage(Intent intent, VoicekitCallback callback);

    void cancelRecognize();

    void cancelRecognizeAndBusiness();

    void stopRecognize();

    void writeAudio(byte[] audioData, int offset, int length);

    void refreshData(Intent intent);

    long getDialogId();

    int getInteractionId();

    void release();

    void renewSession(Intent intent);

    void stopBusiness(Intent intent);

    void updateVoiceContext(String context);

    void updateVoiceEvent(String event);

    void uploadClientInfo(Session session, String clientInfoName);

    void updateLexicon(Map<String, String> map);

    void updateNluSceneHotwords(String hotwords);

    void uploadContactInfo(Bundle extras);

    void uploadAppInfo(String appInfoJson);

    void deleteContactInfo();

    void deleteAppInfo();

    void uploadHotWords(Bundle extras);

    void handleBusinessFinished(Session session);

    void cancelStreamResult();

    void clearContext();

    boolean isRecognizing();
}
