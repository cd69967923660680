// Part of the stand-in for the VoiceKit engine (see VoiceServiceImpl): the voice control of an engine
// without cloud and without a speech recogniser. A typed text comes back as a result holding one
// UserInteraction.DisplayASR directive with that text, in the turn (checkId) of the request. Voice
// recognition only opens and closes the recording; cloud uploads and operation messages fail (result -1).
package com.hihonor.aipluginengine.voiceservice.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.BusinessFlowId;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.VoicekitCallbackInfo;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoiceControlInterface;
import com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoiceControlListener;
import com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoicekitCallback;

import java.util.Map;

public class LocalVoiceControl implements VoiceControlInterface {
    private static final int RESULT_FAIL = -1;

    private VoiceControlListener listener;

    private volatile boolean isRecording;

    @Override
    public void init(Intent intent, VoiceControlListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onServiceConnected();
            listener.onInited();
            listener.onDmInited();
        }
    }

    @Override
    public boolean isReady() {
        return listener != null;
    }

    @Override
    public void updateSwitch(Intent intent) {
    }

    @Override
    public void recognizeVoice(Intent intent) {
        if (listener != null && !isRecording) {
            isRecording = true;
            listener.startRecord();
        }
    }

    @Override
    public void recognizeText(Intent intent) {
        String text = intent == null ? null : intent.getStringExtra("text");
        if (listener == null || TextUtils.isEmpty(text)) {
            return;
        }
        BusinessFlowId flowId = BusinessFlowId.getInstance();
        flowId.addInteractionId();
        VoiceKitMessage message = new VoiceKitMessage();
        Session session = message.getSession();
        session.setDialogId(flowId.getDialogId());
        session.setSessionId(flowId.getSessionId());
        session.setInteractionId(flowId.getInteractionId());
        session.setCheckId(intent.getStringExtra("checkId"));
        JsonObject asr = new JsonObject();
        asr.addProperty("text", text);
        Payload payload = new Payload();
        payload.setJsonObject(asr);
        HeaderPayload directive = new HeaderPayload();
        directive.setHeader(new Header("DisplayASR", "UserInteraction"));
        directive.setPayload(payload);
        message.getDirectives().add(directive);
        listener.onResult(message);
    }

    @Override
    public void switchRecognizeEngine(Intent intent) {
    }

    @Override
    public void uploadDataToObs(String obsFileName, Map<String, String> header, String filePath,
            VoicekitCallback callback) {
        if (callback != null) {
            callback.onCallback(new VoicekitCallbackInfo(RESULT_FAIL, new Bundle()));
        }
    }

    @Override
    public void postOperationMessage(Intent intent, VoicekitCallback callback) {
        if (callback != null) {
            callback.onCallback(new VoicekitCallbackInfo(RESULT_FAIL, new Bundle()));
        }
    }

    private void endRecording() {
        if (isRecording) {
            isRecording = false;
            if (listener != null) {
                listener.stopRecord();
            }
        }
    }

    @Override
    public void cancelRecognize() {
        endRecording();
    }

    @Override
    public void cancelRecognizeAndBusiness() {
        endRecording();
    }

    @Override
    public void stopRecognize() {
        endRecording();
    }

    @Override
    public void writeAudio(byte[] audioData, int offset, int length) {
    }

    @Override
    public void refreshData(Intent intent) {
    }

    @Override
    public long getDialogId() {
        return BusinessFlowId.getInstance().getDialogId();
    }

    @Override
    public int getInteractionId() {
        return BusinessFlowId.getInstance().getInteractionId();
    }

    @Override
    public void release() {
        endRecording();
        listener = null;
    }

    @Override
    public void renewSession(Intent intent) {
    }

    @Override
    public void stopBusiness(Intent intent) {
        endRecording();
    }

    @Override
    public void updateVoiceContext(String context) {
    }

    @Override
    public void updateVoiceEvent(String event) {
    }

    @Override
    public void uploadClientInfo(Session session, String clientInfoName) {
    }

    @Override
    public void updateLexicon(Map<String, String> map) {
    }

    @Override
    public void updateNluSceneHotwords(String hotwords) {
    }

    @Override
    public void uploadContactInfo(Bundle extras) {
    }

    @Override
    public void uploadAppInfo(String appInfoJson) {
    }

    @Override
    public void deleteContactInfo() {
    }

    @Override
    public void deleteAppInfo() {
    }

    @Override
    public void uploadHotWords(Bundle extras) {
    }

    @Override
    public void handleBusinessFinished(Session session) {
    }

    @Override
    public void cancelStreamResult() {
    }

    @Override
    public void clearContext() {
    }

    @Override
    public boolean isRecognizing() {
        return isRecording;
    }
}
