/*
 * Stands in for the voice-control interface when no engine is available. Each operation except
 * isRecognizing logs a warning under the tag "PseudoAbilityConnector" and does nothing else.
 * Queries return fixed values: isReady and isRecognizing give false, and getDialogId and
 * getInteractionId give zero. Callers therefore see a provider that is never ready and never
 * recognizing. Callbacks passed to uploadDataToObs and postOperationMessage are never invoked, so
 * code waiting on them gets no reply. The class holds no state, so calls may arrive in any order.
 */
package com.hihonor.magicvoice.phonebase.sdkframe.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoiceControlInterface;
import com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoiceControlListener;
import com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoicekitCallback;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Map;

/**
 * Package-private, like its constructor, so only code in this package can create an instance.
 */
class PseudoAiProvider implements VoiceControlInterface {
    private static final String TAG = "PseudoAbilityConnector";

    /**
     * Appended to most warnings. The methods marked "not expect called" log that text instead.
     */
    private static final String KIT_NOT_INIT_MSG = "VoiceControl not init yet";

    PseudoAiProvider() {
    }

    @Override
    public void init(Intent intent, VoiceControlListener listener) {
        // The listener is never called, so no init result reaches the caller, and isReady still
        // returns false afterwards.
        MvLog.warn(TAG, "not ready, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public boolean isReady() {
        MvLog.warn(TAG, "not ready, " + KIT_NOT_INIT_MSG);
        // Always false, because no field or call changes the answer.
        return false;
    }

    @Override
    public void updateSwitch(Intent intent) {
        MvLog.warn(TAG, "updateSwitch, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void recognizeVoice(Intent intent) {
        MvLog.warn(TAG, "recognizeVoice fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void recognizeText(Intent intent) {
        MvLog.warn(TAG, "recognizeText fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void switchRecognizeEngine(Intent intent) {
        MvLog.warn(TAG, "switchRecognizeEngine fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void uploadDataToObs(String obsFileName, Map<String, String> header, String filePath,
                                VoicekitCallback callback) {
        // The callback is dropped without being invoked, so neither success nor failure is
        // reported. No file is read.
        MvLog.warn(TAG, "uploadDataToObs fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void postOperationMessage(Intent intent, VoicekitCallback callback) {
        // The callback is dropped without a call, so the caller receives no result.
        MvLog.warn(TAG, "postOperationMessage fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void cancelRecognize() {
        MvLog.warn(TAG, "cancelRecognize fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void cancelRecognizeAndBusiness() {
        MvLog.warn(TAG, "cancelRecognizeAndBusiness fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void stopRecognize() {
        MvLog.warn(TAG, "stopRecognize fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void writeAudio(byte[] audioData, int offset, int length) {
        // The audio is discarded, and offset and length are neither checked nor used.
        MvLog.warn(TAG, "writeAudio fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void refreshData(Intent intent) {
        MvLog.warn(TAG, "refreshData fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public long getDialogId() {
        MvLog.warn(TAG, "getDialogId fail, " + KIT_NOT_INIT_MSG);
        // Returns 0 on every call; no dialog is ever tracked.
        return 0;
    }

    @Override
    public int getInteractionId() {
        MvLog.warn(TAG, "getInteractionId fail, " + KIT_NOT_INIT_MSG);
        // Returns 0 on every call, just as getDialogId does.
        return 0;
    }

    @Override
    public void release() {
        MvLog.warn(TAG, "release fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void renewSession(Intent intent) {
        // From here on, several methods log "not expect called" instead of the not-initialised
        // message.
        MvLog.warn(TAG, "renewSession fail, not expect called");
    }

    @Override
    public void stopBusiness(Intent intent) {
        MvLog.warn(TAG, "stopBusiness fail, not expect called");
    }

    @Override
    public void updateVoiceContext(String context) {
        MvLog.warn(TAG, "updateVoiceContext fail, not expect called");
    }

    @Override
    public void updateVoiceEvent(String event) {
        MvLog.warn(TAG, "updateVoiceEvent fail, not expect called");
    }

    @Override
    public void uploadClientInfo(Session session, String clientInfoName) {
        MvLog.warn(TAG, "updateVoiceEvent fail, not expect called");
    }

    @Override
    public void updateLexicon(Map<String, String> map) {
        MvLog.warn(TAG, "updateLexicon fail, not expect called");
    }

    @Override
    public void updateNluSceneHotwords(String s) {
        MvLog.warn(TAG, "updateNluSceneHotwords fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void uploadContactInfo(Bundle extras) {
        MvLog.warn(TAG, "uploadContactInfo fail, not expect called");
    }

    @Override
    public void uploadAppInfo(String volcexJson) {
        MvLog.warn(TAG, "switchRecognizeEngine fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void deleteContactInfo() {
        MvLog.warn(TAG, "deleteContactInfo fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void deleteAppInfo() {
        MvLog.warn(TAG, "deleteAppInfo fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void uploadHotWords(Bundle extras) {
        MvLog.warn(TAG, "uploadHotWords fail, not expect called");
    }

    @Override
    public void handleBusinessFinished(Session session) {
        MvLog.warn(TAG, "handleBusinessFinished fail, not expect called");
    }

    @Override
    public void cancelStreamResult() {
        MvLog.warn(TAG, "cancelStreamResult fail, not expect called");
    }

    @Override
    public void clearContext() {
        // Logs only the method name, without the failure wording the other methods use.
        MvLog.warn(TAG, "clearContext");
    }

    @Override
    public boolean isRecognizing() {
        // Returns false without logging, unlike every other method here, so frequent polling
        // leaves nothing in the log.
        return false;
    }
}
