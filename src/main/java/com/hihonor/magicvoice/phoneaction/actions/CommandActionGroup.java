/*
 * Carries out voice commands that hand work to other apps, either by launching a deep link or by
 * binding to an app service through the inherited messenger mechanism and waiting for its JSON
 * reply. processMessenger and processDeeplink are the action entry points. Service replies arrive
 * on MessengerHandler and pass through processReplyResult and handleReplyResult, which show text,
 * speak TTS and render an SMS or notepad list card. The Messenger request is kept in messengerInfo
 * so its configured responses can fill in text that a reply leaves out, and notepad call
 * parameters are kept in MemoryCache between the request and the reply. A screenshot request waits
 * on a message-bus listener until the float window has moved back before its service message is
 * sent, and stop defers cleanup while that listener still holds a pending action.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.Messenger;
import com.hihonor.aipluginengine.voiceservice.common.Response;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.payload.common.SelectReader;
import com.hihonor.magicvoice.phoneaction.payload.communication.NotePadCardPayload;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.sms.SmsItem;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.TtsUiMsgProcess;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.notepad.NotepadItem;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.notepad.NotepadReportUtils;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.notepad.NotepadResultCode;
import com.hihonor.magicvoice.phoneaction.utils.CommandUtil;
import com.hihonor.magicvoice.phoneaction.utils.CommonUtils;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.SoundConstant;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.AppMapper;
import com.hihonor.magicvoice.phonebase.util.CommandUtils;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.selectreader.util.AccessibilityUtils;
import com.hihonor.magicvoice.visibleoperate.VoiceVisibleManager;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.dorbebex.hiassistant.platform.commonaction.AbstractMessengerActionGroup;
import com.dorbebex.hiassistant.platform.commonaction.payload.command.Deeplink;
import com.dorbebex.hiassistant.platform.commonaction.util.IntelligentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转三方messenger机制/deeplink
 */
public class CommandActionGroup extends AbstractMessengerActionGroup {
    private static final String TAG = "CommandActionGroup";

    /**
     * When a service reply carries this errorCode, the code is forwarded to the UI in a MESSENGER
     * control message under resultCode, before the rest of the reply is handled as usual.
     */
    private static final int RESULT_CODE_UNLOGIN = 2;

    private static final int NUMBER_COUNT = 2;

    /**
     * Delay in milliseconds that delayClear uses after a reply has been handled, so the service is
     * unbound shortly after rather than inside the handler call.
     */
    private static final int FIVE_HUNDRED_MILLISECOND = 500;

    private static final int TTS_CODE_EXECUTE_SUCCESS = 0;

    private static final int TTS_CODE_ALREADY_EXECUTED = 1;

    private static final int TTS_CODE_APP_CLOSED_OR_CLOSEAPP_NOT_INSTALLED = 2;

    private static final int TTS_CODE_RETURN_NOT_INSTALLED = 3;

    private static final int DIS_RESULT_SUCCESS = 0;

    /**
     * Values read from the command field of callParams. Query and read decide whether the reply's
     * isAgreed flag counts; delete makes messengerApplication open the notepad app instead of
     * messaging its service.
     */
    private static final String COMMAND_QUERY_NOTE = "memo.view";

    private static final String COMMAND_CREATE_NOTE = "memo.create";

    private static final String COMMAND_DELETE_NOTE = "memo.delete";

    private static final String COMMAND_READ_NOTE = "memo.read";

    /**
     * A messenger action asking for a screenshot. In vision mode it goes to VoiceVisibleManager;
     * otherwise its service message is held back until the float window has moved back.
     */
    private static final String SCREEN_SHOT_ACTION = "com.android.systemui.screenshot.VOICE_SCREEN_SHOT";

    private static final String REMOVE_FLOATVIEW = "REMOVE_FLOATVIEW";

    /**
     * Content of the UI control message that carries the notepad intents built by jumpToNodePad
     * and jumpToDetail.
     */
    private static final String KEYGUARD_JUMP_LINK = "KEYGUARD_JUMP_LINK";

    /**
     * One key used three ways: the card's extra text, the title-more attribute, and the
     * clickResult that handleCardEvent matches to open the notepad main screen.
     */
    private static final String MORE_SETTINGS = "moresettings";

    /**
     * Keys read from the service reply and from each card item. cardParams appears twice: as a
     * top-level reply field holding a JSON string, and again inside that string as the object that
     * holds items.
     */
    private static final String CARD_URL = "cardUrl";

    private static final String CARD_PARAMS = "cardParams";

    private static final String CARD_TYPE = "cardType";

    private static final String CARD_ID = "cardId";

    private static final String READ_STATUS = "readStatus";

    private static final String FINAL_LINK = "finalLink";

    private static final String DATE = "date";

    private static final String CONTENT = "content";

    /**
     * When a messenger request targets this package, its callParams are cached in MemoryCache so
     * the reply handler can tell which notepad command produced the reply.
     */
    private static final String PACKAGE_NAME_NOTEPAD = "com.hihonor.notepad";

    /**
     * At most this many notepad items become card rows. A total above this number in responseText
     * adds the more entry.
     */
    private static final int MAX_CARD_SHOW_NOTEPAD = 15;

    private static final String NOTE_CALL_PARAMS = "callParams";

    /**
     * Reply field that counts only when the cached callParams hold a query or read command. There,
     * false routes the flow to the permission prompt and to opening the app.
     */
    private static final String NOTE_IS_AGREE_PERMISSION = "isAgreed";

    private static final String TTS_TEXT = "ttsText";

    private static final String RESULT_CODE = "resultCode";

    private static final String RESPONSE_DATA = "responseData";

    /**
     * Business type passed with every notepad report event in this class.
     */
    private static final int NOTEPAD_BUSINESS_TYPE = 4;

    /**
     * Packages whose deep links may need the float window removed with the app exit before launch.
     * A link matches when its URL contains the mapped value, or when that value is blank, which
     * matches any link of the package.
     */
    private static final Map<String, String> MOVE_STACK_BACK_LIST =
        new HashMap<String, String>() {
            {
                put("com.hihonor.magicvoice", "hn://magicvoice/caption");
            }
        };

