/*
 * Presenter for the floating mic window, wiring the window view and mic widget to two message
 * sources: dispatcher UI messages and VOICE_UI message-bus events. The constructor registers two
 * dispatcher processors and one bus listener, and destroy removes them. UI messages are routed by
 * key: flow-state messages drive the mic state, screen wake and auto-removal timer; other keys
 * handle volume, ASR text, control commands and cloud chips. Bus events show robot text, apply ASR
 * corrections and turn init errors back into dispatcher messages. The firstReading flag is shared
 * by both paths and by the view, and affects only the first flow-state mapping.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.hihonor.aipluginengine.voiceservice.common.DisplayAsrPayload;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.bean.Chip;
import com.hihonor.magicvoice.phonebase.bean.ChipsPayload;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.bean.common.OperateChips;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.startup.StartRecognizeManager;
import com.hihonor.magicvoice.voiceui.bean.chips.UniModel;
import com.hihonor.magicvoice.voiceui.chips.ChipsUiPayload;
import com.hihonor.magicvoice.voiceui.common.state.StateMachineType;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.mainui.presenter.floatmic.FloatContract;
import com.hihonor.magicvoice.voiceui.mainui.view.IassistantMicManager;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.ChipsEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.WelcomeViewEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The view and mic manager are supplied by the caller; this class only calls them and never
 * creates them.
 */
public class FloatPresenter implements FloatContract.Presenter {
    private static final String TAG = "FloatPresenter";

    private final FloatContract.View floatWindowView;

    private UiMsgProcessorInterface uiMsgProcessor;

    private VaEventListener vaEventListener;

    private IassistantMicManager micManager;

    private UiMsgProcessorInterface reInputMsgProcessor;

    private static final int INIT_ERROR_DELAY = 1000;

    /**
     * Starts true and is cleared by the first SYS_FLOW_STATE message, by the view consuming it, by
     * ON_INIT_ERROR or by consumeFirstReading. It is passed to StateMachineType.getMicState, so it
     * only changes how the earliest flow state is mapped.
     */
    private boolean firstReading = true;
    /**
     * Set once here and forwarded unchanged to getMicState with every flow-state message.
     */
    private boolean mIsEnterInputStateDirectly;

