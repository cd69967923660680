/*
 * Executes Command-namespace directives of two kinds: a deeplink, which becomes an activity launch
 * in a named package, and a messenger call, which packs call parameters into a Bundle and sends
 * them to an external service through the inherited sendMessage. Replies from that service arrive
 * on MessengerHandler. It turns the reply JSON into display text, speech and an optional JS card,
 * or forwards an empty reply that carries an intelligent card type to the executor as an
 * IntelligentQuery directive. processMessenger must run before a reply is handled, because
 * fallback texts are looked up in the stored messengerInfo responses. After a handled reply the
 * group clears itself 500 ms later, which unbinds the service.
 */
package com.dorbebex.hiassistant.platform.commonaction.abilityaction;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.Messenger;
import com.hihonor.aipluginengine.voiceservice.common.Response;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.dorbebex.hiassistant.platform.commonaction.AbstractMessengerActionGroup;
import com.dorbebex.hiassistant.platform.commonaction.payload.command.Deeplink;
import com.dorbebex.hiassistant.platform.commonaction.payload.command.util.AppUtils;
import com.dorbebex.hiassistant.platform.commonaction.util.IntelligentUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理Deeplink、 Messenger
 *
 */
public class CommandActionGroup extends AbstractMessengerActionGroup {
    /**
     * 退出时间
     */
    private static final int FIVE_HUNDRED_MILLISECOND = 500;

    /**
     * Value 2 has two uses: it is the reply errorCode that makes processReplyResult send a
     * MESSENGER control message, and it is the failure return of processDeeplink.
     */
    private static final int RESULT_CODE_UNLOGIN = 2;
    private static final String RESULT_CODE = "resultCode";
    private static final String TTS_TEXT = "ttsText";
    /**
     * 情景：本次意图已执行
     */
    private static final int TTS_CODE_ALREADY_EXECUTED = 1;
    private static final int TTS_CODE_APP_CLOSED_OR_CLOSEAPP_NOT_INSTALLED = 2;
    private static final int TTS_CODE_RETURN_NOT_INSTALLED = 3;
    /**
     * 情景：均执行成功
     */
    private static final int TTS_CODE_EXECUTE_SUCCESS = 0;
    private static final String TAG = "CommandActionGroup";
    private int retCode;
    private Context mContext = IAssistantConfig.getInstance().getAppContext();
    /**
     * 结果码：失败
     */
    public static final String DIALOG_RESULT_SERVICE_ERROR = "10";
    /**
     * 出参数据为空
     */
    public static final String MESSENGER_DATA_NULL = "10";
    /**
     * 出参设置出错
     */
    public static final String FORMAT_ERROR = "11";
    /**
     * Keys shared by the service reply JSON, the reply Bundle and the outgoing IntelligentQuery
     * payload; CARD_TYPE decides whether an empty reply is forwarded at all.
     */
    private static final String CARD_ID = "cardId";
    private static final String CARD_PARAMS = "cardParams";
    private static final String CARD_URL = "cardUrl";
    private static final String CARD_TYPE = "cardType";
    private static final int NUMBER_COUNT = 2;
    /**
     * Reply JSON key whose object members become the values for the #{key} placeholders filled by
     * getFormattedText.
     */
    private static final String RESPONSE_DATA = "responseData";
    /**
     * Set by processMessenger and read when a reply omits responseText or ttsText; its Response
     * entries supply fallback texts keyed by result code.
     */
    private Messenger messengerInfo;
    private static final int DIS_RESULT_SUCCESS = 0;
    /**
     * isDis of the last messenger directive; a value of 1 triggers RELEASE_ENGINE after dispatch.
     */
    private int isDis;

    /**
     * Installs the reply handler in the inherited mMessengerHandler field, so replies and the
     * delayed clear run on the Looper of the thread that builds this group.
     */
    public CommandActionGroup() {
        mMessengerHandler = new MessengerHandler();
    }

