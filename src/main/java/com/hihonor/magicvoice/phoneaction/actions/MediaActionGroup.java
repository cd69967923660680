/*
 * Handles the media-creation voice actions. The service-calling actions build a request bundle,
 * bind the media atomic service under key "2" and perform the request. The synchronous or later
 * asynchronous PerformResult is then turned into spoken replies, loading cards, JS cards or
 * voice-context uploads. Asynchronous results travel from performResultCallback through
 * onPerformResultCallBackListener into generateActionResult, and the synchronous and asynchronous
 * paths share handleMediaResultCode. State that spans actions lives in MemoryCacheEnhance under
 * keys such as YoYo_taskId, materialGenerationResult, personCard and personTags, while the fields
 * name and type, set by the last action, label what uploadDMForResult sends. A 30-second Timer
 * started after a successful bind and a VOICE_UI listener for the stop state let a long run end
 * with a timeout report or a cancel request.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceContext;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.appclip.AppClipInfo;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.android.appclip.PerformResultCallback;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.media.MediaCreation;
import com.hihonor.magicvoice.phoneaction.payload.media.PersonsSelection;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.TtsUiMsgProcess;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.media.MediaPerformBundle;
import com.hihonor.magicvoice.phoneaction.utils.CommonUtils;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicInteractStatus;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicServiceManager;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicServiceStatusListener;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicServiceUtil;
import com.hihonor.magicvoice.phonebase.bean.DisplayLoading;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBundle;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.report.SpecificEventReport;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.phonebase.util.SmartMediaUtil;
import com.hihonor.magicvoice.phonebase.util.ToastUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.StopBtnStatusManager;
import com.hihonor.magicvoice.voiceui.mainui.view.template.media.MediaCreationHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The constructor hands its result listener to the atomic service manager under key "2", the same
 * key used for binding, performing and unbinding.
 */
