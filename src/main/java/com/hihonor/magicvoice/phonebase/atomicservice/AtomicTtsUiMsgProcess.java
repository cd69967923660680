/*
 * UI message processor that turns TTS-complete and TTS-error messages into a call on the TTS
 * listener given at construction. It declares those two types in getAcceptMsgTypes. For either
 * one, process reads an utterance id from the payload's Intent and passes it to onTtsComplete.
 * Other types, or a missing listener, payload, Intent or extra, end without a call.
 */
package com.hihonor.magicvoice.phonebase.atomicservice;

import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.phonebase.tts.TtsListenerInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * atomic AtomicTtsUiMsgProcess
 *
 */
public class AtomicTtsUiMsgProcess implements UiMsgProcessorInterface {
    private static final String TAG = "AtomicTtsUiMsgProcess";
    private static final String ATOMIC_UTTERANCE_ID = "atomicUtteranceId";
    private String name = "AtomicTtsUiMsgProcess";
    private TtsListenerInterface atomicTtsListener;

    public AtomicTtsUiMsgProcess(TtsListenerInterface atomicTtsListener) {
        // A null listener leaves the field null, so process returns early for every TTS message.
        if (atomicTtsListener != null) {
            this.atomicTtsListener = atomicTtsListener;
        }
    }

    @Override
    public void process(String msgType, UiPayload payload) {
        MvLog.debug(TAG, "AtomicTtsUiMsgProcess::process:msgType" + msgType);
        // Errors and completions are handled alike, so onTtsComplete also fires after a TTS error.
        boolean isTtsMessage = UiMessageType.ON_TTS_COMPLETE.getName().equals(msgType) ||
                UiMessageType.ON_TTS_ERROR.getName().equals(msgType);
        if (isTtsMessage) {
            if (atomicTtsListener == null) {
                return;
            }
            Intent intent = null;
            if (payload != null) {
                intent = payload.getIntent();
            }
            if (intent == null) {
                MvLog.warn(TAG, "AtomicTtsUiMsgProcess:intent is null");
                return;
            }
            // The id must sit under the "atomicUtteranceId" extra; without it nothing is reported.
            String utteranceId = intent.getStringExtra(ATOMIC_UTTERANCE_ID);
            if (utteranceId != null) {
                atomicTtsListener.onTtsComplete(utteranceId);
            }
        }
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        // A new map is built on each call, holding both TTS types with the value false.
        Map<UiMessageType, Boolean> msgTypes = new HashMap<>();
        msgTypes.put(UiMessageType.ON_TTS_COMPLETE, false);
        msgTypes.put(UiMessageType.ON_TTS_ERROR, false);
        return msgTypes;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isUiLoop() {
        return false;
    }
}