    /**
     * 延时清除，服务结束是调用
     */
    private void delayClear(long delay) {
        // Posting to the same handler makes clear run on the reply-handling thread, at least delay
        // milliseconds later.
        mMessengerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clear();
            }
        }, delay);
    }

    private void onDestroy() {
        // Tells the executor that this directive is finished, so the dialog does not keep waiting
        // when a reply cannot be processed.
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.EXECUTOR_FINISHED, null);
    }

    class MessengerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // isStopped comes from the base class; replies that arrive after a stop are dropped
            // without clearing or notifying the executor.
            if (isStopped) {
                MvLog.info(TAG, "handleMessage action isStopped");
                return;
            }
            MvLog.info(TAG, "received msg what:" + msg.what);
            switch (msg.what) {
                // Codes 272 and 10000 are both treated as a service reply; 273 is handled as the
                // timeout signal.
                case 272:
                case 10000:
                    MvLog.info(TAG, "get messenger reply");
                    Bundle bundle = msg.getData();
                    if (null == bundle) {
                        MvLog.error(TAG, "bundle is null");
                        clear();
                        onDestroy();
                        return;
                    }
                    String replyString = bundle.getString("serviceReply");
                    // A non-empty serviceReply is the normal JSON reply. An empty one is accepted
                    // only when the Bundle carries a card type that IntelligentUtil classifies as
                    // intelligent, and then its fields are sent on as a query.
                    if (!TextUtils.isEmpty(replyString)) {
                        processReplyResult(replyString);
                    } else {
                        if (!IntelligentUtil.isIntelligentIntent(bundle.getString(CARD_TYPE))) {
                            MvLog.error(TAG, "error, replyString is empty");
                            clear();
                            onDestroy();
                            return;
                        }
                        submitActionQuery(bundle);
                    }
                    // Both handled paths end here, so the service is unbound 500 ms after a reply;
                    // the early returns above clear at once instead.
                    delayClear(FIVE_HUNDRED_MILLISECOND);
                    break;
                case 273:
                    MvLog.info(TAG, "get messenger time out");
                    // On timeout the group clears immediately and speaks a retry prompt, but does
                    // not send EXECUTOR_FINISHED itself.
                    clear();
                    displayAndSpeakRobotContent(
                            IAssistantConfig.getInstance().getVoiceContext().getString(R.string.error_can_try_again));
                    break;
                default:
                    MvLog.warn(TAG, "unknown msg what:" + msg.what);
            }
        }
    }

    /**
     * Turns one reply JSON into UI output. An explicit responseText or ttsText wins; when either
     * is missing, the numeric errorCode is matched against the stored messenger Responses and the
     * matched template is filled from responseData. Example: errorCode 0, a Response with
     * resultCode "0" showing "Done in #{room}", and responseData {"room":"kitchen"} yield "Done in
     * kitchen".
     */
    private void processReplyResult(String replyString) {
        MvLog.debug(TAG, "replyString is " + replyString);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(replyString);
        } catch (JSONException e) {
            MvLog.error(TAG, "reply json error");
        }
        // Malformed JSON ends the directive without showing anything; the handler's delayed clear
        // still follows once this method returns.
        if (jsonObject == null) {
            onDestroy();
            return;
        }
        // optInt yields 0 when errorCode is absent, so a reply without it selects the Response
        // whose result code is "0".
        int errorCode = jsonObject.optInt("errorCode");
        if (errorCode == RESULT_CODE_UNLOGIN) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_CODE, errorCode);
            sendControlMessage("MESSENGER", intent);
        }

        // isFinish defaults to true and is only logged here.
        boolean isFinish = jsonObject.optBoolean("isFinish", true);
        MvLog.info(TAG, "errorCode is " + errorCode + " isFinish = " + isFinish);
        Map<String, String> params = getSlotInfo(jsonObject);
        String showText = jsonObject.optString("responseText");
        String tts = jsonObject.optString(TTS_TEXT);
        if (TextUtils.isEmpty(showText)) {
            showText = getShowText(errorCode, params);
        }
        if (TextUtils.isEmpty(tts)) {
            tts = getTtsText(errorCode, params);
        }
        MvLog.debug(TAG, "showText is " + showText + " ttsText" + tts);
        if (!TextUtils.isEmpty(showText)) {
            sendRobotContentToUi(showText);
        }

        sendCardToUi(jsonObject);

        // When there is nothing to speak, the executor receives CALLBACK_RESULT true directly from
        // this method.
        if (!TextUtils.isEmpty(tts)) {
            sendTextToSpeak(tts);
        } else {
            MvLog.info(TAG, "tts is null");
            intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, true);
        }
    }

    /**
     * Shows a JS card only when the reply has a non-empty cardId; cardUrl and cardParams are
     * passed through as strings, empty when absent.
     */
    private void sendCardToUi(JSONObject jsonObject) {
        String cardId = jsonObject.optString(CARD_ID);
        String cardUrl = jsonObject.optString(CARD_URL);
        String cardParams = jsonObject.optString(CARD_PARAMS);
        if (TextUtils.isEmpty(cardId)) {
            MvLog.info(TAG, "no need show card");
        } else {
            MvLog.info(TAG, "reply, cardId=" + cardId);
            MvLog.debug(TAG, "reply, cardUrl =" + cardUrl + " cardInfo = " + cardParams);
            UiConversationCard camiJsCard = new UiConversationCard();
            camiJsCard.setTemplateName("JsCard");
            UiConversationCard.TemplateData camiJsTempData = new UiConversationCard.TemplateData();
            camiJsTempData.setKeyValue("jsParameters", cardParams);
            camiJsTempData.setKeyValue("jsTemplateId", cardId);
            camiJsTempData.setKeyValue("cardUrl", cardUrl);
            camiJsCard.setTemplateData(camiJsTempData);
            DisplayCardPayload displaycardpayload = new DisplayCardPayload();
            displaycardpayload.setCard(camiJsCard);
            sendCardMsgToUi(camiJsCard);
        }
    }

    /**
     * 处理Deeplink
     */
    @Action(name = "Deeplink", nameSpace = "Command")
    public int processDeeplink(Deeplink deeplink) {
        // Returns 2 after speaking a cannot-deal message when the directive is null or lacks a url
        // or package name. Otherwise it launches the activity and returns 0, whether or not the
        // launch succeeded. Dialog results reported: 2 for null, 3 for invalid data, 1 before the
        // launch, 6 if the launch then fails.
        MvLog.info(TAG, "processDeeplink called");
        if (null == deeplink) {
            MvLog.info(TAG, "deeplink is null");
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getVoiceContext().getString(
                    R.string.error_can_not_deal));
            CommonOperationReport.setDialogResult("2");
            return RESULT_CODE_UNLOGIN;
        } else {
            int isDispose = deeplink.getIsDis();
            String url = deeplink.getUrl();
            String pkgName = deeplink.getPackageName();
            String appName = deeplink.getAppName();
            if (!isValidDeeplinkData(url, pkgName)) {
                MvLog.error(TAG, "data is error");
                displayAndSpeakRobotContent(IAssistantConfig.getInstance().getVoiceContext().getString(
                        R.string.error_can_not_deal));
                CommonOperationReport.setDialogResult("3");
                return RESULT_CODE_UNLOGIN;
            }
            CommonOperationReport.setDialogResult("1");
            processStartActivity(deeplink);
            MvLog.info(TAG, "deeplink isDis is " + isDispose);
            // isDis 1 asks the base class to release the engine after the launch attempt.
            if (isDispose == 1) {
                sendReleaseEngineMessage("RELEASE_ENGINE");
            }
            return TTS_CODE_EXECUTE_SUCCESS;
        }
    }

    private boolean isValidDeeplinkData(String url, String pkgName) {
        if (TextUtils.isEmpty(url)) {
            MvLog.error(TAG, "url is error");
            return false;
        }
        if (TextUtils.isEmpty(pkgName)) {
            MvLog.error(TAG, "appName is error");
            return false;
        }
        return true;
    }

    /**
     * Uses the directive's own action only when some activity in the target package resolves it
     * for this URL, and otherwise falls back to ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is needed
     * because the launch goes through the application context, not an activity.
     */
    private void processStartActivity(Deeplink deeplink) {
        if (TextUtils.isEmpty(deeplink.getUrl())) {
            CommonOperationReport.setDialogResult("2");
            return;
        }
        MvLog.info(TAG, "processStartActivity deeplink=" + deeplink);
        Intent intent = new Intent();

        Context context = IAssistantConfig.getInstance().getAppContext();
        if (isActionValid(context, deeplink)) {
            MvLog.debug(TAG, "use dm action");
            intent.setAction(deeplink.getAction());
        }else {
            intent.setAction(Intent.ACTION_VIEW);
        }
        intent.setData(Uri.parse(deeplink.getUrl()));
        intent.setPackage(deeplink.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "activity is not found");
            // When no activity handles the intent, the app is looked up on the web by its display
            // name instead.
            AppUtils.searchAppFromWeb(deeplink.getAppName());
            CommonOperationReport.setDialogResult("6");
        } catch (SecurityException e) {
            MvLog.error(TAG, "not have the permission for the app");
            MvLog.error(TAG, "SecurityException " + e.getMessage());
            CommonOperationReport.setDialogResult("6");
        }
    }

    /**
     * True only if the action is non-empty and PackageManager finds at least one activity for that
     * action, URL and package; a null result list falls through to the log line and false.
     */
    private static boolean isActionValid(Context context, Deeplink deeplink) {
        final String action = deeplink.getAction();
        MvLog.debug(TAG, "isActionValid action = " + action);
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(action).setData(Uri.parse(deeplink.getUrl())).setPackage(deeplink.getPackageName());
        final List<ResolveInfo> acts = pm.queryIntentActivities(intent, 0);
        if (acts != null) {
            return !acts.isEmpty();
        }

        MvLog.info(TAG, "action " + action + "url " + deeplink.getUrl() + "is not exist in:" + deeplink.getPackageName());
        return false;
    }

    /**
     * 处理Messenger
     */
    @Action(name = "Messenger", nameSpace = "Command")
    public int processMessenger(Messenger messenger) {
        // Dispatches by format. Empty or "Application" goes to a service call, "System" only
        // validates serviceName and methodName, and any other format leaves the result at 0 with
        // FORMAT_ERROR reported. messengerInfo is stored first so that a later reply can find its
        // fallback texts.
        MvLog.info(TAG, "processMessenger called");
        if (null == messenger) {
            MvLog.error(TAG, "messenger is null!");
            CommonOperationReport.setDialogResult("2");
            return TTS_CODE_RETURN_NOT_INSTALLED;
        }
        this.messengerInfo = messenger;
        // 应用或系统
        String format = messenger.getFormat();
        isDis = messenger.getIsDis();
        int result = 0;
        CommonOperationReport.setDialogResult("1");
        if (TextUtils.isEmpty(format) || TextUtils.equals(format, "Application")) {
            result = messengerApplication(messenger);
        } else if (TextUtils.equals(format, "System")) {
            result = messengerSystem(messenger);
        } else {
            MvLog.error(TAG, "format is error!");
            CommonOperationReport.setDialogResult(FORMAT_ERROR);
        }
        // The release check runs for every outcome past the null check, including validation
        // failures and unknown formats.
        if (isDis == TTS_CODE_ALREADY_EXECUTED) {
            MvLog.info(TAG, "isDis is 1");
            sendReleaseEngineMessage("RELEASE_ENGINE");
        }
        return result;
    }

    /**
     * Returns 3 when the action is missing and 1 in every other case, even when the parameters are
     * empty or sendMessage fails; those failures are voiced to the user instead.
     */
    private int messengerApplication(Messenger messenger) {
        String action = messenger.getAction();
        if (TextUtils.isEmpty(action)) {
            MvLog.error(TAG, "action is null!");
            CommonOperationReport.setDialogResult("2");
            return TTS_CODE_RETURN_NOT_INSTALLED;
        }
        String callParamsType = "json";
        // callParamsType defaults to json when the directive omits it.
        if (null != messenger.getCallParamsType()) {
            callParamsType = messenger.getCallParamsType();
        }
        Object callParamsObject = messenger.getCallParams();
        String callParams = null;
        if (callParamsObject != null) {
            MvLog.info(TAG,
                "callParamsType=" + callParamsType + " callParamsObjectClass=" + callParamsObject.getClass());
            // A JSON primitive is taken via toString, which keeps a string's surrounding quotes;
            // anything else is serialized with Gson.
            callParams = callParamsObject instanceof JsonPrimitive ? callParamsObject.toString()
                : GsonUtils.toJson(callParamsObject);
        } else {
            MvLog.error(TAG, "callParams is null");
            CommonOperationReport.setDialogResult("2");
        }
        // Null callParams becomes an empty string here and so fails the data check below.
        String replyObject = transformcallParams(callParams, callParamsType);
        if (!checkMessengerData(action, replyObject)) {
            MvLog.error(TAG, "messenger data is null");
            CommonOperationReport.setDialogResult(MESSENGER_DATA_NULL);
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getVoiceContext().getString(
                    R.string.error_can_not_provide_services));
            return TTS_CODE_ALREADY_EXECUTED;
        }
        Bundle bundle = new Bundle();
        bundle.putString("callParams", replyObject);
        bundle.putString("callParamsType", callParamsType);
        // A null package name is sent as an empty string.
        String servicePackageName = messenger.getPackageName() == null ? "" : messenger.getPackageName();
        // If sendMessage returns false, the user hears a cannot-deal message, and the return value
        // still stays 1.
        if (!sendMessage(action, servicePackageName, bundle)) {
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getVoiceContext().getString(
                    R.string.error_can_not_deal));
            CommonOperationReport.setDialogResult(MESSENGER_DATA_NULL);
        }
        return TTS_CODE_ALREADY_EXECUTED;
    }

    /**
     * With type String the JSON is flattened by deleting every quote and brace, so
     * {"city":"Paris"} becomes city:Paris; other types pass through unchanged.
     */
    private String transformcallParams(String replyObject, String callParamsType) {
        String result = replyObject;
        if (result == null) {
            result = "";
        }
        if ("String".equals(callParamsType)) {
            result = result.replace("\"", "");
            result = result.replace("{", "");
            result = result.replace("}", "");
        }
        return result;
    }

    /**
     * Only checks that serviceName and methodName are present; nothing is invoked here, and
     * success returns 1.
     */
    private int messengerSystem(Messenger messenger) {
        String serviceName = messenger.getServiceName();
        String methodName = messenger.getMethodName();

        if (TextUtils.isEmpty(serviceName)) {
            MvLog.error(TAG, "serviceName is null!");
            CommonOperationReport.setDialogResult("2");
            return TTS_CODE_RETURN_NOT_INSTALLED;
        }
        if (TextUtils.isEmpty(methodName)) {
            MvLog.error(TAG, "methodName is null!");
            CommonOperationReport.setDialogResult("2");
            return TTS_CODE_RETURN_NOT_INSTALLED;
        }
        return TTS_CODE_ALREADY_EXECUTED;
    }

    /**
     * Requires a non-empty action and parameters that are neither empty nor exactly "{}"; an
     * object with whitespace such as "{ }" passes.
     */
    private boolean checkMessengerData(String action, String replyObject) {
        boolean result = false;
        MvLog.info(TAG, "[checkMessengerData]");
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        if (!TextUtils.isEmpty(replyObject) && !"{}".equals(replyObject)) {
            result = true;
        }
        return result;
    }

    /**
     * Both clear and stop unbind the messenger service after the base class work, so either one
     * ends the connection.
     */
    @Override
    public void clear() {
        super.clear();
        MvLog.info(TAG, "[clear]");
        unBindService();
    }

    /**
     * 提交Action查询
     */
    private void submitActionQuery(Bundle bundle) {
        // Copies the card fields of an empty reply into an IntelligentQuery directive and hands it
        // to the executor. Missing string keys become JSON nulls, cardId reads as 0 when absent,
        // and chipsText is always added, empty when the Bundle has no list.
        Payload payload = new Payload();
        if (bundle != null) {
            payload.getJsonObject().addProperty(CARD_ID, bundle.getInt(CARD_ID));
            payload.getJsonObject().addProperty(CARD_TYPE, bundle.getString(CARD_TYPE));
            payload.getJsonObject().addProperty("displayText", bundle.getString("displayText"));
            payload.getJsonObject().addProperty("ttsText", bundle.getString(TTS_TEXT));
            payload.getJsonObject().addProperty("link", bundle.getString("link"));
            payload.getJsonObject().addProperty("chips", bundle.getString("chips"));
            payload.getJsonObject().addProperty("clockIntent", bundle.getString("clockIntent"));
            try {
                List<String> label = bundle.getStringArrayList("chipsText");
                JsonArray jsonArray = new JsonArray();
                if (label != null && label.size() != 0) {
                    label.forEach((inner) -> {
                            jsonArray.add(inner);
                    });
                }
                payload.getJsonObject().add("chipsText", jsonArray);
            } catch (ArrayIndexOutOfBoundsException e) {
                MvLog.error(TAG, "showChips ArrayIndexOutOfBoundsException");
            }
        }
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        HeaderPayload requestMsg = new HeaderPayload();
        requestMsg.setHeader(new Header("IntelligentQuery", "HiAssistant"));
        requestMsg.setPayload(payload);
        voiceKitMessage.getDirectives().add(requestMsg);
        sendMessageToExecutor(voiceKitMessage);
    }

    @Override
    public void stop() {
        super.stop();
        MvLog.info(TAG, "[stop]");
        // stop service
        unBindService();
    }

    /**
     * Returns the display text of the first Response whose result code string equals the error
     * code, with placeholders filled. It returns empty when there is no match, no stored messenger
     * or no display text.
     */
    private String getShowText(int result, Map<String, String> params) {
        String showText = "";
        if (null != messengerInfo && null != messengerInfo.getResponses()) {
            List<Response> responses = messengerInfo.getResponses();
            for (Response pair : responses) {
                if (sameResult(String.valueOf(result), pair.getResultCode())) {
                    String text = pair.getCommandUserInteractionDisplayText() == null ? null
                            : pair.getCommandUserInteractionDisplayText().getText();
                    showText = getFormattedText(text, params);
                    break;
                }
            }
        }
        return showText;
    }

    /**
     * Same lookup as getShowText, but reads the speak text of the matching Response.
     */
    private String getTtsText(int result, Map<String, String> params) {
        String ttsText = "";
        if (null != messengerInfo && null != messengerInfo.getResponses()) {
            List<Response> responses = messengerInfo.getResponses();
            for (Response response : responses) {
                if (sameResult(String.valueOf(result), response.getResultCode())) {
                    String text = response.getCommandUserInteractionSpeak() == null ? null
                            : response.getCommandUserInteractionSpeak().getText();
                    ttsText = getFormattedText(text, params);
                    break;
                }
            }
        }
        return ttsText;
    }

    /**
     * Copies every member of the responseData object as a string; a reply without that object
     * yields an empty map, which leaves placeholders unfilled.
     */
    private Map<String, String> getSlotInfo(JSONObject jsonObject) {
        JSONObject slots = jsonObject.optJSONObject(RESPONSE_DATA);
        Map<String, String> slotInfo = new HashMap<>();
        if (null != slots) {
            Iterator<String> iterator = slots.keys();
            while (iterator.hasNext()) {
                String slotKey = iterator.next();
                slotInfo.put(slotKey, slots.optString(slotKey));
            }
        }
        return slotInfo;
    }

    /**
     * Compares strings, so a Response result code of "00" does not match error code 0.
     */
    private boolean sameResult(String resultCode, String showTextResultCode) {
        return TextUtils.equals(resultCode, showTextResultCode);
    }

    /**
     * Substitutes each #{key} with its slot value, and a null value with an empty string;
     * placeholders that have no matching slot stay in the text.
     */
    private String getFormattedText(String text, Map<String, String> params) {
        String result = text;
        if (null == text) {
            return "";
        }
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                String mapValue = param.getValue();
                if (null == mapValue) {
                    mapValue = "";
                }
                // literal placeholder replacement, so "$" or "\" in slot values are kept as-is
                result = result.replace("#{" + param.getKey() + "}", mapValue);
            }
        }

        return result;
    }
}
