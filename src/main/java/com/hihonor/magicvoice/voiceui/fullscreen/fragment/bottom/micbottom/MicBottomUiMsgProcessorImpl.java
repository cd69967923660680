/*
 * Filters dispatcher UI messages for the mic bottom. Flow-state messages go through the state
 * machine to a mic state plus a dialog return code, and volume messages become a volume level;
 * each is forwarded to the view given to the constructor. getAcceptMsgTypes declares these two
 * types, and any other type that reaches process is only logged.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.micbottom;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.voiceui.common.state.StateMachineType;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * MicBottom主界面消息处理类
 */
public class MicBottomUiMsgProcessorImpl implements UiMsgProcessorInterface {
    private static final String TAG = "MicBottomUiMsgProcessorImpl";
    private String name;
    private MicBottomContract.View micBottom;

    public MicBottomUiMsgProcessorImpl(String name, MicBottomContract.View micBottom) {
        this.name = name;
        this.micBottom = micBottom;
    }

    @Override
    public void process(String msgType, UiPayload uiPayload) {
        // An empty type or a null payload is ignored.
        if (TextUtils.isEmpty(msgType) || uiPayload == null) {
            MvLog.info(TAG, "msgType or uiPayload is null");
            return;
        }
        if (UiMessageType.SYS_FLOW_STATE.getName().equals(msgType)) {
            MvLog.debug(TAG, "process : uiPayload.getContent() = " + uiPayload.getContent());
            // States with no mic mapping give an empty Optional, and the view is not updated for
            // them.
            Optional<Integer> voiceSta = StateMachineType.getMicState(uiPayload.getContent(), false, false);
            String dialogRetCode = getDialogRet(uiPayload);
            voiceSta.ifPresent(state -> micBottom.updateMicState(state, dialogRetCode));
        } else if (UiMessageType.VOICE_VOLUME_DISPLAY.getName().equals(msgType)) {
            // The payload content is parsed as a decimal integer volume.
            int content = Integer.parseInt(uiPayload.getContent());
            micBottom.setVolumeLevel(content);
        } else {
            MvLog.warn(TAG, "unexpected msg -> " + msgType);
        }
    }

    /**
     * Returns the dialogRetCode field of the payload's JSON as a string. It falls back to "0" when
     * the JSON or the field is missing or its text is blank. For example, {"dialogRetCode":" "}
     * gives "0" and {"dialogRetCode":"12"} gives "12".
     */
    private String getDialogRet(UiPayload uiPayload) {
        if (uiPayload == null || uiPayload.getJsonObject() == null) {
            MvLog.debug(TAG, "getDialogRet uiPayload is null");
            return "0";
        }
        JsonElement element = uiPayload.getJsonObject().get("dialogRetCode");
        if (element == null || StringUtils.isBlank(element.getAsString())) {
            MvLog.debug(TAG, "getDialogRet retCode is null or blank");
            return "0";
        }
        String dialogRetCode = element.getAsString();
        MvLog.debug(TAG, "process, dialogRetCode use return " + dialogRetCode);
        return dialogRetCode;
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        Map<UiMessageType, Boolean> acceptMsgTypes = new HashMap<>();
        acceptMsgTypes.put(UiMessageType.SYS_FLOW_STATE, false);
        acceptMsgTypes.put(UiMessageType.VOICE_VOLUME_DISPLAY, false);
        return acceptMsgTypes;
    }

    @Override
    public String getName() {
        return name;
    }
}
