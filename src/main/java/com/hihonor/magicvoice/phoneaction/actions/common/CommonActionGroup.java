/*
 * Runs the assistant's common dialog actions: each @Action method takes a parsed payload, does
 * local work on the device, and returns an int status to the action framework. Handlers report
 * back in three ways: voice-context updates through PlatformAppMgr.SDK, robot text and speech
 * through the inherited send helpers, and control messages to the UI. Per-dialog state passes
 * between actions through sharedDataMap and getSharedDataInDialog; for example, CheckAppExist
 * stores "PackageName" for a later OpenApp, and OpenApp sets "cancelContiuousDialog" for
 * DialogFinished. One main-looper handler serializes delayed text resends and the reply-or-timeout
 * pair of the reflective ClassInvoke call, and clear() drops the pending ones. The app open, exit,
 * return and uninstall flows first resolve a package name, then pick the spoken reply from the
 * payload's response list by result code.
 */
package com.hihonor.magicvoice.phoneaction.actions.common;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.DisplayCardPayload;
import com.hihonor.aipluginengine.voiceservice.common.RecordStartType;
import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.UuidUtils;
import com.hihonor.android.content.pm.IPackageDeleteObserverEx;
import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.payload.common.AppJump;
import com.hihonor.magicvoice.phoneaction.payload.common.AppLink;
import com.hihonor.magicvoice.phoneaction.payload.common.AppPayload;
import com.hihonor.magicvoice.phoneaction.payload.common.AppResponse;
import com.hihonor.magicvoice.phoneaction.payload.common.CheckAppExist;
import com.dorbebex.hiassistant.platform.commonaction.payload.command.Deeplink;
import com.hihonor.magicvoice.phoneaction.payload.common.DeviceItem;
import com.hihonor.magicvoice.phoneaction.payload.common.DialogFinished;
import com.hihonor.magicvoice.phoneaction.payload.common.DisplayText;
import com.hihonor.magicvoice.phoneaction.payload.common.GpsInfoRequest;
import com.hihonor.magicvoice.phoneaction.payload.common.HintChipsPayload;
import com.hihonor.magicvoice.phoneaction.payload.common.HonorLoginPayload;
import com.hihonor.magicvoice.phoneaction.payload.common.LocalSearch;
import com.hihonor.magicvoice.phoneaction.payload.common.OpenApp;
import com.hihonor.magicvoice.phoneaction.payload.common.PermissionPayload;
import com.hihonor.magicvoice.phoneaction.payload.common.PlaySpeakSound;
import com.hihonor.magicvoice.phoneaction.payload.common.ReflectPayload;
import com.hihonor.magicvoice.phoneaction.payload.common.RequestPayload;
import com.hihonor.magicvoice.phoneaction.payload.common.ResendTextInfo;
import com.hihonor.magicvoice.phoneaction.payload.common.SmarthomeCard;
import com.hihonor.magicvoice.phoneaction.payload.common.Speak;
import com.hihonor.magicvoice.phoneaction.payload.common.ToastContent;
import com.hihonor.magicvoice.phoneaction.payload.common.UnlockScreen;
import com.hihonor.magicvoice.phoneaction.payload.common.WebUrlPayload;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.AppInfo;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.AppInfoToDm;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.QueryAppInfo;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.CommunicationActionUtils;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.ContactShowResult;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.TtsUiMsgProcess;
import com.hihonor.magicvoice.phoneaction.utils.CommandUtil;
import com.hihonor.magicvoice.phoneaction.utils.CommonUtils;
import com.hihonor.magicvoice.phoneaction.utils.ContinuousDialogUtil;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicTtsUiMsgProcess;
import com.hihonor.magicvoice.phonebase.bean.DisplayLoading;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.bean.common.LocationInfoBean;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.report.SpecificEventReport;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.SoundManager;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.tts.TtsListenerInterface;
import com.hihonor.magicvoice.phonebase.util.AccountHelper;
import com.hihonor.magicvoice.phonebase.util.AppMapper;
import com.hihonor.magicvoice.phonebase.util.CustomTtsUtil;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.FlashlightUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.OpenAppUtil;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.PermissionUtils;
import com.hihonor.magicvoice.phonebase.util.ToastUtil;
import com.hihonor.magicvoice.phonebase.util.VolumeUtil;
import com.hihonor.magicvoice.visibleoperate.VoiceVisibleManager;
import com.hihonor.magicvoice.voiceui.common.util.DismissKeyguardUtil;
import com.hihonor.magicvoice.voiceui.common.util.ScreenUnlockUtil;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FakeFloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.util.StreamTtsUtil;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;
import com.hihonor.searchservice.basic.kit.search.GlobalSearchResponse;
import com.hihonor.searchservice.basic.kit.search.GroupResult;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.response.HitDoc;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the TTS processors and uninstall receiver it registers, so that each new registration
 * first unregisters the previous instance of the same kind.
 */
public final class CommonActionGroup extends PhoneBaseActionGroup {
    /**
     * Dialog-result codes written to CommonOperationReport by the app-control flows: "30" for an
     * empty app name, "31" for a failed uninstall, "32" for a flashlight refused on low battery,
     * "33" for closing an app that is not installed and "34" when local search finds nothing.
     */
    public static final String APP_CONTROL_FAIL_FLASHLIGHT = "32";
    public static final String APP_CONTROL_FAIL_PKG_EMPTY = "30";
    public static final String APP_CONTROL_FAIL_UNINSTALL = "31";
    public static final String APP_CONTROL_NOT_INSTALL = "33";
    public static final String DIALOG_RESULT_LOCAL_SEARCH_NOT_EXIT = "34";
    /**
     * Battery percent at or below which the flashlight is refused. The default of -1, used when
     * the battery broadcast lacks a level extra, is also at or below 5, so a missing level refuses
     * the flashlight too.
     */
    private static final int BATTERY_LEVEL_THRESHOLD = 5;
    private static final float COMPENSATION_FOR_ROUND = 0.5f;
    private static final int DEFAULT_BATTERY_LEVEL = -1;
    /**
     * Reported as "openType" in the SearchLocalInfo context: 0 when the local-search hit came from
     * the launcher domain, 1 otherwise, including when nothing was found.
     */
    private static final int JUMP_TO_LAUNCHER = 0;
    private static final int JUMP_TO_SETTING = 1;
    /**
     * Number of decimal digits kept in reported coordinates when the request precision is 0 or
     * can't be parsed.
     */
    private static final int LOCATION_MAX_LENGTH = 6;
    /**
     * What codes for interactionMessengerHandler: a delayed text resend, a reply from a
     * reflectively invoked system service, and the 5 s deadline for that reply.
     */
    private static final int MSG_RESEND = 1000;
    private static final int MSG_SERVICE = 272;
    private static final int MSG_TIMEOUT = 273;
    private static final int SECONDS_PER_MINUTE = 60;
    /**
     * Resend delay in milliseconds that replaces the payload's own delay while MemoryCache
     * "currentStatus" is "running".
     */
    private static final int SKILL_RESEND_DELAY = 150;
    /**
     * These codes are turned into strings and matched against AppResponse.getResultCode to choose
     * which reply is shown and spoken. Several names share the value 2, so "not installed", "can't
     * uninstall" and "closed or not installed" all select the same response entry.
     */
    private static final int TTS_CODE_ALREADY_EXECUTED = 1;
    private static final int TTS_CODE_APP_CAN_NOT_UNINSTALL = 2;
    private static final int TTS_CODE_APP_CLOSED_OR_CLOSEAPP_NOT_INSTALLED = 2;
    private static final int TTS_CODE_APP_NOT_INSTALL = 2;
    private static final int TTS_CODE_EXECUTE_SUCCESS = 0;
    private static final int TTS_CODE_RETURN_NOT_INSTALLED = 3;
    /**
     * Time in milliseconds that invoke() waits for a service reply before speaking the
     * execute-failed text.
     */
    private static final long TIMEOUT_DELAYED = 5000;
    private static final long VIDEO_WEB_VIEW_START_DELAYED = 300;
    /**
     * Action of the callback broadcast that the package installer fires through the PendingIntent
     * built in uninstallSelectePackages, and the only action UninstallBroadcastReceiver handles.
     */
    private static final String ACTION_GET_UNINSTALL_RESULT = "com.hihonor.magicvoice.ACTION_GET_UNINSTALL_RESULT";
    /**
     * Receiver permission for the silent-delete broadcast: only receivers holding it get the
     * request.
     */
    private static final String DELETE_PACKAGES_PERMISSION =
        "com.android.packageinstaller.permission.REQUEST_DELETE_PACKAGES";
    private static final String DELETE_PACKAGES_SILENT = "com.android.packageinstaller.intent.action.DELETE_PACKAGES_SILENT";
    private static final String DECIMAL_POITION = ".";
    /**
     * Extra keys of the silent-delete request: the package array, a parallel keep-data boolean
     * array, the callback PendingIntent, and whether to uninstall for all users.
     */
    private static final String EXTRA_REQUEST_UNINSTALL_KEEP_DATA =
        "com.android.packageinstaller.extra.EXTRA_REQUEST_UNINSTALL_KEEP_DATA";
    private static final String EXTRA_REQUEST_UNINSTALL_PENDINGTENT =
        "com.android.packageinstaller.extra.EXTRA_REQUEST_UNINSTALL_PENDINGTENT";
    private static final String EXTRA_REQUEST_UNINSTALL_PKGS =
        "com.android.packageinstaller.extra.EXTRA_REQUEST_UNINSTALL_PKGS";
    private static final String EXTRA_UNINSTALL_ALL_USERS = "android.intent.extra.UNINSTALL_ALL_USERS";
    private static final String GEO_INFORMATION = "GeoInformation";
    private static final String GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";
    private static final String IS_DEST_SEARCH = "poi_isDestSearch";
    private static final String IS_SHORT_CUT = "poi_isShortCut";
    private static final String PACKAGEINSTALL_PKG = "com.android.packageinstaller";
    private static final String POISELECT_CARD_ID = "addressselect";
    private static final String POI_LIST_KEY = "poikey";
    /**
     * Shared-dialog key whose single value fills the home, company and parking address
     * placeholders alike.
     */
    private static final String PROFILE_TTS_KEY = "profileTtsKey";
    /**
     * Formatted with a 1-based index to make contact placeholders: index 1 gives "#{number1}",
     * index 2 gives "#{number2}".
     */
    private static final String REPLACE_STRING = "#{number%1$s}";
    private static final String REPORT_ACCOUT_LOGIN = "1";
    private static final String SUB_DOMAIN_SMART_VIDEO = "50011001";
    private static final String TAG = "CommonActionGroup";
    private static final String TAG_STRING = "tag";
    private static final String VIDEO_WEB_VIEW_ACTIVITY =
        "com.hihonor.magicvoice.voiceui.opreate.celebrateold.TransparentOldWebActivity";
    /**
     * TTS processor registered when an app is opened, paired with atomicUtteranceId; when speech
     * with that id completes, AtomicTtsListenerImpl removes the float view.
     */
    private AtomicTtsUiMsgProcess atomicTtsUiMsgProcess;
    private String atomicUtteranceId;
    /**
     * Processor registered by the app-existence checks so that a follow-up step runs when their
     * hint speech completes.
     */
    private TtsUiMsgProcess ttsUiMsgProcess;
    /**
     * Receiver from the most recent uninstall; it unregisters itself once it gets a result.
     */
    private UninstallBroadcastReceiver uninstallReceiver;

