/*
 * Handles the user-interaction actions of the "UserInteraction" namespace. Each handler takes a
 * parsed payload and forwards it, through the base class's send methods, to the UI, the speech
 * output or the control channel. Text that is spoken or displayed first goes through
 * getUpdateText, which fills placeholders from dialog shared data. The handlers also keep state in
 * sharedDataMap (the async utterance id and the last Indication), and the manager field holds the
 * current website intent manager between DisplaySearchText calls.
 */
package com.dorbebex.hiassistant.platform.commonaction.abilityaction;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.hihonor.aipluginengine.voiceservice.common.DisplayAsr;
import com.hihonor.aipluginengine.voiceservice.common.DisplayText;
import com.hihonor.aipluginengine.voiceservice.common.RecordStartType;
import com.hihonor.aipluginengine.voiceservice.common.Speak;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.InterruptUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.actions.common.BaseActionGroup;
import com.hihonor.magicvoice.phoneaction.bean.Indication;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.WebsiteIntentManager;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.bean.ChipsPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.dorbebex.hiassistant.platform.commonaction.payload.JsViewCard;
import com.dorbebex.hiassistant.platform.commonaction.payload.XiaoduDirective;
import com.dorbebex.hiassistant.platform.commonaction.payload.userinteraction.DialogFinished;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInteractionActionGroup extends BaseActionGroup {
    private static final String TAG = "UserInteractionActionGroup";

    String oldTaskId = "";

    /**
     * Holds the manager from the latest DisplaySearchText; handleDisplaySearchText finishes the
     * previous one before creating its replacement, so this group keeps at most one live instance.
     */
    private WebsiteIntentManager manager;

    /**
     * Chips action, sends the chips to the UI.
     *
     * @param pl ChipsPayload
     */
    @Action(name = "Chips", nameSpace = "UserInteraction")
    public void displayChips(ChipsPayload pl) {
        MvLog.debug(TAG, "displayChips");
        // A null payload sends nothing to the UI.
        if (pl == null) {
            return;
        }
        sendChipsMsgToUi(pl);
    }

    @Action(name = "Speak", nameSpace = "UserInteraction")
    public int speak(Speak speak) {
        Intent intent = new Intent();
        intent.putExtra("TtsType", "normal");
        // 修改透传话术
        String updateText = getUpdateText(speak.getText());
        boolean actionComplete = true;
        // For async speech a fresh random id goes both into shared data under "ignoreTtsId" and
        // into the intent as "utteranceId", so other code reading the shared map can match this
        // utterance; the action is then reported as not complete.
        if (speak.isAsync()) {
            actionComplete = false;
            String setTtsId = UUID.randomUUID().toString();
            MvLog.debug(TAG, "ignoreTtsId: " + setTtsId);
            sharedDataMap.put("ignoreTtsId", setTtsId);
            intent.putExtra("utteranceId", setTtsId);
        } else {
            MvLog.info(TAG, "normal speak");
        }
        // 播报内容
        sendTextToSpeak(updateText, intent);
        // Returns 1 for a normal speak and 0 for an async one.
        return actionComplete == true ? 1 : 0;
    }

    @Action(name = "DisplayASR", nameSpace = "UserInteraction")
    public int displayAsr(DisplayAsr pl) {
        // Recognized user text is sent unchanged, without the placeholder substitution that
        // DisplayText applies.
        sendHumanContentToUi(pl.getText(), pl.isCorrectable());
        return 0;
    }

    @Action(name = "DisplayText", nameSpace = "UserInteraction")
    public int displayText(DisplayText pl) {
        sendRobotContentToUi(getUpdateText(pl.getText()));

        return 0;
    }

    /**
     * Displays the directive content as a Xiaodu card.
     *
     * @param pl XiaoduDirective
     */
    @Action(name = "DisplayXDCard", nameSpace = "UserInteraction")
    public int displayXiaoduText(XiaoduDirective pl) {
        UiConversationCard conversationCard = new UiConversationCard();
        conversationCard.setTemplateName("XiaoduMsgCard");
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        // The card text is the content's toString form, so getContent must not be null here.
        data.setText(pl.getContent().toString());

        conversationCard.setTemplateData(data);
        sendCardMsgToUi(conversationCard);
        return 0;
    }

    @Action(name = "DisplayHWCard", nameSpace = "UserInteraction")
    public int showJsViewCard(JsViewCard jsCard) {
        UiConversationCard conversationCard = new UiConversationCard();
        conversationCard.setTemplateName("JsCard");
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        String jsTemplateId = jsCard.getCardId();
        JSONObject jsParameters = jsCard.getCardParams();
        // The card parameters are wrapped under "cardParams"; if put fails, the error is logged
        // and the empty object "{}" is still sent.
        JSONObject jsonParameters = new JSONObject();
        try {
            jsonParameters.put("cardParams", jsParameters);
        } catch (JSONException e) {
            MvLog.error(TAG, "JSONException");
        }
        String cardUrl = jsCard.getCardUrl();
        // All three values are stored as strings in the template data, the parameters as
        // serialized JSON.
        data.setKeyValue("jsParameters", jsonParameters.toString());
        data.setKeyValue("jsTemplateId", jsTemplateId);
        data.setKeyValue("cardUrl", cardUrl);
        conversationCard.setTemplateData(data);
        sendCardMsgToUi(conversationCard);
        return 0;
    }

    /**
     * DialogFinished action.
     *
     * @param dialogFinished DialogFinished
     * @return int
     */
    @Action(name = "DialogFinished", nameSpace = "UserInteraction")
    public int executeDialogFinished(DialogFinished dialogFinished) {
        Intent intent = new Intent();
        boolean isContinuousListening = dialogFinished.isContinuousListening();
        MvLog.debug(TAG, "executeDialogFinished continuousListening = " + isContinuousListening);
        intent.putExtra("isContinuousListening", isContinuousListening);
        sendControlMessage("DialogFinished", intent);
        // The result code here is 3, unlike the 0 returned by the display and record handlers.
        return 3;
    }

    /**
     * StartRecord action, asks the UI to start a multi-turn recording.
     *
     * @param payload Payload
     * @return int
     */
    @Action(name = "StartRecord", nameSpace = "UserInteraction")
    public int expectSpeech(Payload payload) {
        MvLog.debug(TAG, "expectSpeech: begin");
        Intent intent = new Intent();

        // The client context is forwarded only when the dialog shared data holds one; otherwise
        // the intent carries only the record type.
        getSharedDataInDialog("client_context", String.class).ifPresent(
            clientContext -> intent.putExtra("client_context", clientContext));

        MvLog.info(TAG, "send START_RECORD to ui.");
        intent.putExtra("recordType", RecordStartType.MULTI_TURN.getType());
        sendControlMessage("START_RECORD", intent);
        return 0;
    }

    /**
     * Indication action.
     *
     * @param pl Indication
     * @return int
     */
    @Action(name = "Indication", nameSpace = "UserInteraction")
    public int handleIndication(Indication pl) {
        MvLog.debug(TAG, "handleIndication");
        if (pl != null) {
            // The interrupt timeout is applied globally before the indication is stored, and a
            // null payload leaves both untouched.
            InterruptUtil.setInterruptTimeOut(pl.getInterruptWaitTime());
            sharedDataMap.put("UserInteraction_Indication",pl);
        }
        return 0;
    }

    /**
     * Returns "" for null or empty input; otherwise every occurrence of each placeholder is
     * replaced by its shared-data value, or by a single space if none is stored. Example: "Call
     * #{contactName} now" with no name stored becomes "Call   now" (three spaces).
     */
    private String getUpdateText(String response) {
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        String resultString = response;
        // The check runs on the original text, but replace swaps all occurrences in the running
        // result.
        if (response.contains("#{phoneNumber}")) {
            resultString = resultString.replace("#{phoneNumber}",
                getSharedDataInDialog("#{phoneNumber}", String.class, " "));
        }
        if (response.contains("#{contactName}")) {
            resultString = resultString.replace("#{contactName}",
                getSharedDataInDialog("#{contactName}", String.class, " "));
        }
        MvLog.debug(TAG, "resultString" + resultString);
        return resultString;
    }

    @Action(name = "DisplaySearchText", nameSpace = "UserInteraction")
    public int handleDisplaySearchText(JsonElement params) {
        MvLog.info(TAG, "DisplaySearchText");
        // Finishing the earlier manager first keeps a second DisplaySearchText from leaving the
        // old one running.
        if (manager != null) {
            manager.finish();
        }
        manager = new WebsiteIntentManager();
        // Only the "websiteInfo" field of the parameters is passed on.
        manager.sendData(JsonUtil.getString(params, "websiteInfo"));
        return 0;
    }

}
