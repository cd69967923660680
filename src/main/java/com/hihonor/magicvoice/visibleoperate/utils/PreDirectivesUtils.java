/*
 * Decides, from the intent name of a voice round and the directives already produced for it, which
 * extra pre-directives the visible-operate feature returns. generatePreCheckDirectives is the
 * entry point: for intents in the supported set, a DialogFinished is added only when the last
 * existing directive is neither DialogFinished nor TaskState. Every other branch returns one
 * DialogFinished directive, several of them after side effects such as posting a message to the
 * directive window on the main thread, going to the launcher or reopening the float UI. Each
 * generate helper wraps one header and Gson payload in a new single-element list.
 */
package com.hihonor.magicvoice.visibleoperate.utils;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.intentionexecutor.PreDirective;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.SoundManager;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.CustomizeUtils;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportParams;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportUtil;
import com.hihonor.magicvoice.visibleoperate.ui.DirectiveWindowManager;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.visibleoperate.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * 预处理指令工具类
 *
 */
public class PreDirectivesUtils {
    private static final String DISPLAY_ASR_HEADER_KEY = "UserInteraction.DisplayASR";
    private static final String TAG = "PreDirectivesUtils";
    /**
     * Built with double-brace initialization, which creates an anonymous HashSet subclass; lookups
     * are exact and case-sensitive, so an intent counts as supported only when its name matches
     * one of these strings exactly.
     */
    private static final HashSet<String> VISIBLE_OPERATE_INTENTS =
            new HashSet<String>() {
                {
                    add("QUIET_VOLUME");
                    add("TURN_UP_VOLUME");
                    add("TURN_DOWN_VOLUME");
                    add("TURN_UP_LUMINANCE");
                    add("TURN_DOWN_LUMINANCE");
                    add("SET_VOLUME");
                    add("SET_LUMINANCE");
                    add("PREVIOUS");
                    add("NEXT");
                    add("VISION_PLAY_CONTROL");
                    add("TURN_ON_QUIET_MODE");
                    add("RESUME_VIDEO");
                    add("CLOSE_VIDEO");
                    add("TURN_OFF_VISION_MODE");
                }
            };

    /**
     * Intents in this set make the directive window show a not-supported message naming the
     * intent, after which the dialog ends.
     */
    private static final HashSet<String> VISIBLE_OPERATE_NOT_SUPPORT_INTENTS =
            new HashSet<String>() {
                {
                    add("CAPTURE_SCREENSHOT");
                    add("OPEN_APP");
                    add("SCROLL_PAGE");
                    add("BACK");
                    add("RETURN_DESKTOP");
                    add("EXIT");
                    add("LOCK_SCREEN");
                    add("EXIT_ONLY");
                    add("CLOSE_RING");
                }
            };

    /**
     * 业务服务判断是否需要处理Directives
     *
     * @param headerPayloadList headerPayloadList
     * @param intentName        intent
     */
    public static List<PreDirective> generatePreCheckDirectives(
            List<HeaderPayload> headerPayloadList, String intentName) {
        // An empty intent name or empty directive list reports 6 through VisibleOperateReportUtil
        // and ends the dialog; headerPayloadList must be non-null because size() is called on it.
        if (TextUtils.isEmpty(intentName) || headerPayloadList.size() == 0) {
            MvLog.info(TAG, "intentName is empty or list size is 0 or invalid intent");
            VisibleOperateReportUtil.reportSingleRoundCommandExecutionResult(6);
            return generateDialogFinishedDirectives();
        }

        // The empty-list check above guarantees that checkValidIntent has a last element to read.
        if (VISIBLE_OPERATE_INTENTS.contains(intentName)) {
            MvLog.info(TAG, "voice control support intent");
            return checkValidIntent(headerPayloadList);
        } else if ("INTERRUPT_WAKE".equals(intentName)) {
            // Turns vision mode off in VoiceSession, plays the respond sound through SoundManager
            // with 450L, and opens the float UI activity before ending the dialog.
            VoiceSession.setVisionMode(false);
            SoundManager.getInstance().playRespondNow(450L);
            VaUtils.startFloatUiActivity(IAssistantConfig.getInstance().getAppContext());
            return generateDialogFinishedDirectives();
        } else if ("INTENT_DECISION_NONE".equals(intentName)) {
            // The message is posted to the main handler so it is shown on the UI thread, while
            // goBackToLauncher runs right away on the caller's thread, so the launcher switch can
            // start before the message appears.
            PlatformAppMgr.Tools.MAIN_HANDLER.post(() -> {
                DirectiveWindowManager.getInstance()
                        .showAction(IAssistantConfig.getInstance().getAppContext()
                                .getString(R.string.exit_app));
            });
            CustomizeUtils.goBackToLauncher(IAssistantConfig.getInstance().getAppContext());
            return generateDialogFinishedDirectives();
        } else if (VISIBLE_OPERATE_NOT_SUPPORT_INTENTS.contains(intentName)) {
            MvLog.info(TAG, "voice control show not support");
            // Intents absent from the report map fall back to a generic label, which the lambda
            // below captures and formats into the not-supported string.
            String cnIntent = VisibleOperateReportParams.getCNIntentMap()
                    .getOrDefault(intentName, "该指令");
            PlatformAppMgr.Tools.MAIN_HANDLER.post(() -> {
                        DirectiveWindowManager.getInstance()
                                .showAction(IAssistantConfig.getInstance()
                                        .getAppContext().getString(
                                                R.string.not_support_this_action,
                                                cnIntent));
                    });
            return generateDialogFinishedDirectives();
        } else {
            // An intent in neither set also just ends the dialog, without any UI or report.
            MvLog.info(TAG, "not in support or not support list, maybe click intent");
            return generateDialogFinishedDirectives();
        }
    }