    public FloatPresenter(FloatContract.View floatWindowView, IassistantMicManager micManager0,
        boolean isEnterInputStateDirectly) {
        this.floatWindowView = floatWindowView;
        this.micManager = micManager0;
        this.mIsEnterInputStateDirectly = isEnterInputStateDirectly;
        // The mic starts clickable before any listener is registered, whatever state arrives
        // later.
        micManager0.setMicClickable(true);
        // Constructing FloatViewEventListener already tries to start the removal timer, so a new
        // presenter may schedule window removal before any message arrives.
        uiMsgProcessor = new FloatViewEventListener();
        vaEventListener = new FloatMessageBusListener();
        reInputMsgProcessor = new ReInputFromInterruptionProcessorImpl();
        if (null != uiMsgProcessor) {
            MvLog.info(TAG, "registerMsgProcessor");
            PlatformAppMgr.DISPATCHER.registerMsgProcessor(uiMsgProcessor);
        }
        // Re-input after an interruption
        PlatformAppMgr.DISPATCHER.registerMsgProcessor(reInputMsgProcessor);
        if (null != vaEventListener) {
            MvLog.info(TAG, "registerEventListener");
            // Registered under VOICE_UI; destroy must unregister under the same unit to detach
            // this listener.
            VaMessageBus.registerListener(VaUnitName.VOICE_UI, vaEventListener);
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void setMicEnabled(boolean enabled) {
        micManager.setMicClickable(enabled);
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        MvLog.debug(TAG, "destroy");
        ScreenUtil.keepScreenOff();
        if (null != uiMsgProcessor) {
            MvLog.info(TAG, "removeMsgProcessor");
            PlatformAppMgr.DISPATCHER.removeMsgProcessor(uiMsgProcessor);
        }
        if (null != reInputMsgProcessor) {
            MvLog.info(TAG, "remove reInputMsgProcessor");
            PlatformAppMgr.DISPATCHER.removeMsgProcessor(reInputMsgProcessor);
        }
        if (null != vaEventListener) {
            MvLog.info(TAG, "removeEventListener");
            VaMessageBus.unregisterListener(VaUnitName.VOICE_UI, vaEventListener);
        }
    }

    /**
     * The timer is owned by a shared singleton and starts only when the view agrees. Any cancel
     * call anywhere, such as on ASR text or busy mic states, stops it.
     */
    private void tryStartRemoveFloatWindowTimer() {
        boolean shouldCreate = floatWindowView.shouldCreateCountDownTimer();
        MvLog.debug(TAG, "tryStartRemoveFloatWindowTimer, shouldCreate = " + shouldCreate);
        if (shouldCreate) {
            FloatWindowCountDownUtil.getInstance().startRemoveFloatWindowTimer();
        }
    }

    @Override
    public void startRecognize(String queryText) {
        PlatformAppMgr.RECOGNIZE.startTextRecognize(queryText, false);
    }

    /**
     * Null entries are ignored. The click listener is attached before the entry reaches the view,
     * so every chip tap goes through chipsOnClickListener's cancel-then-recognize path.
     */
    public void doShowChips(ChipsEntry chipsEntry) {
        if (null != chipsEntry) {
            chipsEntry.setOnActionListener(chipsOnClickListener);
            floatWindowView.doShowChips(chipsEntry);
        }
    }

    public void doShowWelcomeCard(WelcomeViewEntry entry) {
        floatWindowView.doShowWelcomeCard(entry);
    }

    /**
     * Payloads that are not ChipsPayload are dropped silently; otherwise the view always gets a
     * map, which may be empty.
     */
    private void handleChipsDisplay(UiPayload uiPayload) {
        if (!(uiPayload instanceof ChipsPayload)) {
            return;
        }
        List<Chip> chipsInfos = ((ChipsPayload)uiPayload).getChipsList();
        Map<String, List<OperateChips>> map = getChipsMap(chipsInfos);
        floatWindowView.setCloudChips(map);
    }

    /**
     * Groups chips of type "chips" by display index, skipping other types and chips with empty
     * content. Example: A at index 1, B at index 1 and C at index 2 give {"1": [A##cloud,
     * B##cloud], "2": [C##cloud]}. Keys are the string form of the index, and order within a key
     * follows input order.
     */
    private Map<String, List<OperateChips>> getChipsMap(List<Chip> chipsInfos) {
        Map<String, List<OperateChips>> chipsMap = new HashMap<>();
        if (chipsInfos == null || chipsInfos.isEmpty()) {
            return chipsMap;
        }
        for (Chip chip : chipsInfos) {
            if (TextUtils.equals(chip.getType(), "chips")) {
                String chipsContent = chip.getContent();
                String displayIndex = String.valueOf(chip.getDisplayIndex());
                if (TextUtils.isEmpty(chipsContent)) {
                    MvLog.warn(TAG, "cloudChips is null");
                    continue;
                }
                OperateChips chips = new OperateChips();
                // The suffix becomes part of the stored content, so readers of the map see values
                // such as "Weather##cloud".
                chips.setContent(chipsContent + "##" + "cloud");
                chips.setDisplayIndex(displayIndex);
                chips.setHasShow(false);
                List<OperateChips> chipsList;
                // An existing list is reused and extended; put again only re-stores the same list
                // under its key.
                if (chipsMap.containsKey(displayIndex) && (chipsMap.get(displayIndex) != null)) {
                    chipsList = chipsMap.get(displayIndex);
                } else {
                    chipsList = new ArrayList<>();
                }
                chipsList.add(chips);
                chipsMap.put(displayIndex, chipsList);
            }
        }
        MvLog.info(TAG, "chipsMap.size : " + chipsMap.size());
        return chipsMap;
    }

    /**
     * Dispatcher processor named "FloatViewEvent" that handles the message types listed in
     * getAcceptMsgTypes.
     */
    class FloatViewEventListener implements UiMsgProcessorInterface {
        FloatViewEventListener() {
            MvLog.info(TAG, "start remove float window timer in 5s");
            tryStartRemoveFloatWindowTimer();
        }

        /**
         * Updates the mic widget, then the removal timer. The screen is kept on for states 2, 3,
         * 4, 5 and 9, the same set that cancels the timer in handleFloatWindowTimer, so both lists
         * must change together. With a null micManager the timer step is skipped, but the screen
         * step still runs.
         */
        private void onVoiceStateChanged(int micState, String dialogRet) {
            MvLog.debug(TAG, "change voice ball state : " + micState);
            if (null != micManager) {
                micManager.updateMicState("onVoiceStateChanged", micState, dialogRet);
                handleFloatWindowTimer(micState);
            }

            if (micState == 2
                || micState == 3
                || micState == 4
                || micState == 9
                || micState == 5) {
                ScreenUtil.keepScreenOn(0L);
            } else {
                ScreenUtil.keepScreenOff();
            }
        }

        /**
         * State 1 asks to restart the timer, and the view can still refuse. Any state outside 1,
         * 2, 3, 4, 5 and 9 leaves the timer as it is.
         */
        private void handleFloatWindowTimer(int micState) {
            switch (micState) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 9:
                    MvLog.info(TAG, "cancel remove float window timer");
                    FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
                    break;

                case 1:
                    MvLog.info(TAG, "start remove float window timer in 5s");
                    tryStartRemoveFloatWindowTimer();
                    break;
                default:
                    MvLog.info(TAG, "cannot handle floatwindowtimer of state:" + micState);
                    break;
            }
        }

        /**
         * Passes true for recognized user speech; robot text in onRobotContentReceived passes
         * false to the same view method.
         */
        private void onHumanContentReceived(DisplayAsrPayload displayAsrPayload) {
            MvLog.info(TAG, "receive human content");
            floatWindowView.handleText(displayAsrPayload, true);
        }

        @Deprecated
        private void removeFloatWindowViewWithAppExitDelay(long minShowfloatTime) {
            MvLog.info(TAG, "quitApp removeFloatWindowViewWithAppExitDelay minShowfloatTime = " + minShowfloatTime);
            FakeFloatWindowManager.getInstance().removeWindow();
        }

        /**
         * Acts only while the float window is showing. A zero or negative delay removes the window
         * now; a positive one is handed to the manager's delayed removal. For example, EXIT_VIEW
         * without a minShowFloatTime extra yields 0L, so removal is immediate.
         */
        private void removeFloatWindowViewWithAppExitDelayReal(long minShowfloatTime) {
            MvLog.info(TAG, "quitApp removeFloatWindowViewWithAppExitDelayReal minShowfloatTime = " + minShowfloatTime);

            if (FloatWindowManager.getInstance().isFloat()) {
                if (minShowfloatTime <= 0) {
                    MvLog.info(TAG, "quitApp removeFloatWindowViewWithAppExitDelayReal call real");
                    FloatWindowManager.getInstance().removeFloatWindowViewWithAppExitReal();
                } else {
                    MvLog.info(TAG, "quitApp removeFloatWindowViewWithAppExitDelayReal call real minShowfloatTime = " + minShowfloatTime);
                    FloatWindowManager.getInstance().removeFloatWindowViewWithAppExitDelayReal(minShowfloatTime);
                }
            }

        }

        /**
         * No effect unless the float window is currently showing.
         */
        private void showFakeFloatView() {
            if (FloatWindowManager.getInstance().isFloat()) {
                FloatWindowManager.getInstance().startShowFakeFloat();
            }
        }

        @Override
        public void process(String key, UiPayload uiPayload) {
            MvLog.debug(TAG, "process : " + key);
            if (TextUtils.isEmpty(key) || uiPayload == null) {
                MvLog.info(TAG, "msgType or uiPayload is null");
                return;
            }
            if (UiMessageType.SYS_FLOW_STATE.getName().equals(key)) {
                MvLog.debug(TAG, "process : uiPayload.getContent() = " + uiPayload.getContent());
                // If the view claims the first reading, getMicState below already sees false.
                if (firstReading && floatWindowView != null && floatWindowView.consumeFirstReading()) {
                    firstReading = false;
                }
                // An empty Optional skips the mic update, but firstReading is still cleared below.
                Optional<Integer>  micState = StateMachineType.getMicState(uiPayload.getContent(), firstReading, mIsEnterInputStateDirectly);
                String dialogRet = getDialogRet(uiPayload);

                if (micState.isPresent()) {
                    onVoiceStateChanged(micManager.convertMicState(micState.get()), dialogRet);
                }
                // Cleared after mapping, so only the very first flow-state message is mapped with
                // true.
                if (firstReading) {
                    firstReading = false;
                }
            } else if (UiMessageType.VOICE_VOLUME_DISPLAY.getName().equals(key)) {
                try {
                    // Content must be a decimal integer. Null or non-numeric content makes
                    // parseInt throw NumberFormatException, which is logged, and the view is not
                    // notified.
                    int num = Integer.parseInt(uiPayload.getContent());
                    floatWindowView.notifyVolumeChange(num);
                } catch (NumberFormatException e) {
                    MvLog.error(TAG, "volume number fotmat error");
                }
            } else if (UiMessageType.ASR_TEXT_DISPLAY.getName().equals(key)) {
                // ASR text is ignored while the SDK is not recognizing. Otherwise the removal
                // timer is cancelled, even if the payload turns out not to be a DisplayAsrPayload.
                if (!PlatformAppMgr.SDK.isRecognizing()) {

                    MvLog.debug(TAG, "is not recognizing");
                    return;
                }
                FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
                if (uiPayload instanceof DisplayAsrPayload) {
                    DisplayAsrPayload displayAsrPayload = (DisplayAsrPayload) uiPayload;

                    onHumanContentReceived(displayAsrPayload);
                    // Only the final ASR result is reported, with its full text.
                    if (displayAsrPayload.isAsrFinish()) {
                        CommonOperationReport.chipsClickReport(displayAsrPayload.getContent());
                    }
                    ScreenUtil.userActivity();
                }
            } else if (UiMessageType.CONTROL.getName().equals(key)) {
                // A switch on a null String throws NullPointerException, so null content is
                // rejected before processControlMsg.
                if (uiPayload.getContent() == null) {
                    MvLog.warn(TAG, "controlParams is null");
                    return;
                }
                processControlMsg(uiPayload.getContent(), uiPayload.getIntent(), uiPayload);
            } else if (UiMessageType.CHIPS_DISPLAY.getName().equals(key)) {
                // The timestamp is reported before the payload is checked, so it is sent even when
                // the payload is not a ChipsPayload.
                CommonOperationReport.chipsGetTimeReport(String.valueOf(System.currentTimeMillis()));
                handleChipsDisplay(uiPayload);
            } else {
                MvLog.warn(TAG, "unexpected msg -> " + key);
            }
        }

        /**
         * Returns "0" when there is no JSON object or when dialogRetCode is missing or blank;
         * otherwise it returns the code as a string.
         */
        private String getDialogRet(UiPayload uiPayload) {
            String dialogRet;
            if (uiPayload == null || uiPayload.getJsonObject() == null) {
                MvLog.debug(TAG, "getDialogRet uiPayload is null");
                return "0";
            }
            JsonElement jsonElement = uiPayload.getJsonObject().get("dialogRetCode");
            if (jsonElement == null || StringUtils.isBlank(jsonElement.getAsString())) {
                MvLog.debug(TAG, "getDialogRet retCode is null or blank");
                return "0";
            }
            dialogRet = jsonElement.getAsString();
            MvLog.debug(TAG, "process, dialogRetCode use return " + dialogRet);
            return dialogRet;
        }

        /**
         * Commands are exact string matches; unknown ones are only logged. The intent may be null,
         * in which case the SecureIntentUtil calls fall back to their given defaults.
         */
        private void processControlMsg(String content, Intent intent, UiPayload uiPayload) {
            MvLog.info(TAG, "control content: " + content);
            switch (content) {
                case "REMOVE_FLOATVIEW":
                    MvLog.info(TAG, "quitApp REMOVE_FLOATVIEW call delay");
                    // Goes through the helper that removes only the fake window, whatever delay is
                    // passed.
                    removeFloatWindowViewWithAppExitDelay(0);
                    break;
                case "SHOW_FAKE_FLOATVIEW":
                    showFakeFloatView();
                    break;
                case "DialogFinished":
                    tryToRemoveFloatWindow(intent);
                    break;
                case "EXIT_VIEW":
                    MvLog.info(TAG, "quitApp EXIT_VIEW call real");
                    removeFloatWindowViewWithAppExitDelayReal(SecureIntentUtil.getSecureIntentLong(intent,
                            "minShowFloatTime", 0L));
                    break;
                case "RM_FLOATBACKGROUND_VIEW":
                    FloatWindowManager.getInstance().removeFloatBackgroundView(true);
                    break;
                case "RM_FLOATWINDOWTIMER":
                    FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
                    break;
                case "SET_FLOATWINDOWTIMER":
                    tryStartRemoveFloatWindowTimer();
                    break;
                case "REQUEST_FLOAT_VIEW_FOCUS":
                    FloatWindowManager.getInstance().setFloatViewFocusable(true);
                    break;
                case "RELEASE_FLOAT_VIEW_FOCUS":
                    FloatWindowManager.getInstance().setFloatViewFocusable(false);
                    break;
                case "SET_FLOAT_VIEW_TOUCHABLE":
                    FloatWindowManager.getInstance().setFloatViewTouchable(true);
                    break;
                case "SET_FLOAT_VIEW_NOTTOUCH":
                    FloatWindowManager.getInstance().setFloatViewTouchable(false);
                    break;
                case "RM_FLOATWINDOW_CHIPS_ASR":
                    boolean intentionHandle = SecureIntentUtil.getSecureIntentBoolean(intent, "isIntentionHandle", true);
                    FloatWindowManager.getInstance().hideChipsAndAsr(intentionHandle);
                    break;
                case "CTL_SHOW_CHIPS":
                    // The chips and welcome-card commands act only when the payload is a
                    // ChipsUiPayload; a plain UiPayload with these contents is ignored.
                    if (uiPayload instanceof ChipsUiPayload) {
                        doShowChips(((ChipsUiPayload) uiPayload).getChipsEntry());
                    }
                    break;
                case "CTL_SHOW_WELCOME_CARD":
                    if (uiPayload instanceof ChipsUiPayload) {
                        doShowWelcomeCard(((ChipsUiPayload) uiPayload).getWelcomeViewEntry());
                    }
                    break;
                case "NEWSESSION":
                    // Clears cached CARD_DISPLAY messages. answerTextDisplay sends this command
                    // just before it sends an error card.
                    PlatformAppMgr.DISPATCHER.clearMessageCache("", UiMessageType.CARD_DISPLAY);
                    break;
                default:
                    MvLog.warn(TAG, "content : " + content);
                    break;
            }
        }

        /**
         * The fake window is removed first in every case. The later checks run in order (TTS
         * speaking, view page shown, then mic state), and the first one that blocks returns early.
         */
        private void tryToRemoveFloatWindow(Intent intent) {
            FakeFloatWindowManager.getInstance().removeWindow();

            if (PlatformAppMgr.SDK.isSpeaking()) {
                MvLog.info(TAG, "tryToRemoveFloatWindow Tts is speaking, not remove floatwindow");
                return;
            }
            if (FloatWindowManager.getInstance().isViewPageShown()) {
                MvLog.info(TAG, "tryToRemoveFloatWindow is in isViewPageShown");
                return;
            }

            // Reads the singleton mic manager, not the micManager field held by the presenter.
            int ballState = IassistantMicManager.getInstance().getMicState();
            MvLog.info(TAG, "tryToRemoveFloatWindow ballState = " + ballState);
            if (ballState == 1
                    || ballState == 5) {
                MvLog.info(TAG, "quitApp tryToRemoveFloatWindow ballState need remove call delay");
                removeFloatWindowViewWithAppExitDelay(0L);
            }
        }

        @Override
        public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
            Map<UiMessageType, Boolean> msgAcceptMap = new HashMap<>();

            msgAcceptMap.put(UiMessageType.SYS_FLOW_STATE, false);
            msgAcceptMap.put(UiMessageType.VOICE_VOLUME_DISPLAY, false);
            msgAcceptMap.put(UiMessageType.ASR_TEXT_DISPLAY, false);
            msgAcceptMap.put(UiMessageType.CONTROL, false);
            msgAcceptMap.put(UiMessageType.CHIPS_DISPLAY, false);
            msgAcceptMap.put(UiMessageType.ON_RECOGNIZER_INIT, false);
            msgAcceptMap.put(UiMessageType.STREAM_SPEAK, false);
            return msgAcceptMap;
        }

        @Override
        public String getName() {
            return "FloatViewEvent";
        }
    }