    /**
     * Bound to the main looper, so resends, service replies and timeouts all run on the UI thread;
     * invoke() wraps this handler in a Messenger so the service can reply to it.
     */
    private final Handler interactionMessengerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String replyString = "";
            switch (msg.what) {
                // clearTimeoutHandler removes every queued message, so a timeout also cancels any
                // pending resend before the failure text is spoken.
                case MSG_TIMEOUT:
                    clearTimeoutHandler();
                    sendTextToSpeak(IAssistantConfig.getInstance()
                        .getAppContext()
                        .getString(R.string.direcitve_execute_failed));
                    break;
                case MSG_RESEND:
                    MvLog.info(TAG, "resendMsg");
                    // resendMsg always posts a String. An empty one only tells the dialog system
                    // to continue; a non-empty one is sent for recognition as if the user had
                    // entered it.
                    if (msg.obj instanceof String) {
                        String text = (String) msg.obj;
                        if (TextUtils.isEmpty(text)) {
                            PlatformAppMgr.SDK.updateVoiceContext(
                                DialogContextUtil.buildVoiceContext("System", "DialogContinue", new JsonObject()));
                        } else {
                            sendTextToRecognize(text, false);
                        }
                    }
                    break;
                case MSG_SERVICE:
                    // A reply cancels the pending timeout, and any queued resend with it, before
                    // its content is checked.
                    clearTimeoutHandler();
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        replyString = bundle.getString("serviceReply");
                    }
                    // An empty reply stops here without calling the executor callback, leaving the
                    // action that returned 1 in invoke() without a result until something else
                    // ends it.
                    if (TextUtils.isEmpty(replyString)) {
                        MvLog.error(TAG, "error, replyString is null");
                        return;
                    }
                    MvLog.debug(TAG, "serviceReply: " + replyString);
                    // The reply is JSON with optional "responseText" (shown in the UI) and
                    // "ttsText" (spoken). With no ttsText the executor is told the result at once;
                    // otherwise it is not called from here after speaking.
                    try {
                        JSONObject replyObject = new JSONObject(replyString);
                        String responseText = replyObject.optString("responseText");
                        String ttsText = replyObject.optString("ttsText");
                        if (!TextUtils.isEmpty(responseText)) {
                            sendRobotContentToUi(responseText);
                        }
                        if (!TextUtils.isEmpty(ttsText)) {
                            sendTextToSpeak(ttsText);
                        } else {
                            intentionExecutorCallBack.onExecutorResult(
                                IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, true);
                        }
                    } catch (JSONException jsonException) {
                        MvLog.error(TAG, "JSONException");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void clear() {
        MvLog.info(TAG, "clear");
        if (interactionMessengerHandler != null) {
            // Pending resends and any pending service timeout are dropped here.
            interactionMessengerHandler.removeMessages(MSG_RESEND);
            interactionMessengerHandler.removeMessages(MSG_TIMEOUT);
        }
        MemoryCache.remove("pageInfo_context");
        super.clear();
    }

    @Action(name = "QueryAppInfo", nameSpace = "Command")
    public int queryAppInfo(QueryAppInfo queryAppInfoPayload) {
        int result = 0;
        if (queryAppInfoPayload == null || queryAppInfoPayload.getAppInfos().size() == 0) {
            MvLog.error(TAG, "queryAppInfo input param is null.");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        if (VoiceSession.isVisionMode()) {
            return 0;
        }

        AppInfoToDm appInfoToDm = new AppInfoToDm();
        boolean hit = false;
        for (AppInfo appInfo : queryAppInfoPayload.getAppInfos()) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                appInfo.setPackageName(
                    getPackageNameByAppName(IAssistantConfig.getInstance().getAppContext(), appInfo.getAppName()));
            }
            hit = queryAppByPackageName(appInfo, appInfoToDm);
            if (hit) {
                break;
            }
        }
        // queryAppByPackageName overwrites the name and package on every probe, so after a miss
        // appInfoToDm holds the last entry; it is reset to the first entry so the miss reports
        // what was asked first.
        if (!hit) {
            AppInfo appInfo = queryAppInfoPayload.getAppInfos().get(0);
            appInfoToDm.setAppName(appInfo.getAppName());
            appInfoToDm.setPackageName(appInfo.getPackageName());
        }
        String voiceContext =
            DialogContextUtil.buildVoiceContext("System", "AppInfo", appInfoToDm.toJsonObject());
        MvLog.info(TAG, "appinfo : " + voiceContext + " is isDoubleOpenCheck : " + appInfoToDm.isDoubleOpenCheck());
        // An installed app that asks for the double-open check is handed on through dialog data
        // under "simulating_appinfo_todm"; every other result is pushed as the AppInfo voice
        // context.
        if (hit && appInfoToDm.isDoubleOpenCheck()) {
            shareDataInDialog("simulating_appinfo_todm", appInfoToDm);
        } else {
            PlatformAppMgr.SDK.updateVoiceContext(voiceContext);
        }
        CommonOperationReport.setDialogResult("1");
        // Returns 2 when no listed app is installed and 0 when one is; the dialog result is "1" in
        // both cases.
        if (!hit) {
            result = 2;
        }
        return result;
    }

