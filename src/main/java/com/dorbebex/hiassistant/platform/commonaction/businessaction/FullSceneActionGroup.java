/*
 * Handles "FullScene" and "System" actions, mainly fetching client info from the local video app
 * over a messenger and continuing media playback. GetClientInfo checks the video app's meta-data
 * API level, sends the call parameters and blocks the calling thread on a one-count latch for up
 * to 5500 ms. MessengerHandler, running on the main looper, turns the reply, a timeout or a stop
 * into a JSON result under clientInfoKey in sharedDataMap and releases the latch. Failure paths
 * write the result directly without waiting. MediaContinuous posts the success response's display
 * and speech text at once and hands the rest to a thread pool; stop and clear unbind the service,
 * and a reply schedules a clear 500 ms later.
 */
package com.dorbebex.hiassistant.platform.commonaction.businessaction;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.hihonor.aipluginengine.voiceservice.common.CommandData;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.Response;
import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
import com.dorbebex.hiassistant.platform.commonaction.AbstractMessengerActionGroup;
import com.dorbebex.hiassistant.platform.commonaction.payload.fullscene.GetClientInfo;
import com.dorbebex.hiassistant.platform.commonaction.payload.fullscene.Infos;
import com.dorbebex.hiassistant.platform.commonaction.payload.fullscene.MediaContinuous;
import com.dorbebex.hiassistant.platform.commonaction.payload.fullscene.RedirectText;
import com.dorbebex.hiassistant.platform.commonaction.util.DirectiveUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FullSceneActionGroup extends AbstractMessengerActionGroup {
    private static final String TAG = "FullSceneActionGroup";

    /**
     * Key in sharedDataMap for the client-info JSON, written on every messenger path: invalid
     * input, unsupported level, reply, timeout and stop.
     */
    private static final String CLIENT_INFO_KEY = "clientInfoKey";

    /**
     * Package whose meta-data "whole-scene-play-api-level" must equal SUPPORT_API_LEVEL for
     * messenger requests to be sent.
     */
    private static final String VIDEO_PACKAGE_NAME = "com.hihonor.himovie";

    private static final int SUPPORT_API_LEVEL = 1;

    private static final int SUPPORT_TV_API_LEVEL = 2;

    /**
     * Longest wait, in milliseconds, for a messenger reply in getClientInfo.
     */
    private static final int GET_TIME_OUT = 5500;

    private static final int FIVE_HUNDRED_MILLISECOND = 500;

    /**
     * Values stored under "errorCode"; -3 marks a video app whose API level does not match.
     */
    private static final int ERROR_CODE_FAIL = -1;

    private static final int ERROR_CODE_SUCCESS = 0;

    private static final int ERROR_CODE_NOT_SUPPORT = -3;

    /**
     * RESULT_OK is compared against response result codes, and TYPE_PULL marks requests whose
     * successful result is shown but not spoken.
     */
    private static final int RESULT_OK = 0;

    private static final int TYPE_PULL = 1;

    private static final int TYPE_PUSH = 0;

    /**
     * Count of one, created afresh for each messenger request in getClientInfo.
     */
    private volatile CountDownLatch getInfoCountDownLatch = new CountDownLatch(1);

    private String devicesListFormDis = "";

    public FullSceneActionGroup() {
        // Binding the handler to the main looper means every messenger reply and timeout is
        // handled on the main thread.
        mMessengerHandler = new MessengerHandler(Looper.getMainLooper());
    }

    @Action(name = "GetDevicesInfo", nameSpace = "FullScene")
    public int getDeviceInfo(Infos pl) {
        MvLog.info(TAG, "GetDevicesInfo");
        // Returns 1 without reading the payload.
        return 1;
    }

    @Action(name = "RedirectText", nameSpace = "FullScene")
    public int redirectText(RedirectText pl) {
        MvLog.info(TAG, "fullScene redirectText");
        int needSearch = pl.getIsDis();
        String asrText = pl.getAsrText();
        // Only isDis equal to 1 starts text recognition, with the engine initialised before the
        // text is sent; the method returns 2 in every case.
        if (needSearch == 1) {
            sendInitEngine();
            Intent intent = new Intent();
            intent.putExtra("text", asrText);
            sendTextRecognizeMessage("START_TEXT_RECOGNIZE", intent);
        }
        return 2;
    }

    @Action(name = "GetClientInfo", nameSpace = "System")
    public int getClientInfo(GetClientInfo pl) {
        MvLog.info(TAG, "fullScene GetClientInfo");
        // A null payload returns 2 without writing any client info.
        if (pl == null) {
            MvLog.error(TAG, "remoteInfo is null");
            return 2;
        }
        int resultCode = ERROR_CODE_SUCCESS;
        // Request types other than "messenger" return 2 and leave clientInfoKey as it was.
        if (TextUtils.equals(pl.getType(), "messenger")) {
            // A new latch per request is needed because a counted-down latch stays open and would
            // let the next await return at once.
            getInfoCountDownLatch = new CountDownLatch(1);
            resultCode = processMessenger(pl);
            MvLog.info(TAG, "resultCode:" + resultCode);
            // Only a sent request waits; -1 and -3 skip the wait and store {"errorCode": code}
            // directly. For -3, processMessenger has already stored the same object.
            if (resultCode != ERROR_CODE_FAIL && resultCode != ERROR_CODE_NOT_SUPPORT) {
                try {
                    // The await result is ignored, so after 5500 ms without a reply the method
                    // still returns 2, and clientInfoKey keeps whatever was last written.
                    getInfoCountDownLatch.await(GET_TIME_OUT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    MvLog.error(TAG, "GetClientInfo timer interrupted");
                }
            } else {
                JSONObject jsoninfo = generateClientInfo(resultCode);
                sharedDataMap.put(CLIENT_INFO_KEY, jsoninfo);
            }
        }

        return 2;
    }

    /**
     * Returns -1 for an empty action, null or empty parameters, or "{}" parameters, and also when
     * sendMessage reports failure; -3 when the video API level does not match; 0 once the message
     * is sent.
     */
    private int processMessenger(GetClientInfo pl) {
        MvLog.info(TAG, "obtain remoteInfo");
        String action = pl.getAction();
        JSONObject callParams;
        if (TextUtils.isEmpty(action)) {
            return ERROR_CODE_FAIL;
        }
        callParams = pl.getCallParams();
        if (callParams == null || TextUtils.isEmpty(callParams.toString()) || TextUtils.equals(callParams.toString(),
            "{}")) {
            return ERROR_CODE_FAIL;
        }
        if (!isSupportVideoApiLevel()) {
            MvLog.info(TAG, "unSupport VideoApi");
            JSONObject jsoninfo = generateClientInfo(ERROR_CODE_NOT_SUPPORT);
            sharedDataMap.put(CLIENT_INFO_KEY, jsoninfo);
            return ERROR_CODE_NOT_SUPPORT;
        } else {
            Bundle bundle = new Bundle();
            // The parameters travel as a JSON string under "callParams", with "callParamsType" set
            // to "json".
            bundle.putString("callParams", callParams.toString());
            bundle.putString("callParamsType", "json");
            if (sendMessage(action, pl.getPackageName(), bundle)) {
                return ERROR_CODE_SUCCESS;
            }
        }
        return ERROR_CODE_FAIL;
    }

    private boolean isSupportVideoApiLevel() {
        // Without an application context the level cannot be checked, so the request is treated as
        // unsupported.
        if (IAssistantConfig.getInstance().getAppContext() == null) {
            return false;
        }
        try {
            ApplicationInfo info = IAssistantConfig.getInstance()
                    .getAppContext().getPackageManager().getApplicationInfo(localDeviceVideoPackage(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Bundle.getInt returns 0 for a missing key, and 0 never equals the required level
                // 1, so an app without this entry is unsupported.
                int apiLevel = info.metaData.getInt("whole-scene-play-api-level");
                if (apiLevel == localDeviceSupportLevel()) {
                    return true;
                } else {
                    MvLog.info(TAG, "video api level is " + apiLevel);
                }
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            MvLog.error(TAG, "video api level error");
        }
        return false;
    }

    @Override
    public void stop() {
        super.stop();

        MvLog.info(TAG, "[stop]");
        // stop and clear both unbind, so either one ends the messenger connection.
        unBindService();
    }

    @Override
    public void clear() {
        super.clear();
        MvLog.info(TAG, "[clear]");
        unBindService();
    }

    private void delayClear(long millis) {
        // Posts clear on the main-thread handler after the given delay, letting the reply handling
        // finish first.
        mMessengerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clear();
            }
        }, millis);
    }

    private int localDeviceSupportLevel() {
        return SUPPORT_API_LEVEL;
    }

    private String localDeviceVideoPackage() {
        return VIDEO_PACKAGE_NAME;
    }

    @Action(name = "MediaContinuous", nameSpace = "FullScene")
    public int mediaContinues(MediaContinuous pl) {
        MvLog.info(TAG, "fullScene MediaContinuous");
        MvLog.info(TAG, "mediaContinues");
        if (pl == null) {
            MvLog.error(TAG, "mediaContinuous is null");
            return 2;
        }

        CommandData commandData = pl.getCommandData();
        // A missing command data returns 2 before any text is shown.
        if (commandData == null) {
            MvLog.error(TAG, "no CommandData keys");
            return 2;
        }

        String commandDataJson = "";
        try {
            // If serialization throws, the JSON stays empty and the check below returns 2.
            commandDataJson = GsonUtils.toJson(commandData);
        } catch (JsonSyntaxException e) {
            MvLog.error(TAG, "From MediaContinuous Action type is wrong");
        }
        if (commandData.getCmdData() == null || TextUtils.isEmpty(commandDataJson)) {
            MvLog.error(TAG, "CommandData is empty");
            return 2;
        }

        int type = pl.getType();
        // The response whose result code is "0" is shown, and spoken unless the type is pull,
        // before the background work starts.
        sendDisplayAndTtsText(ERROR_CODE_SUCCESS, pl.getResponses(),
            commandData.getCmdData().getSession(), false, type);

        long startTime = System.currentTimeMillis();
        final String cmdData = commandDataJson;
        // The continuation runs on the shared thread pool under the name "MediaContinuous", and
        // the action returns 3 without waiting for it.
        MultiThreadPool.getInstance().execute(() ->
            executeVideoContinuous(pl, commandData, cmdData, type, startTime), "MediaContinuous");

        return 3;
    }

    /**
     * Uses only the first non-null response whose result code string equals code, and sends at
     * most one message. Example: code 0 with responses coded "1" then "0" uses the second. With
     * code 0 and isIgnoreSuccessCodeDisplay true, the first match ends the loop and nothing is
     * sent.
     */
    private void sendDisplayAndTtsText(int code, List<Response> responses, Session session, boolean isIgnoreSuccessCodeDisplay, int type) {
        MvLog.info(TAG, "sendDisplayAndTtsText");
        if (responses == null) {
            MvLog.error(TAG, "response is null");
            return;
        }
        for (Response response : responses) {
            if (response == null) {
                MvLog.info(TAG, "response is null");
                continue;
            }
            if (TextUtils.equals(response.getResultCode(), String.valueOf(code))) {
                if (code == RESULT_OK && isIgnoreSuccessCodeDisplay) {
                    MvLog.info(TAG, "ignore success display and tts text");
                    break;
                }
                MvLog.debug(TAG, "response is " + GsonUtils.toJson(response));
                // An absent display directive gives empty display text rather than skipping the
                // message.
                String displayText = response.getCommandUserInteractionDisplayText() != null ?
                    response.getCommandUserInteractionDisplayText().getText() : "";
                // a successful pull request is not spoken
                String ttsText = response.getCommandUserInteractionSpeak() != null && !(code == RESULT_OK
                    && type == TYPE_PULL) ? response.getCommandUserInteractionSpeak().getText() : "";
                // With code 0 and type TYPE_PUSH (0), the speak text is kept, so push results are
                // both shown and spoken.
                VoiceKitMessage message = generateAction(displayText, ttsText, session);
                intentionExecutorCallBack.onCommanderProcess(
                    IntentionExecutorInterface.CommanderCode.SEND_INSERT_RESULT, message);
                break;
            }
        }
    }

    private VoiceKitMessage generateAction(String displayText, String ttsText, Session session) {
        MvLog.info(TAG, "generateAction");
        // The message name is set on the passed session itself, which then goes into the outgoing
        // message.
        session.setMessageName("postResult");
        HeaderPayload displayPayload = DirectiveUtil.buildDisplayTextDirective(displayText);
        HeaderPayload speakPayload = DirectiveUtil.buildSpeakDirective(ttsText);

        List<HeaderPayload> directives = new ArrayList<>();
        // The display directive is added before the speak directive.
        directives.add(displayPayload);
        directives.add(speakPayload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(directives);
        voiceKitMessage.setSession(session);
        return voiceKitMessage;
    }

    private void executeVideoContinuous(MediaContinuous pl, CommandData commandData, String commandDataJson, int type, long startTime) {
    }

    private JSONObject generateClientInfo(int resultCode) {
        // Builds {"errorCode": resultCode}; a failing put leaves the object empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject();
            jsonObject.put("errorCode", resultCode);
        } catch (JSONException exception) {
            MvLog.info(TAG, "JSONException");
        }
        return jsonObject;
    }

    class MessengerHandler extends Handler {
        MessengerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // After stop, any incoming message is treated as a failure so the waiting thread is
            // released without waiting for the timeout.
            if (isStopped) {
                MvLog.info(TAG, "handleMessage action isStopped");
                JSONObject jsoninfo = generateClientInfo(ERROR_CODE_FAIL);
                sharedDataMap.put(CLIENT_INFO_KEY, jsoninfo);
                getInfoCountDownLatch.countDown();
                return;
            }
            Bundle bundle;
            switch (msg.what) {
                // service reply
                case 272:
                    MvLog.info(TAG, "get messenger reply");
                    bundle = msg.getData();
                    if (bundle == null) {
                        MvLog.error(TAG, "bundle is null");
                        JSONObject jsoninfo = generateClientInfo(ERROR_CODE_FAIL);
                        sharedDataMap.put(CLIENT_INFO_KEY, jsoninfo);
                        getInfoCountDownLatch.countDown();
                    } else {
                        String replyString = bundle.getString("serviceReply");
                        JSONObject jsonObject = null;
                        try {
                            // A valid reply is stored as {"errorCode":0,"infos":{...reply...}}; a
                            // reply that does not parse stores errorCode -1 instead.
                            jsonObject = new JSONObject(replyString);
                            JSONObject jsoninfo = new JSONObject();
                            jsoninfo.put("errorCode", ERROR_CODE_SUCCESS);
                            jsoninfo.put("infos", jsonObject);
                            sharedDataMap.put(CLIENT_INFO_KEY, jsoninfo);
                            getInfoCountDownLatch.countDown();
                        } catch (JSONException e) {
                            MvLog.error(TAG, "JSONException");
                            sharedDataMap.put(CLIENT_INFO_KEY, generateClientInfo(ERROR_CODE_FAIL));
                            getInfoCountDownLatch.countDown();
                        }
                        // The service connection is cleared 500 ms after any reply with a bundle,
                        // whether it parsed or not; a null bundle schedules no clear.
                        delayClear(FIVE_HUNDRED_MILLISECOND);
                    }
                    break;
                // service timeout
                case 273:
                    MvLog.info(TAG, "get messenger time out");
                    JSONObject jsoninfo = generateClientInfo(ERROR_CODE_FAIL);
                    sharedDataMap.put(CLIENT_INFO_KEY, jsoninfo);
                    getInfoCountDownLatch.countDown();
                    break;
                // Other message codes leave the latch untouched, so a waiting getClientInfo then
                // returns only when its timeout runs out.
                default:
                    break;
            }
        }
    }

    public interface Callback {
        void onResult();
    }

}