    /**
     * A null model ignores the click. Otherwise it stops the startup recognition job and cancels
     * the current recognition and business before starting text recognition of the chip's query.
     * If the mic was in state 2 or 3, it is first forced to state 1 with dialogRet "0".
     */
    private ChipsEntry.OnActionListener chipsOnClickListener = new ChipsEntry.OnActionListener() {
        @Override
        public void onItemClick(String query, UniModel uniModel) {
            if (uniModel == null) {
                return;
            }

            StartRecognizeManager.getInstance().stopRecognizeJob();
            PlatformAppMgr.SDK.cancelRecognizeAndBusiness();
            int micState = IassistantMicManager.getInstance().getMicState();
            if (micState == 2
                    || micState == 3) {
                IassistantMicManager.getInstance()
                    .updateMicState("chipsOnItemClick", 1, "0");
            }
            MvLog.debug(TAG, "chips click onItemClick, text: " + query);
            PlatformAppMgr.RECOGNIZE.startTextRecognize(query, false);
        }
    };

    private void clearViewEntryItems() {

    }

    @Override
    public void consumeFirstReading() {
        firstReading = false;
    }

    @Override
    public void processSecuredScreenUnlocked() {

    }

    /**
     * Handles three VOICE_UI bus events; any other event is only logged.
     */
    class FloatMessageBusListener implements VaEventListener {
        @Override
        public void onReceive(VaMessage message) {
            VaEvent eventType = message.getHeader().getEvent();
            switch (eventType) {
                case FLOAT_CARD_DISPLAY:
                    MvLog.info(TAG, "receive FLOAT_CARD_DISPLAY");
                    // The default is a plain UiPayload, which fails the DisplayCardPayload check
                    // in handleTextDisplay, so missing content does nothing.
                    handleTextDisplay(message.getContent(UiPayload.class, new UiPayload()));
                    break;
                case ASR_CORRECT:
                    MvLog.info(TAG, "receive ASR_CORRECT");
                    handleAsrCorrect(message);
                    break;
                case ON_INIT_ERROR:
                    String micState;
                    // Cleared before the synthetic state is dispatched, so getMicState maps it
                    // with firstReading false.
                    firstReading = false;
                    PlatformAppMgr.SDK.cancelRecognize();
                    UiPayload uiPayload = new UiPayload();
                    Object content = message.getContent();
                    // The state string is "READYING" unless a card with template data is present;
                    // in that case StateMachineType maps the card's ERROR_CODE value.
                    if (content instanceof DisplayCardPayload) {
                        DisplayCardPayload payload = (DisplayCardPayload) content;

                        if (payload.getCard() == null || payload.getCard().getTemplateData() == null) {
                            micState = "READYING";
                        } else {
                            // get resultcode from message content
                            String errorCode = payload.getCard().getTemplateData().getValue("ERROR_CODE");
                            micState = StateMachineType.getInitErrorStatus(errorCode);
                        }
                    } else {
                        micState = "READYING";
                    }
                    MvLog.info(TAG, "init engine error micState = " + micState);
                    uiPayload.setContent(micState);
                    VoiceKitMessage msgUiPayload = VoiceKitMessage.buildUiMessage(UiMessageType.SYS_FLOW_STATE, uiPayload);
                    // Sent as an ordinary SYS_FLOW_STATE message, so the processors registered
                    // with the dispatcher, FloatViewEventListener.process included, handle it like
                    // a real flow state.
                    PlatformAppMgr.DISPATCHER.onReceiveMsg(msgUiPayload);
                    // While a stream is displaying, it is stopped and the error card and its
                    // speech are both skipped.
                    if (FloatWindowManager.getInstance().isStreamDisplaying()) {
                        MvLog.warn(TAG, "isStreamDisplaying stopStreamDisplay and return");
                        FloatWindowManager.getInstance().stopStreamDisplay();
                        return;
                    }
                    //show error msg on view page
                    answerTextDisplay(message
                            .getContent(DisplayCardPayload.class, new DisplayCardPayload()));
                    // textToSpeech cancels any ongoing speech first, even when there is no text to
                    // speak.
                    textToSpeech(message.getContent(UiPayload.class, new UiPayload()));
                    break;
                default:
                    MvLog.warn(TAG, "Unknown eventType: " + eventType);
                    break;
            }
        }