    /**
     * Name and package are copied before the lookup, so the caller sees them even on a miss. Only
     * the hit path sets version data and the double-open flag. The long version code is narrowed
     * to int.
     */
    private boolean queryAppByPackageName(AppInfo appInfo, AppInfoToDm appInfoToDm) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        try {
            appInfoToDm.setAppName(appInfo.getAppName());
            appInfoToDm.setPackageName(appInfo.getPackageName());
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appInfo.getPackageName(), 0);
            appInfoToDm.setAppExist(true);
            appInfoToDm.setVersionCode((int) packageInfo.getLongVersionCode());
            appInfoToDm.setVersionName(packageInfo.versionName);
            appInfoToDm.setDoubleOpenCheck(appInfo.isDoubleOpenCheck());
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.error(TAG, "queryAppInfo NameNotFoundException");
            appInfoToDm.setAppExist(false);
            return false;
        }
    }

    @Action(name = "Speak", nameSpace = "UserInteraction")
    public int speak(Speak speakPayload) {
        int result = 0;
        if (speakPayload == null) {
            MvLog.error(TAG, "speak param error");
            return 4;
        }
        if (!isNeedSpeak()) {
            return 0;
        }
        Intent intent = new Intent();
        intent.putExtra("TtsType", "normal");
        String language = speakPayload.getLanguage();
        MvLog.debug(TAG, "language: " + language);
        intent.putExtra("language", language);
        String text = speakPayload.getText();
        // SSML payloads speak the ssml field in place of text and mark the intent so the engine
        // parses it as SSML.
        if ("ssml".equals(speakPayload.getType())) {
            text = speakPayload.getSsml();
            intent.putExtra("textType", "ssml");
        }
        MvLog.debug(TAG, "isAsync(): " + speakPayload.isAsync());
        if (speakPayload.isAsync()) {
            String ignoreTtsId = UUID.randomUUID().toString();
            MvLog.debug(TAG, "ignoreTtsId: " + ignoreTtsId);
            sharedDataMap.put("ignoreTtsId", ignoreTtsId);
            intent.putExtra("utteranceId", ignoreTtsId);
        } else {
            result = 1;
        }
        // A forced speak marks the recognizer as having user voice input before speech starts.
        if (speakPayload.isForced()) {
            PlatformAppMgr.RECOGNIZE.setUserVoiceInput(true);
        }
        // Speech is only sent for an empty language, "en" or "zh"; any other language returns the
        // same code without speaking. Placeholders are filled by getUpdateText, and background
        // speech uses the variant that can't be cancelled.
        if (TextUtils.isEmpty(language) || TextUtils.equals(language, "en") || TextUtils.equals(language, "zh")) {
            if (speakPayload.isNeedSpeakBackground()) {
                MvLog.debug(TAG, "isNeedSpeakBackground");
                sendTextToSpeakNotCancelable(getUpdateText(text), intent);
            } else {
                sendTextToSpeak(getUpdateText(text), intent);
            }
        }
        MvLog.debug(TAG, "isNeedPause: " + (result != 0));
        return result;
    }

    /**
     * Speech is skipped in vision mode.
     */
    private boolean isNeedSpeak() {
        return !VoiceSession.isVisionMode();
    }

    @Action(name = "DisplayText", nameSpace = "UserInteraction")
    public int displayText(DisplayText displayTextPayload) {
        sendRobotContentToUi(getUpdateText(displayTextPayload.getText()));
        return 0;
    }

    @Action(name = "Toast", nameSpace = "UserInteraction")
    public int showToast(ToastContent toastPayload) {
        MvLog.debug(TAG, "showToast");
        String text = toastPayload.getText();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        ToastUtil.showToast(text, Toast.LENGTH_SHORT);
        return 0;
    }

    @Action(name = "cardStreamDisplay", nameSpace = "UiDisplay")
    public int displayTextStream(DisplayCardPayload displayCardPayload) {
        MvLog.info(TAG, "displayTextStream");
        if(displayCardPayload == null) {
            MvLog.error(TAG, "cardStreamDisplay param error");
            return 0;
        }
        VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CARD_STREAM_DISPLAY, displayCardPayload);
        String llmStatus = Optional.of(displayCardPayload)
            .map(displayCard -> JsonUtil.jsonToBeanByType(displayCard.getCard(), UiConversationCard.class))
            .map(UiConversationCard::getTemplateData)
            .map(data -> data.getValue("llmStatus"))
            .orElse("");
        MvLog.devDebugged(TAG, "send stream display:%s", JsonUtil.beanToJson(voiceKitMessage));
        if ("GENERATING_FINAL".equals(llmStatus)
                || "GENERATING_STOP".equals(llmStatus)
                || "GENERATING_WAITING".equals(llmStatus)) {
            MvLog.info(TAG, "send llmStatus:" + llmStatus);
            PlatformAppMgr.DISPATCHER.onReceiveMsg(voiceKitMessage);
        } else {
            MvLog.debug(TAG, "override send llmStatus:" + llmStatus);
            PlatformAppMgr.DISPATCHER.onReceiveOverrideMsg(1001, voiceKitMessage);
        }
        // Only the final chunk uploads the card's "text" value as the bot message; the card is
        // parsed a second time for this.
        if ("GENERATING_FINAL".equals(llmStatus)) {
            botMsgUpload(Optional.of(displayCardPayload)
                .map(displayCard -> JsonUtil.jsonToBeanByType(displayCard.getCard(), UiConversationCard.class))
                .map(UiConversationCard::getTemplateData)
                .map(data -> data.getValue("text"))
                .orElse(""), null);
        }
        return 0;
    }

    @Action(name = "SpeakStream", nameSpace = "UserInteraction")
    public int speakStream(UiPayload uiPayload) {
        MvLog.info(TAG, "speakStream");
        if (uiPayload == null || uiPayload.getContent() == null) {
            MvLog.error(TAG, "speakStream param error");
            return 0;
        }
        if (!isNeedSpeak()) {
            return 0;
        }
        MvLog.devDebugged(TAG, "handleStreamSpeak:%s", JsonUtil.beanToJson(uiPayload));
        handleStreamSpeak(uiPayload);
        return 0;
    }

    private void handleStreamSpeak(UiPayload uiPayload) {
        // Content is JSON with "text" and "isFinal", which defaults to true, so a chunk with no
        // flag ends the stream. The recognize session comes from dialog data or is a fresh
        // Session.
        String streamContent = uiPayload.getContent();
        try {
            JSONObject jsonObject = new JSONObject(streamContent);
            String text = jsonObject.optString("text");
            boolean isFinal = jsonObject.optBoolean("isFinal", true);
            MvLog.devDebugged(TAG, "streamText = %s, isFinal = %b", text, isFinal);
            Session session =
                getSharedDataInDialog("recognize_session", Session.class).orElse(new Session());
            // Custom-voice streaming is chosen only when continuous stream speech is supported and
            // the stored "tts_tone" (default 0) is at least the custom start index; for example,
            // the default tone takes the custom path only if that index is 0 or less.
            int mode = PlatformAppMgr.Storage.APP_SHARE.getInt("tts_tone", 0);
            if (VoiceuiUtil.isSupportContinueStreamSpeak() && mode >= CustomTtsUtil.getCustomTtsStartIndex()) {
                StreamTtsUtil.processTextToCustomSpeak(text, isFinal, session);
            } else {
                StreamTtsUtil.processTextToSpeak(text, isFinal, session);
            }
            SpecificEventReport.setBroadcastOutput(text);
        } catch (JSONException exception) {
            MvLog.error(TAG, "JSONException");
        }
    }

    @Action(name = "CheckStreamStatus", nameSpace = "UserInteraction")
    public int checkStreamStatus(Payload checkStreamStatusPayLoad) {
        boolean isPauseManager =
            FloatWindowManager.getInstance().isStreamDisplaying() || StreamTtsUtil.isStreamSpeaking();
        MvLog.info(TAG, "CheckStreamStatus:" + isPauseManager);
        return isPauseManager ? 1 : 0;
    }

    @Action(name = "PlaySpeakSound", nameSpace = "UserInteraction")
    public int playSpeakSound(PlaySpeakSound playSpeakSoundPayload) {
        String resouceId = playSpeakSoundPayload.getResouceId();
        if (TextUtils.isEmpty(resouceId)) {
            MvLog.error(TAG, "Invalid resource: " + resouceId);
            return 0;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        int identifier = context.getResources().getIdentifier(resouceId, "raw", context.getPackageName());
        if (identifier <= 0) {
            MvLog.error(TAG, "resourceId not found: " + resouceId);
            return 0;
        }
        SoundManager.getInstance().playSpeakRes(identifier, 0L);
        return 0;
    }

    @Action(name = "DialogFinished", nameSpace = "UserInteraction")
    public int executeDialogFinished(DialogFinished dialogFinished) {
        String curSubdomain = MvReportHelper.getInstance().getReportDataString(991697029, "subDomain");
        MvLog.debug(TAG, "currentSubdomain:%s", curSubdomain);
        // The finish report is skipped only while the current subdomain is the smart-video one.
        if (!SUB_DOMAIN_SMART_VIDEO.equals(curSubdomain)) {
            CommonOperationReport.dialogFinishReport();
        }
        // In vision mode listening is forced back on and CONTINUE_DIALOG is sent every time,
        // skipping the continuous-dialog checks and the cache updates below.
        if (VoiceSession.isVisionMode()) {
            dialogFinished.setIsContinuousListening(true);
            sendControlMessage("CONTINUE_DIALOG", ContinuousDialogUtil.getContinuousDialogIntent());
            return 3;
        }
        // The flag is read once and removed, so only the first DialogFinished after it was set
        // moves the task back.
        if (getSharedDataInDialog("MOVE_TASK_TO_BACK", Boolean.class, false)) {
            MvLog.info(TAG, "DialogFinished moveTaskToBack");
            VolumeUtil.abandonAudioFocus();
            sharedDataMap.remove("MOVE_TASK_TO_BACK");
            FloatWindowManager.getInstance().moveTaskToBack();
            return 3;
        }
        // Continuous dialog needs all three: the payload asks for it, no action in this dialog set
        // "cancelContiuousDialog" (OpenApp does), and the util allows it. The 400 ms sleep blocks
        // the calling thread before the second check.
        if (dialogFinished.isContinuousListening()
            && !getSharedDataInDialog("cancelContiuousDialog", Boolean.class, false) && ContinuousDialogUtil.shouldContinuousDialog()) {
            try {
                // Short pause before checking whether the continuous dialog can start
                Thread.sleep(400);
            } catch (InterruptedException e) {
                MvLog.error(TAG, "executeDialogFinished interrupted.");
            }
            // When continuous dialog can't start, is disabled by "disableAlarm", or the float
            // activity is not on top, audio focus is released and any in-call registration is
            // closed instead.
            if (!ContinuousDialogUtil.canStartContinuousDialog() || MemoryCache.get("disableAlarm", false)
                || !CommonUtils.isMagicFloatActivityRunTop()) {
                VolumeUtil.abandonAudioFocus();
                if (DmVaUtils.isRegisterInCalling()) {
                    DmVaUtils.closeInCalling();
                }
            } else {
                MvLog.info(TAG, "send CONTINUE_DIALOG to ui.");
                MemoryCache.put("isContinueDialog", true);
                sendControlMessage("CONTINUE_DIALOG", ContinuousDialogUtil.getContinuousDialogIntent());
            }
        } else {
            VolumeUtil.abandonAudioFocus();
        }
        // Marks the dialog as finished and clears per-turn cache keys; text-recognized turns also
        // cache input type "2" for the report.
        MemoryCache.put("isDialogFinished", true);
        MemoryCache.remove("currentStatus");
        MemoryCache.remove("disableAlarm");
        if (IaUtils.isTextRecognize()) {
            MvReportHelper.getInstance()
                .cacheReportData(991697017, "inputType", "2");
        }
        MemoryCache.remove("actionType");
        return 3;
    }

    @Action(name = "Applink", nameSpace = "Interaction")
    public int executeApplink(AppLink applinkPayload) {
        MvLog.debug(TAG, "executeApplink: begin");
        Optional.ofNullable(applinkPayload)
            .filter(item -> item.getAppLinkType() == 1)
            .map(AppLink::getLinkUrl)
            .ifPresent(adUrl -> MvLog.debug(TAG, "applink: " + adUrl));
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    @Action(name = "StartRecord", nameSpace = "UserInteraction")
    public int expectSpeech(Payload startRecordPayload) {
        if (!CommonUtils.isMagicFloatActivityRunTop() && !FakeFloatWindowManager.getInstance().isHasShown()) {
            MvLog.info(TAG, "app not foreground, not StartRecord");
            return 2;
        }
        MvLog.debug(TAG, "expectSpeech: begin:" + startRecordPayload.toString());
        Intent intent = new Intent();
        intent.putExtra("recordType", RecordStartType.MULTI_TURN.getType());
        getSharedDataInDialog("client_context", String.class).ifPresent(clientContext -> {
            intent.putExtra("client_context", clientContext);
            MvLog.debug(TAG, "expectSpeech addContext : " + clientContext);
        });
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.START_ACQUISITION,
            DialogContextUtil.getClientContextPara(intent));
        return 0;
    }

    @Action(name = "UnlockScreen", nameSpace = "UserInteraction")
    public int unlock(UnlockScreen unlockScreen) {
        // 判断锁屏状态，若是非锁屏状态，则不处理
        if (!ScreenUnlockUtil.isScreenUnlocked()) {
            if (!KeyguardUtil.isKeyguardSecureLock()
                || DismissKeyguardUtil.isTrustUnlocked()
                || DismissKeyguardUtil.isFaceDetectEnabled() && DismissKeyguardUtil.isFaceUnlocked()) {
                MvLog.info(TAG, "not secure lock or face unlock");
                if (!KeyguardUtil.isKeyguardLocked()) {
                    MvLog.info(TAG, "keyguard locked without password");
                    return 0;
                }
            }
            // The payload is kept for the unlock flow, and the request's utterance id is stored as
            // "ignoreTtsId"; returning 1 holds the action until the unlock completes.
            sharedDataMap.put("unlockScreen", unlockScreen);

            String ttsId = UUID.randomUUID().toString();
            MvLog.info(TAG, "screenUnlockTtsId: " + ttsId);
            sharedDataMap.put("ignoreTtsId", ttsId);

            Intent intent = new Intent();
            intent.putExtra("utteranceId", ttsId);
            sendControlMessage("REQUEST_UNLOCK", intent);
            return 1;
        }
        return 0;
    }

    @Action(name = "RequestHonorAT", nameSpace = "Common")
    public int requestHuaweiAt(RequestPayload requestPayload) {
        MvLog.debug(TAG, "RequestHonorAT called");
        CloudAccount honorAccount = AccountHelper.getAccessAccountSynchronous();
        final String honorAt = honorAccount != null ? honorAccount.getAccessToken() : "";
        MvLog.info(TAG, "RequestHonorAT honorAt is empty: " + TextUtils.isEmpty(honorAt));
        JsonObject contextObj = new JsonObject();
        contextObj.addProperty("honorAT", honorAt);
        String voiceContext = DialogContextUtil.buildVoiceContext("System", "HonorAT", contextObj);
        PlatformAppMgr.SDK.updateVoiceContext(voiceContext);
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    @Action(name = "SmartHomeMultiTurnData", nameSpace = "UserInteraction")
    public int smarthomeCardDisplay(SmarthomeCard smarthomeCard) {
        MvLog.debug(TAG, "SmartHomeMultiTurnData called");
        Optional<JsonObject> jsonObject = JsonUtil.getJsonObject(smarthomeCard.getAttributes());
        List<DeviceItem> deviceItem = new ArrayList<>();
        if (jsonObject.isPresent()) {
            deviceItem = JsonUtil.fromJsonArray(
                jsonObject.get().getAsJsonArray("candidateList"), DeviceItem.class);
        }
        if (deviceItem != null && deviceItem.size() != 0) {
            DisplayCardBuilder displayCardBuilder = DisplayCardBuilder.builder();
            // 拼接数据
            for (int i = 0; i < deviceItem.size(); i++) {
                DeviceItem item = deviceItem.get(i);
                String deviceName = item.getDeviceName();
                String room = item.getRoom();
                Map<String, String> map = new HashMap<>();
                map.put("deviceName", deviceName);
                map.put("room", room);
                displayCardBuilder.addListData(map);
            }
            com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload payload = displayCardBuilder
                .setTemplateName("TwoLineTextFuncsListCard")
                .setCardTitle("智慧空间")
                .setCardTitleId("smarthomedisplay")
                .setCardTitleImg("package:com.hihonor.magichome")
                .addAttrMapper("textView2", "deviceName")
                .addAttrMapper("textView3", "room")
                .setIsNeedShowIndex(true)
                .build();
            sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
            CommonOperationReport.setDialogResult("1");
            return 0;
        }
        MvLog.warn(TAG, "SmartHomeMultiTurnData deviceItem is null");
        return 0;
    }

    @Action(name = "RequestHonorLogin", nameSpace = "Common")
    public int honorLogin(HonorLoginPayload honorLoginPayload) {
        MvLog.debug(TAG, "HonorLogin called");
        removeFloatView();
        AccountHelper.loginIn();
        LinkedHashMap<String, Object> reportField = new LinkedHashMap<>();
        reportField.put("motion", REPORT_ACCOUT_LOGIN);
        MvReportHelper.getInstance().reportEvent(991697035, reportField);
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    @Action(name = "WebUrl", nameSpace = "Interaction")
    public int processWebUrl(Deeplink deeplinkPayload) {
        String url = deeplinkPayload.getUrl();
        if (TextUtils.isEmpty(url)) {
            MvLog.error(TAG, "url is error");
            displayAndSpeakRobotContent(
                IAssistantConfig.getInstance().getAppContext().getString(R.string.can_not_execute_text));
            FaultEventReportAbility.getInstance()
                .reportCommandExecuteError(300003, "url is error");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("create_new_tab", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.hihonor.browser", "com.hihonor.browser.Main");
        removeFloatViewAndStartActivity(intent);
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    @Action(name = "CheckAppExist", nameSpace = "Command")
    public int checkAppInstalled(CheckAppExist checkApp) {
        MvLog.debug(TAG, "check app begin:");
        if (VoiceSession.isVisionMode()) {
            return 0;
        }
        String pkgName = getPackageName(checkApp.getAppName(), checkApp.getPackageName());
        shareDataInDialog("PackageName", pkgName);
        MvLog.debug(TAG, "checkAppInstalled pkgName is : " + pkgName);
        boolean isInstalled = IaUtils.checkApplicationInstall(pkgName);
        boolean isEnabled = IaUtils.checkApplicationEnabled(pkgName);
        boolean isSystemApp = DmVaUtils.isSystemApp(pkgName);
        if (isFlashLightApp(checkApp.getAppName(), pkgName)) {
            isInstalled = FlashlightUtils.isSupportFlashLight(IAssistantConfig.getInstance().getAppContext());
            isEnabled = FlashlightUtils.isAvailable(IAssistantConfig.getInstance().getAppContext());
        }
        // An installed but disabled parallel space speaks a hint and returns 2 without pushing
        // AppInfo context; the registered processor then opens the parallel-space setup guide when
        // that speech completes.
        if (isParallelSpaceApp(checkApp.getAppName(), pkgName)) {
            isEnabled = IaUtils.isParallelSpaceEnabled();
            if (!isEnabled && isInstalled) {
                Optional.ofNullable(ttsUiMsgProcess).ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
                ttsUiMsgProcess = new TtsUiMsgProcess(this::onParallelTtsComplete);
                PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(ttsUiMsgProcess);
                Context context = IAssistantConfig.getInstance().getAppContext();
                sendTextToSpeak(context.getString(R.string.no_parallel_space_tts));
                sendRobotContentToUi(context.getString(R.string.no_parallel_space_tts));
                CommonOperationReport.setDialogResult("1");
                return 2;
            }
        }
        // The task app's package is chosen by CommandUtil.openTask2App, so every flag is checked
        // again for that package.
        if (isTaskApp(checkApp.getAppName())) {
            pkgName = CommandUtil.openTask2App();
            isInstalled = IaUtils.checkApplicationInstall(pkgName);
            isEnabled = IaUtils.checkApplicationEnabled(pkgName);
            isSystemApp = DmVaUtils.isSystemApp(pkgName);
        }
        MvLog.info(TAG,
            "checkAppInstalled, isInstalled:" + isInstalled + ", isEnabled:" + isEnabled
                + ", isSystemApp:" + isSystemApp);
        JsonObject contextObj = new JsonObject();
        contextObj.addProperty("packageName", pkgName);
        contextObj.addProperty("appName", checkApp.getAppName());
        contextObj.addProperty("appExist", isInstalled);
        contextObj.addProperty("appEnable", isEnabled);
        contextObj.addProperty("isSystemApp", isSystemApp);
        String contextInfo = DialogContextUtil.buildVoiceContext("System", "AppInfo", contextObj);
        PlatformAppMgr.SDK.updateVoiceContext(contextInfo);
        CommonOperationReport.setDialogResult("1");

        return isEnabled ? 0 : 2;
    }

    private void onParallelTtsComplete() {
        // Runs the shared completion step first (unregister, and end the session unless
        // recording), then starts the guide activity in a new task.
        MvLog.info(TAG, "onParallelTtsComplete.");
        onTtsComplete();
        Intent intent = new Intent();
        intent.setPackage("com.hihonor.parallelspace");
        ComponentName componentName =
            new ComponentName("com.hihonor.parallelspace",
                "com.hihonor.parallelspace.setting.ParallelSpaceSettingsGuideActivity");
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IAssistantConfig.getInstance().getAppContext().startActivity(intent);
    }

    @Action(name = "CheckSystemAppExist", nameSpace = "Command")
    public int checkSystemAppInstalled(CheckAppExist checkApp) {
        MvLog.debug(TAG, "check app begin:");
        if (VoiceSession.isVisionMode()) {
            return 0;
        }
        String pkgName = getPackageName(checkApp.getAppName(), checkApp.getPackageName());
        MvLog.debug(TAG, "checkSystemAppInstalled pkgName is: " + pkgName);
        boolean isInstalled = IaUtils.checkApplicationInstall(pkgName) | IaUtils.checkApplicationInstallByAppName(
            checkApp.getAppName());
        boolean isEnabled = IaUtils.checkApplicationEnabled(pkgName);
        boolean isNeedCheck = isEnabled | IaUtils.checkApplicationEnabledByAppName(checkApp.getAppName());
        MvLog.info(TAG, "checkAppInstalled::isInstalled? " + isInstalled + "isEnabled:" + isNeedCheck);
        CommonOperationReport.setDialogResult("1");
        if (isNeedCheck) {
            return 0;
        } else {
            Optional.ofNullable(ttsUiMsgProcess).ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
            ttsUiMsgProcess = new TtsUiMsgProcess(this::onTtsComplete);
            PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(ttsUiMsgProcess);
            Context context = IAssistantConfig.getInstance().getAppContext();
            sendTextToSpeak(context.getString(R.string.system_manager_uninstalled));
            sendRobotContentToUi(context.getString(R.string.system_manager_uninstalled));
            return 2;
        }
    }

    private void onTtsComplete() {
        // Unregisters the hint processor. If the user is already recording again, the session is
        // left running; otherwise every business is stopped and the float view is removed.
        MvLog.info(TAG, "onTtsComplete.");
        Optional.ofNullable(ttsUiMsgProcess)
            .ifPresent(process -> PlatformAppMgr.DISPATCHER.unRegisterAllMsgProcessor(process));
        MvLog.info(TAG, "onTtsComplete, isRecording: " + PlatformAppMgr.SDK.isRecording());
        if (!PlatformAppMgr.SDK.isRecording()) {
            Intent intent = new Intent();
            intent.putExtra("ext_stop_type", "stopAllBusiness");
            PlatformAppMgr.SDK.stopBusiness(intent);
            removeFloatView();
        }
    }

    @Override
    public void stop() {
        super.stop();
        MvLog.debug(TAG, "stop.");
    }

    @Action(name = "OpenApp", nameSpace = "Command")
    public int openApp(OpenApp appPayload) {
        if (VoiceSession.isVisionMode()) {
            if (appPayload == null) {
                MvLog.error(TAG, "openApp break::openApp is null or appName is null");
                return 0;
            }
            MvLog.debug(TAG,
                "openApp start: " + appPayload.getAppName() + " " + appPayload.getPackageName() + " "
                    + appPayload.getResponses().size());
            JsonObject visionParam = new JsonObject();
            visionParam.addProperty("action", "openApp");
            visionParam.addProperty("appName", appPayload.getAppName());
            visionParam.addProperty("packageName", appPayload.getPackageName());
            JsonObject visionSetting = new JsonObject();
            visionSetting.add("params", visionParam);
            VoiceVisibleManager.getInstance().execute(visionSetting);
            return 0;
        }
        // With no app name, "30" is written and then overwritten by "2", so the final dialog
        // result is "2" and 3 is returned.
        if (appPayload == null || TextUtils.isEmpty(appPayload.getAppName())) {
            MvLog.error(TAG, "openApp break::openApp is null or appName is null");
            CommonOperationReport.setDialogResult(APP_CONTROL_FAIL_PKG_EMPTY);
            if (VoiceSession.isVisionMode()) {
                return 0;
            }
            CommonOperationReport.setDialogResult("2");
            return 3;
        }
        // Prefers the package stored by an earlier CheckAppExist in this dialog and resolves it
        // again only when that is empty.
        String pkgName = getSharedDataInDialog("PackageName", String.class, "");
        if (TextUtils.isEmpty(pkgName)) {
            MvLog.info(TAG, "pkgName from sharedData is empty");
            pkgName = getPackageName(appPayload.getAppName(), appPayload.getPackageName());
        }
        MvLog.info(TAG, "pkgName == :" + pkgName);
        openOperation(pkgName, appPayload.getAppName(), appPayload.getResponses());
        // Blocks continuous dialog at the next DialogFinished, and returns 1 so the flow waits
        // while the app opens.
        sharedDataMap.put("cancelContiuousDialog", true);
        return 1;
    }

    @Action(name = "SearchLocalOpen", nameSpace = "Command")
    public int localSearchOpen(LocalSearch localSearch) {
        MvLog.debug(TAG, "enter searchLocalOpen.");
        int openType = JUMP_TO_SETTING;
        boolean searchLocalExist = false;
        GroupResult groupResult = getLocalSearchResult(localSearch.getKeyWord());
        Intent localSearchIntent = getLocalSearchIntent(groupResult);
        if (localSearchIntent != null) {
            searchLocalExist = true;
            openType =
                "com.hihonor.android.launcher".equals(groupResult.domain()) ? JUMP_TO_LAUNCHER : JUMP_TO_SETTING;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        JsonObject contextObj = new JsonObject();
        contextObj.addProperty("keyWord", localSearch.getKeyWord());
        contextObj.addProperty("openType", openType);
        contextObj.addProperty("searchLocalExist", searchLocalExist);
        String voiceContext =
            DialogContextUtil.buildVoiceContext("System", "SearchLocalInfo", contextObj);
        PlatformAppMgr.SDK.updateVoiceContext(voiceContext);
        MvLog.debug(TAG,
            "SearchLocalOpen keyWord is: " + localSearch.getKeyWord() + "openType is: " + openType
                + "searchLocalExist is: " + searchLocalExist);
        if (searchLocalExist) {
            try {
                context.startActivity(localSearchIntent);
                CommonOperationReport.setDialogResult("1");
            } catch (ActivityNotFoundException e) {
                MvLog.error(TAG, "activity is not found");
                CommonOperationReport.setDialogResult("-1");
                return 2;
            } catch (SecurityException e) {
                MvLog.error(TAG, "not have the permission for the app, SecurityException is: " + e.getMessage());
                CommonOperationReport.setDialogResult("-1");
                return 2;
            }
            sendTextToSpeakNotCancelable(context.getString(R.string.brieftts_syscommon_success), new Intent());
            sendRobotContentToUi(context.getString(R.string.brieftts_syscommon_success));
            CommonOperationReport.setDialogResult("1");
            return 1;
        } else {
            CommonOperationReport.setDialogResult(DIALOG_RESULT_LOCAL_SEARCH_NOT_EXIT);
            return 2;
        }
    }

    /**
     * Searches only the launcher domain and takes the "pkgname" of the first hit in the first
     * group; any missing step returns "" rather than null.
     */
    private String getLocalSearchPkgName(String keyWord) {
        SearchServiceClient searchServiceClient = new SearchServiceClient(IAssistantConfig.getInstance().getAppContext());
        GlobalSearchResponse globalSearchResponse =
            searchServiceClient.search(keyWord, new String[] { "com.hihonor.android.launcher" });
        GroupResult targetResult = Optional.ofNullable(globalSearchResponse)
            .map(GlobalSearchResponse::groupResults)
            .filter(resultList -> !resultList.isEmpty())
            .map(results -> results.get(0))
            .orElse(null);
        if (targetResult == null) {
            MvLog.info(TAG, "targetResult is empty");
            return "";
        }
        String pkgname = Optional.of(targetResult)
            .map(GroupResult::hits)
            .filter(hitDocList -> !hitDocList.isEmpty())
            .map(hitDocList -> hitDocList.get(0))
            .map(HitDoc::doc)
            .map(doc -> doc.getAsString("pkgname"))
            .orElse(null);
        MvLog.debug(TAG, "pkgname is: " + pkgname);
        if (pkgname == null) {
            MvLog.info(TAG, "pkgname is null");
            return "";
        }
        return pkgname;
    }

    /**
     * Searches the launcher and settings domains. The loop stops at the first settings group;
     * otherwise it keeps the last group seen. For example, [launcher, settings] gives settings and
     * [launcher] gives launcher.
     */
    private GroupResult getLocalSearchResult(String keyWord) {
        SearchServiceClient searchServiceClient = new SearchServiceClient(IAssistantConfig.getInstance().getAppContext());
        GlobalSearchResponse globalSearchResponse =
            searchServiceClient.search(keyWord, new String[] { "com.hihonor.android.launcher", "com.android.settings" });
        if (globalSearchResponse == null) {
            MvLog.info(TAG, "GlobalSearchResponse is null");
            return null;
        }
        List<GroupResult> resultList = globalSearchResponse.groupResults();
        if (resultList == null || resultList.isEmpty()) {
            MvLog.info(TAG, "resultList is empty");
            return null;
        }
        MvLog.debug(TAG, "global search size is: " + resultList.size());
        // Prefers the settings result, otherwise keeps the last one
        GroupResult targetResult = null;
        for (GroupResult result : resultList) {
            targetResult = result;
            if (result != null && "com.android.settings".equals(result.domain())) {
                break;
            }
        }
        return targetResult;
    }

    /**
     * Uses the "url" of the group's first hit. For the launcher domain the url is passed as a
     * shortcut extra on a launcher action; for settings the url is parsed as an intent: URI and
     * given new-task and clear-task flags.
     */
    private Intent getLocalSearchIntent(GroupResult groupResult) {
        if (groupResult == null) {
            MvLog.info(TAG, "groupResult is null");
            return null;
        }
        String url = Optional.ofNullable(groupResult)
            .map(GroupResult::hits)
            .filter(hitDocList -> !hitDocList.isEmpty())
            .map(hitDocList -> hitDocList.get(0))
            .map(HitDoc::doc)
            .map(doc -> doc.getAsString("url"))
            .orElse(null);
        MvLog.debug(TAG, "url is: " + url);
        if (url == null) {
            MvLog.info(TAG, "url is null");
            return null;
        }
        Intent intent = new Intent();
        if ("com.hihonor.android.launcher".equals(groupResult.domain())) {
            MvLog.debug(TAG, "jump to launcher");
            intent.setAction("com.hihonor.android.launcher.SEARCH_APPS_CLICK");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.hihonor.android.launcher");
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, url);
        } else if ("com.android.settings".equals(groupResult.domain())) {
            MvLog.debug(TAG, "jump to setting");
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (URISyntaxException e) {
                MvLog.error(TAG, "uri exception: " + e.getMessage());
            }
        }
        MvLog.debug(TAG, "intent:" + GsonUtils.toJson(intent));
        return intent;
    }

    @Action(name = "ExitApp", nameSpace = "Command")
    public int exitApp(AppPayload appPayload) {
        MvLog.debug(TAG, "ExitApp");
        if (TextUtils.isEmpty(appPayload.getAppName())) {
            MvLog.error(TAG, "exit assistant");
            sendControlMessage("EXIT_VIEW", null);
            CommonOperationReport.setDialogResult(APP_CONTROL_FAIL_PKG_EMPTY);
            return 0;
        }
        String pkgName = getPackageName(appPayload.getAppName(), appPayload.getPackageName());
        MvLog.info(TAG, "exitApp pkgName is: " + pkgName);
        exitOperation(pkgName, appPayload);
        CommonOperationReport.setDialogResult("1");
        return 1;
    }

    @Action(name = "DangerousPermissionCheck", nameSpace = "Command")
    public int dangerousPermissionCheck(PermissionPayload permissionPayload) {
        MvLog.debug(TAG, "enter DangerousPermissionCheck");
        String[] permissions = permissionPayload.getPermission();
        MvLog.info(TAG, "need permissions:" + Arrays.toString(permissions));
        Context context = IAssistantConfig.getInstance().getAppContext();
        boolean isGranted = PermissionUtils.checkPermissions(context, permissions);
        if (!isGranted) {
            MvLog.info(TAG, "request permissions.");
            ZiriUtil.checkPermissions(context, "CommonActionGroup", permissions, true, 0);
            MvLog.info(TAG, "quitApp DangerousPermissionCheck");
            FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
            CommonOperationReport.setDialogResult("1");
            return 2;
        } else {
            MvLog.info(TAG, "permissions is granted.");
            CommonOperationReport.setDialogResult("1");
            return 0;
        }
    }

    @Action(name = "ApplicationPermissionCheck", nameSpace = "Command")
    public int applicationPermissionCheck(Payload permissionPayload) {
        MvLog.info(TAG, "applicationPermissionCheck");
        Context context = IAssistantConfig.getInstance().getAppContext();
        String[] permissions = new String[] { GET_INSTALLED_APPS };
        boolean isGranted = PermissionUtils.checkPermissions(context, permissions);
        if (isGranted) {
            MvLog.info(TAG, "permissions is granted.");
            CommonOperationReport.setDialogResult("1");
            return 0;
        } else {
            MvLog.info(TAG, "request applicationPermission.");
            String permissionMessage = context.getString(R.string.permission_is_not_allowable);
            sendTextToSpeakNotCancelable(permissionMessage, new Intent());
            sendRobotContentToUi(permissionMessage);
            ZiriUtil.checkPermissions(context, "CommonActionGroup", permissions, true, 0);
            PlatformAppMgr.SDK.clearContext();
            CommonOperationReport.setDialogResult("1");
            return 1;
        }
    }

    @Action(name = "ReturnApp", nameSpace = "Command")
    public int returnApp(AppPayload appPayload) {
        MvLog.debug(TAG, "returnApp");
        if (appPayload == null || TextUtils.isEmpty(appPayload.getAppName())) {
            MvLog.error(TAG, "returnApp break::returnApp is null or appName is null");
            CommonOperationReport.setDialogResult(APP_CONTROL_FAIL_PKG_EMPTY);
            return 3;
        }
        String pkgName = getPackageName(appPayload.getAppName(), appPayload.getPackageName());
        MvLog.info(TAG, "pkgName is: " + pkgName);
        returnOperation(pkgName, appPayload);
        CommonOperationReport.setDialogResult("1");
        return 1;
    }

    @Action(name = "UninstallApp", nameSpace = "Command")
    public int unInstallApp(AppPayload appPayload) {
        MvLog.debug(TAG, "unInstallApp");
        if (appPayload == null || TextUtils.isEmpty(appPayload.getAppName())) {
            MvLog.error(TAG, "unInstallApp break::unInstallApp is null or appName is null");
            CommonOperationReport.setDialogResult("2");
            return 3;
        }
        String pkgName = getPackageName(appPayload.getAppName(), appPayload.getPackageName());
        MvLog.info(TAG, "pkgName is: " + pkgName);
        // 开始卸载
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        uninstallSelectePackages(appContext, new String[] { pkgName }, new boolean[] { false });
        // 注册监听广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GET_UNINSTALL_RESULT);
        // The earlier receiver may already have unregistered itself in onReceive, so the
        // IllegalArgumentException from a second unregister is expected and ignored.
        if (uninstallReceiver != null) {
            try {
                appContext.unregisterReceiver(uninstallReceiver);
            } catch (IllegalArgumentException e) {
                MvLog.warn(TAG, "uninstallReceiver already unregistered");
            }
        }
        uninstallReceiver = new UninstallBroadcastReceiver(this, appPayload);
        appContext.registerReceiver(uninstallReceiver, intentFilter);
        return 1;
    }

    /**
     * A null context returns without sending anything. The callback is an explicit broadcast to
     * this app, so only UninstallBroadcastReceiver gets it.
     */
    public void uninstallSelectePackages(Context context, String[] pkgNames, boolean[] isSaveData) {
        if (context == null) {
            return;
        }
        Intent callBackIntent = new Intent();
        callBackIntent.setAction(ACTION_GET_UNINSTALL_RESULT);
        String resPackageName = context.getPackageName();
        callBackIntent.setPackage(resPackageName);

        // The request code is the app package's hash, so every call maps to the same
        // PendingIntent, and FLAG_CANCEL_CURRENT replaces the previous one. FLAG_MUTABLE lets the
        // sender add its status extras when it fires.
        int flag = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= PendingIntent.FLAG_MUTABLE;
        }

        PendingIntent pendingIntent =
            PendingIntent.getBroadcast(context, resPackageName.hashCode(), callBackIntent, flag);
        Intent intent = new Intent(DELETE_PACKAGES_SILENT);
        intent.putExtra(EXTRA_REQUEST_UNINSTALL_PKGS, pkgNames);
        intent.putExtra(EXTRA_REQUEST_UNINSTALL_KEEP_DATA, isSaveData);
        intent.putExtra(EXTRA_REQUEST_UNINSTALL_PENDINGTENT, pendingIntent);
        intent.putExtra(EXTRA_UNINSTALL_ALL_USERS, false);
        intent.setPackage(PACKAGEINSTALL_PKG);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Delivered only to receivers holding DELETE_PACKAGES_PERMISSION, and sent to the
        // installer package.
        context.sendBroadcast(intent, DELETE_PACKAGES_PERMISSION);
    }

    @Action(name = "GetPosition", nameSpace = GEO_INFORMATION)
    public int requestLocation(GpsInfoRequest request) {
        int integerPrecision = 0;
        try {
            integerPrecision = Integer.parseInt(request.getPrecision());
        } catch (NumberFormatException e) {
            MvLog.warn(TAG, "NumberFormatException");
        }
        GpsInfoRequest.GpsInfoUpload gpsInfo;
        LocationInfoBean locationInfoBean =
            PlatformAppMgr.State.LOCATION.getLocationAsync().orElse(null);

        if (locationInfoBean != null) {
            String longitude = locationInfoBean.getLongitude();
            String latitude = locationInfoBean.getLatitude();
            if (integerPrecision == 0) {
                integerPrecision = LOCATION_MAX_LENGTH;
            }
            // With no decimal point indexOf gives -1, so the length becomes the precision itself;
            // for example, "116" with 6 gives 6, which is longer than the string, so it is left
            // unchanged.
            int longitudeLength = longitude.indexOf(DECIMAL_POITION) + integerPrecision + 1;
            int latitudeLength = latitude.indexOf(DECIMAL_POITION) + integerPrecision + 1;
            String upLongitude = longitude;
            String upLatitude = latitude;
            if (longitude.length() > longitudeLength) {
                upLongitude = longitude.substring(0, longitudeLength);
            }
            if (latitude.length() > latitudeLength) {
                upLatitude = latitude.substring(0, latitudeLength);
            }
            gpsInfo = new GpsInfoRequest.GpsInfoUpload(upLongitude, upLatitude, 0);
            MvLog.debug(TAG, "requestLocation success");
        } else {
            // With no location, empty coordinates are sent with the location service's error code
            // instead of 0.
            int errorCode = PlatformAppMgr.State.LOCATION.getErrorCode();
            gpsInfo = new GpsInfoRequest.GpsInfoUpload("", "", errorCode);
            MvLog.info(TAG, "requestLocation failed errorCode=" + errorCode);
        }
        uploadPositionInfo(gpsInfo);
        return 0;
    }

    /**
     * Sends context of the form {"position": {longitude, latitude, locationSystem}, "errorCode":
     * n} under the GeoInformation namespace.
     */
    private void uploadPositionInfo(GpsInfoRequest.GpsInfoUpload gpsInfo) {
        JsonObject position = new JsonObject();
        position.addProperty("longitude", gpsInfo.getLongitude());
        position.addProperty("latitude", gpsInfo.getLatitude());
        position.addProperty("locationSystem", gpsInfo.getLocationSystem());
        JsonObject contextObj = new JsonObject();
        contextObj.add("position", position);
        contextObj.addProperty("errorCode", gpsInfo.getErrorCode());
        MvLog.info(TAG, "upload current location");
        String voiceContext =
            DialogContextUtil.buildVoiceContext("GeoInformation", "PositionInfo", contextObj);
        PlatformAppMgr.SDK.updateVoiceContext(voiceContext);
    }

    /**
     * Placeholders are found in the original tts but replaced in text, so values substituted
     * earlier are never scanned for placeholders. A missing shared value replaces its placeholder
     * with "". A null or empty input returns "".
     */
    private String getUpdateText(String tts) {
        if (TextUtils.isEmpty(tts)) {
            return "";
        }
        String text;
        String phoneNumberText = "#{phoneNumber}";
        if (tts.contains(phoneNumberText)) {
            String phoneNumber = getSharedDataInDialog(phoneNumberText, String.class, "");
            // On a locked keyguard a known number is replaced by a fixed prefix plus the result of
            // stripsLastBitsPhoneNumber, instead of the full number.
            if (KeyguardUtil.isKeyguardLocked() && !TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = "尾号" + CommunicationActionUtils.stripsLastBitsPhoneNumber(phoneNumber);
            }
            text = tts.replace(phoneNumberText, phoneNumber);
        } else {
            text = tts;
        }
        text = getTtsTextInScreenReader(tts, text);
        String contactName = "#{contactName}";
        if (tts.contains(contactName)) {
            String toName = getSharedDataInDialog(contactName, String.class, "");
            text = text.replace(contactName, toName);
        }
        String homeAddress = "#{homeAddress}";
        if (tts.contains(homeAddress)) {
            String preDefinedAddress = getSharedDataInDialog(PROFILE_TTS_KEY, String.class, "");
            text = text.replace(homeAddress, preDefinedAddress);
        }
        String companyAddress = "#{companyAddress}";
        if (tts.contains(companyAddress)) {
            String preDefinedAddress = getSharedDataInDialog(PROFILE_TTS_KEY, String.class, "");
            text = text.replace(companyAddress, preDefinedAddress);
        }
        String parkingAddress = "#{parkingAddress}";
        if (tts.contains(parkingAddress)) {
            String preDefinedAddress = getSharedDataInDialog(PROFILE_TTS_KEY, String.class, "");
            text = text.replace(parkingAddress, preDefinedAddress);
        }
        MvLog.devDebugged(TAG, "resultString %s", text);
        return text;
    }

    /**
     * Runs only when the template has "#{number1}". It then replaces "#{numberN}" with the phone
     * number of contact N-1 in the shared "contactlistkey" list; for example, a two-contact list
     * fills "#{number1}" and "#{number2}". List items that are not ContactShowResult are skipped.
     */
    private String getTtsTextInScreenReader(String tts, String result) {
        String phoneNumberText = "#{number1}";
        String text = result;
        if (tts.contains(phoneNumberText)) {
            Object listData = sharedDataMap.get("contactlistkey");
            if (listData instanceof List) {
                List<?> contactList = (List<?>) listData;
                int contactSize = contactList.size();
                MvLog.info(TAG, "size: " + contactSize);
                for (int i = 0; i < contactSize; i++) {
                    String number = String.format(Locale.ROOT, REPLACE_STRING, i + 1);
                    Object object = contactList.get(i);
                    if (object instanceof ContactShowResult) {
                        ContactShowResult contact = (ContactShowResult) object;
                        text = text.replace(number, contact.getPhoneNumber());
                    }
                }
            }
        }
        return text;
    }

    /**
     * Opens the URL with ACTION_VIEW inside the given package; an empty URL is logged and nothing
     * starts.
     */
    private void processStartActivity(String url, String pkg) {
        if (TextUtils.isEmpty(url)) {
            MvLog.error(TAG, "url is null");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setPackage(pkg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        removeFloatViewAndStartActivity(intent);
    }

    /**
     * The float view is removed before the start, and exit type "1" is recorded even when the
     * start then fails. A missing activity or missing permission is only logged.
     */
    private void removeFloatViewAndStartActivity(Intent intent) {
        removeFloatView();
        Context context = IAssistantConfig.getInstance().getAppContext();
        try {
            CommonOperationReport.setExitType("1");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "activity is not found");
        } catch (SecurityException e) {
            MvLog.error(TAG, "not have the permission for the app");
        }
    }

    @Action(name = "Hint", nameSpace = "UserInteraction")
    public void displayChips(HintChipsPayload chipsPayload) {
        MvLog.debug(TAG, "displayChips");

        if (chipsPayload == null) {
            return;
        }
        List<HintChipsPayload.HintChipsData> hints = chipsPayload.getHints();
        if (hints != null) {
            Intent hintIntent = new Intent();
            ArrayList<String> chipsData = new ArrayList<>();
            for (HintChipsPayload.HintChipsData hintData : hints) {
                chipsData.add(hintData.getText());
            }
            hintIntent.putStringArrayListExtra("HINT_DISPLAY_KEY", chipsData);
            sendCacheableMsgToUi("HINT", hintIntent);
        }
    }

    @Action(name = "ResendMsg", nameSpace = "UserInteraction")
    public int resendMsg(ResendTextInfo resendTextInfo) {
        int delay = resendTextInfo.getDelay();
        if ("running".equals(String.valueOf(MemoryCache.get("currentStatus", "stop")))) {
            MvLog.info(TAG, "delayed resend skill");
            delay = SKILL_RESEND_DELAY;
        }
        Message msg = interactionMessengerHandler.obtainMessage(MSG_RESEND,
            TextUtils.isEmpty(resendTextInfo.getText()) ? "" : resendTextInfo.getText());
        interactionMessengerHandler.sendMessageDelayed(msg, delay);
        return 0;
    }

    @Action(name = "ClassInvoke", nameSpace = "Command")
    public int invoke(ReflectPayload invokePayload) {
        MvLog.debug(TAG, "payload: " + invokePayload);
        String serviceName = invokePayload.getServiceName();
        String methodName = invokePayload.getMethodName();
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(methodName)) {
            MvLog.error(TAG, "serviceName or methodName is empty");
            return 4;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object object = context.getSystemService(serviceName);
        if (object == null) {
            MvLog.error(TAG, "cannot find serviceName: " + serviceName);
            return 4;
        }
        try {
            Bundle data = new Bundle();
            if (invokePayload.getInfo() != null) {
                data.putString("contexts", invokePayload.getInfo().toString());
            }
            if (invokePayload.getCallParams() != null) {
                data.putString("callParams", invokePayload.getCallParams());
            }
            if(!TextUtils.isEmpty(invokePayload.getWake())) {
                data.putString("wake", invokePayload.getWake());
            }
            Message message = Message.obtain(null, MSG_SERVICE, invokePayload.getType(), 0);
            message.setData(data);
            message.replyTo = new Messenger(interactionMessengerHandler);
            Method method = object.getClass().getMethod(methodName, Message.class);
            method.invoke(object, message);
            MvLog.info(TAG, "invoke");
            // The 5 s timeout is armed only after the call returns normally, so a failed lookup or
            // call returns 4 with no timeout pending. Success returns 1, and the handler later
            // speaks the reply or the failure text.
            setTimeoutHandler();
        } catch (NoSuchMethodException e) {
            MvLog.error(TAG, "cannot find method: " + methodName);
            return 4;
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            MvLog.error(TAG, "call method fail: " + methodName);
            return 4;
        }
        return 1;
    }

    @Action(name = "WebView", nameSpace = "UserInteraction")
    public void jumpWebView(WebUrlPayload webUrlPayload) {
        MvLog.info(TAG, "jumpWebView");
        if (webUrlPayload == null || StringUtils.isBlank(webUrlPayload.getLinkUrl())) {
            MvLog.warn(TAG, "webUrlPayload or url is null");
            return;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        Intent intent = new Intent();
        intent.setClassName(context, "com.hihonor.magicvoice.voiceui.opreate.OperateWebActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("operate_url", webUrlPayload.getLinkUrl());
        context.startActivity(intent);
        removeFloatView();
    }

    @Action(name = "WebViewShow", nameSpace = "UserInteraction")
    public void transparentWebView(WebUrlPayload webUrlPayload) {
        MvLog.info(TAG, "transparentWebView");
        if (webUrlPayload == null || StringUtils.isBlank(webUrlPayload.getIntentionName())) {
            MvLog.warn(TAG, "transparentWebView webUrlPayload or url is null");
            return;
        }
        setMoveTaskToBack();
        Context context = IAssistantConfig.getInstance().getAppContext();
        Intent intent = new Intent();
        intent.setClassName(context, VIDEO_WEB_VIEW_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intentionName", webUrlPayload.getIntentionName());
        PlatformAppMgr.Tools.MAIN_HANDLER.postDelayed(
            () -> {
                context.startActivity(intent);
            },
            VIDEO_WEB_VIEW_START_DELAYED);
        removeFloatView();
    }

    /**
     * A pending timeout is not re-armed, so a second invoke within 5 s shares the first call's
     * deadline.
     */
    private void setTimeoutHandler() {
        if (interactionMessengerHandler != null && !interactionMessengerHandler.hasMessages(MSG_TIMEOUT)) {
            interactionMessengerHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_DELAYED);
        }
    }

    /**
     * Removes every queued message and callback on this handler, not just the timeout, so queued
     * resends are dropped too.
     */
    private void clearTimeoutHandler() {
        if (interactionMessengerHandler != null) {
            interactionMessengerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A given package is first mapped through PackageUtil.getCurrentPackageName and used if
     * installed; if not, the app name decides. Without a package, two fixed app names map to fixed
     * packages before the name lookup.
     */
    private String getPackageName(String appName, String pkgName) {
        MvLog.info(TAG, "appName is " + appName);
        if (!TextUtils.isEmpty(pkgName)) {
            String currentPackageName = PackageUtil.getCurrentPackageName(pkgName);
            if (IaUtils.checkApplicationExist(currentPackageName, false)) {
                return currentPackageName;
            }
            return getPackageNameByAppName(IAssistantConfig.getInstance().getAppContext(), appName);
        }
        MvLog.info(TAG, "Search packageName from local");
        if (TextUtils.equals(appName, "手电筒")) {
            return "com.android.systemui";
        } else if (TextUtils.equals(appName, "荣耀视频") || TextUtils.equals(appName, "视频")) {
            return "com.hihonor.youku.video";
        }

        return getPackageNameByAppName(IAssistantConfig.getInstance().getAppContext(), appName);
    }

    /**
     * Tries DmVaUtils, then AppMapper, then the launcher local search, stopping at the first
     * non-empty answer; the result may still be empty.
     */
    private String getPackageNameByAppName(Context context, String appName) {
        MvLog.debug(TAG, "search packageName by appName from DmVaUtils");
        String packageName = DmVaUtils.getPackageName(context, appName);
        if (TextUtils.isEmpty(packageName)) {
            MvLog.debug(TAG, "search packageName by appName from appMapper");
            packageName = AppMapper.getPackageNameByAppName(context, appName);
        }
        if (TextUtils.isEmpty(packageName)) {
            MvLog.debug(TAG, "search packageName by appName from local search");
            packageName = getLocalSearchPkgName(appName);
        }
        return packageName;
    }

    /**
     * The dialog result is set to "1" first, and only the low-battery flashlight branch replaces
     * it. The branches are tried in order: flashlight, task app, parallel space, the assistant
     * itself, then any installed app.
     */
    private void openOperation(String pkgName, String appName, List<AppResponse> responses) {
        MvLog.debug(TAG, "openOperation：" + pkgName);
        CommonOperationReport.setDialogResult("1");
        if (isFlashLightApp(appName, pkgName)) {
            Context context = IAssistantConfig.getInstance().getAppContext();
            if (FlashlightUtils.isSupportFlashLight(context) && FlashlightUtils.isAvailable(context)) {
                // Registering a null receiver just returns the sticky battery broadcast, giving
                // the current level without listening for changes.
                Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, DEFAULT_BATTERY_LEVEL);
                MvLog.info(TAG, "current battery level: " + level);
                if (level <= BATTERY_LEVEL_THRESHOLD) {
                    sendRobotContentToUi(context.getString(R.string.battery_is_low));
                    sendTextToSpeak(context.getString(R.string.battery_is_low));
                    CommonOperationReport.setDialogResult(APP_CONTROL_FAIL_FLASHLIGHT);
                    return;
                }
                FlashlightUtils.controlLensFaceBackFlash(context, 1);
                sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, responses);
            } else {
                sendRobotContentAndTtsText(TTS_CODE_RETURN_NOT_INSTALLED, responses);
            }
        } else if (isTaskApp(appName)) {
            String taskPkg = CommandUtil.openTask2App();
            // The calendar task tab is reached through a PendingIntent; other task apps open
            // normally. Success is spoken with the not-cancelable variant either way.
            if (TextUtils.equals("com.hihonor.calendar", taskPkg)) {
                PendingIntent pendingIntent = CommandUtil.getPendingIntentToCalendarTaskTab(
                    IAssistantConfig.getInstance().getAppContext(), "");
                if (pendingIntent != null) {
                    try {
                        MvLog.info(TAG, "jump to calendar app");
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        MvLog.error(TAG, "call pendingIntent cancelException!");
                    }
                }
            } else {
                OpenAppUtil.executeOpen(taskPkg, appName);
            }
            sendRobotContentAndTtsTextNotCancelable(TTS_CODE_EXECUTE_SUCCESS, responses, null);
        } else if (isParallelSpaceApp(appName, pkgName)) {
            OpenAppUtil.executeOpen(pkgName, appName);
            sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, responses);
            if (PlatformAppMgr.SDK.isSpeaking()) {
                startFloatView();
            }
        } else if (isAssistantApp(appName, pkgName)) {
            sendRobotContentAndTtsText(TTS_CODE_ALREADY_EXECUTED, responses);
        } else {
            if (IaUtils.checkApplicationExist(pkgName, false)) {
                String requestPackageName = pkgName;
                MvLog.debug(TAG, "checkApplicationExist true");
                // Counts as already open only when the app is on top, it needs no special activity
                // or the keyguard is unlocked, and it needs no restart.
                if (DmVaUtils.getTopActivityPackageName().equals(requestPackageName)
                    && (!DmVaUtils.isNeedStartSpecialActivity(requestPackageName) || !KeyguardUtil.isKeyguardLocked())
                    && !DmVaUtils.isNeedRestartActivity(requestPackageName)) {
                    MvLog.info(TAG, "already opened");
                    sendRobotContentAndTtsText(TTS_CODE_ALREADY_EXECUTED, responses);
                } else {
                    MvLog.info(TAG, "isPackageRunTop false");
                    OpenAppUtil.executeOpen(requestPackageName, appName);
                    // The listener is registered before speaking and gets a fresh utterance id, so
                    // the float view is removed when exactly this success speech completes.
                    registerTtsListener();
                    atomicUtteranceId = UuidUtils.getUuid();
                    sendRobotContentAndTtsTextNotCancelable(TTS_CODE_EXECUTE_SUCCESS, responses, atomicUtteranceId);
                    if (PlatformAppMgr.SDK.isSpeaking()) {
                        startFloatView();
                    }
                }
                // A locked keyguard without a secure lock is asked to unlock, whether the app was
                // opened or already on top.
                if (KeyguardUtil.isKeyguardLocked() && !KeyguardUtil.isKeyguardSecureLock()) {
                    MvLog.info(TAG, "checkApplicationExist true and unlock screen");
                    sendControlMessage("UNLOCK_SCREEN", null);
                }
            } else {
                sendRobotContentAndTtsText(TTS_CODE_APP_NOT_INSTALL, responses);
            }
        }
    }

    /**
     * Only one atomic TTS processor stays registered; the old one is dropped before the new
     * listener is attached.
     */
    private void registerTtsListener() {
        MvLog.debug(TAG, "registerTtsListener");
        Optional.ofNullable(atomicTtsUiMsgProcess).ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
        atomicTtsUiMsgProcess = new AtomicTtsUiMsgProcess(new AtomicTtsListenerImpl());
        PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(atomicTtsUiMsgProcess);
    }

    @Action(name = "AppJump", nameSpace = "Command")
    public int executeAppJump(AppJump appJump) {
        if (appJump == null) {
            MvLog.error(TAG, "executeAppJump break::info is null");
            CommonOperationReport.setDialogResult("2");
            return 3;
        }
        MvLog.info(TAG, "executeAppJump called");
        removeFloatView();
        CommonOperationReport.setDialogResult("1");
        String url = "com.hihonor.appmarket";
        OpenAppUtil.startAppByPackageName(IAssistantConfig.getInstance().getAppContext(), url);
        return 0;
    }

    /**
     * Turns the flashlight off when supported, and otherwise speaks the already-executed reply.
     * Other apps are closed by package if installed; if not, result code 2 is spoken and "33" is
     * recorded.
     */
    private void exitOperation(String pkgName, AppPayload appPayload) {
        MvLog.debug(TAG, "exitOperation");
        if (isFlashLightApp(appPayload.getAppName(), pkgName)) {
            if (FlashlightUtils.isSupportFlashLight(IAssistantConfig.getInstance().getAppContext())) {
                FlashlightUtils.controlLensFaceBackFlash(
                    IAssistantConfig.getInstance().getAppContext(), 0);
                sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, appPayload.getResponses());
            } else {
                sendRobotContentAndTtsText(TTS_CODE_ALREADY_EXECUTED, appPayload.getResponses());
            }
        } else {
            if (IaUtils.checkApplicationExist(pkgName, false)) {
                MvLog.info(TAG, "exitOperation closeAppByPackageName");
                DmVaUtils.closeAppByPackageName(IAssistantConfig.getInstance().getAppContext(), pkgName);
                sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, appPayload.getResponses());
                CommonOperationReport.setDialogResult("1");
            } else {
                MvLog.info(TAG, "exitOperation app not install");
                sendRobotContentAndTtsText(TTS_CODE_APP_CLOSED_OR_CLOSEAPP_NOT_INSTALLED, appPayload.getResponses());
                CommonOperationReport.setDialogResult(APP_CONTROL_NOT_INSTALL);
            }
        }
    }

    /**
     * The flashlight path matches openOperation's low-battery check but records no dialog result.
     * Asking for the assistant itself sends START_FULL_SCREEN and chooses the reply by whether its
     * main activity is already on top.
     */
    private void returnOperation(String pkgName, AppPayload appPayload) {
        if (isFlashLightApp(appPayload.getAppName(), pkgName)) {
            if (FlashlightUtils.isSupportFlashLight(IAssistantConfig.getInstance().getAppContext()) && FlashlightUtils.isAvailable(IAssistantConfig.getInstance().getAppContext())) {
                Context context = IAssistantConfig.getInstance().getAppContext();
                Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, DEFAULT_BATTERY_LEVEL);
                if (level <= BATTERY_LEVEL_THRESHOLD) {
                    sendRobotContentToUi(context.getString(R.string.battery_is_low));
                    sendTextToSpeak(context.getString(R.string.battery_is_low));
                    return;
                }
                FlashlightUtils.controlLensFaceBackFlash(
                    IAssistantConfig.getInstance().getAppContext(), 1);
                sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, appPayload.getResponses());
            } else {
                sendRobotContentAndTtsText(TTS_CODE_RETURN_NOT_INSTALLED, appPayload.getResponses());
            }
        } else if (isAssistantApp(appPayload.getAppName(), pkgName)) {
            sendControlMessage("START_FULL_SCREEN", null);
            if (DmVaUtils.isMagicVoiceMainActivityRunTop()) {
                sendRobotContentAndTtsText(TTS_CODE_ALREADY_EXECUTED, appPayload.getResponses());
            } else {
                sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, appPayload.getResponses());
            }
        } else if (!IaUtils.checkApplicationExist(pkgName, false)) {
            MvLog.info(TAG, "returnOperation not install");
            sendRobotContentAndTtsText(TTS_CODE_RETURN_NOT_INSTALLED, appPayload.getResponses());
        } else {
            // Already open only when on top and no special activity is needed. Otherwise success
            // is spoken first, then a running app is moved to front, or the app is opened.
            if (DmVaUtils.getTopActivityPackageName().equals(pkgName)
                && !DmVaUtils.isNeedStartSpecialActivity(pkgName)) {
                MvLog.info(TAG, "returnOperation already opened");
                sendRobotContentAndTtsText(TTS_CODE_ALREADY_EXECUTED, appPayload.getResponses());
            } else {
                sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, appPayload.getResponses());
                if (PlatformAppMgr.SDK.isSpeaking()) {
                    MvLog.info(TAG, "returnOperation show floatView");
                    startFloatView();
                }
                if (DmVaUtils.isAppRunning(pkgName) && !DmVaUtils.isNeedStartSpecialActivity(pkgName)) {
                    MvLog.info(TAG, "returnOperation moveToFront");
                    DmVaUtils.moveToFront(pkgName);
                } else {
                    MvLog.info(TAG, "returnOperation executeOpen");
                    OpenAppUtil.executeOpen(pkgName, appPayload.getAppName());
                }
            }
        }
    }

    /**
     * Does nothing in vision mode or for a null list. Only the first response whose code matches
     * is used, and its TTS text is both shown and spoken with the given utterance id, with
     * back-speak allowed.
     */
    private void sendRobotContentAndTtsTextNotCancelable(int resultCode, List<AppResponse> responses, String uuid) {
        if (VoiceSession.isVisionMode()) {
            return;
        }
        if (responses == null) {
            MvLog.error(TAG, "response is null");
            return;
        }
        for (AppResponse response : responses) {
            String resCode = String.valueOf(resultCode);
            if (TextUtils.equals(response.getResultCode(), resCode)) {
                MvLog.debug(TAG, "resultcode matched");
                Intent intent = new Intent();
                intent.putExtra("support_back_speak", true);
                displayAndSpeakRobotContentNotCancelable(response.getTtsText(), uuid, intent);
                break;
            }
        }
    }

    /**
     * Does nothing in vision mode or for a null list. The first response whose resultCode equals
     * the code as a string supplies the display text for the UI and the TTS text for speech; for
     * example, code 2 picks the entry with "2".
     */
    private void sendRobotContentAndTtsText(int resultCode, List<AppResponse> responses) {
        if (VoiceSession.isVisionMode()) {
            return;
        }
        if (responses == null) {
            MvLog.error(TAG, "response is null");
            return;
        }
        for (AppResponse response : responses) {
            String resCode = String.valueOf(resultCode);
            if (TextUtils.equals(response.getResultCode(), resCode)) {
                MvLog.debug(TAG, "resultcode matched");
                sendRobotContentToUi(response.getDisplayText());
                sendTextToSpeak(response.getTtsText());
                break;
            }
        }
    }

    /**
     * A match on either the package or the app name counts.
     */
    private boolean isParallelSpaceApp(String appName, String packageName) {
        return TextUtils.equals(packageName, "com.hihonor.parallelspace")
            || TextUtils.equals(appName, "平行空间");
    }

    /**
     * Both the package and the app name must match, which getPackageName ensures by mapping the
     * flashlight name to the system UI package when no package is given.
     */
    private boolean isFlashLightApp(String appName, String packageName) {
        return TextUtils.equals(packageName, "com.android.systemui")
            && TextUtils.equals(appName, "手电筒");
    }

    /**
     * A match on either the assistant's app name or its package counts.
     */
    private boolean isAssistantApp(String appName, String packageName) {
        return (TextUtils.equals(appName, "YOYO助理"))
            || TextUtils.equals(packageName, "com.hihonor.magicvoice");
    }

    /**
     * Matched by app name only, since its package is picked later by CommandUtil.openTask2App.
     */
    private boolean isTaskApp(String appName) {
        return TextUtils.equals(appName, "待办");
    }

    @Action(name = "DisplayLoading", nameSpace = "UserInteraction")
    public int displayLoading(DisplayLoading displayLoading) {
        sendLoadingCardToUi(displayLoading);
        return 0;
    }

    /**
     * An inner class, so it reads the group's atomicUtteranceId and atomicTtsUiMsgProcess.
     */
    class AtomicTtsListenerImpl implements TtsListenerInterface {
        private static final String TAG = "AtomicTtsListenerImpl";

        @Override
        public void onInit() {
            MvLog.info(TAG, "TTS onInit" + " initTtsEngine success");
        }

        @Override
        public void onTtsComplete(String utteranceId) {
            // The processor is unregistered on the first completion of any utterance, but the
            // float view is removed only if that utterance is the one sent by openOperation.
            MvLog.debug(TAG, "onTtsComplete" + "+utteranceId:" + utteranceId);
            Optional.ofNullable(atomicTtsUiMsgProcess)
                .ifPresent(process -> PlatformAppMgr.DISPATCHER.unRegisterAllMsgProcessor(process));
            if (TextUtils.equals(utteranceId, atomicUtteranceId)) {
                MvLog.debug(TAG, "the same utteranceId of TTS！");
                removeFloatView();
            }
        }

        @Override
        public void onTtsStart(String utteranceId) {
            MvLog.info(TAG, "TTS onTtsStart");
        }

        @Override
        public void onTtsError(int errorCode, String description, String utteranceId) {
            String errMsg = String.format(Locale.ROOT, "onTtsError::%s#%s#%s", errorCode, description, utteranceId);
            MvLog.warn(TAG, errMsg);
        }

        @Override
        public void onTtsProgressChanged(String utteranceId, int progress) {
            MvLog.debug(TAG, "onTtsProgressChanged");
        }
    }

    /**
     * Holds the group weakly so that a pending uninstall does not keep it alive; the payload
     * supplies the replies.
     */
    private static class UninstallBroadcastReceiver extends BroadcastReceiver {
        private final WeakReference<CommonActionGroup> actionRef;
        private final AppPayload appPayload;

        UninstallBroadcastReceiver(CommonActionGroup actionGroup, AppPayload appPayload) {
            actionRef = new WeakReference<>(actionGroup);
            this.appPayload = appPayload;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status extra reads as 0, the value of PackageInstaller.STATUS_SUCCESS, so
            // it is treated as success. Any other status speaks the can't-uninstall reply and
            // records "31".
            if (ACTION_GET_UNINSTALL_RESULT.equals(intent.getAction())) {
                CommonActionGroup actionGroup = actionRef.get();
                if (actionGroup == null) {
                    MvLog.warn(TAG, "actionGroup is null");
                    return;
                }
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0);
                if (status == PackageInstaller.STATUS_SUCCESS) {
                    actionGroup.sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, appPayload.getResponses());
                    CommonOperationReport.setDialogResult("1");
                } else {
                    actionGroup.sendRobotContentAndTtsText(TTS_CODE_APP_CAN_NOT_UNINSTALL, appPayload.getResponses());
                    CommonOperationReport.setDialogResult(APP_CONTROL_FAIL_UNINSTALL);
                }
                // Unregisters itself after one result, which is why unInstallApp tolerates a
                // failed unregister of the old receiver.
                IAssistantConfig.getInstance().getAppContext().unregisterReceiver(this);
            }
        }
    }

    /**
     * Also holds the group weakly. A return code of 1 speaks the success reply and any other code
     * speaks result code 2; if the group is gone or there is no payload, nothing is said.
     */
    public static class PackageDeleteObserverEx extends IPackageDeleteObserverEx {
        private final WeakReference<CommonActionGroup> actionRef;
        private final AppPayload appPayload;
        PackageDeleteObserverEx(CommonActionGroup actionGroup, AppPayload appPayload) {
            actionRef = new WeakReference<>(actionGroup);
            this.appPayload = appPayload;
        }

        @Override
        public void packageDeleted(String packageName, int returnCode) throws RemoteException {
            super.packageDeleted(packageName, returnCode);
            MvLog.debug(TAG, "packageDeleted:" + returnCode);
            if (actionRef.get() == null || appPayload == null) {
                return;
            }
            if (returnCode == 1) {
                actionRef.get().sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, appPayload.getResponses());
            } else {
                actionRef.get().sendRobotContentAndTtsText(TTS_CODE_APP_CLOSED_OR_CLOSEAPP_NOT_INSTALLED, appPayload.getResponses());
            }
        }
    }
}
