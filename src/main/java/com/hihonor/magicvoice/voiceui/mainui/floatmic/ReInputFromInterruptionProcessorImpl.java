/*
 * Handles the re-input-after-interruption control message by restarting recognition with the text
 * carried in the intent. process admits only non-empty CONTROL messages, and handleControlMsg
 * matches the content. startTextRecognize stops the current business and cancels recognition. It
 * then starts text recognition directly or, if the SDK isn't ready, queues it on
 * StartRecognizeManager with userVoiceInput preset to false.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonPrimitive;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.startup.StartRecognizeManager;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理打断后重新输入的控制消息，启动文本识别
 *
 */
public class ReInputFromInterruptionProcessorImpl implements UiMsgProcessorInterface {

    private static final String TAG = "ReInputFromInterruptionProcessorImpl";

    @Override
    public void process(String msgType, UiPayload uiPayload) {
        if (TextUtils.isEmpty(msgType) || uiPayload == null) {
            MvLog.info(TAG, "msgType or uiPayload is null");
            return;
        }

        if (UiMessageType.CONTROL.getName().equals(msgType)) {
            handleControlMsg(uiPayload.getContent(), uiPayload.getIntent());
        } else {
            MvLog.warn(TAG, "unexpected msg type -> " + msgType);
        }
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        Map<UiMessageType, Boolean> msgTypes = new HashMap<>();
        // Builds a fresh map on each call, declaring only CONTROL.
        msgTypes.put(UiMessageType.CONTROL, false);
        return msgTypes;
    }

    @Override
    public String getName() {
        return TAG;
    }

    private void handleControlMsg(String content, Intent intent) {
        MvLog.info(TAG, "control content: " + content);
        // Compared ignoring case; any other control content is logged and dropped.
        if ("RE_INPUT_FROM_INTERRUPTION".equalsIgnoreCase(content)) {
            startTextRecognize(intent);
        }
    }

    private void startTextRecognize(Intent intent) {
        // A blank extra ends the flow before anything is stopped or cancelled.
        String inputString = intent.getStringExtra("reInputIntentKey");
        if (StringUtils.isBlank(inputString)) {
            MvLog.warn(TAG, "inputString is empty");
            return;
        }

        Intent textIntent = new Intent();
        //流程切换前，先停止当前业务
        PlatformAppMgr.SDK.stopBusiness(new Intent());
        textIntent.putExtra("text", inputString);
        MvLog.info(TAG, "isLastVoiceInput=" + PlatformAppMgr.SDK.isLastVoiceInput());
        // Marked as keyboard input unless the last input was by voice.
        textIntent.putExtra("isInputFromKeyboard",
            !PlatformAppMgr.SDK.isLastVoiceInput());
        PlatformAppMgr.SDK.cancelRecognize();

        // The stop and cancel calls above run before this check, so both branches start from a
        // cancelled state.
        if (PlatformAppMgr.SDK.isSdkReady()) {
            //可以正常启动文本识别
            PlatformAppMgr.RECOGNIZE.startTextRecognize(textIntent, false);
        } else {
            //提前设置userVoiceInput为false
            String clientContextTemp = textIntent.getStringExtra("client_context");
            clientContextTemp = DialogContextUtil.setContextProperty(
                    clientContextTemp == null ? "" : clientContextTemp,
                    "System",
                    "ClientContext",
                    "userVoiceInput",
                    new JsonPrimitive(false));
            textIntent.putExtra("client_context",
                    clientContextTemp);

            //延迟启动文本识别
            MvLog.warn(TAG, "sdk not ready");
            StartRecognizeManager.getInstance().startRecognizeTextJob(textIntent, true);
        }
    }
}