        /**
         * Dispatches three messages in order: NEWSESSION, which processControlMsg turns into
         * clearing cached cards; START_FULL_SCREEN, which processControlMsg does not handle and
         * only logs; and finally the error card as CARD_DISPLAY.
         */
        private void answerTextDisplay(DisplayCardPayload uiPayload) {
            MvLog.debug(TAG, "showAnswerText");
            UiPayload controlUiPayload = new UiPayload();
            controlUiPayload.setContent("NEWSESSION");
            controlUiPayload.setIntent(null);
            VoiceKitMessage msgNewSession =
                    VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, controlUiPayload);
            PlatformAppMgr.DISPATCHER.onReceiveMsg(msgNewSession);

            UiPayload controlUiPayload0 = new UiPayload();
            controlUiPayload0.setContent("START_FULL_SCREEN");
            controlUiPayload0.setIntent(null);
            VoiceKitMessage msgControl =
                    VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, controlUiPayload0);
            PlatformAppMgr.DISPATCHER.onReceiveMsg(msgControl);

            VoiceKitMessage msgCard =
                    VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, uiPayload);
            PlatformAppMgr.DISPATCHER.onReceiveMsg(msgCard);
        }

        /**
         * Speaks only the template text of a DisplayCardPayload. Empty text logs a warning, and a
         * missing card or template data does nothing beyond the cancel.
         */
        private void textToSpeech(UiPayload uiPayload) {
            PlatformAppMgr.SDK.cancelSpeak();
            if (uiPayload instanceof DisplayCardPayload) {
                DisplayCardPayload displayCardMap = (DisplayCardPayload) uiPayload;
                UiConversationCard uiCard = displayCardMap.getCard();
                if (uiCard != null && uiCard.getTemplateData() != null) {
                    String text = uiCard.getTemplateData().getText();
                    if (!TextUtils.isEmpty(text)) {
                        PlatformAppMgr.SDK.textToSpeak(text, null);
                    } else {
                        MvLog.warn(TAG, "textToSpeech text is null");
                    }
                }
            }
        }

        /**
         * Falls back to an empty Intent when the message has none; the correction's sequence
         * number defaults to 0. Runtime exceptions from reading the short extra or applying the
         * correction are logged, not propagated.
         */
        private void handleAsrCorrect(VaMessage message) {
            Intent intent = message.getContent(Intent.class).orElse(new Intent());
            String correctedText = SecureIntentUtil.getSecureIntentString(intent, "notify_edit_content_key");
            try {
                short currentInteractionSequence = intent.getShortExtra("current_interaction_key", (short) 0);
                FloatWindowManager.getInstance().doAsrCorrect(correctedText, currentInteractionSequence);
            } catch (RuntimeException re) {
                MvLog.error(TAG, "getShortExtra error" + re);
            }
        }

        /**
         * Empty text is dropped. The text reaches the floating view only when no view page or
         * skill dialogue is shown, keep-AI-proxy is inactive and the float activity is on top;
         * otherwise it is only logged.
         */
        private void onRobotContentReceived(String displayContent) {
            MvLog.info(TAG, "onRobotContentReceived receive robot content");
            if (TextUtils.isEmpty(displayContent)) {
                MvLog.info(TAG, "null robot content");
                return;
            }

            if(!FloatWindowManager.getInstance().isViewPageShown() && !FloatWindowManager.getInstance().isSkillDialogueShown()
                && !AppAdapter.getInstance().isKeepAiProxyActive() && VaUtils.isMagicFloatActivityRunTop()){
                DisplayAsrPayload displayAsrPayload = new DisplayAsrPayload(true, "text");
                displayAsrPayload.setContent(displayContent);
                // Passes false here, where user ASR text in onHumanContentReceived passes true.
                floatWindowView.handleText(displayAsrPayload, false);
            }else{
                MvLog.info(TAG, "onRobotContentReceived but isInHalfScreenMode");
            }

        }

        /**
         * Only cards whose template name is "RobotMsgCard" and that have template data reach the
         * robot-text path; all other payloads are ignored.
         */
        private void handleTextDisplay(UiPayload uiPayload) {
            if (!(uiPayload instanceof DisplayCardPayload)) {
                return;
            }
            DisplayCardPayload displayCardMap = (DisplayCardPayload) uiPayload;
            UiConversationCard conversationCard = displayCardMap.getCard();
            if (conversationCard == null || conversationCard.getTemplateData() == null) {
                return;
            }
            if ("RobotMsgCard".equals(conversationCard.getTemplateName())) {
                String text = conversationCard.getTemplateData().getText();
                onRobotContentReceived(text);
            }
        }
    }
}
