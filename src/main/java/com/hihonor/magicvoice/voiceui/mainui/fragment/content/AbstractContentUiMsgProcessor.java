/*
 * Routes voice-service UI messages to a content presenter: process picks a handler by message type
 * string for ASR text, whole cards, streamed cards, control commands, system flow states and NLU
 * stream events. Cards become view entries through the template factory and are handed to the
 * presenter, while streamed LLM cards are first filtered by the llmStatus in their data map.
 * Calendar stream events drive a small state machine kept in currentLlmStatus, posting synthesis
 * status values on the message bus and sending generated cards back through the platform
 * dispatcher. A bus listener registered when a calendar stream starts records stop-button clicks
 * in isUserClickBtn, and recycleListener is the only place it is unregistered.
 */
package com.hihonor.magicvoice.voiceui.mainui.fragment.content;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.hihonor.aipluginengine.voiceservice.common.DisplayAsrPayload;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.bluetooth.HeadsetScoController;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBundle;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.report.SpecificEventReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.phonebase.service.SoundManager;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.phonebase.util.MagicVoiceConfig;
import com.hihonor.magicvoice.phonebase.util.StreamResultProcessHelper;
import com.hihonor.magicvoice.startup.StartRecognizeManager;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.floatview.FloatContentView;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.StopBtnStatusManager;
import com.hihonor.magicvoice.voiceui.mainui.presenter.content.ContentContract;
import com.hihonor.magicvoice.voiceui.mainui.view.template.CardTemplateFactory;
import com.hihonor.magicvoice.voiceui.mainui.view.template.loading.LoadingTemplateContent;
import com.hihonor.magicvoice.voiceui.mainui.view.template.loading.LoadingViewEntry;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷窗口消息处理
 */
public abstract class AbstractContentUiMsgProcessor implements UiMsgProcessorInterface {
    private static final String TAG = "AbstractContentUiMsgProcessor";
    private static final String HMS_LOGIN_MOTION_KEY = "motion";
    private static final String HMS_LOGIN_MOTION_NOTICE = "1";
    private static final String HMS_LOGIN_MOTION_SUCCESS = "2";
    /**
     * Maps the card title sent with a streamed card to a display title; handleStreamCardDisplay
     * replaces any title not found here, including a missing one, with the app name string
     * resource.
     */
    private static final Map<String, String> LLM_TO_TITLE_MAPPER =
        new HashMap<String, String>() {
            {
                put("XIAODU_LLM", "YOYO生活助理");
                put("HONOR_LLM_MEDIA", "YOYO创作助理");
                put("HONOR_LLM_QA", "YOYO问答助理");
                put("HONOR","YOYO助理");
            }
        };

    /**
     * Receives every displayable result; this class never builds views itself, it only passes view
     * entries and state changes to the presenter.
     */
    private ContentContract.Presenter presenter;
    /**
     * Turns a UiConversationCard into an optional ViewEntry; an empty result means the card is
     * dropped.
     */
    private CardTemplateFactory cardTemplateFactory;
    /**
     * Calendar stream state: 1 after a start event, 2 once stream text has arrived, and reset to 0
     * by the finish, stop and error events; handleLLMStopOrError chooses its output by this value.
     */
    private int currentLlmStatus = 0;
    /**
     * Cleared on each calendar stream start and set only by the bus listener, so a stop event
     * shows the stop text only if a qualifying bus message arrived in between; volatile so a write
     * from the listener is visible to the processing path if they run on different threads.
     */
    private volatile boolean isUserClickBtn;

    /**
     * Listens for AI_SYNTHESIS_STATUS on the VOICE_UI unit; registered in switchCalendarLlmStatus
     * when a stream starts and unregistered by recycleListener.
     */
    private VaEventListener eventListener = new VaEventListener() {
        @Override
        public void onReceive(VaMessage message) {
            if (message == null) {
                MvLog.error(TAG, "VaEvent message is null");
                return;
            }
            VaMessage.Header header = message.getHeader();
            if (header == null) {
                MvLog.error(TAG, "VaEvent message header is null");
                return;
            }
            if (header.getEvent() == VaEvent.AI_SYNTHESIS_STATUS) {
                // A message without a bundle payload falls back to the stop button manager's
                // default bundle, so the type and reason checks below never run on null.
                VaMessageBundle value = message.getContent(VaMessageBundle.class)
                    .orElse(StopBtnStatusManager.getMsgDefault());
                MvLog.info(TAG, "stop btn onReceive value = "+value);
                // Only a bundle with type 2 and reason "1" counts as a user click; every other
                // status update leaves the flag unchanged.
                if (value.getMsgType() == 2
                    && "1".equals(value.getMsgReason())) {
                    isUserClickBtn = true;
                }
            }
        }
    };