    /**
     * Commands for which the reply's isAgreed flag is honoured; replies to any other command are
     * treated as agreed.
     */
    private final List<String> notePadCommand = new ArrayList<String>() {
        private static final long serialVersionUID = 4340460277866733693L;

        {
            add(COMMAND_QUERY_NOTE);
            add(COMMAND_READ_NOTE);
        }
    };

    private final Context mContext = IAssistantConfig.getInstance().getAppContext();

    /**
     * Set by stop when a screenshot message is still pending, so the listener calls stop again
     * once it has sent that message.
     */
    private boolean isNeedReleaseSource = false;

    /**
     * Voice context, used for notepad strings, card titles and the notepad package lookup.
     */
    private final Context context = IAssistantConfig.getInstance().getVoiceContext();

    /**
     * Listener holding a screenshot request until the float window finishes moving back; its
     * action is emptied once the message is sent.
     */
    private FloatMessageBusListener vaEventListener;

    /**
     * Request from the last processMessenger call that got past the vision-mode screenshot check.
     * Its responses supply fallback display and TTS text for the reply.
     */
    private Messenger messengerInfo;

    /**
     * Current TTS completion processor. registerTtsListener unregisters the old one before
     * registering a new one, so only one from this group is registered at a time.
     */
    private TtsUiMsgProcess ttsUiMsgProcess;

    private int retCode;

    /**
     * isDis value of the last messenger request that was stored.
     */
    private int isDis;

    public CommandActionGroup() {
        // Replaces the inherited mMessengerHandler, so replies and timeouts on that handler reach
        // this group's parsing and card logic.
        this.mMessengerHandler = new MessengerHandler();
    }

    private void registerTtsListener() {
        // The earlier processor, if any, is unregistered first so that a previous prompt's
        // processor is not left registered next to the new one.
        MvLog.debug(TAG, "registerTtsListener");
        Optional.ofNullable(ttsUiMsgProcess).ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
        ttsUiMsgProcess = new TtsUiMsgProcess(this::onTtsComplete);
        PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(ttsUiMsgProcess);
    }

    private void onTtsComplete() {
        // Runs when the spoken prompt ends. It unregisters its processor, then closes the float
        // window with app exit only if the window is floating and no recognition is running, so a
        // user who has started speaking keeps the window.
        MvLog.info(TAG, "onTtsComplete.");
        Optional.ofNullable(ttsUiMsgProcess)
            .ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
        if (FloatWindowManager.getInstance().isFloat()
            && !PlatformAppMgr.SDK.isRecognizing()) {
            MvLog.info(TAG, "quitApp onTtsComplete.");
            FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
        }
    }

