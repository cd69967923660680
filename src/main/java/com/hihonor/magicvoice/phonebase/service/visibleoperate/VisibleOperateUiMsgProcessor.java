/*
 * Handles recognition-flow UI messages: it logs final ASR text and flow states, and restarts voice
 * recognition through PlatformAppMgr.SDK in two cases. On ON_INIT it uses a fresh Intent; on a
 * CONTROL message whose content is CONTINUE_DIALOG it uses the payload's own Intent. Messages with
 * an empty type or a null payload are rejected with a warning before any dispatch, and
 * CARD_DISPLAY and UI_BACKGROUD are accepted but ignored.
 */
package com.hihonor.magicvoice.phonebase.service.visibleoperate;

import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.DisplayAsrPayload;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class VisibleOperateUiMsgProcessor implements UiMsgProcessorInterface {

  private static final String TAG = "VisibleOperateUiMsgProcessor";

  @Override
  public void process(final String msgType, final UiPayload uiPayload) {
    if (!(TextUtils.isEmpty(msgType) || uiPayload == null)) {
      MvLog.info(TAG, "msgType：" + msgType);
      if (UiMessageType.ASR_TEXT_DISPLAY.getName().equals(msgType)) {
        // Only final recognition results are logged; partial text, or a payload of another class,
        // passes without output.
        if (uiPayload instanceof DisplayAsrPayload) {
          DisplayAsrPayload displayAsrPayload = (DisplayAsrPayload) uiPayload;
          if (displayAsrPayload.isAsrFinish()) {
            MvLog.info(TAG, "displayAsrPayload.getContent: " + displayAsrPayload.getContent());
          }
        }
      } else if (UiMessageType.CARD_DISPLAY.getName().equals(msgType)) {
        // nothing to do
      } else if (UiMessageType.CONTROL.getName().equals(msgType)) {
        handleControlMsg(uiPayload);
      } else if (UiMessageType.UI_BACKGROUD.getName().equals(msgType)) {
        // nothing to do
      } else if (UiMessageType.SYS_FLOW_STATE.getName().equals(msgType)) {
        // The initial-state label is also kept for unknown states, which additionally get a
        // warning; null content would throw NullPointerException at the switch, because a switch
        // on a String calls hashCode on it.
        String state = "初始状态";
        switch (uiPayload.getContent()) {
          case "READYING":
            state = "初始状态";
            break;
          case "DATA_ACQUISITION":
            state = "数据采集中";
            break;
          case "DATA_PROCESS":
            state = "数据处理中";
            break;
          case "INTENTION_UNDERSTAND":
            state = "理解中";
            break;
          case "INTENTION_HANDLE":
            state = "意图处理中";
            break;
          default:
            MvLog.warn(TAG, "unexpected sys state -> " + uiPayload.getContent());
            break;
        }
        MvLog.info(TAG, "state is: " + state);
      } else if (UiMessageType.ON_INIT.getName().equals(msgType)) {
        MvLog.info(TAG, "receive onInit message and start record");
        // A new empty Intent supplies the client context here, whereas handleContinueDialog uses
        // the intent carried by the payload.
        PlatformAppMgr.SDK.recognizeVoice(DialogContextUtil.getClientContextPara(new Intent()));
      } else {
        MvLog.warn(TAG, "unexpected msg type -> " + msgType);
      }
    } else {
      MvLog.warn(TAG, "msgType or uiPayload is null");
    }
  }

  /**
   * Empty or null content is logged and dropped, and any content other than CONTINUE_DIALOG is
   * only logged.
   */
  protected void handleControlMsg(UiPayload uiPayload) {
    if (TextUtils.isEmpty(uiPayload.getContent())) {
      MvLog.warn(TAG, "uiPayload.getContent() is null");
      return;
    }
    MvLog.info(TAG, "control content: " + uiPayload.getContent());
    if ("CONTINUE_DIALOG".equals(uiPayload.getContent())) {
      handleContinueDialog(uiPayload);
    }
  }

  /**
   * Starts the next recognition turn with the client context built from the payload's intent.
   */
  public void handleContinueDialog(UiPayload uiPayload) {
    MvLog.info(TAG, "ContinueDialog");
    PlatformAppMgr.SDK.recognizeVoice(DialogContextUtil.getClientContextPara(uiPayload.getIntent()));
  }

  @Override
  public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
    // LinkedHashMap keeps the insertion order used below; CHIPS_DISPLAY is listed but has no
    // branch in process, so it ends in the unexpected-type warning.
    Map<UiMessageType, Boolean> result = new LinkedHashMap<>();
    result.put(UiMessageType.SYS_FLOW_STATE, true);
    result.put(UiMessageType.CARD_DISPLAY, false);
    result.put(UiMessageType.ASR_TEXT_DISPLAY, true);
    result.put(UiMessageType.CONTROL, false);
    result.put(UiMessageType.CHIPS_DISPLAY, false);
    result.put(UiMessageType.UI_BACKGROUD, false);
    result.put(UiMessageType.ON_INIT, true);
    return result;
  }

  @Override
  public String getName() {
    return "VisibleOperate";
  }

}