    /**
     * Package-private, so only classes in this package can create or subclass it; both
     * collaborators are kept for the object's whole life.
     */
    AbstractContentUiMsgProcessor(ContentContract.Presenter presenter, CardTemplateFactory cardTemplateFactory) {
        this.presenter = presenter;
        this.cardTemplateFactory = cardTemplateFactory;
    }

    /**
     * Must be called when this processor is discarded, since the listener stays registered on the
     * bus after a calendar stream start.
     */
    public void recycleListener() {
        MvLog.info(TAG, "AbstractContentUiMsgProcessor::recycleListener");
        VaMessageBus.unregisterListener(VaUnitName.VOICE_UI,eventListener);
    }

    @Override
    public void process(String msgType, UiPayload uiPayload) {
        // Messages with an empty type or no payload are ignored before any handler runs.
        if (TextUtils.isEmpty(msgType) || uiPayload == null) {
            MvLog.warn(TAG, "msgType or uiPayload is null");
            return;
        }
        MvLog.info(TAG, "msgType：" + msgType);
        if (UiMessageType.ASR_TEXT_DISPLAY.getName().equals(msgType)) {
            if (uiPayload instanceof DisplayAsrPayload) {
                DisplayAsrPayload asrPayload = (DisplayAsrPayload) uiPayload;
                presenter.setAsrText(asrPayload);
                // Only a finished ASR result is reported; partial results update the presenter
                // text but are not reported.
                if (asrPayload.isAsrFinish()) {
                    CommonOperationReport.chipsClickReport(asrPayload.getContent());
                }
            }
        } else if (UiMessageType.CARD_DISPLAY.getName().equals(msgType)) {
            handleCardDisplay(uiPayload);
        } else if (UiMessageType.CARD_STREAM_DISPLAY.getName().equals(msgType)) {
            MvLog.devDebugged(TAG, "CARD_STREAM_DISPLAY:%s", JsonUtil.beanToJson(uiPayload));
            handleStreamCardDisplay(uiPayload);
        } else if (UiMessageType.CONTROL.getName().equals(msgType)) {
            handleControlMsg(uiPayload);
        } else if (UiMessageType.SYS_FLOW_STATE.getName().equals(msgType)) {
            // 监听系统状态刷新UI
            OptionalInt micState = getMicState(uiPayload.getContent());
            // Unknown or empty states give an empty OptionalInt, so the presenter is notified only
            // for the five recognised states.
            micState.ifPresent(state -> presenter.voiceStateChanged(state));
        } else if (UiMessageType.NLU_STREAM_DISPLAY.getName().equals(msgType)) {
            MvLog.info(TAG, "start calendar Stream: " + UiMessageType.NLU_STREAM_DISPLAY);
            // The scene defaults to "Normal" when nothing is cached, so calendar streams are
            // handled unless another scene has been stored, such as while a calendar is created
            // from the skill tab.
            if (!"Normal".equals(MemoryCacheEnhance.get("recognizeScene", "Normal"))) {
                MvLog.info(TAG, "do not handle stream content, user create Calendar in skill Tab!");
                return;
            }
            switchCalendarLlmStatus(uiPayload);
        }else {
            MvLog.warn(TAG, "unexpected msg type -> " + msgType);
        }
    }

