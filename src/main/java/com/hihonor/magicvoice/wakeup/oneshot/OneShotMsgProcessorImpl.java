/*
 * Routes platform UI messages by their type string to a OneShotMsgListener and tells the
 * dispatcher which six message types it accepts. process compares the incoming string with each
 * UiMessageType name and calls the matching callback. Unknown types only log a warning. The
 * listener's default methods only log, so an implementer overrides just the events it cares about.
 */
package com.hihonor.magicvoice.wakeup.oneshot;

import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;

import java.util.HashMap;
import java.util.Map;

public class OneShotMsgProcessorImpl implements UiMsgProcessorInterface {
    private static final String TAG = "OneShotMsgProcessorImpl";
    /**
     * Set only by the package-private constructor and called without a null check, so a null
     * listener would throw for any recognized type.
     */
    private OneShotMsgListener mMsgListener;

    OneShotMsgProcessorImpl(OneShotMsgListener listener) {
        mMsgListener = listener;
    }

    @Override
    public void process(String msgType, UiPayload payload) {
        // Null and empty types are dropped before any name comparison.
        if (TextUtils.isEmpty(msgType)) {
            MvLog.info(TAG, "msgType is null");
            return;
        }
        // Matching uses enum names, so a type added to getAcceptMsgTypes without a branch here
        // falls to the warning.
        if (UiMessageType.ON_INIT.getName().equals(msgType)) {
            mMsgListener.onInit();
        } else if (UiMessageType.START_RECORD.getName().equals(msgType)) {
            mMsgListener.onStartAudio();
        } else if (UiMessageType.STOP_RECORD.getName().equals(msgType)) {
            mMsgListener.onStopAudio();
        } else if (UiMessageType.SPEECH_BEGIN.getName().equals(msgType)) {
            // OneShotMode's listener does not override the speech begin and end callbacks, so
            // these reach the logging defaults.
            mMsgListener.onSpeechStart();
        } else if (UiMessageType.SPEECH_END.getName().equals(msgType)) {
            mMsgListener.onSpeechEnd();
        } else if (UiMessageType.ON_RECOGNIZER_CANCEL.getName().equals(msgType)) {
            mMsgListener.onRecognizeCancel();
        } else {
            MvLog.warn(TAG, "unexpected msg -> " + msgType);
        }
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        // A new map is built on each call; all six types map to false, and each one matches a
        // branch in process.
        Map<UiMessageType, Boolean> msgStateMap = new HashMap<>();
        msgStateMap.put(UiMessageType.ON_INIT, false);
        msgStateMap.put(UiMessageType.START_RECORD, false);
        msgStateMap.put(UiMessageType.STOP_RECORD, false);
        msgStateMap.put(UiMessageType.SPEECH_BEGIN, false);
        msgStateMap.put(UiMessageType.SPEECH_END, false);
        msgStateMap.put(UiMessageType.ON_RECOGNIZER_CANCEL, false);
        return msgStateMap;
    }

    @Override
    public String getName() {
        // toString is not overridden here, so the name is Object's class-name-plus-hash form and
        // differs between instances.
        return toString();
    }

    @Override
    public boolean isUiLoop() {
        return false;
    }

    /**
     * Each default only logs its event name.
     */
    interface OneShotMsgListener {
        default void onInit() {
            MvLog.info(TAG, "default onInit");
        }

        default void onStartAudio() {
            MvLog.info(TAG, "default onStartAudio");
        }

        default void onStopAudio() {
            MvLog.info(TAG, "default onStopAudio");
        }

        default void onSpeechStart() {
            MvLog.info(TAG, "default onSpeechStart");
        }

        default void onSpeechEnd() {
            MvLog.info(TAG, "default onSpeechEnd");
        }

        default void onRecognizeCancel() {
            MvLog.info(TAG, "default onRecognizeCancel");
        }
    }
}