public class MediaActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "MediaActionGroup";

    private static final String JS_CARD_PARAMETERS = "jsParameters";

    private static final String JS_CARD_TEMPLATE_ID = "jsTemplateId";

    private static final String CARD_URL = "cardUrl";

    private static final String CARD_SIZE = "cardSize";

    private static final String CARD_TYPE = "cardType";

    /**
     * Content provider that inquireVideoEditorProvider queries for template categories.
     */
    private static final String TEMPLATE_URI = "content://com.hihonor.videoeditor.provider/query_material_category";

    /**
     * Bound to the "type=?" selection in inquireVideoEditorProvider.
     */
    private static final String VIDEO_EDITOR_QUERY_TYPE = "13";

    private static final String RESULT_CODE_MATERIAL_DELETE_ALL = "2000";

    private static final String RESULT_CODE_MATERIAL_TO_DELETE_NO_FIND = "2001";

    private static final String RESULT_CODE_MATERIAL_NO_UPDATE = "1002";

    /**
     * Compared with String.valueOf(resultCode) in handleMediaResultCode to choose the video editor
     * restore flow.
     */
    private static final String RESULT_CODE_VIDEO_EDITOR_NOT_INSTALLED = "1000";

    /**
     * Compared with String.valueOf(resultCode) in handleMediaResultCode to choose the video editor
     * agreement flow.
     */
    private static final String RESULT_CODE_VIDEO_EDITOR_NOT_AGREEMENT = "1001";

    private static final String RESULT_CODE_MEDIA_CREATION_CANCEL = "1005";

    private static final String WAIT_TEXT = "waitText";

    /**
     * Key of the card object inside the JSON the service returns in itemId; cardUrl, cardType,
     * cardSize, packageName and waitText are read from inside it.
     */
    private static final String YOYO_CARD = "yoyoData";

    private static final String PACKAGE_NAME = "packageName";

    private static final String SESSION_ID = "sessionId";

    /**
     * Static, so perform calls from every instance of this group are serialized on one lock; it
     * guards only the performAtomicService call and the write to performResult.
     */
    private static final Object LOCK_INSTANCE = new Object();

    private AtomicServiceManager atomicServiceManager;

    private AtomicServiceManager.OnPerformResultCallBackListener onPerformResultCallBackListener;

    /**
     * Replaced with a fresh all-false status on each sendToMediaAtomicService call.
     * queryAndBindAtomicService sets its query-null flag and generateActionResult reads isNeedTts
     * from it, so an asynchronous result relies on a send having happened first.
     */
    private AtomicInteractStatus atomicInteractStatus;

    private Context context;

    /**
     * Holds the last synchronous result from performAtomicService; asynchronous results arrive
     * through the callback and do not update it.
     */
    private Optional<PerformResult> performResult = Optional.empty();

    /**
     * Created by initMediaCallBack and null until a service-calling action has run; while it is
     * null, performAtomicService returns empty without calling the service.
     */
    private PerformResultCallback performResultCallback;

    /**
     * True while a loading card from sendLoadingCardToUi is shown, so showMaterialGenerationResult
     * knows whether a delete message is needed.
     */
    private boolean isShowLoadingCard = false;

    /**
     * Null whenever no timeout is pending. cancelTimer nulls it because a cancelled
     * java.util.Timer rejects new tasks, and sendShowStopMessage creates a new one when needed.
     */
    private Timer timer;

    /**
     * Pending "exit" or "enter" request from processMediaTabControl, acted on and cleared once the
     * reply's TTS completes.
     */
    private String exitOrEnterSmartVideo;

    /**
     * Added as the "type" property of every interaction payload in uploadDMForResult; only some
     * actions overwrite it, so others reuse the value left by an earlier action.
     */
    private String type = "generate";

    /**
     * Becomes the LlmUserInteraction header name in uploadDMForResult. unbindSuccess also reads it
     * and skips posting status 1 when it is "CheckResult".
     */
    private String name = "MaterialSearch";

    /**
     * At most one processor created here stays registered, because registerTtsListener and
     * onTtsComplete unregister the previous one first.
     */
    private TtsUiMsgProcess mediaTtsUiMsgProcess;

    /**
     * Reacts only to AI_SYNTHESIS_STATUS messages; a message without a bundle falls back to
     * StopBtnStatusManager.getMsgDefault() before its type is checked, and type 2 is the stop
     * state named in the log.
     */
    private VaEventListener eventListener = new VaEventListener() {
        @Override
        public void onReceive(VaMessage vaMessage) {
            if (vaMessage.getHeader().getEvent() == VaEvent.AI_SYNTHESIS_STATUS) {
                Optional<VaMessageBundle> vaMessageBundleOptional = vaMessage.getContent(
                        VaMessageBundle.class);
                int value = vaMessageBundleOptional.orElse(
                        StopBtnStatusManager.getMsgDefault()).getMsgType();
                MvLog.debug(TAG, "stop btn onReceive value = " + value);
                if (value == 2) {
                    MvLog.info(TAG, "StopBtnStatusManager.STATE_STOP");
                    /**
                     * 停止取消定时器
                     */
                    cancelTimer();
                    // A non-empty cached task id means a creation task is running, so the stop
                    // marks the run failed, reports it, sends the cancel command and releases the
                    // AI proxy. With no task id, only the timer is cancelled.
                    String taskId = MemoryCacheEnhance.get("YoYo_taskId", "");
                    if (!TextUtils.isEmpty(taskId)) {
                        MemoryCacheEnhance.put("isPerformFail", true);
                        FaultEventReportAbility.getInstance().reportCommandExecuteError(
                                300021,
                                "UserClickStopButton");
                        cancelSmartVideo();
                        AppAdapter.getInstance().setKeepAiProxy(false);
                    }
                }
            }
        }
    };

    /**
     * Only one of these listeners stays on the bus across instances: the listener cached by an
     * earlier instance is unregistered before this one is registered and cached under the same
     * key.
     */
    public MediaActionGroup() {
        MvLog.debug(TAG, "MediaActionGroup creator");
        this.context = IAssistantConfig.getInstance().getVoiceContext();
        atomicServiceManager = AtomicServiceManager.getInstance();
        initMediaListener();
        VaEventListener listener = MemoryCacheEnhance.get("eventListener", null);
        if (listener != null) {
            MemoryCacheEnhance.remove("eventListener");
            VaMessageBus.unregisterListener(VaUnitName.VOICE_UI, listener);
        }
        VaMessageBus.registerListener(VaUnitName.VOICE_UI, eventListener);
        MemoryCacheEnhance.put("eventListener", eventListener);
    }

    /**
     * The listener first stops the timeout. A null result is then reported, spoken as a failure
     * and followed by an unbind, while any other result goes to generateActionResult.
     */
    private void initMediaListener() {
        MvLog.debug(TAG, "initMediaListener");
        onPerformResultCallBackListener = performResult -> {
            MvLog.debug(TAG, "receive performResult asynchronously！");
            cancelTimer();

            if (performResult == null) {
                MvLog.warn(TAG, "media performResult is null！");
                FaultEventReportAbility.getInstance()
                        .reportCommandExecuteError(300009, "NullAtomicResult");
                generateExceptionResult(context.getString(R.string.media_performResult_is_null));
                unbindAppClip();
            } else {
                generateActionResult(performResult);
            }
        };
        setOnPerformResultCallBackListener(onPerformResultCallBackListener);
    }

    /**
     * A non-zero status reports node 5 and a fault, is handled by handleMediaResultCode, and posts
     * synthesis status 1 to VOICE_UI. A zero status shows the result and returns 1 when
     * atomicInteractStatus asks for TTS, otherwise 0.
     */
    private int generateActionResult(PerformResult performResult) {
        int code = performResult.status;
        int resultType = performResult.resultType;
        String noticeTip = performResult.noticeTip;
        MvLog.info(TAG, "asynchronous resultCode is：" + code + ", resultType is：" + resultType);
        if (code != 0) {
            reportSmartVideoNode("5");
            FaultEventReportAbility.getInstance().reportCommandExecuteError(
                    300010, String.valueOf(code));
            handleMediaResultCode(code, resultType, noticeTip);
            VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                    new VaMessage(VaEvent.AI_SYNTHESIS_STATUS,
                            Integer.valueOf(1)));
        } else {
            // The processor is registered before the result is shown, so the completion of any
            // reply spoken while showing it reaches onTtsComplete.
            registerTtsListener();
            showAtomicServicePerformResult(performResult, code, resultType, noticeTip);
            if (atomicInteractStatus.isNeedTts()) {
                MvLog.debug(TAG, "have voice broadcast！");
                return 1;
            } else {
                MvLog.debug(TAG, "no voice broadcast！");
            }
        }
        return 0;
    }

    /**
     * Expects the first item's itemId to be a JSON string whose yoyoData object holds a non-empty
     * cardUrl and a cardType; any missing piece ends in a fault report, a spoken failure and an
     * unbind. Example: cardType "1" with a waitText shows a loading card and does not unbind,
     * while cardType "3" caches the whole JSON as materialGenerationResult and uploads a success
     * interaction, which unbinds.
     */
    public void showAtomicServicePerformResult(PerformResult performResult, int code,
            int resultType, String noticeTip) {
        if (performResult != null && performResult.itemInfos != null
                && performResult.itemInfos.size() != 0 && performResult.itemInfos.get(0) != null) {
            String parameters = performResult.itemInfos.get(0).itemId;
            MvLog.debug(TAG, "parameters is: " + parameters);
            JsonObject jo = JsonUtil.parseJson(parameters);
            if (jo == null || jo.get(YOYO_CARD) == null) {
                MvLog.warn(TAG, "yoyoData is null");
                FaultEventReportAbility.getInstance().reportCommandExecuteError(
                        300009,
                        "ErrorMediaPara");
                generateExceptionResult(context.getString(R.string.media_performResult_is_null));
                unbindAppClip();
                return;
            }
            JsonObject cardPara = jo.get(YOYO_CARD).getAsJsonObject();
            if (cardPara == null || cardPara.get(CARD_URL) == null || TextUtils.isEmpty(
                    cardPara.get(CARD_URL).getAsString()) || cardPara.get(CARD_TYPE) == null) {
                MvLog.warn(TAG, "cardUrl is null or cardType is null");
                FaultEventReportAbility.getInstance().reportCommandExecuteError(
                        300009,
                        "NullCardUrlOrType");
                generateExceptionResult(context.getString(R.string.media_performResult_is_null));
                unbindAppClip();
                return;
            }
            String cardType = cardPara.get(CARD_TYPE).getAsString();
            if ("1".equals(cardType)) {
                MvLog.info(TAG, "create loading card");
                generateWaitCard(jo);
            } else {
                // The cached JSON is what a later CardGeneration or SelectAvatar action reads to
                // build the visible card.
                MemoryCacheEnhance.put("materialGenerationResult", parameters);
                uploadDMForSuccess(code, resultType, noticeTip, cardType);
            }
        } else {
            MvLog.warn(TAG,
                    "performResult is null or performResult.itemInfos is null");
            FaultEventReportAbility.getInstance().reportCommandExecuteError(
                    300009,
                    "NullMediaCardPara");
            generateExceptionResult(context.getString(R.string.media_performResult_is_null));
            unbindAppClip();
            return;
        }
    }

    /**
     * With a missing or empty waitText, nothing is shown or reported and isShowLoadingCard stays
     * as it was.
     */
    private void generateWaitCard(JsonObject jo) {
        String waitText = "";
        if (jo.get(YOYO_CARD).getAsJsonObject().get(WAIT_TEXT) != null) {
            waitText = jo.get(YOYO_CARD).getAsJsonObject().get(
                    WAIT_TEXT).getAsString();
        }
        if (!TextUtils.isEmpty(waitText)) {
            MvLog.info(TAG, "do create loading card");
            sendLoadingCardToUi(waitText);
            SpecificEventReport.setOutput(waitText);
            SpecificEventReport.reportRobotContent();
        }
    }

    /**
     * Maps a non-zero status to its handling. Only 4000, 100 and 102 set a reply, which is spoken
     * at the end through generateExceptionResult. Codes 2102, 1005 and every unlisted code go to
     * uploadDMForFail, which also unbinds. 101 only shows a toast, and 2100 does nothing here.
     */
    private void handleMediaResultCode(int resultCode, int resultType, String noticeTip) {
        String resultSpeak = "";
        switch (resultCode) {
            case 2100:
                // nothing to do for this code
                break;
            case 4000:
                resultSpeak = "图库没有足够可使用的照片，去拍更多的照片之后再来试试吧~";
                break;
            case 2102:
            case 1005:
                uploadDMForFail(resultCode, resultType, noticeTip);
                break;
            case 101:
                CommonOperationReport.setDialogResult(String.valueOf(resultCode));
                ToastUtil.showToast(R.string.media_service_is_doing, Toast.LENGTH_LONG);
                break;
            case 100:
                CommonOperationReport.setDialogResult(String.valueOf(resultCode));
                VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                        new VaMessage(VaEvent.AI_SYNTHESIS_STATUS,
                                Integer.valueOf(1)));
                resultSpeak = context.getString(R.string.media_service_not_support);
                break;
            case 102:
                CommonOperationReport.setDialogResult(String.valueOf(resultCode));
                VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                        new VaMessage(VaEvent.AI_SYNTHESIS_STATUS,
                                Integer.valueOf(1)));
                resultSpeak = context.getString(R.string.media_service_is_canceling);
                break;
            // Both editor codes mark the run failed and remove the loading card. The code is
            // turned back into a string to match the constants: 1000 becomes "1000", equal to
            // RESULT_CODE_VIDEO_EDITOR_NOT_INSTALLED, so the restore flow starts, while 1001
            // starts the agreement flow.
            case 1000:
            case 1001:
                MemoryCacheEnhance.put("isPerformFail", true);
                sendLoadingDeleteCardToUi();
                if (RESULT_CODE_VIDEO_EDITOR_NOT_INSTALLED.equals(String.valueOf(resultCode))) {
                    MediaCreationHelper.getInstance().startVideoEditorRestore();
                } else if (RESULT_CODE_VIDEO_EDITOR_NOT_AGREEMENT.equals(
                        String.valueOf(resultCode))) {
                    MediaCreationHelper.getInstance().startVideoEditorAgreement();
                }
                break;
            default:
                uploadDMForFail(resultCode, resultType, noticeTip);
                break;
        }
        if (!TextUtils.isEmpty(resultSpeak)) {
            generateExceptionResult(resultSpeak);
        }
    }

    /**
     * Releases the AI proxy and posts status 1 before any check, so even a null or cardless input
     * ends the synthesis state. A shown loading card is removed first. A cardType other than "1"
     * is sent as a JS card and reported, while "1" only logs.
     */
    public void showMaterialGenerationResult(String materialGenerationResult) {
        AppAdapter.getInstance().setKeepAiProxy(false);
        VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                new VaMessage(VaEvent.AI_SYNTHESIS_STATUS,
                        Integer.valueOf(1)));
        if (materialGenerationResult == null) {
            MvLog.warn(TAG, "performResult or atomicInteractStatus is null!");
            return;
        }
        JsonObject jo = JsonUtil.parseJson(materialGenerationResult);
        if (jo.get(YOYO_CARD) == null) {
            MvLog.warn(TAG, "yoyoData is null");
            return;
        }
        JsonObject cardPara = jo.get(YOYO_CARD).getAsJsonObject();
        String cardType = cardPara.get(CARD_TYPE).getAsString();
        if (cardType != null) {
            MvLog.info(TAG, "cardType is: " + cardType);
            if (isShowLoadingCard) {
                sendLoadingDeleteCardToUi();
            }
            if (!"1".equals(cardType)) {
                MvLog.info(TAG, "create show card");
                sendCardToUi(materialGenerationResult);
                reportSmartVideoCardNode(cardType);
            } else {
                MvLog.warn(TAG, "AIGC service creates video fail");
            }
        }
    }

    /**
     * Re-parses the cached JSON and copies cardUrl, packageName, cardSize and cardType from
     * yoyoData into the JsCard template data, with the whole JSON as jsParameters and template id
     * "199". Missing fields stay null, except packageName, which defaults to an empty string.
     */
    private void sendCardToUi(String materialGenerationResult) {
        MvLog.debug(TAG, "sendCardToUi");
        UiConversationCard uiCard = new UiConversationCard();
        uiCard.setTemplateName("JsCard");
        UiConversationCard.TemplateData templateData =
                new UiConversationCard.TemplateData();
        UiConversationCard.TemplateAttrs templateAttrs =
                new UiConversationCard.TemplateAttrs();

        JsonObject jo = JsonUtil.parseJson(materialGenerationResult);
        String cardUrl = null;
        if (jo.get(YOYO_CARD).getAsJsonObject().get(CARD_URL) != null) {
            cardUrl = jo.get(YOYO_CARD).getAsJsonObject().get(CARD_URL).getAsString();
        }
        String packageName = "";
        if (jo.get(YOYO_CARD).getAsJsonObject().get(PACKAGE_NAME) != null) {
            packageName = jo.get(YOYO_CARD).getAsJsonObject().get(PACKAGE_NAME).getAsString();
        }
        String cardSize = null;
        if (jo.get(YOYO_CARD).getAsJsonObject().get(CARD_SIZE) != null) {
            cardSize = jo.get(YOYO_CARD).getAsJsonObject().get(CARD_SIZE).getAsString();
        }
        String cardType = null;
        if (jo.get(YOYO_CARD).getAsJsonObject().get(CARD_TYPE) != null) {
            cardType = jo.get(YOYO_CARD).getAsJsonObject().get(CARD_TYPE).getAsString();
        }
        // Each card gets a fresh UUID as its title id. cardType "3" keeps that id under
        // materialCardId, and cardType "2" keeps the whole card as personCard so
        // updatePersonSelectionCard can resend it under the same id.
        String jsCardId = UUID.randomUUID().toString();

        if ("3".equals(cardType)) {
            MemoryCacheEnhance.put("materialCardId", jsCardId);
        }
        MvLog.info(TAG, "jsCardId is: " + jsCardId + ", cardUrl is: " + cardUrl);
        templateAttrs.setCardTitleId(jsCardId);
        templateData.setKeyValue(JS_CARD_PARAMETERS, materialGenerationResult);
        templateData.setKeyValue(JS_CARD_TEMPLATE_ID, "199");
        templateData.setKeyValue(CARD_URL, cardUrl);
        templateData.setKeyValue(PACKAGE_NAME, packageName);
        templateData.setKeyValue(CARD_SIZE, cardSize);
        templateData.setKeyValue(CARD_TYPE, cardType);
        // An absent task id or domain key yields an empty string rather than null.
        String taskId = MemoryCacheEnhance.get("YoYo_taskId", "");
        String domain = MemoryCacheEnhance.get("YoYo_domain", "");
        templateData.setKeyValue("taskId", taskId);
        templateData.setKeyValue("domain", domain);

        uiCard.setTemplateAttrs(templateAttrs);
        uiCard.setTemplateData(templateData);
        /**
         * 使用人声设置卡片在使用
         */
        if ("2".equals(cardType)) {
            MemoryCacheEnhance.put("personCard", uiCard);
        }
        sendCardMsgToUi(uiCard);
    }

    /**
     * Scrolls the list to the bottom while showing the text, and records that a loading card is
     * now present.
     */
    private void sendLoadingCardToUi(String waitText) {
        MvLog.debug(TAG, "sendLoadingCardToUi, waitText: " + waitText);
        DisplayLoading loadingInfo = new DisplayLoading();
        loadingInfo.setText(waitText);
        loadingInfo.setScrollBottom(true);
        sendLoadingCardToUi(loadingInfo);
        isShowLoadingCard = true;
    }

    /**
     * The delete message is sent even when no loading card is shown, as on the video editor error
     * and not-installed paths.
     */
    private void sendLoadingDeleteCardToUi() {
        MvLog.debug(TAG, "sendLoadingDeleteCardToUi");
        DisplayLoading loadingDeleteInfo = new DisplayLoading();
        loadingDeleteInfo.setDelete(true);
        sendLoadingCardToUi(loadingDeleteInfo);
        isShowLoadingCard = false;
    }

    /**
     * Unregistering here means the processor fires for one completion only; a pending exit or
     * enter request then runs.
     */
    private void onTtsComplete() {
        MvLog.debug(TAG, "tts has finished broadcasting！");
        Optional.ofNullable(mediaTtsUiMsgProcess).ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
        if (exitOrEnterSmartVideo != null) {
            processExitOrEnterSmartVideo();
        }
    }

    /**
     * Any value other than "exit" or "enter" only logs. The field is cleared in every case, so a
     * request runs at most once.
     */
    private void processExitOrEnterSmartVideo() {
        if ("exit".equals(exitOrEnterSmartVideo)) {
            MediaCreationHelper.getInstance().exitSkillDialogueView();
        } else if ("enter".equals(exitOrEnterSmartVideo)) {
            MediaCreationHelper.getInstance().jumpSkillDialogueView();
        } else {
            MvLog.info(TAG, "exitOrEnterSmartVideo is error!");
        }
        exitOrEnterSmartVideo = null;
    }

    /**
     * The old processor is dropped before the new one is registered, so repeated calls never leave
     * two active processors from this group.
     */
    private void registerTtsListener() {
        MvLog.debug(TAG, "registerTtsListener");
        Optional.ofNullable(mediaTtsUiMsgProcess).ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
        mediaTtsUiMsgProcess = new TtsUiMsgProcess(this::onTtsComplete);
        PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(mediaTtsUiMsgProcess);
    }

    /**
     * A null listener is ignored rather than clearing the one already set under key "2".
     */
    public void setOnPerformResultCallBackListener(
            AtomicServiceManager.OnPerformResultCallBackListener listener) {
        MvLog.debug(TAG, "setOnPerformResultCallBackListener");
        if (listener != null) {
            atomicServiceManager.setOnPerformResultCallBackListener("2",
                    listener);
        }
    }

    /**
     * Return convention for the service actions: 3 for a null argument, otherwise the value from
     * sendToMediaAtomicService, which is 1 when a failure was spoken and 0 otherwise. The callback
     * is rebuilt before sending; type is not set and keeps its previous value.
     */
    @Action(name = "MediaCreation", nameSpace = "Media")
    public int processMediaService(MediaCreation mediaCreation) {
        MvLog.debug(TAG, "processMediaService");
        if (mediaCreation == null) {
            MvLog.error(TAG, "processMediaService error: mediaCreation is null!");
            return 3;
        }
        initMediaCallBack();
        name = "GenerateMediaRes";
        Optional<Bundle> bundle = MediaPerformBundle.getInstance()
                .buildMediaPerformBundle(mediaCreation);
        return sendToMediaAtomicService(bundle);
    }

    /**
     * When the cloud does not support dialog pieces, a random reply from
     * reply_language_for_no_support is spoken and its result returned. Otherwise the action is
     * stored and a TTS listener registered, so the exit or enter step runs only after the
     * confirmation reply finishes. An unknown action is stored as well and later only logged and
     * cleared.
     */
    @Action(name = "MediaTabControl", nameSpace = "Command")
    public int processMediaTabControl(MediaCreation mediaCreation) {
        if (mediaCreation == null) {
            MvLog.error(TAG, "processMediaService error: mediaCreation is null!");
            return 3;
        }
        if (!SmartMediaUtil.isCloudSupportDialogPieces()) {
            FaultEventReportAbility.getInstance().reportCommandExecuteError(
                    300011, "NoSupportSmartVideo");
            return generateExceptionResult(
                    CommonUtils.getRandomString(context, R.array.reply_language_for_no_support));
        }
        exitOrEnterSmartVideo = mediaCreation.getAction();
        MvLog.debug(TAG, "processMediaTabControl, cloudSupportDialogPieces = %s, action = %s",
                true, exitOrEnterSmartVideo);
        registerTtsListener();

        if ("exit".equals(exitOrEnterSmartVideo)) {
            return generateExceptionResult(context.getString(R.string.exit_smart_video_success));
        } else if ("enter".equals(exitOrEnterSmartVideo)) {
            return generateExceptionResult(context.getString(R.string.execute_command_ok));
        } else {
            FaultEventReportAbility.getInstance().reportCommandExecuteError(
                    300012,
                    "ErrorEnterAndExitSmartVideoPara");
            return generateExceptionResult(context.getString(R.string.media_performResult_is_null));
        }
    }

    /**
     * Setting name to "CheckResult" also stops unbindSuccess from posting status 1 for this
     * request.
     */
    @Action(name = "CheckAvatar", nameSpace = "Media")
    public int processCheckAvatarService(PersonsSelection personsSelection) {
        MvLog.debug(TAG, "processCheckAvatarService");
        if (personsSelection == null) {
            MvLog.error(TAG, "processMediaService error: mediaCreation is null!");
            return 3;
        }
        initMediaCallBack();
        name = "CheckResult";
        type = "person";
        Optional<Bundle> bundle = MediaPerformBundle.getInstance().buildMediaHumanSelectBundle(
                personsSelection);
        return sendToMediaAtomicService(bundle);
    }

    /**
     * Does not call the service. A voice selection updates the cached person card and reports node
     * 6; otherwise the cached material result is shown as a card. Returns 0 for any non-null
     * argument.
     */
    @Action(name = "SelectAvatar", nameSpace = "Media")
    public int processMediaService(PersonsSelection personsSelection) {
        MvLog.debug(TAG, "processMediaService");
        if (personsSelection == null) {
            MvLog.error(TAG, "processMediaService error: humanSelection is null!");
            return 3;
        }
        if (personsSelection.isVoiceSelected()) {
            String personVoiceControlStr = personsSelection.getPersonVoiceControl();
            updatePersonSelectionCard(personVoiceControlStr);
            reportSmartVideoNode("6");
        } else {
            String materialGenerationResult = MemoryCacheEnhance.get("materialGenerationResult", null);
            showMaterialGenerationResult(materialGenerationResult);
        }
        return 0;
    }

    /**
     * Clears cached personTags and labels uploads with name "SearchMaterial" and the request's
     * action as type. For action "update", the cached updateMaterialInfo, or null when absent, is
     * copied into the request before the bundle is built.
     */
    @Action(name = "MaterialSearch", nameSpace = "Media")
    public int processMediaMaterialSearchService(MediaCreation mediaCreation) {
        MvLog.info(TAG, "processMaterialGenerationService");
        if (mediaCreation == null) {
            MvLog.error(TAG, "processMediaService error: mediaCreation is null!");
            return 3;
        }
        MemoryCacheEnhance.remove("personTags");
        initMediaCallBack();
        name = "SearchMaterial";
        type = mediaCreation.getAction();
        MvLog.debug(TAG, "MaterialGeneration is: " + mediaCreation);
        if ("update".equals(mediaCreation.getAction())) {
            String updateMaterialInfo = MemoryCacheEnhance.get("updateMaterialInfo", null);
            mediaCreation.setUpdateMaterialInfo(updateMaterialInfo);
        }
        Optional<Bundle> bundle = MediaPerformBundle.getInstance().buildMaterialSearchBundle(mediaCreation);
        return sendToMediaAtomicService(bundle);
    }

    /**
     * Removes two cached keys and shows the result cached by showAtomicServicePerformResult. With
     * nothing cached, the proxy is still released and status 1 posted, but no card is sent.
     */
    @Action(name = "CardGeneration", nameSpace = "Media")
    public int processMediaMaterialGenerationService(MediaCreation mediaCreation) {
        MvLog.debug(TAG, "processMaterialGenerationService");
        if (mediaCreation == null) {
            MvLog.error(TAG, "processMediaService error: mediaCreation is null!");
            return 3;
        }
        MemoryCacheEnhance.remove("yoyoTalkGeneratedVideo");
        MemoryCacheEnhance.remove("cover");
        String materialGenerationResult = MemoryCacheEnhance.get("materialGenerationResult", null);
        showMaterialGenerationResult(materialGenerationResult);

        return 0;
    }

    /**
     * Without the video editor installed, the loading card is removed and 3 is returned, the same
     * code as a null argument. A null template id from the provider speaks a failure and returns
     * 1. An empty id, left when rows exist but none match, is passed on with an empty template
     * type.
     */
    @Action(name = "TemplateChange", nameSpace = "Media")
    public int processMediaTemplateChangeService(MediaCreation mediaCreation) {
        MvLog.debug(TAG, "processTemplateChangeService");
        if (mediaCreation == null) {
            MvLog.error(TAG, "processMediaService error: mediaCreation is null!");
            return 3;
        }
        if (!MediaCreationHelper.getInstance().checkVideoEditorInstalled()) {
            MvLog.error(TAG, "video editor is not installed");
            sendLoadingDeleteCardToUi();
            return 3;
        }
        initMediaCallBack();
        name = "GenerateMediaRes";
        type = "templateChange";
        MvLog.debug(TAG, "TemplateChange mediaCreation is: " + mediaCreation);
        String templateId = inquireVideoEditorProvider(mediaCreation);
        if (templateId == null) {
            MvLog.warn(TAG, "templateId is null");
            generateExceptionResult(context.getString(R.string.media_performResult_is_null));
            return 1;
        }
        mediaCreation.setTemplateId(templateId);
        Optional<Bundle> bundle = MediaPerformBundle.getInstance().buildMediaTemplateChangeBundle(
                mediaCreation);
        reportSmartVideoNode("7");
        return sendToMediaAtomicService(bundle);
    }

    /**
     * Ignores its argument and pushes the cloud support flag to the voice context as
     * isMediaSupport under LlmUserInteraction/MediaSupportInfo; always returns 0.
     */
    @Action(name = "CheckMediaSupportInfo", nameSpace = "Media")
    public int checkSmartVideoAbility(MediaCreation mediaCreation) {
        boolean isSupportSmartVideoAbility = SmartMediaUtil.isCloudSupportDialogPieces();
        MvLog.debug(TAG, "isSupportSmartVideoAbility is: " + isSupportSmartVideoAbility);

        JsonObject jo = new JsonObject();
        jo.addProperty("isMediaSupport", isSupportSmartVideoAbility);
        HeaderPayload headerPayload = DialogContextUtil.buildHeaderPayload("LlmUserInteraction",
                "MediaSupportInfo", jo);
        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(headerPayload);
        PlatformAppMgr.SDK.updateVoiceContext(GsonUtils.toJson(voiceContext));

        return 0;
    }

    /**
     * Each call replaces the callback. Results it receives cancel the timer and are forwarded to
     * onPerformResultCallBackListener, whose handler cancels again, which does nothing the second
     * time because cancelTimer checks for null.
     */
    private void initMediaCallBack() {
        MvLog.debug(TAG, "initMediaCallBack");
        performResultCallback = new PerformResultCallback() {
            @Override
            public void onPerformed(PerformResult performResult) {
                cancelTimer();
                MvLog.debug(TAG, "Media service actively send performResult！");

                if (onPerformResultCallBackListener != null) {
                    onPerformResultCallBackListener.onResultChanged(performResult);
                }
            }
        };
    }

    /**
     * Runs in a fixed order: a fresh status, the session id cached as media_sessionId, then the
     * bind. The query-null flag is checked before the bind status because
     * queryAndBindAtomicService returns -1 both for a missing service and for null arguments, and
     * a missing service gets its own reply.
     */
    private int sendToMediaAtomicService(Optional<Bundle> mPerformBundle) {
        MvLog.debug(TAG, "sendToMediaAtomicService");
        AtomicInteractStatus mediaInteractStatus = new AtomicInteractStatus(false, false,
                false, false);
        atomicInteractStatus = mediaInteractStatus;
        final Long sessionId = AtomicServiceUtil.getInstance().getSessionId("media_sessionId");
        MemoryCacheEnhance.put("media_sessionId", sessionId);
        int bindStatus = queryAndBindAtomicService(
                "com.hihonor.intent.utilities.media.CREATE", atomicInteractStatus, new AtomicServiceStatusListener() {
                    @Override
                    public void bindSuccess() {
                        MvLog.info(TAG, "atomic service bind success!");
                    }

                    // When the service unbinds, the proxy is released and the timer stopped, and
                    // status 1 is posted unless name is "CheckResult".
                    @Override
                    public void unbindSuccess() {
                        MvLog.info(TAG, "atomic service unbind success!");
                        AppAdapter.getInstance().setKeepAiProxy(false);
                        cancelTimer();
                        if (!"CheckResult".equals(name)) {
                            MvLog.debug(TAG, "current directiveName is: " + name);
                            VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                                    new VaMessage(VaEvent.AI_SYNTHESIS_STATUS,
                                            Integer.valueOf(1)));
                        }
                    }
                });
        if (mediaInteractStatus.isQueryAppClipNull()) {
            reportSmartVideoNode("9");
            MvLog.warn(TAG, "Media service not found！");
            FaultEventReportAbility.getInstance().reportCommandExecuteError(
                    300014,
                    "NoFindMediaCreationAtomicService");
            return generateExceptionResult(context.getString(R.string.media_appClipInfo_is_null));
        }
        if (bindStatus != 1) {
            reportSmartVideoNode("10");
            MvLog.warn(TAG, "Media service bind failed！");
            FaultEventReportAbility.getInstance().reportCommandExecuteError(
                    300015,
                    "bindMediaCreationAtomicServiceFail");
            return generateExceptionResult(context.getString(R.string.schedule_service_bind_fail));
        } else {
            // The timeout and the kept AI proxy start before the request is performed, so the
            // timeout also covers the wait for an asynchronous result.
            sendShowStopMessage();
            AppAdapter.getInstance().setKeepAiProxy(true);
            // When the bundle builder produced nothing, the service is unbound and a failure
            // spoken, and generateExceptionResult's 1 is returned.
            if (!mPerformBundle.isPresent()) {
                reportSmartVideoNode("11");
                FaultEventReportAbility.getInstance().reportCommandExecuteError(
                        300016,
                        "NullInputParaToMdial");
                MvLog.warn(TAG, "Media perform bundle is null！");
                unbindAppClip();
                return generateExceptionResult(context.getString(R.string.media_service_bundle_null));
            } else {
                MvLog.debug(TAG, "mPerformBundle:" + mPerformBundle);
                reportStartMedia();
                synchronized (LOCK_INSTANCE) {
                    Bundle bundle = mPerformBundle.get();
                    performResult = performAtomicService(bundle, performResultCallback);
                }
                // An empty result covers a null callback or manager in performAtomicService as
                // well as an empty return from executeAppClip.
                if (!performResult.isPresent()) {
                    reportSmartVideoNode("12");
                    MvLog.warn(TAG, "media performResult is null！");
                    FaultEventReportAbility.getInstance().reportCommandExecuteError(
                            300017,
                            "NullSynParaFromMedia");
                    generateExceptionResult(context.getString(R.string.media_performResult_is_null));
                    unbindAppClip();
                    return 1;
                }
                int code = performResult.get().status;
                int resultType = performResult.get().resultType;
                String noticeTip = performResult.get().noticeTip;
                PerformResult result = performResult.get();
                // A zero synchronous status returns 0 and leaves the timer running while the
                // outcome comes through performResultCallback. A non-zero status is handled here
                // and still returns 0.
                if (code != 0) {
                    MvLog.info(TAG, "synchronous resultCode is：" + code + ", resultType is：" +
                            resultType);
                    cancelTimer();
                    FaultEventReportAbility.getInstance().reportCommandExecuteError(
                            300010, String.valueOf(code));
                    handleMediaResultCode(code, resultType, noticeTip);
                }
            }
        }
        return 0;
    }

    /**
     * Sends the cancel command with the cached task id as sessionId. The synchronous result is
     * dropped, and performAtomicService returns empty without sending if no action has created
     * performResultCallback yet.
     */
    public void cancelSmartVideo() {
        Bundle bundle = new Bundle();
        bundle.putString("command", "com.hihonor.intent.utilities.media.cancel");
        bundle.putString("sessionId", MemoryCacheEnhance.get("YoYo_taskId", ""));
        bundle.putInt("host_type", 1);
        MvLog.debug(TAG, "cancelSmartVideo performBundle is : " + bundle);
        performAtomicService(bundle, performResultCallback);
    }

    /**
     * If cancelTimer has not run within 30 seconds, posts the stop message built by
     * getMsgStop("3") and reports node 13 with a fault. An existing timer is reused, so a second
     * call before any cancel adds a second task to the same timer.
     */
    private void sendShowStopMessage() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                        new VaMessage(VaEvent.AI_SYNTHESIS_STATUS,
                                StopBtnStatusManager.getMsgStop("3")));
                reportSmartVideoNode("13");
                /**
                 * 等待时间超过30s就上报
                 */
                FaultEventReportAbility.getInstance().reportCommandExecuteError(
                        300018, "30SecondTimeOut");
            }
        };
        final int delayMills = 30000;
        if (timer == null) {
            timer = new Timer();
            MvLog.info(TAG, "create a timer");
        }
        timer.schedule(timerTask, delayMills);
    }

    /**
     * Keeps the stop listener registered while a task id is cached, so a running creation can
     * still be stopped after the group is cleared. Otherwise the cached listener is removed and
     * unregistered.
     */
    @Override
    public void clear() {
        super.clear();
        MvLog.info(TAG, "clear MediaCreationGroup");
        String taskId = MemoryCacheEnhance.get("YoYo_taskId", "");
        if (TextUtils.isEmpty(taskId)) {
            VaEventListener listener = MemoryCacheEnhance.get("eventListener", null);
            if (listener != null) {
                MemoryCacheEnhance.remove("eventListener");
                VaMessageBus.unregisterListener(VaUnitName.VOICE_UI, listener);
            }
        }
    }

    /**
     * Nulling the field after cancel lets sendShowStopMessage build a new Timer the next time.
     */
    private void cancelTimer() {
        if (timer != null) {
            MvLog.info(TAG, "cancelTimer");
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Neither rebuilds the callback nor sets name or type, so the callback and labels from the
     * previous action on this instance are reused. Without a callback, the perform returns empty
     * and the empty-result failure path runs.
     */
    @Action(name = "ResumeCreate", nameSpace = "Media")
    public int processResumeCreateMedia(Payload directive) {
        Optional<Bundle> bundle = MediaPerformBundle.getInstance().buildMediaResumeBundle();
        return sendToMediaAtomicService(bundle);
    }

    /**
     * Codes 2102 and 1005 are recorded as not failed and every other code as failed, before the
     * interaction is uploaded with an empty cardType. The run then ends by releasing the proxy,
     * stopping the timer, posting status 1 and unbinding.
     */
    private void uploadDMForFail(int code, int resultType, String noticeTip) {
        if (code == 2102 || code == 1005) {
            MemoryCacheEnhance.put("isPerformFail", false);
        } else {
            MemoryCacheEnhance.put("isPerformFail", true);
        }
        JsonObject jo = buildLlmUserInteraction(code, resultType, noticeTip, "");
        uploadDMForResult(jo);
        AppAdapter.getInstance().setKeepAiProxy(false);
        cancelTimer();
        VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                new VaMessage(VaEvent.AI_SYNTHESIS_STATUS,
                        Integer.valueOf(1)));
        unbindAppClip();
    }

    /**
     * Leaves isPerformFail untouched, uploads the interaction with the card type, and unbinds.
     */
    private void uploadDMForSuccess(int code, int resultType, String noticeTip, String cardType) {
        JsonObject jo = buildLlmUserInteraction(code, resultType, noticeTip, cardType);
        uploadDMForResult(jo);
        unbindAppClip();
    }

    /**
     * Gson's addProperty stores a null noticeTip as JSON null rather than dropping the key.
     */
    private JsonObject buildLlmUserInteraction(int code, int resultType, String noticeTip,
            String cardType) {
        JsonObject jo = new JsonObject();
        jo.addProperty("code", code);
        jo.addProperty("resultType", resultType);
        jo.addProperty("noticeTip", noticeTip);
        jo.addProperty("cardType", cardType);
        return jo;
    }

    /**
     * Adds type to the given payload in place, then sends two headers in one voice context:
     * LlmInfo/ClientLlmInfo with the cached task id, and LlmUserInteraction named by name.
     * Example: after a MaterialSearch with action "update" and status 2102, the second header is
     * named "SearchMaterial" with code 2102, cardType "" and type "update".
     */
    private void uploadDMForResult(JsonObject jo) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("taskId", MemoryCacheEnhance.get("YoYo_taskId", ""));
        HeaderPayload headerPayload = DialogContextUtil.buildHeaderPayload("LlmInfo",
                "ClientLlmInfo", jsonObject);

        jo.addProperty("type", type);

        HeaderPayload headerLlmUserInteraction = DialogContextUtil.buildHeaderPayload("LlmUserInteraction",
                name, jo);
        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(headerPayload);
        voiceContext.getVoiceContexts().add(headerLlmUserInteraction);
        MvLog.debug(TAG, "uploadDM voiceContext is: " + voiceContext);
        PlatformAppMgr.SDK.updateVoiceContext(GsonUtils.toJson(voiceContext));
    }

    /**
     * Returns empty without calling the service when the bundle, the callback or the manager is
     * null.
     */
    public Optional<PerformResult> performAtomicService(
            Bundle performBundle, PerformResultCallback performResultCallback) {
        if (performBundle != null && performResultCallback != null) {
            MvLog.debug(TAG, "performAtomicService is: " + performBundle.toString());
            if (atomicServiceManager != null) {
                return atomicServiceManager.executeAppClip(
                        "2",
                        performBundle,
                        performResultCallback);
            } else {
                MvLog.warn(TAG, "atomicServiceManager is null!");
                return Optional.empty();
            }
        } else {
            MvLog.warn(TAG, "performBundle or performResultCallback is null!");
            return Optional.empty();
        }
    }

    /**
     * Returns -1 for null arguments, or when no app clip matches the intent, which also sets the
     * query-null flag. After binding the first matching clip it returns bindAppClip's result, and
     * it returns 1 when key "2" is already bound.
     */
    public int queryAndBindAtomicService(
            String mediaIntent,
            AtomicInteractStatus atomicInteractStatus,
            AtomicServiceStatusListener atomicServiceStatusListener) {
        MvLog.debug(TAG, "queryAndBindAtomicService");
        if (mediaIntent == null || atomicInteractStatus == null) {
            MvLog.warn(TAG, "mediaIntent or atomicInteractStatus is null!");
            return -1;
        }
        boolean isMediaCreationAtomicServiceBind = atomicServiceManager.serviceHasBind(
                "2");
        if (!isMediaCreationAtomicServiceBind) {
            MvLog.debug(TAG, "not yet bind，need to query and bind the atomic service！");
            List<AppClipInfo> appClipInfoList = atomicServiceManager.queryAppClip(mediaIntent);
            if (appClipInfoList != null && !appClipInfoList.isEmpty()) {
                AppClipInfo appClipInfo = appClipInfoList.get(0);
                MvLog.debug(TAG, "bind atomic service");
                return atomicServiceManager.bindAppClip("2", appClipInfo,
                        atomicServiceStatusListener);
            } else {
                MvLog.error(TAG, "appClipInfo is null");
                atomicInteractStatus.setQueryAppClipNull(true);
                return -1;
            }
        } else {
            MvLog.debug(TAG, "already bind, no need to bind again！");
        }
        return 1;
    }

    /**
     * Displays and speaks non-empty text and returns 1; null or empty text shows nothing and
     * returns 0, the value callers pass back as the action result.
     */
    private int generateExceptionResult(String exp) {
        boolean canSpeak = false;
        if (!TextUtils.isEmpty(exp)) {
            displayAndSpeakRobotContent(exp);
            canSpeak = true;
        }
        if (canSpeak) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Logs the start event with the cached task id and fixed domain and entrance values.
     */
    private void reportStartMedia() {
        Map<String, Object> map = new HashMap<>();
        map.put("taskId", MemoryCacheEnhance.get("YoYo_taskId", ""));
        map.put("domain", "1");
        map.put("entrance", "3");
        MvReportHelper.getInstance().reportEvent(991697049, map);
    }

    /**
     * Maps card types "0", "3", "2", "5" and "4" to nodes "8", "1", "2", "4" and "3". Type "1" and
     * any other value report nothing.
     */
    private void reportSmartVideoCardNode(String cardType) {
        if ("0".equals(cardType)) {
            reportSmartVideoNode("8");
        } else if ("3".equals(cardType)) {
            reportSmartVideoNode("1");
        } else if ("2".equals(cardType)) {
            reportSmartVideoNode("2");
        } else if ("5".equals(cardType)) {
            reportSmartVideoNode("4");
        } else if ("4".equals(cardType)) {
            reportSmartVideoNode("3");
        } else {
            MvLog.debug(TAG, "not need to report card node");
        }
    }

    /**
     * The task id and node are cached on the report event before the dialog-finish report is
     * triggered, so they are set before that report runs.
     */
    private void reportSmartVideoNode(String node) {
        String taskId = MemoryCacheEnhance.get("YoYo_taskId", "");
        MvReportHelper.getInstance().cacheReportData(
                991697029, "taskId", taskId);
        MvReportHelper.getInstance().cacheReportData(991697029, "aiCardNode", node);
        CommonOperationReport.dialogFinishReport();
    }

    /**
     * Queries the template category rows and returns the category_id of the first row whose
     * trimmed name equals the requested template type. It returns null when the type is null, the
     * cursor is null, the query throws, or no rows come back. Example: asking for "Travel" with
     * rows "Food" then "Travel" blanks the template type on "Food", then sets it back to "Travel"
     * and returns that row's id.
     */
    private String inquireVideoEditorProvider(MediaCreation mediaCreation) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        String selectedCategoryName = mediaCreation.getTemplateType();
        if (selectedCategoryName == null) {
            MvLog.warn(TAG, "selectedCategoryName is null");
            return null;
        }
        String[] projection = new String[] {"category_id", "category_name_no_emoji"};
        String selection = "type=?";
        String[] selectionArgs = new String[] {VIDEO_EDITOR_QUERY_TYPE};
        String categoryName;
        String categoryId = null;
        // returned when no row matches the selected category name
        String unmatchedCategoryId = null;
        try {
            cursor = contentResolver.query(Uri.parse(TEMPLATE_URI), projection,
                    selection, selectionArgs, null);
            if (cursor == null) {
                MvLog.warn(TAG, "cursor is null");
                return null;
            }
            // selectedCategoryName is read once before the loop, so blanking the request's
            // template type on a mismatch does not change later comparisons.
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("category_id");
                if (columnIndex >= 0) {
                    categoryId = cursor.getString(columnIndex);
                }
                categoryName = null;
                columnIndex = cursor.getColumnIndex("category_name_no_emoji");
                // Row names are trimmed before comparing, but the requested name is not.
                if (columnIndex >= 0 && !TextUtils.isEmpty(cursor.getString(columnIndex))) {
                    categoryName = cursor.getString(columnIndex).trim();
                }
                if (selectedCategoryName.equals(categoryName)) {
                    mediaCreation.setTemplateType(categoryName);
                    return categoryId;
                } else if (unmatchedCategoryId == null && !selectedCategoryName.equals(categoryName)) {
                    unmatchedCategoryId = "";
                    mediaCreation.setTemplateType("");
                }
            }
            MvLog.debug(TAG, "categoryName is: " + mediaCreation.getTemplateType() +
                    ", categoryId: " + unmatchedCategoryId);
        } catch (SecurityException | IllegalArgumentException e) {
            MvLog.error(TAG, "queryTemplate fail: an exception occur");
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return unmatchedCategoryId;
    }

    /**
     * Needs a non-empty voice selection, non-empty cached personTags, and a cached person card
     * that has a title id; otherwise nothing is sent. The cached card is removed once used. When
     * none is cached, a new card is the default and the title id check decides.
     */
    private void updatePersonSelectionCard(String personVoiceControlStr) {
        MvLog.debug(TAG, "updatePersonSelectionCard");
        if (TextUtils.isEmpty(personVoiceControlStr)) {
            MvLog.warn(TAG, "jsCardId or personVoiceControl is null");
            return;
        }
        JsonArray personTags = JsonUtil.getJsonArray(MemoryCacheEnhance.get("personTags", ""));
        if (personTags.isEmpty()) {
            MvLog.warn(TAG, "personTags is empty");
            return;
        }
        UiConversationCard uiCard = MemoryCacheEnhance.get("personCard", new UiConversationCard());
        UiConversationCard.TemplateAttrs templateAttrs = uiCard.getTemplateAttrs();
        if (templateAttrs == null || TextUtils.isEmpty(templateAttrs.getCardTitleId())) {
            MvLog.info(TAG, "jsCardId is empty");
            return;
        } else {
            MemoryCacheEnhance.remove("personCard");
        }
        matchVoiceSelectPerson(personVoiceControlStr, personTags);

        // jsParameters is replaced with cardData holding the marked personTags and isVoiceControl
        // "true", plus an empty yoyoData. The card is sent again with its original title id.
        JsonObject yoyoData = new JsonObject();
        JsonObject jo = new JsonObject();
        JsonObject cardData = new JsonObject();
        cardData.add("personTags", personTags);
        cardData.addProperty("isVoiceControl", "true");
        jo.add("cardData", cardData);
        jo.add(YOYO_CARD, yoyoData);
        UiConversationCard.TemplateData templateData = uiCard.getTemplateData();
        templateData.setKeyValue(JS_CARD_PARAMETERS, jo.toString());
        uiCard.setTemplateData(templateData);
        sendCardMsgToUi(uiCard);
    }

    /**
     * Marks each personTags object in place. It gets selected true when a voice entry has the same
     * tag_id, and false when entries were compared without a match. Example: tags a and b against
     * voice entries [b, a]: for a, b mismatches (false) then a matches (true); for b, the first
     * entry matches (true). Tags without tag_id, and tags checked against an empty voice list, get
     * no selected property.
     */
    private void matchVoiceSelectPerson(String personVoiceControlStr, JsonArray personTags) {
        JsonArray personVoice = JsonUtil.getJsonArray(personVoiceControlStr);
        JsonElement personTag;
        JsonElement personVoiceSel;
        for (Iterator<JsonElement> tag = personTags.iterator(); tag.hasNext();) {
            personTag = tag.next();
            if (!personTag.isJsonObject()) {
                continue;
            }
            JsonObject personTagJson = personTag.getAsJsonObject();
            personTag = personTagJson.get("tag_id");
            if (personTag == null || personTag.isJsonNull()) {
                continue;
            }
            for (Iterator<JsonElement> sel = personVoice.iterator(); sel.hasNext();) {
                personVoiceSel = sel.next();
                if (!personVoiceSel.isJsonObject()) {
                    continue;
                }
                JsonObject personVoiceSelJson = personVoiceSel.getAsJsonObject();
                personVoiceSel = personVoiceSelJson.get("tag_id");
                if(personVoiceSel == null || personVoiceSel.isJsonNull()) {
                    continue;
                }
                // The comparison uses getAsString, so a numeric tag_id 5 matches the string "5".
                if (personVoiceSel.getAsString().equals(personTag.getAsString())) {
                    MvLog.debug(TAG, "tag_id is: " + personVoiceSel.getAsString());
                    personTagJson.addProperty("selected", true);
                    break;
                } else {
                    personTagJson.addProperty("selected", false);
                }
            }
        }
    }

    /**
     * Releases the service bound under key "2" by queryAndBindAtomicService.
     */
    private void unbindAppClip() {
        MvLog.info(TAG, "unbindAppClip");
        atomicServiceManager.unbindAppClip("2");
    }
}