    /**
     * 功能：生成结束会话指令
     *
     */
    public static List<PreDirective> generateDialogFinishedDirectives() {
        // Each call builds a new mutable list with one UserInteraction DialogFinished directive
        // whose payload sets isStopDialog true, isNeedReport false and isContinuousListening true.
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.
                setHeader(new Header("DialogFinished",
                        "UserInteraction"));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isStopDialog", true);
        jsonObject.addProperty("isNeedReport", false);
        jsonObject.addProperty("isContinuousListening", true);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        List<PreDirective> dirList = new ArrayList<>();
        dirList.add(PreDirective.build(headerPayload));
        return dirList;
    }

    private static List<PreDirective> checkValidIntent(
            List<HeaderPayload> payloads) {
        // Only the last directive is inspected, by its header key; when it is
        // UserInteraction.DialogFinished or Command.TaskState the result is an immutable empty
        // list, otherwise a new DialogFinished list. For example [DisplayASR, Speak] gets a
        // DialogFinished and [DisplayASR, DialogFinished] gets nothing.
        HeaderPayload lastHeaderPayload = payloads.get(payloads.size() - 1);
        if (!TextUtils.equals(lastHeaderPayload.getHeaderKey(), "UserInteraction.DialogFinished")
                && !TextUtils.equals(lastHeaderPayload.getHeaderKey(), "Command.TaskState")) {
            MvLog.info(TAG, "last directive not DialogFinished");
            return generateDialogFinishedDirectives();
        }
        return Collections.emptyList();
    }

    private static List<PreDirective> generateClickAction(
            List<HeaderPayload> headerPayloadList) {
        // Takes the text field of the first DisplayASR directive whose payload has a JsonObject
        // with text, or an empty string when none does; that value becomes the hotwords parameter
        // of a UserWindow VisibleOperate directive with action open.
        String hotwords = headerPayloadList.stream()
                .filter(headerPayload -> DISPLAY_ASR_HEADER_KEY
                        .equals(headerPayload.getHeaderKey()))
                .map(headerPayload -> headerPayload.getPayload().getJsonObject())
                .filter(Objects::nonNull)
                .map(jsonObject -> jsonObject.get("text"))
                .filter(Objects::nonNull)
                .map(JsonElement::getAsString)
                .findFirst()
                .orElse("");
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("VisibleOperate",
                "UserWindow"));
        JsonObject jsonObject = new JsonObject();
        JsonObject callParamsObject = new JsonObject();
        JsonObject paramsObject = new JsonObject();
        paramsObject.addProperty("action", "open");
        paramsObject.addProperty("hotwords", hotwords);
        callParamsObject.add("params", paramsObject);
        jsonObject.add("callParams", callParamsObject);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        List<PreDirective> dirList = new ArrayList<>();
        dirList.add(PreDirective.build(headerPayload));
        return dirList;
    }

    /**
     * 功能：业务服务生成播报指令
     *
     * @param text text
     */
    public static List<PreDirective> generateSpeakDirective(String text) {
        // Gson stores a null text as a JSON null property; the type field is always the literal
        // "text".
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("Speak",
                "UserInteraction"));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("text", text);
        jsonObject.addProperty("type", "text");
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        List<PreDirective> dirList = new ArrayList<>();
        dirList.add(PreDirective.build(headerPayload));
        return dirList;
    }

    /**
     * 功能：业务服务生成显示文本指令
     *
     * @param text text
     */
    public static List<PreDirective> generateDisplayTextDirective(String text) {
        // Same single-directive shape as the speak helper, but the DisplayText payload carries
        // only the text field.
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("DisplayText",
                "UserInteraction"));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("text", text);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        List<PreDirective> dirList = new ArrayList<>();
        dirList.add(PreDirective.build(headerPayload));
        return dirList;
    }
}
