/*
 * Forwards TTS lifecycle UI messages to a TTSStateListener. Engine init becomes onTtsInit, while
 * both TTS completion and TTS error become onTtsComplete. getAcceptMsgTypes declares those three
 * message types, and getName identifies the processor by its runtime class name.
 */
package com.hihonor.magicvoice.voiceui.common;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * ui msg processor
 */

public class TTSUiMsgProcessor implements UiMsgProcessorInterface {
    /**
     * Taken from the runtime class, so a subclass logs and names itself with its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * May be null; every callback is guarded, so a null listener leaves the processor only
     * logging.
     */
    private final TTSStateListener mTtsStateListener;

    public TTSUiMsgProcessor(TTSStateListener ttsStateListener) {
        mTtsStateListener = ttsStateListener;
    }

    @Override
    public void process(String msgType, UiPayload payload) {
        MvLog.debug(TAG, "msgType = " + msgType + " payload = " + payload);
        // An error is signalled the same way as a normal completion, so the listener cannot tell
        // the two apart.
        if (UiMessageType.ON_TTS_COMPLETE.getName().equals(msgType)
                || UiMessageType.ON_TTS_ERROR.getName().equals(msgType)) {
            if (mTtsStateListener != null) {
                mTtsStateListener.onTtsComplete();
            }
        }
        if (UiMessageType.ON_INIT_TTS_ENGINE.getName().equals(msgType)) {
            if (mTtsStateListener != null) {
                mTtsStateListener.onTtsInit();
            }
        }
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        // A new map is built on each call, and every Boolean value in it is false.
        Map<UiMessageType, Boolean> acceptListenTypes = new HashMap<>();
        acceptListenTypes.put(UiMessageType.ON_TTS_COMPLETE, false);
        acceptListenTypes.put(UiMessageType.ON_TTS_ERROR, false);
        acceptListenTypes.put(UiMessageType.ON_INIT_TTS_ENGINE, false);
        return acceptListenTypes;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
