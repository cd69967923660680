/*
 * Translates TTS and SDK lifecycle messages, identified by UiMessageType name strings, into calls
 * on a CallControlTtsListener supplied at construction. getAcceptMsgTypes declares the six handled
 * types, and process compares the incoming name against each of them in turn and calls the
 * matching callback.
 */
package com.hihonor.magicvoice.phonebase.service.tts;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;

import java.util.HashMap;
import java.util.Map;

public class TtsUiMsgProcess implements UiMsgProcessorInterface {

  private static final String TAG = "TtsUiMsgProcess";

  private CallControlTtsListener callControlTtsListener;

  /**
   * Returned by getName; it holds the same text as the log tag.
   */
  private String name = TAG;

  public interface CallControlTtsListener {
    void onSdkInitSuccess();

    void onSdkError();

    void onTtsInit();

    void onTtsStart();

    void onTtsComplete();

    void onTtsError();
  }

  public TtsUiMsgProcess(CallControlTtsListener callControlTtsListener) {
    this.callControlTtsListener = callControlTtsListener;
  }

  /**
   * The listener is called without a null check, so constructing with null fails on the first
   * recognised message; unrecognised names are only logged, and the payload is never read.
   */
  @Override
  public void process(final String msgType, final UiPayload uiPayload) {
    if (UiMessageType.ON_INIT.getName().equals(msgType)) {
      callControlTtsListener.onSdkInitSuccess();
    } else if (UiMessageType.ON_INIT_ERROR.getName().equals(msgType)) {
      callControlTtsListener.onSdkError();
    } else if (UiMessageType.ON_INIT_TTS_ENGINE.getName().equals(msgType)) {
      callControlTtsListener.onTtsInit();
    } else if (UiMessageType.ON_TTS_START.getName().equals(msgType)) {
      callControlTtsListener.onTtsStart();
    } else if (UiMessageType.ON_TTS_COMPLETE.getName().equals(msgType)) {
      callControlTtsListener.onTtsComplete();
    } else if (UiMessageType.ON_TTS_ERROR.getName().equals(msgType)) {
      callControlTtsListener.onTtsError();
    } else {
      MvLog.debug(TAG, "process msgType not find");
    }
  }

  /**
   * Builds a new map on each call, with all six handled types mapped to false.
   */
  @Override
  public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
    Map<UiMessageType, Boolean> result = new HashMap<>();
    result.put(UiMessageType.ON_INIT, false);
    result.put(UiMessageType.ON_INIT_ERROR, false);
    result.put(UiMessageType.ON_INIT_TTS_ENGINE, false);
    result.put(UiMessageType.ON_TTS_START, false);
    result.put(UiMessageType.ON_TTS_COMPLETE, false);
    result.put(UiMessageType.ON_TTS_ERROR, false);
    return result;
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