    /**
     * Handles messages posted to mMessengerHandler. Codes 272 and 10000 carry a reply bundle, 273
     * is treated as a timeout, and any other code is only logged. Once isStopped is set, every
     * message is ignored.
     */
    class MessengerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (isStopped) {
                MvLog.info(TAG, "handleMessage action isStopped");
                return;
            }
            MvLog.info(TAG, "received msg what:" + msg.what);
            switch (msg.what) {
                case 272:
                case 10000:
                    MvLog.info(TAG, "get messenger reply");
                    Bundle replyBundle = msg.getData();
                    // With no bundle, the group unbinds and finishes the executor at once and
                    // skips the delayed clear.
                    if (replyBundle == null) {
                        MvLog.error(TAG, "bundle is null");
                        clear();
                        onDestroy();
                        return;
                    }
                    // A reply with a serviceReply string is parsed as JSON. Without one, a bundle
                    // whose cardType is an intelligent intent is forwarded as an IntelligentQuery
                    // directive; anything else ends the execution.
                    String replyString = replyBundle.getString("serviceReply");
                    if (!TextUtils.isEmpty(replyString)) {
                        processReplyResult(replyString);
                    } else {
                        if (IntelligentUtil.isIntelligentIntent(replyBundle
                            .getString(CARD_TYPE))) {
                            submitActionQuery(replyBundle);
                        } else {
                            MvLog.error(TAG, "error, replyString is empty");
                            clear();
                            onDestroy();
                            return;
                        }
                    }
                    // Both handled reply paths unbind after a 500 ms delay instead of at once.
                    delayClear(FIVE_HUNDRED_MILLISECOND);
                    break;
                case 273:
                    MvLog.info(TAG, "get messenger time out");
                    // On timeout the binding is cleared and a try-again prompt is shown and
                    // spoken; the executor is not reported finished here.
                    clear();
                    displayAndSpeakRobotContent(
                        IAssistantConfig.getInstance().getVoiceContext().getString(R.string.error_can_try_again));
                    break;
                default:
                    MvLog.warn(TAG, "unknown msg what:" + msg.what);
            }
        }
    }

    private void delayClear(long delayTime) {
        // Posts clear on the same handler, so it runs on that handler's thread after delayTime
        // milliseconds.
        mMessengerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clear();
            }
        }, delayTime);
    }

    private void onDestroy() {
        // Reports EXECUTOR_FINISHED to the intention executor callback with no data, which ends
        // this command without a result.
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.EXECUTOR_FINISHED, null);
    }

    private void processReplyResult(String replyString) {
        // Parses the reply, forwards a not-logged-in errorCode to the UI, works out whether
        // notepad permission holds, and passes everything to handleReplyResult. A reply that is
        // not valid JSON finishes the executor.
        MvLog.debug(TAG, "replyString is " + replyString);
        String noteCallParams = null;
        boolean isAgreeNotePermission = true;
        JSONObject kitReply = null;
        try {
            kitReply = new JSONObject(replyString);
        } catch (JSONException e) {
            MvLog.error(TAG, "reply json error");
        }
        if (kitReply == null) {
            onDestroy();
            return;
        }
        // optInt gives 0 when errorCode is absent, so a reply without it is looked up among the
        // responses as code 0.
        int errorCode = kitReply.optInt("errorCode");
        if (errorCode == RESULT_CODE_UNLOGIN) { // 未登录
            Intent voiceIntent = new Intent();
            voiceIntent.putExtra(RESULT_CODE, errorCode);
            sendControlMessage("MESSENGER", voiceIntent);
        }
        MvLog.info(TAG,
            "errorCode is " + errorCode + " isFinish = " + kitReply.optBoolean("isFinish", true));
        MvLog.devDebugged(TAG, "serviceReply:%s", kitReply);
        // Present when messengerApplication cached the callParams of a request aimed at the
        // notepad package.
        if (MemoryCache.hasKey(NOTE_CALL_PARAMS)) {
            noteCallParams = MemoryCache.get(NOTE_CALL_PARAMS, "");
        }
        // Example: cached callParams {"command":"memo.view"} with isAgreed false in the reply give
        // false; with memo.create, the flag stays true whatever the reply says.
        if (kitReply.has(NOTE_IS_AGREE_PERMISSION) && noteCallParams != null
            && notePadCommand.contains(getCommandFromString(noteCallParams))) {
            isAgreeNotePermission = kitReply.optBoolean(NOTE_IS_AGREE_PERMISSION);
            MvLog.debug(TAG, "isAgree:" + isAgreeNotePermission);
        }
        handleReplyResult(kitReply, errorCode, isAgreeNotePermission);
    }

    private void handleReplyResult(JSONObject kitReply, int errorCode, boolean isAgreeNotePermission) {
        // When permission holds, text comes from responseText and ttsText, each falling back to
        // the messengerInfo response that matches errorCode, with #{slot} placeholders filled from
        // responseData. The card step runs in both cases. Speech, or an immediate CALLBACK_RESULT,
        // follows only when permission holds, so on the denied path the prompt comes from
        // sendCardToUi alone.
        String showText;
        String ttsText = null;
        if (isAgreeNotePermission) {
            Map<String, String> slotInfo = getSlotInfo(kitReply);
            showText = kitReply.optString("responseText");
            ttsText = kitReply.optString(TTS_TEXT);
            // Example: an empty responseText with errorCode 0 uses the display text of the
            // response whose resultCode is "0"; with no match the text stays empty and nothing is
            // shown.
            showText = TextUtils.isEmpty(showText) ? getShowText(errorCode, slotInfo) : showText;
            ttsText = TextUtils.isEmpty(ttsText) ? getTtsText(errorCode, slotInfo) : ttsText;
            MvLog.debug(TAG, "showText is " + showText + " ttsText" + ttsText);
            if (!TextUtils.isEmpty(showText)) {
                sendRobotContentToUi(showText);
            }
        }
        sendCardToUi(kitReply, isAgreeNotePermission);
        if (isAgreeNotePermission) {
            if (!TextUtils.isEmpty(ttsText)) {
                Intent intent = new Intent();
                intent.putExtra("streamType", SoundConstant.STREAM_TTS);
                sendTextToSpeak(ttsText, intent);
            } else {
                // With no TTS, the executor receives CALLBACK_RESULT true right away instead of
                // after speech.
                MvLog.info(TAG, "tts is null");
                intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT,
                    true);
            }
        }
    }

    private void sendCardToUi(JSONObject kitReply, boolean isAgreeNotePermission) {
        // A cardId containing smsList selects the SMS card. Otherwise a granted reply reports a
        // notepad success and shows the notepad card, which returns early if there is no cardId. A
        // denied reply to a query or read command speaks a prompt and opens the notepad app.
        String cardId = kitReply.optString(CARD_ID);
        MvLog.info(TAG, "cardId:" + cardId);
        if (!TextUtils.isEmpty(cardId) && cardId.contains("smsList")) {
            MvLog.info(TAG, "show sms card.");
            sendSmsCardToUi(kitReply);
        } else {
            if (isAgreeNotePermission) {
                MvLog.info(TAG, "show notePad card.");
                NotepadReportUtils.reportNotepadEvent("1", NOTEPAD_BUSINESS_TYPE);
                NotepadReportUtils.reportNotePadResult(NotepadResultCode.NOTEPAD_RESULT_OK);
                sendNotepadCardToUi(kitReply);
            } else {
                // Checked again against the reply and the cached command, so this branch needs
                // both a query or read command and an explicit false; optBoolean reads a missing
                // field as false.
                boolean isAgreed = kitReply.optBoolean(NOTE_IS_AGREE_PERMISSION);
                String callParams = null;
                if (MemoryCache.hasKey(NOTE_CALL_PARAMS)) {
                    callParams = MemoryCache.get(NOTE_CALL_PARAMS, "");
                }
                if (callParams != null
                    && notePadCommand.contains(getCommandFromString(callParams))
                    && !isAgreed) {
                    MvLog.debug(TAG, "user is not authorized, need to jump to app");
                    // The listener is registered before the prompt is spoken, so onTtsComplete can
                    // close the float window when the prompt ends.
                    registerTtsListener();
                    NotepadReportUtils.reportNotepadEvent("6", NOTEPAD_BUSINESS_TYPE);
                    NotepadReportUtils.reportNotePadResult(NotepadResultCode.NOTEPAD_NOT_PRIVACY_PERMISSION);
                    displayAndSpeakNotCancelable(context.getString(R.string.notepad_is_disagreed), null);
                    openNotePad();
                    // Sets cancelContiuousDialog to true in the shared data map along with opening
                    // the app.
                    sharedDataMap.put("cancelContiuousDialog", true);
                }
            }
        }
    }

    /**
     * 操作选读
     *
     * @param readerInfo 选读内容
     * @return 操作执行结果代码
     */
    @Action(name = "OperateSelectReader", nameSpace = "Command")
    public int operateSelectreader(SelectReader readerInfo) {
        // Any action other than exactly "open" turns the accessibility feature off. The dialog
        // result is set to 1 and 0 is returned on both paths.
        MvLog.info(TAG, "operateSelectreader called");
        if (readerInfo.getAction().equals("open")) {
            AccessibilityUtils.openAccessibility(IAssistantConfig.getInstance().getAppContext());
        } else {
            AccessibilityUtils.closeAccessibility(IAssistantConfig.getInstance().getAppContext());
        }
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    private void sendNotepadCardToUi(JSONObject kitReply) {
        // Builds a TwoLineTextFuncsListCard from the items nested in cardParams, up to
        // MAX_CARD_SHOW_NOTEPAD rows, and adds a more entry when responseText reports a larger
        // total. An empty cardId means no card is sent.
        String cardId = kitReply.optString(CARD_ID);
        String cardUrl = kitReply.optString(CARD_URL);
        String cardInfo = kitReply.optString(CARD_PARAMS);
        if (TextUtils.isEmpty(cardId)) {
            MvLog.info(TAG, "no need show card");
            return;
        }
        MvLog.devDebugged(TAG, " cardInfo = %s", cardInfo);
        List<NotepadItem> notepadItems = obtainNotepadMsg(cardInfo);
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        // Example: 20 parsed items give 15 rows, and 3 items give 3 rows.
        int len = Math.min(notepadItems.size(), MAX_CARD_SHOW_NOTEPAD);
        for (int index = 0; index < len; index++) {
            NotepadItem notepadItem = notepadItems.get(index);
            Map<String, String> dataMap = new HashMap<>();
            final String content = notepadItem.getContent();
            Optional<String> date = CommandUtil.rebuildDateString(notepadItem.getDate());
            dataMap.put("content", content);
            // The date is added only when rebuildDateString yields a value, so some rows can lack
            // a date.
            date.ifPresent(s -> dataMap.put("date", s));
            dataMap.put("finalLink", notepadItem.getFinalLink());
            builder.addListData(dataMap);
        }
        String responseText = kitReply.optString("responseText");
        Optional<String> totalCount = CommandUtil.getNumFromResponse(responseText);
        // The total is the number found in responseText, not the item count. Example: a text
        // reporting 20 notes adds the more entry even if only 15 items were sent.
        if (totalCount.isPresent() && CommandUtils.safeStringToInt(totalCount.get()) > MAX_CARD_SHOW_NOTEPAD) {
            builder.addDataMapper(MORE_SETTINGS, context.getString(R.string.alarm_more_items));
            builder.addAttrMapper("card_title_more", MORE_SETTINGS);
        }
        builder.setTemplateName("TwoLineTextFuncsListCard");
        builder.setReportCardType("12");
        builder.setCardTitle(context.getString(R.string.notepad_title));
        // The title image names the package mapped from the notepad title; a null context makes
        // this "package:" with no name after it.
        String appIcon = "package:" + getNotePadPackageName(context);
        builder.setCardTitleId("notepaddisplay");
        builder.setCardTitleImg(appIcon);
        builder.addAttrMapper("textView2", "content")
            .addAttrMapper("textView3", "date")
            .setIsNeedShowIndex(notepadItems.size() > 1);
        builder.addAttrMapper("textView4", MORE_SETTINGS);
        DisplayCardPayload payload = builder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    private static String getNotePadPackageName(Context context) {
        // The package is looked up by the localised notepad title string, not by a fixed name; a
        // null context gives an empty string.
        if (context == null) {
            MvLog.error(TAG, "getNotePadPackageName but context is null");
            return "";
        }
        return AppMapper.getPackageNameByAppName(context, context.getString(R.string.notepad_title));
    }

    private void sendSmsCardToUi(JSONObject kitReply) {
        // Builds an SmsListCard directly as a UiConversationCard, with one data map per parsed
        // item passed to setDataList, sender, content and date mapped to three text views, and a
        // fixed SMS app icon. Unlike the notepad card, every parsed item is included and there is
        // no more entry.
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("SmsListCard");
        card.setReportCardType("4");
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        List<SmsItem> smsItems = obtainSmsMsg(kitReply.optString(CARD_PARAMS));
        for (SmsItem smsItem : smsItems) {
            if (smsItem == null) {
                continue;
            }
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put(CONTENT, smsItem.getContent());
            dataMap.put(DATE, smsItem.getDate());
            dataMap.put(FINAL_LINK, smsItem.getFinalLink());
            dataMap.put("senderName", smsItem.getSenderName());
            templateData.setDataList(dataMap);
        }
        card.setTemplateData(templateData);
        UiConversationCard.TemplateAttrs templateAttrs = new UiConversationCard.TemplateAttrs();
        templateAttrs.setIsNeedShowIndex(smsItems.size() > 1);
        Context voiceKitContext = IAssistantConfig.getInstance().getAppContext();
        final String cardId = "querysms";
        templateAttrs.setCardTitleId(cardId);
        templateAttrs.setCardTitle(voiceKitContext.getString(R.string.message_card_title));
        final String cardTitleImg = "package:com.hihonor.mms";
        templateAttrs.setCardTitleImg(cardTitleImg);
        Map<String, String> attrs = new HashMap<>();
        attrs.put("textView1", "senderName");
        attrs.put("textView2", CONTENT);
        attrs.put("textView3", DATE);
        templateAttrs.setFields(attrs);
        card.setTemplateAttrs(templateAttrs);
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(card);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    private List<NotepadItem> obtainNotepadMsg(String cardInfo) {
        // Parses cardInfo as a JSON string whose cardParams object holds an items array; for
        // example {"cardParams":{"items":[{"content":"a","date":"d","finalLink":"l"}]}} gives one
        // NotepadItem. Entries that are not objects are skipped, and missing fields become empty
        // strings. Malformed JSON gives an empty list.
        List<NotepadItem> notepadItems = new ArrayList<>();
        if (!TextUtils.isEmpty(cardInfo)) {
            try {
                JSONObject jsonCardInfo = new JSONObject(cardInfo);
                JSONObject dataInfo = jsonCardInfo.optJSONObject(CARD_PARAMS);
                JSONArray items = dataInfo != null ? dataInfo.optJSONArray("items") : null;
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        notepadItems.add(new NotepadItem(item.optString(CONTENT),
                            item.optString(DATE), item.optString(FINAL_LINK)));
                    }
                }
            } catch (JSONException e) {
                MvLog.warn(TAG, "obtain notepad message fail.");
            }
        }
        MvLog.devDebugged(TAG, "notepadItems为：%s", notepadItems);
        return notepadItems;
    }

    private List<SmsItem> obtainSmsMsg(String cardInfo) {
        // Same structure as obtainNotepadMsg, also reading senderName and readStatus; a missing
        // readStatus reads as false.
        List<SmsItem> smsItems = new ArrayList<>();
        if (!TextUtils.isEmpty(cardInfo)) {
            try {
                JSONObject jsonCardInfo = new JSONObject(cardInfo);
                JSONObject dataInfo = jsonCardInfo.optJSONObject(CARD_PARAMS);
                JSONArray items = dataInfo != null ? dataInfo.optJSONArray("items") : null;
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        final String content = item.optString(CONTENT);
                        final String date = item.optString(DATE);
                        final String senderName = item.optString("senderName");
                        final boolean readStatus = item.optBoolean(READ_STATUS);
                        final String link = item.optString(FINAL_LINK);
                        smsItems.add(new SmsItem(content, date, senderName, readStatus, link));
                    }
                }
            } catch (JSONException e) {
                MvLog.warn(TAG, "obtain notepad message fail.");
            }
        }
        MvLog.devDebugged(TAG, "notepadItems为：%s", smsItems);
        return smsItems;
    }

    /**
     * 操作deeplink
     *
     * @param deeplinkInfo 深链
     * @return 操作执行结果代码
     */
    @Action(name = "Deeplink", nameSpace = "Command")
    public int processDeeplink(Deeplink deeplinkInfo) {
        // A null or invalid deep link gets a spoken error and returns 2, with dialog result 2 or 3
        // telling the two cases apart. Otherwise the float view is removed, the activity is
        // started and, when isDis is 1, an engine release is requested; success returns 0 with
        // dialog result 1.
        MvLog.info(TAG, "processDeeplink called");
        if (deeplinkInfo == null) {
            MvLog.info(TAG, "deeplink is null");
            displayAndSpeakRobotContent(
                IAssistantConfig.getInstance().getVoiceContext().getString(R.string.error_can_not_deal));
            CommonOperationReport.setDialogResult("2");
            return 2;
        }
        int isDis = deeplinkInfo.getIsDis();
        String deeplinkUrl = deeplinkInfo.getUrl();
        String appName = deeplinkInfo.getAppName();
        String packageName = deeplinkInfo.getPackageName();
        MvLog.debug(TAG, "deeplink appName = %s, packageName = %s", appName, packageName);
        if (!CommonUtils.isValidDeeplinkData(deeplinkUrl, packageName)) {
            MvLog.error(TAG, "data is error");
            displayAndSpeakRobotContent(
                IAssistantConfig.getInstance().getVoiceContext().getString(R.string.error_can_not_deal));
            CommonOperationReport.setDialogResult("3");
            return 2;
        }
        // Float view removal is requested before the activity starts.
        removeFloatView(deeplinkUrl, packageName);
        CommonUtils.processStartActivity(deeplinkInfo);
        MvLog.info(TAG, "deeplink isDis is " + isDis);
        if (isDis == 1) {
            sendReleaseEngineMessage("RELEASE_ENGINE");
        }
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * 移除浮窗
     */
    protected void removeFloatView(String deeplinkUrl, String packageName) {
        // For a listed package whose URL matches, the float window is removed with the app exit
        // first; the REMOVE_FLOATVIEW control message is sent in every case.
        MvLog.debug(TAG, "removeFloatView url = %s", deeplinkUrl);
        if (needMoveBackStack(deeplinkUrl, packageName)) {
            FloatWindowManager.getInstance().removeFloatWindowViewWithAppExitReal();
        }
        sendControlMessage(REMOVE_FLOATVIEW, null);
    }

    private static boolean needMoveBackStack(String deeplinkUrl, String packageName) {
        // Example: a listed package with a URL containing its mapped value returns true, the same
        // package with any other URL returns false, and an unlisted package returns false.
        if (!MOVE_STACK_BACK_LIST.containsKey(packageName)) {
            return false;
        }
        String value = MOVE_STACK_BACK_LIST.get(packageName);
        return StringUtils.isBlank(value) || StringUtils.isContains(deeplinkUrl, value);
    }

    /**
     * 操作messenger
     *
     * @param messengerInfo messengerInfo
     * @return 操作执行结果代码
     */
    @Action(name = "Messenger", nameSpace = "Command")
    public int processMessenger(Messenger messengerInfo) {
        // A null request returns 3. In vision mode a screenshot action goes straight to
        // VoiceVisibleManager and returns 0 without being stored. Otherwise the request is stored
        // and routed by format: empty or Application goes to messengerApplication, System to
        // messengerSystem, and anything else returns 0 after logging. Dialog result 1 is set
        // whatever the route returned.
        MvLog.info(TAG, "processMessenger called");
        MvLog.info(TAG, "messenger为：" + messengerInfo);
        if (messengerInfo == null) {
            MvLog.error(TAG, "messenger is null!");
            CommonOperationReport.setDialogResult("2");
            return 3;
        }
        if (VoiceSession.isVisionMode() && SCREEN_SHOT_ACTION.equals(messengerInfo.getAction())) {
            // Sends {"params":{"action":"screenShot"}} to the visible-operation manager instead of
            // messaging a service.
            JsonObject visibleObj = new JsonObject();
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty("action", "screenShot");
            visibleObj.add("params", paramsObj);
            VoiceVisibleManager.getInstance().execute(visibleObj);
            return 0;
        }
        this.messengerInfo = messengerInfo;
        String format = messengerInfo.getFormat();
        isDis = messengerInfo.getIsDis();
        // This local shadows the field and stays 0 when the format is unknown.
        int retCode = 0;
        if (TextUtils.isEmpty(format) || TextUtils.equals(format, "Application")) {
            retCode = messengerApplication(messengerInfo);
        } else if (TextUtils.equals(format, "System")) {
            retCode = messengerSystem(messengerInfo);
        } else {
            MvLog.error(TAG, "format is error!");
        }
        // The release is requested after routing, whatever code the route returned.
        if (isDis == 1) {
            MvLog.info(TAG, "isDis is 1");
            sendReleaseEngineMessage("RELEASE_ENGINE");
        }
        CommonOperationReport.setDialogResult("1");
        return retCode;
    }

    /**
     * 操作卡片
     *
     * @param cardPayload 需要操作的卡片的payload
     * @return 操作执行结果代码
     */
    @Action(name = "TwoLineTextFuncsListCard_notepaddisplay", nameSpace = "UiOperator")
    public int handleCardEvent(NotePadCardPayload cardPayload) {
        // An item click rebuilds the NotepadItem from the payload and opens its detail; a more
        // click opens the notepad main screen. Both go through the callback as KEYGUARD_JUMP_LINK
        // control messages. An item click with blank content returns 3, and every other case
        // returns 0.
        String clickResult = cardPayload.getClickResult();
        MvLog.debug(TAG, "handleCardEvent TwoLineTextFuncsListCard_notepaddisplay clickResult: " + clickResult);
        Optional<NotepadItem> itemOptional = getItem(cardPayload);
        if ("item".equals(clickResult)) {
            if (!itemOptional.isPresent()) {
                MvLog.error(TAG, "handleCardEvent item is null");
                return 3;
            }
            CommonOperationReport.setExitType("9");
            CommonOperationReport.cardOperationReport("1", "select", cardPayload.getIndex(), "");
            jumpToDetail(intentionExecutorCallBack, itemOptional.get());
        } else if (MORE_SETTINGS.equals(clickResult)) {
            CommonOperationReport.setExitType("9");
            CommonOperationReport.cardOperationReport("1", "skip", "0", "");
            jumpToNodePad(intentionExecutorCallBack);
        } else {
            MvLog.warn(TAG, "handleCardEvent unSupport clickResult: " + clickResult);
        }
        return 0;
    }

    private Optional<NotepadItem> getItem(NotePadCardPayload cardPayload) {
        // Blank content gives an empty Optional, whatever date or link the payload holds.
        String content = cardPayload.getContent();
        if (StringUtils.isBlank(content)) {
            return Optional.empty();
        }
        return Optional.of(new NotepadItem(content, cardPayload.getDate(), cardPayload.getFinalLink()));
    }

    /**
     * 打开笔记App
     */
    public static void openNotePad() {
        Intent intent = new Intent();
        // NEW_TASK is set because the activity is started from the app context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(
            new ComponentName(getNotePadPackageName(IAssistantConfig.getInstance().getVoiceContext()),
                "com.hihonor.notes.NotePadActivity"));
        IAssistantConfig.getInstance().getAppContext().startActivity(intent);
    }

    /**
     * 打开笔记App主界面
     */
    public static void jumpToNodePad(IntentionExecutorInterface.CallBack callBack) {
        // Unlike openNotePad, this builds a MAIN/LAUNCHER intent and hands it to the UI through
        // the callback instead of starting it here.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName componentName =
            new ComponentName(getNotePadPackageName(IAssistantConfig.getInstance().getVoiceContext()),
                "com.hihonor.notes.NotePadActivity");
        intent.setComponent(componentName);
        callBack.onUiProcess(generateControlMessage(KEYGUARD_JUMP_LINK, intent));
    }

    private static VoiceKitMessage generateControlMessage(String content, Intent intent) {
        // Wraps the content string and intent in a CONTROL UI message; the UI side is expected to
        // act on the content and start the intent.
        MvLog.info(TAG, "generateControlMessage to Ui");
        UiPayload payload = new UiPayload();
        payload.setContent(content);
        payload.setIntent(intent);
        return VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
    }

    /**
     * Same route as jumpToNodePad, but the intent opens the item's own link.
     */
    public static void jumpToDetail(IntentionExecutorInterface.CallBack callBack, NotepadItem notepadItem) {
        callBack.onUiProcess(generateControlMessage(KEYGUARD_JUMP_LINK, buildToNotePadIntent(notepadItem)));
    }

    /**
     * Builds a VIEW intent on the item's finalLink, aimed at the notepad activity. A null item
     * yields an empty Intent with no component or data.
     */
    public static Intent buildToNotePadIntent(NotepadItem notepadItem) {
        if (notepadItem == null) {
            MvLog.debug(TAG, "buildToNotePadIntent item is null, return");
            return new Intent();
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        MvLog.debug(TAG, "buildToNotePadIntent finalLink = " + notepadItem.getFinalLink());
        intent.setData(Uri.parse(notepadItem.getFinalLink()));
        intent.setComponent(new ComponentName(getNotePadPackageName(IAssistantConfig.getInstance().getVoiceContext()),
            "com.hihonor.notes.NotePadActivity"));
        return intent;
    }

    /**
     * 处理messenger三方跳转数据
     *
     * @param messenger messenger
     * @return 处理结果代码
     */
    private int messengerApplication(Messenger messenger) {
        // Returns 3 for an empty action and 1 on every other path, whether the message was sent,
        // deferred, or replaced by a spoken error.
        String action = messenger.getAction();
        if (TextUtils.isEmpty(action)) {
            MvLog.error(TAG, "action is null!");
            return 3;
        }
        String callParamsType;
        // A missing callParamsType defaults to json.
        if (messenger.getCallParamsType() == null) {
            callParamsType = "json";
        } else {
            callParamsType = messenger.getCallParamsType();
        }
        String callParams;
        Object callParamsObject = messenger.getCallParams();
        if (callParamsObject != null) {
            MvLog.info(TAG,
                "callParamsType=" + callParamsType + " callParamsObjectClass=" + callParamsObject.getClass());
            if (callParamsObject instanceof JsonPrimitive) {
                // A JsonPrimitive is kept through its JSON text, so a string primitive keeps its
                // surrounding quotes; other objects are serialised with Gson.
                callParams = callParamsObject.toString();
            } else {
                callParams = GsonUtils.toJson(callParamsObject);
            }
        } else {
            callParams = null;
            MvLog.error(TAG, "callParams is null");
        }
        // Must run before the command checks below, since for String type it strips the braces
        // that JSON parsing needs.
        callParams = transformcallParams(callParams, callParamsType);
        // An empty action, empty params, or params of exactly {} stop here with a spoken error.
        if (!checkMessengerData(action, callParams)) {
            MvLog.error(TAG, "messenger data is null");
            displayAndSpeakRobotContent(
                IAssistantConfig.getInstance().getVoiceContext().getString(R.string.error_can_not_provide_services));
            return 1;
        }
        // Only notepad requests are cached; the reply handler reads this entry to decide on
        // permission handling.
        if (messenger.getPackageName() != null && messenger.getPackageName().equals(PACKAGE_NAME_NOTEPAD)) {
            MvLog.debug(TAG, "action is notePad!");
            MemoryCache.put(NOTE_CALL_PARAMS, callParams);
        }
        // A delete command is not sent to the service. The user hears a prompt and the notepad app
        // opens instead, with the TTS listener registered first so the float window can close when
        // speech ends.
        if (Objects.equals(getCommandFromString(callParams), COMMAND_DELETE_NOTE)) {
            MvLog.debug(TAG, "delete notePad,jump to app!");
            registerTtsListener();
            NotepadReportUtils.reportNotepadEvent("1", NOTEPAD_BUSINESS_TYPE);
            NotepadReportUtils.reportNotePadResult(NotepadResultCode.NOTEPAD_DELETE_JUMP_APP);
            displayAndSpeakNotCancelable(context.getString(R.string.notepad_delete), null);
            openNotePad();
            sharedDataMap.put("cancelContiuousDialog", true);
            return 1;
        }
        Bundle bundle = new Bundle();
        bundle.putString("callParams", callParams);
        bundle.putString("callParamsType", callParamsType);
        String pckName = messenger.getPackageName();// 目标App包名
        // Screenshot requests are not sent yet. The listener holds the action, package and bundle
        // until FLOAT_BACK_VIEW_END, and the task is moved to the back.
        if (action.equals(SCREEN_SHOT_ACTION)) {
            vaEventListener =
                new FloatMessageBusListener(action, pckName == null ? "" : pckName, bundle);
            screenshotWhenFloatWindowIsRemoved();
        } else {
            // sendMessage reports whether the service could be bound. A failure speaks an error
            // and reports a notepad bind failure, whichever package was targeted.
            boolean isServiceBind =
                sendMessage(action, pckName == null ? "" : pckName, bundle);
            if (!isServiceBind) {
                displayAndSpeakRobotContent(
                    IAssistantConfig.getInstance().getVoiceContext().getString(R.string.error_can_not_deal));
                NotepadReportUtils.reportNotePadResult(NotepadResultCode.NOTEPAD_BIND_FAIL);
                return 1;
            }
            // For this settings service the task is moved to the back after the message is sent.
            if (action.equals("com.hihonor.settings.HiVoiceCloudSettingsService")) {
                FloatWindowManager.getInstance().moveTaskToBack();
            }
        }
        return 1;
    }

    private void screenshotWhenFloatWindowIsRemoved() {
        // The listener is registered before the task moves back, so it is in place for the
        // FLOAT_BACK_VIEW_END event.
        MvLog.debug(TAG, "screenshotWhenFloatWindowIsRemoved");
        if (vaEventListener != null) {
            MvLog.info(TAG, "registerEventListener");
            VaMessageBus.registerListener(VaUnitName.PHONE_ACTION, vaEventListener);
        }
        FloatWindowManager.getInstance().moveTaskToBack();
    }

    private String transformcallParams(String callParams, String callParamsType) {
        // Null becomes an empty string. For type String every double quote and brace is removed,
        // so {"command":"x"} becomes command:x; other types pass through unchanged.
        if (callParams == null) {
            callParams = "";
        }
        if ("String".equals(callParamsType)) {
            callParams = callParams.replace("\"", "")
                .replace("{", "")
                .replace("}", "");
        }
        return callParams;
    }

    private int messengerSystem(Messenger messenger) {
        // Only checks that serviceName and methodName are present, returning 3 if either is empty,
        // and otherwise returns 1; nothing is sent on this route.
        String serviceName = messenger.getServiceName();
        String methodName = messenger.getMethodName();
        if (TextUtils.isEmpty(serviceName)) {
            MvLog.error(TAG, "serviceName is null!");
            return 3;
        }
        if (TextUtils.isEmpty(methodName)) {
            MvLog.error(TAG, "methodName is null!");
            return 3;
        }
        return 1;
    }

    /**
     * 检验数据的有效性
     *
     * @param action action
     * @param callParams callParams
     * @return 检验结果
     */
    private boolean checkMessengerData(String action, String callParams) {
        // Example: a set action with callParams {} fails, while {"a":1} passes.
        MvLog.info(TAG, "[checkMessengerData]");
        MvLog.debug(TAG, "action：" + action + ", callParams：" + callParams);
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        if (TextUtils.isEmpty(callParams) || "{}".equals(callParams)) {
            return false;
        }
        return true;
    }

    @Override
    public void clear() {
        // Unbinds the messenger service after the base clear. The reply handler calls this at once
        // on errors and through delayClear after a handled reply.
        super.clear();
        MvLog.info(TAG, "[clear]");
        unBindService();
    }

    @Override
    public void stop() {
        // If the listener still holds an unsent screenshot action, unbinding and unregistering are
        // deferred by setting isNeedReleaseSource. The listener calls stop again after sending, by
        // which point its action is empty, so the second call takes this cleanup branch.
        super.stop();
        if (vaEventListener != null && !StringUtils.isBlank(vaEventListener.getAction())) {
            MvLog.info(TAG, "action is not empty");
            isNeedReleaseSource = true;
        } else {
            isNeedReleaseSource = false;
            MvLog.info(TAG, "[stop]");
            unBindService();
            VaMessageBus.unregisterListener(VaUnitName.PHONE_ACTION, vaEventListener);
        }
    }

    private void submitActionQuery(Bundle bundle) {
        // Copies the known reply-bundle fields into a payload and sends it to the executor as an
        // IntelligentQuery directive. cardId is read as an int, and chipsText becomes an empty
        // array when the list is missing or empty.
        Payload payload = new Payload();
        if (bundle != null) {
            payload.getJsonObject().addProperty("cardId", bundle.getInt("cardId"));
            payload.getJsonObject().addProperty("cardType", bundle.getString("cardType"));
            payload.getJsonObject().addProperty("displayText", bundle.getString("displayText"));
            payload.getJsonObject().addProperty("ttsText", bundle.getString("ttsText"));
            payload.getJsonObject().addProperty("link", bundle.getString("link"));
            payload.getJsonObject().addProperty("chips", bundle.getString("chips"));
            payload.getJsonObject().addProperty("clockIntent", bundle.getString("clockIntent"));
            try {
                List<String> chipsTextList = bundle.getStringArrayList("chipsText");
                JsonArray chipsText = new JsonArray();
                if (chipsTextList == null || chipsTextList.size() == 0) {
                    payload.getJsonObject().add("chipsText", chipsText);
                } else {
                    chipsTextList.forEach(chiptext -> chipsText.add(chiptext));
                    payload.getJsonObject().add("chipsText", chipsText);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                MvLog.error(TAG, "showChips ArrayIndexOutOfBoundsException");
            }
        }
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("IntelligentQuery", "HiAssistant"));
        headerPayload.setPayload(payload);
        voiceKitMessage.getDirectives().add(headerPayload);
        sendMessageToExecutor(voiceKitMessage);
    }

    private String getShowText(int resultCode, Map<String, String> slotInfo) {
        // Returns the display text of the first response whose resultCode string equals the code,
        // with slots filled in. No messengerInfo, no responses, or no match gives an empty string.
        if (messengerInfo == null || messengerInfo.getResponses() == null) {
            return "";
        }
        for (Response response : messengerInfo.getResponses()) {
            if (TextUtils.equals(String.valueOf(resultCode), response.getResultCode())) {
                String responseText = response.getCommandUserInteractionDisplayText() != null
                    ? response.getCommandUserInteractionDisplayText().getText() :
                    null;
                return getFormattedText(responseText, slotInfo);
            }
        }
        return "";
    }

    private String getTtsText(int resultCode, Map<String, String> slotInfo) {
        // Same lookup as getShowText, but it reads the speak text of the matching response.
        if (messengerInfo == null || messengerInfo.getResponses() == null) {
            return "";
        }
        for (Response response : messengerInfo.getResponses()) {
            if (TextUtils.equals(String.valueOf(resultCode), response.getResultCode())) {
                String ttsText = response.getCommandUserInteractionSpeak() != null
                    ? response.getCommandUserInteractionSpeak().getText() :
                    null;
                return getFormattedText(ttsText, slotInfo);
            }
        }
        return "";
    }

    private Map<String, String> getSlotInfo(JSONObject kitReply) {
        // Flattens responseData into a string map with optString, so nested objects or arrays
        // become their JSON text.
        JSONObject slotData = kitReply.optJSONObject(RESPONSE_DATA);
        Map<String, String> slotInfo = new HashMap<>();
        if (slotData != null) {
            Iterator<String> it = slotData.keys();
            while (it.hasNext()) {
                String key = it.next();
                slotInfo.put(key, slotData.optString(key));
            }
        }
        return slotInfo;
    }

    private String getFormattedText(String inputText, Map<String, String> slotInfo) {
        // Replaces each #{key} with its slot value. Example: "Found #{count} notes" with count=3
        // gives "Found 3 notes"; a placeholder with no matching slot stays as written.
        if (inputText == null) {
            return "";
        }
        String result = inputText;
        if (slotInfo != null && !slotInfo.isEmpty()) {
            for (Map.Entry<String, String> entry : slotInfo.entrySet()) {
                String slotValue = entry.getValue() == null ? "" : entry.getValue();
                result = result.replace("#{" + entry.getKey() + "}", slotValue);
            }
        }
        return result;
    }

    private String getCommandFromString(String callParams) {
        // Returns the command field of callParams read as JSON, or null for empty, non-JSON or
        // command-less input. String-type params, once stripped of braces, therefore yield null.
        JSONObject callParamsObj = null;
        String command = null;
        try {
            if (!TextUtils.isEmpty(callParams)) {
                callParamsObj = new JSONObject(callParams);
            }
            if (callParamsObj != null && callParamsObj.has("command")) {
                command = callParamsObj.getString("command");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Holds one pending screenshot request. On FLOAT_BACK_VIEW_END it sends the request once,
     * empties action so later events do nothing, and runs stop if stop was deferred; other event
     * types are ignored.
     */
    class FloatMessageBusListener implements VaEventListener {
        String action;

        String packageName;

        Bundle data;

        FloatMessageBusListener(String action, String packageName, Bundle data) {
            this.action = action;
            this.packageName = packageName;
            this.data = data;
        }

        @Override
        public void onReceive(VaMessage msg) {
            MvLog.info(TAG, "eventType：" + msg.getEventType());
            if (msg.getEventType() == VaEvent.FLOAT_BACK_VIEW_END) {
                MvLog.debug(TAG, "receive FLOAT_BACK_VIEW_END");
                if (StringUtils.isBlank(action)) {
                    return;
                }
                sendMessage(action, packageName == null ? "" : packageName, data);
                // Emptying action means a later stop sees nothing pending and performs the
                // cleanup.
                action = "";
                if (isNeedReleaseSource) {
                    stop();
                }
            }
        }

        public String getAction() {
            return action;
        }
    }
}
