/*
 * Turns a dialog-manager result message into the pre-check directives that run before the main
 * ones, and the outcome depends on whether the session is in vision mode. The intent name is read
 * from the "DialogInfo"/"NLPRecognizer" payload, and the raw NLU JSON is recorded in the report
 * parameters. In vision mode a Chinese intent label is also recorded, and the work is handed to
 * PreDirectivesUtils. Outside vision mode only the turn-on and turn-off vision intents produce
 * directives, each as a display-text directive plus a speak directive with the same prompt string.
 */
package com.hihonor.magicvoice.visibleoperate.intentionhandler;

import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.intentionexecutor.DirectivesManagerInterface;
import com.hihonor.magicvoice.phonebase.intentionexecutor.PreDirective;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportParams;
import com.hihonor.magicvoice.visibleoperate.utils.PreDirectivesUtils;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;
import com.hihonor.visibleoperate.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Holds no state, so every call depends only on its arguments and on the static session and device
 * checks it makes.
 */
public class VisibleOperateDirectivesManager implements DirectivesManagerInterface {
    private static final String TAG = "VisibleOperateDirectivesManager";

    /**
     * 构造函数
     */
    public VisibleOperateDirectivesManager() {

    }

    @Override
    public List<PreDirective> preCheckDirectives(VoiceKitMessage voiceKitMessage, List<HeaderPayload> list) {
        // Null input yields an empty list rather than an exception. The incoming directive list is
        // only used in vision mode, where it is passed on unchanged to generatePreCheckDirectives.
        if (Objects.isNull(voiceKitMessage) || Objects.isNull(list)) {
            MvLog.error(TAG, "voiceKitMessage or directives is null ");
            return Collections.emptyList();
        }
        // 304101: DM 结果消息
        if (voiceKitMessage.getMessageType() != 304101) {
            MvLog.error(TAG, "not dm result");
            return Collections.emptyList();
        }
        // A missing header leaves payload null, which lands in the no-intent branch below.
        HeaderPayload headerPayload =
            voiceKitMessage.getVoicePayload("DialogInfo", "NLPRecognizer");
        Payload payload = null;
        if (headerPayload != null) {
            payload = headerPayload.getPayload();
        }
        // Each step of payload.getJsonObject().get("intentName").getAsString() is guarded here.
        // Without an intent, vision mode closes the dialog with finish directives, and otherwise
        // nothing is issued.
        if (payload == null || payload.getJsonObject() == null || payload.getJsonObject().get(
            "intentName") == null
            || payload.getJsonObject().get("intentName").getAsString() == null) {
            if (VoiceSession.isVisionMode()) {
                return PreDirectivesUtils.generateDialogFinishedDirectives();
            } else {
                return Collections.emptyList();
            }
        }
        // Recorded only once an intent name is known, so messages without an intent leave this
        // report field untouched.
        VisibleOperateReportParams.setParam("nluAllData", payload.getJsonObject().toString());

        String intentName = payload.getJsonObject().get("intentName").getAsString();
        MvLog.info(TAG, "intentName: " + intentName);
        // In vision mode every intent, known or not, is passed on. An intent missing from the
        // Chinese map is reported as "".
        if (VoiceSession.isVisionMode()) {
            VisibleOperateReportParams.setParam("chineseIntent",
                    VisibleOperateReportParams.getCNIntentMap().getOrDefault(intentName, ""));
            return PreDirectivesUtils.generatePreCheckDirectives(list, intentName);
        } else {
            // For example, "TURN_ON_VISION_MODE" on a device where isSupportVoiceControl() is
            // false produces the not_supported_yet prompt. A supported device gets the
            // try_voice_control_in_standBy prompt instead.
            if ("TURN_ON_VISION_MODE".equals(intentName)) {
                if (!VoiceuiUtil.isSupportVoiceControl()) {
                    List<PreDirective> directives = new ArrayList<>();
                    String stringPromptContent = IAssistantConfig.getInstance().getAppContext()
                            .getString(R.string.not_supported_yet);
                    // The display directive is added before the speak directive, and callers
                    // receive them in that order.
                    directives.addAll(PreDirectivesUtils.generateDisplayTextDirective(stringPromptContent));
                    directives.addAll(PreDirectivesUtils.generateSpeakDirective(stringPromptContent));
                    return directives;
                }
                List<PreDirective> directives = new ArrayList<>();
                String stringPromptContent = IAssistantConfig.getInstance().getAppContext()
                        .getString(R.string.try_voice_control_in_standBy);
                directives.addAll(PreDirectivesUtils.generateDisplayTextDirective(stringPromptContent));
                directives.addAll(PreDirectivesUtils.generateSpeakDirective(stringPromptContent));
                return directives;
            } else if ("TURN_OFF_VISION_MODE".equals(intentName)) {
                if (!VoiceuiUtil.isSupportVoiceControl()) {
                    List<PreDirective> directives = new ArrayList<>();
                    String stringPromptContent = IAssistantConfig.getInstance().getAppContext()
                            .getString(R.string.not_supported_yet);
                    directives.addAll(PreDirectivesUtils.generateDisplayTextDirective(stringPromptContent));
                    directives.addAll(PreDirectivesUtils.generateSpeakDirective(stringPromptContent));
                    return directives;
                }
                List<PreDirective> directives = new ArrayList<>();
                String stringPromptContent = IAssistantConfig.getInstance().getAppContext()
                    .getString(R.string.jumping);
                directives.addAll(PreDirectivesUtils.generateDisplayTextDirective(stringPromptContent));
                directives.addAll(PreDirectivesUtils.generateSpeakDirective(stringPromptContent));
                return directives;
            } else {
                // Any other intent outside vision mode produces no pre-check directives.
                return Collections.emptyList();
            }
        }
    }
}