    /**
     * Handles complete cards: only the phonebase DisplayCardPayload type is accepted, and a
     * payload without a card or without a matching template is dropped silently.
     */
    private void handleCardDisplay(UiPayload uiPayload) {
        if (!(uiPayload instanceof DisplayCardPayload)) {
            MvLog.warn(TAG, "unexpected payload type");
            return;
        }
        DisplayCardPayload cardPayload = (DisplayCardPayload) uiPayload;
        UiConversationCard card = cardPayload.getCard();
        if (card == null) {
            return;
        }
        cardTemplateFactory.getTemplateViewEntry(card).ifPresent(viewEntry -> {
            MvLog.info(TAG, "handleCardDisplay, before process viewType = " + viewEntry.getViewType());
            if (card.getTemplateAttrs() != null) {
                viewEntry.setCardTitleId(card.getTemplateAttrs().getCardTitleId());
            }
            // Fuzzy intention cards are added to the dialog without the new-display step that
            // every other card type triggers first.
            if (!TextUtils.equals("FuzzyIntentionCard", card.getTemplateName())) {
                presenter.onNewDisplay();
            }
            // The entry reaches the presenter before the loading check below, so a loading entry
            // flagged for deletion is still delivered; it only skips the bus status post.
            presenter.processDialogItemAddEvent(viewEntry);

            if (viewEntry instanceof LoadingViewEntry) {
                LoadingTemplateContent loadingInfo = ((LoadingViewEntry) viewEntry).getLoadingInfo();
                if (loadingInfo != null && loadingInfo.isDelete()) {
                    MvLog.info(TAG, "delete loadingCard");
                    return;
                }
                MvLog.info(TAG, "CARD_STREAM_DISPLAY send STATE_IN_PROGRESS to ui");
                // A loading card that is not a delete request posts synthesis status 0 on the
                // VOICE_UI bus.
                VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                    new VaMessage(VaEvent.AI_SYNTHESIS_STATUS, Integer.valueOf(0)));
            }
        });
    }

    /**
     * Handles streamed cards, which arrive as the engine's own DisplayCardPayload with the card as
     * a JSON string; it is converted into the phonebase payload so the template factory can use
     * it.
     */
    private void handleStreamCardDisplay(UiPayload uiPayload) {
        if (!(uiPayload instanceof com.hihonor.aipluginengine.voiceservice.common.DisplayCardPayload)) {
            MvLog.error(TAG, "unexpected payload type");
            return;
        }
        com.hihonor.aipluginengine.voiceservice.common.DisplayCardPayload originalPayload =
            (com.hihonor.aipluginengine.voiceservice.common.DisplayCardPayload) uiPayload;
        // 换成 UiConversationCard
        DisplayCardPayload cardPayload;
        try {
            cardPayload = new DisplayCardPayload();
            // Gson parses the card string here; malformed JSON throws JsonSyntaxException and the
            // whole message is dropped without logging.
            cardPayload.setCard(new Gson().fromJson(originalPayload.getCard(), UiConversationCard.class));
            // 以下为字段透传
            cardPayload.setContent(originalPayload.getContent());
            cardPayload.setIntent(originalPayload.getIntent());
            cardPayload.setJsonObject(originalPayload.getJsonObject());
            cardPayload.setTarget(originalPayload.getTarget());
        } catch (JsonSyntaxException e) {
            return;
        }

        UiConversationCard card = cardPayload.getCard();
        if (card != null) {
            // A card whose llmStatus is GENERATING_STOP posts synthesis status 1 before any
            // display filtering, so the finish signal is sent even when needShowCard hides the
            // card.
            sendStartAndFinishMsg(card);
        }
        if (card == null) {
            MvLog.error(TAG, "card is null");
            return;
        }

        if (card.getTemplateAttrs() != null) {
            // Example: a title that is a key of the mapper is replaced by its mapped value; a
            // title of "abc" or null is not a key, so the app name resource is used instead.
            String title = LLM_TO_TITLE_MAPPER.get(card.getTemplateAttrs().getCardTitle());
            if (title != null) {
                card.getTemplateAttrs().setCardTitle(title);
            } else {
                String defaultTitle = IAssistantConfig.getInstance().getAppContext().getString(R.string.app_name_R10);
                card.getTemplateAttrs().setCardTitle(defaultTitle);
            }
        }
        MvLog.error(TAG, "card templateName =" +card.getTemplateName());
        Optional<ViewEntry> viewEntryOpt = cardTemplateFactory.getTemplateViewEntry(card);
        viewEntryOpt.ifPresent(viewEntry -> {
            // Stream cards without displayable content are skipped here, after the finish signal
            // has already been sent.
            if (!needShowCard(card, viewEntry)) {
                return;
            }
            if (card.getTemplateAttrs() != null) {
                viewEntry.setCardTitleId(card.getTemplateAttrs().getCardTitleId());
            }
            presenter.onNewDisplay();
            presenter.processDialogItemAddEvent(viewEntry);
        });
        if (!viewEntryOpt.isPresent()) {
            MvLog.error(TAG, "can not find viewEntryOpt for card=");
        }
    }

    private void sendStartAndFinishMsg(UiConversationCard card) {
        if (isFinish(card)) {
            MvLog.info(TAG, "CARD_STREAM_DISPLAY send STATE_FINISH to ui");
            VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                    new VaMessage(VaEvent.AI_SYNTHESIS_STATUS, Integer.valueOf(1)));
        }
    }

    /**
     * Decides if a streamed card is shown, from the llmStatus and content values in its data map;
     * a card without template data or data map is never shown.
     */
    private boolean needShowCard(UiConversationCard uiConversationCard, ViewEntry viewEntry) {
        UiConversationCard.TemplateData templateData = uiConversationCard.getTemplateData();
        if (templateData == null) {
            return false;
        }
        Map<String, String> dataMap = templateData.getDataMap();
        if (dataMap == null) {
            return false;
        }
        // Init and working states never show a card, since they carry no generated text yet.
        boolean isInit =  ("START_INIT".equals(dataMap.get("llmStatus"))
                || "INITING".equals(dataMap.get("llmStatus")));
        boolean isWorking = ("START_WORK".equals(dataMap.get("llmStatus"))
                || "WORKING".equals(dataMap.get("llmStatus"))
                || "GENERATING_WAITING".equals(dataMap.get("llmStatus")));
        MvLog.debug(TAG, "isInit:" + isInit + ",isWorking:" + isWorking);
        if (isInit || isWorking) {
            return false;
        }

        boolean isPartialAndFinal = ("GENERATING_PARTIAL".equals(dataMap.get("llmStatus"))
                || "GENERATING_FINAL".equals(dataMap.get("llmStatus")));
        String content = dataMap.get("content");
        MvLog.devDebugged(TAG, "isPartialAndFinal:%b, content:%s", isPartialAndFinal, content);
        // Example: llmStatus GENERATING_PARTIAL with content "abc" returns true; GENERATING_FINAL
        // with empty content falls through to the cancel and stop check and returns false there.
        if (isPartialAndFinal && !StringUtils.isEmpty(content)) {
            return true;
        }

        boolean isCancelOrStop = ("GENERATING_CANCEL".equals(dataMap.get("llmStatus"))
                || "GENERATING_STOP".equals(dataMap.get("llmStatus")));
        boolean isShown = isShownViewEntry(viewEntry);
        MvLog.debug(TAG, "isCancelOrStop:" + isCancelOrStop + ",isShown:" + isShown);
        // A cancelled or stopped stream is shown only when isShownViewEntry finds a matching entry
        // on screen; every other status, including unknown ones, returns false.
        if (isCancelOrStop && isShown) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only for template id 204 when the float window and its content view exist and
     * an enabled on-screen entry has the same template id and card title id.
     */
    private boolean isShownViewEntry(ViewEntry viewEntry) {
        int viewType = viewEntry.getTemplateId();
        if (viewType != 204) {
            return false;
        }
        FloatWindowView floatWindow = FloatWindowManager.getInstance().getFloatWindowView();
        if (floatWindow == null) {
            return false;
        }
        Optional<FloatContentView> floatContentViewOpt = floatWindow.getRealContentView();
        if (!floatContentViewOpt.isPresent()) {
            return false;
        }
        FloatContentView contentView = floatContentViewOpt.get();
        List<ViewEntry> list = contentView.getViewEntryItems();
        for (ViewEntry item : list) {
            if (!item.isEnabled()) {
                continue;
            }
            if (item.getTemplateId() == viewType && TextUtils.equals(viewEntry.getCardTitleId(), item.getCardTitleId())) {
                // The first matching enabled item decides the result, and the value returned is
                // the enabled state of the incoming entry's card, not of the item found on screen.
                return viewEntry.getCard().isEnabled();
            }
        }
        return false;
    }

    private boolean isStart(UiConversationCard uiConversationCard) {
        UiConversationCard.TemplateData templateData = uiConversationCard.getTemplateData();
        if (templateData == null) {
            return false;
        }
        Map<String, String> dataMap = templateData.getDataMap();
        if (dataMap == null) {
            return false;
        }
        boolean isWorking = ("GENERATING_WAITING".equals(dataMap.get("llmStatus"))
                || "WORKING".equals(dataMap.get("llmStatus")));
        MvLog.debug(TAG, "isWorking" + isWorking);
        return isWorking;
    }

    /**
     * True only when the data map's llmStatus is exactly GENERATING_STOP; a missing map or status
     * gives false.
     */
    private boolean isFinish(UiConversationCard uiConversationCard) {
        UiConversationCard.TemplateData templateData = uiConversationCard.getTemplateData();
        if (templateData == null) {
            return false;
        }
        Map<String, String> dataMap = templateData.getDataMap();
        if (dataMap == null) {
            return false;
        }
        boolean isStop = "GENERATING_STOP".equals(dataMap.get("llmStatus"));
        MvLog.debug(TAG, "isStop" + isStop);
        return isStop;
    }

    /**
     * Control messages carry their command in the content string; unknown commands fall through to
     * the default case and do nothing.
     */
    protected void handleControlMsg(UiPayload uiPayload) {
        if (TextUtils.isEmpty(uiPayload.getContent())) {
            MvLog.warn(TAG, "uiPayload.getContent() is null");
            return;
        }
        MvLog.info(TAG, "control content: " + uiPayload.getContent());
        switch (uiPayload.getContent()) {
            case "CONTINUE_DIALOG":
                // Continuous dialog starts recognition only when the presenter allows it;
                // otherwise the command is just logged.
                if (presenter.shouldStartRecognize()) {
                    handleContinueDialog(uiPayload);
                } else {
                    MvLog.debug(TAG, "handleControlMsg, not start recognize");
                }
                break;
            case "HMS_LOGIN":
                // The login and call commands delegate to public methods that only log here, so a
                // subclass can override them to act.
                handleHmsLogin(uiPayload);
                break;
            case "START_HICALL":
                handleStartHicall(uiPayload);
                break;
            case "START_WEAK_UP_COORDINATION":
                presenter.hideSoftInput();
                break;
            case "NEWSESSION":
                presenter.clearAsrText();
                presenter.onNewSession();
                break;
            case "EXIT_VIEW":
                // Closes the activity registered under this class name through the activity
                // manager.
                IaActivityManager.getInstance().removeActivity(
                        "com.hihonor.magicvoice.drivemode.ui.main.activity.DriveModeMainActivity");
                break;
            default:
                break;
        }
    }

    /**
     * 连续问询
     *
     * @param uiPayload control payload
     */
    public void handleContinueDialog(UiPayload uiPayload) {
        MvLog.debug(TAG, "handleContinueDialog");
        // Start sounds are skipped in vision mode. With an A2DP stream, the sound is played
        // from the SCO start callback instead.
        if (!VoiceSession.isVisionMode()) {
            if (HeadsetScoController.getInstance().isA2dpStream()) {
                HeadsetScoController.getInstance().startBlueToothSco(
                    () -> SoundManager.getInstance().playContinuousDialogStartSound(),
                    900L);
            } else {
                SoundManager.getInstance().playContinuousDialogStartSound();
            }
        }

        //连续问询上报
        MvReportHelper.getInstance().cacheReportData(991697016, "clickAssisitve", "5");

        // The round counter is updated before recognition starts on either path below.
        MagicVoiceConfig.getInstance().updateRoundsNumber();
        // With the SDK ready, recognition starts at once using a client context built from the
        // payload intent; otherwise the start is handed to StartRecognizeManager with the same
        // intent.
        if (PlatformAppMgr.SDK.isSdkReady()) {
            PlatformAppMgr.SDK.recognizeVoice(DialogContextUtil.getClientContextPara(uiPayload.getIntent()));
        } else {
            MvLog.warn(TAG, "sdk not ready");
            StartRecognizeManager.getInstance().startRecognizeVoiceJob(true, uiPayload.getIntent(), true);
        }
    }

    /**
     * hms 登录
     *
     * @param uiPayload control payload
     */
    public void handleHmsLogin(UiPayload uiPayload) {
        MvLog.info(TAG, "HMS_LOGIN");
    }

    /**
     * 启动hi call
     *
     * @param uiPayload control payload
     */
    public void handleStartHicall(UiPayload uiPayload) {
        MvLog.info(TAG, "START_HICALL");
    }

    /**
     * Maps a system flow state name to a mic state number from 1 to 5, e.g. "DATA_PROCESS" gives
     * 3; empty or unknown names give an empty result.
     */
    private OptionalInt getMicState(String state) {
        if (TextUtils.isEmpty(state)) {
            return OptionalInt.empty();
        }

        OptionalInt micState = OptionalInt.empty();
        switch (state) {
            case "READYING":
                micState = OptionalInt.of(1);
                break;
            case "DATA_ACQUISITION":
                micState = OptionalInt.of(2);
                break;
            case "DATA_PROCESS":
                micState = OptionalInt.of(3);
                break;
            case "INTENTION_UNDERSTAND":
                micState = OptionalInt.of(4);
                break;
            case "INTENTION_HANDLE":
                micState = OptionalInt.of(5);
                break;
            default:
                MvLog.warn(TAG, "unexpected sys state -> " + state);
                break;
        }
        return micState;
    }

    /**
     * Declares the message types this processor subscribes to, in insertion order kept by the
     * LinkedHashMap; the Boolean per type is read by the message framework.
     */
    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        Map<UiMessageType, Boolean> map = new LinkedHashMap<>();
        map.put(UiMessageType.SYS_FLOW_STATE, false);
        map.put(UiMessageType.CARD_DISPLAY, true);
        map.put(UiMessageType.CARD_STREAM_DISPLAY, true);
        map.put(UiMessageType.ASR_TEXT_DISPLAY, false);
        map.put(UiMessageType.CONTROL, false);
        // CHIPS_DISPLAY and UI_BACKGROUD are subscribed but process has no branch for them, so
        // they reach its unexpected type warning.
        map.put(UiMessageType.CHIPS_DISPLAY, false);
        map.put(UiMessageType.UI_BACKGROUD, true);
        map.put(UiMessageType.NLU_STREAM_DISPLAY, true);
        return map;
    }

    /**
     * Drives the calendar stream from the integer "status" field of the payload JSON; values 1 to
     * 5 have cases and any other value is only logged.
     */
    private void switchCalendarLlmStatus(UiPayload uiPayload) {
        int llmStatus = uiPayload.getJsonObject().get("status").getAsInt();
        MvLog.info(TAG, "switchCalendarLlmStatus,llmStatus:" + llmStatus);

        switch (llmStatus) {
            case 1:
                currentLlmStatus = 1;
                // The listener is registered and the click flag cleared on each start, so a stop
                // click from an earlier stream cannot carry over into this one.
                VaMessageBus.registerListener(VaUnitName.VOICE_UI,eventListener);
                isUserClickBtn = false;
                VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                    new VaMessage(VaEvent.AI_SYNTHESIS_STATUS, Integer.valueOf(0)));
                String loadingText = IAssistantConfig.getInstance().getAppContext().getResources()
                    .getString(R.string.calendar_loading_card_start);
                // The loading card is sent as a CARD_DISPLAY message through the dispatcher
                // instead of being handed straight to the presenter.
                DisplayCardPayload payload = buildLoadingCardPayload(loadingText);
                VoiceKitMessage message
                    = VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, payload);
                PlatformAppMgr.DISPATCHER.onReceiveMsg(message);
                handleSpecificEventReport(loadingText);
                break;
            case 2:
                currentLlmStatus = 2;
                // Stream text is always rendered with a starting index of 1; handleLLMStreamOut
                // may raise it to the result length.
                handleLLMStreamOut(uiPayload, 1);
                break;
            case 3:
                VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                    new VaMessage(VaEvent.AI_SYNTHESIS_STATUS, Integer.valueOf(1)));
                currentLlmStatus = 0;
                break;
            case 4:
                String stopText = IAssistantConfig.getInstance().getAppContext().getResources()
                    .getString(R.string.calendar_user_stop);
                // Case 4 produces stop output only after a recorded stop click; either way the
                // state returns to 0.
                if (isUserClickBtn) {
                    MvLog.info(TAG, "LLM Stop because user click the button");
                    handleLLMStopOrError(1, stopText,false);
                }
                currentLlmStatus = 0;
                break;
            case 5:
                String errorText = IAssistantConfig.getInstance().getAppContext().getResources()
                    .getString(R.string.llm_load_error);
                // Case 5 always asks for the error text to be sent, unlike case 4 which passes
                // false.
                handleLLMStopOrError(1, errorText, true);
                currentLlmStatus = 0;
                break;
            default:
                MvLog.warn(TAG, "unknown calendar llm status！");
                break;
        }
    }

    /**
     * Formats the raw "text" field of the stream JSON into a structured array and renders it as a
     * calendar card; a missing payload, empty text result or empty array ends the call without a
     * card or report.
     */
    private void handleLLMStreamOut(UiPayload uiPayload, int status) {
        JsonObject streamResult = uiPayload != null ? uiPayload.getJsonObject() : null;
        if (streamResult == null || streamResult.isJsonNull()) {
            MvLog.warn(TAG, "handleLLMStreamOut:streamResult is null!");
            return;
        }
        String stringBody = streamResult.get("text").getAsString();
        Optional<JSONArray> streamOpt = StreamResultProcessHelper.formatNluStreamResult(stringBody);
        JSONArray finalResult = streamOpt.isPresent() ? streamOpt.get() : null;
        MvLog.devDebugged(TAG, "structured text：%s", finalResult);
        if (finalResult == null || finalResult.length() == 0) {
            MvLog.warn(TAG, "handleLLMStreamOut:finalResult is null!");
            return;
        }

        int index = status;
        // Example: with a starting index of 1 and a formatted array of 3 items, if the helper
        // reports that expansion is needed the index becomes 3 and the card is marked as expanded.
        boolean isNeedExpansion = StreamResultProcessHelper.isNeedExpansion(index, finalResult);
        if (isNeedExpansion) {
            MvLog.info(TAG, "isNeedExpansion, true");
            index = finalResult.length();
        }
        handleCalendarCard(index, finalResult.toString(), false,
            "START_RETURN", isNeedExpansion);
        handleSpecificEventReport(finalResult.toString());
    }

    /**
     * Stop or error output depends on currentLlmStatus: after a start only, status 1 is posted and
     * the text is sent if asked; after streamed text, a stop card and the text are sent; with no
     * active stream, the text is sent only if the last card has view type 212.
     */
    private void handleLLMStopOrError(int index, String errorText,boolean isNeedSend) {
        MvLog.info(TAG, "handleLLMStop,currentLlmStatus:" + currentLlmStatus+",isNeedSend:"+isNeedSend);
        switch (currentLlmStatus) {
            case 1:
                VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.AI_SYNTHESIS_STATUS, Integer.valueOf(1)));
                if (isNeedSend) {
                    handleRobotContentToUi(errorText);
                }
                break;
            case 2:
                // When isNeedSendCard returns true this branch returns early, which also skips the
                // event report at the end of the method.
                if (isNeedSendCard()) {
                    MvLog.info(TAG,"no need to send warning text!");
                    return;
                }
                VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.AI_SYNTHESIS_STATUS, Integer.valueOf(1)));
                // The stop card carries null content, isFinish "1" and llmStatus USER_STOP.
                handleCalendarCard(index, null, true,
                    "USER_STOP", false);
                handleRobotContentToUi(errorText);
                break;
            default:
                MvLog.warn(TAG, "no Calendar Llm Stream!");
                boolean isCurrentCard = isCalendarStreamCard(212);
                if (isCurrentCard) {
                    handleRobotContentToUi(errorText);
                }
                break;
        }

        handleSpecificEventReport(errorText);
    }

    /**
     * Returns true, which suppresses the stop card, when there is no last view entry, when it has
     * view type 300, when its card has no template data, or when its text already equals the
     * stop-return string; false only otherwise.
     */
    private boolean isNeedSendCard() {
        FloatWindowView floatWindowView = FloatWindowManager.getInstance().getFloatWindowView();
        ViewEntry viewEntry = floatWindowView != null ? floatWindowView.getLastViewType() : null;
        if (viewEntry != null) {
            if (viewEntry.getViewType() == 300) {
                MvLog.info(TAG,"last card is loading");
                return true;
            }
            UiConversationCard uiConversationCard = viewEntry.getCard();
            UiConversationCard.TemplateData templateData = uiConversationCard != null ?
                uiConversationCard.getTemplateData() : null;
            if (templateData == null) {
                MvLog.debug(TAG,"card templateData is null");
                return true;
            }
            String text = templateData.getText();
            String stopReturn = IAssistantConfig.getInstance().getAppContext()
                .getResources()
                .getString(R.string.loading_card_stop_return);
            // 上一张卡片已是“停止”文案时不再发送
            if (TextUtils.equals(stopReturn, text)) {
                MvLog.info(TAG, "last card is loading stop!");
                return true;
            }
            return false;
        }
        MvLog.warn(TAG,"viewEntry is null!");
        return true;
    }

    /**
     * Builds a CalendarStreamViewCard whose text views 1 to 5 read content, isFinish, index,
     * llmStatus and isExpansion from the data map; the boolean flags are stored as "1" or "0"
     * strings.
     */
    private void handleCalendarCard(int index, String text, boolean isStop, String llmStatus,boolean isNeedExpansion) {
        MvLog.info(TAG, "handleCalendarCard");
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        DisplayCardPayload payload = builder.setTemplateName("CalendarStreamViewCard")
            .setCardTitle("日历")
            .setCardTitleImg("icon_calendar")
            .addAttrMapper("textView1", "content")
            .addAttrMapper("textView2", "isFinish")
            .addAttrMapper("textView3", "index")
            .addAttrMapper("textView4", "llmStatus")
            .addAttrMapper("textView5", "isExpansion")
            .addDataMapper("content", text)
            .addDataMapper("isFinish", isStop ? "1" : "0")
            .addDataMapper("index", String.valueOf(index))
            .addDataMapper("llmStatus", String.valueOf(llmStatus))
            .addDataMapper("isExpansion", isNeedExpansion ? "1" : "0")
            .build();
        VoiceKitMessage message
            = VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, payload);
        // The card re-enters the dispatcher as a CARD_DISPLAY message rather than going to the
        // presenter directly.
        PlatformAppMgr.DISPATCHER.onReceiveMsg(message);
    }

    /**
     * Loading card text is a JSON string with isShowImage true and the given text; a JSONException
     * is only logged and whatever was put so far is still used.
     */
    private DisplayCardPayload buildLoadingCardPayload(String loadingText) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isShowImage", true);
            jsonObject.put("text", loadingText);
        } catch (JSONException e) {
            MvLog.error(TAG, "build loading card payload error!");
        }
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        builder.setTemplateName("LoadingCard")
            .setCardTitle("loading")
            .setCardTitleImg("icon_default");
        builder.getTemplateData().setText(jsonObject.toString());
        return builder.build();
    }

    /**
     * Sends plain text as a non-correctable RobotMsgCard through the dispatcher as a CARD_DISPLAY
     * message.
     */
    private static void handleRobotContentToUi(String text) {
        MvLog.info(TAG, "handleRobotContentToUi");
        UiConversationCard uiConversationCard = new UiConversationCard();
        uiConversationCard.setTemplateName("RobotMsgCard");
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        templateData.setText(text);
        templateData.setCorrectable(false);
        uiConversationCard.setTemplateData(templateData);
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(uiConversationCard);
        VoiceKitMessage message
            = VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, payload);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(message);
    }

    /**
     * True only when the float window exists and its last view entry has the given view type.
     */
    private static boolean isCalendarStreamCard(int mViewType) {
        FloatWindowView floatWindowView = FloatWindowManager.getInstance().getFloatWindowView();
        ViewEntry viewEntry = floatWindowView != null ? floatWindowView.getLastViewType() : null;
        if (viewEntry != null && viewEntry.getViewType() == mViewType) {
            MvLog.info(TAG, "last card is current card!");
            return true;
        }
        return false;
    }

    /**
     * Records the text as the output of the specific event report and then sends the report, in
     * that order.
     */
    private static void handleSpecificEventReport(String answer) {
        SpecificEventReport.setOutput(answer);
        SpecificEventReport.reportRobotContent();
    }

}
