/*
 * Static helpers for voice call control. They stop FM radio and sound recorder playback by
 * broadcast, build the spoken incoming-call announcement, and flatten ASR result JSON into plain
 * text. They also answer or end calls through TelecomManager and switch echo cancellation on and
 * off through AudioManager parameters. The echo-cancellation pair shares the static isAecOpened
 * flag: a reset only sends anything after an open, and a second open before a reset is ignored.
 * The rest forward a drive-mode volume change to the platform SDK and report a call-control type
 * event.
 */
package com.hihonor.magicvoice.callcontrol;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.hihonor.aipluginengine.voiceservice.common.BusinessFlowId;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.callcontrol.recognizer.SpeechConstant;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.report.MvReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.PackageNameConst;
import com.hihonor.magicvoice.scenecontrol.R;
import com.hihonor.ziri.params.Contact;
import com.hihonor.ziri.params.ParamsFromUi;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call control utils Class
 *
 */
public final class CallControlUtils {
    /**
     * TAG
     */
    private static final String TAG = "CallControlUtils";

    /**
     * ASR vendor name
     */
    private static final String ASR_VENDOR = "HONOR";

    /**
     * ASR scene arg key
     */
    private static final String ASR_SCENE_EQUAL = "ASR_SCENE=";

    /**
     * ASR huawei close ec mode
     */
    private static final int EC_MODE_CLOSE = -1;

    /**
     * ASR huawei receive call hungup
     */
    private static final int EC_MODE_HUA_WEI_RECEIVE_HANGUP = 1;

    /**
     * ASR huawei receive hicall hungup
     */
    private static final int EC_MODE_HUA_WEI_RECEIVE_HICALL_HANGUP = 6;

    /**
     * Flag for whether aec opened
     */
    private static boolean isAecOpened = false;

    /**
     * Private constructor
     */
    private CallControlUtils() {
    }

    /**
     * 关闭FM收音机
     *
     * @param context Context
     */
    public static void stopFmRadioPlay(final Context context) {
        MvLog.info(TAG, "stopFmRadioPlay");
        Intent intent = new Intent();
        // The broadcast is limited by setPackage to the FM radio package, so only that app
        // receives it.
        intent.setAction("com.hihonor.android.FMRadio.fmradioservicecommand.stop");
        intent.setPackage("com.hihonor.android.FMRadio");
        // Fire-and-forget: nothing tells the caller whether the radio actually stopped.
        context.sendBroadcast(intent);
    }

    /**
     * 停止当前的录音播放
     *
     * @param context Context
     */
    public static void stopRecorder(final Context context) {
        Intent intent = new Intent();
        intent.setAction("com.android.soundrecorder.outside.action.stoprecord");
        // Targeted the same way as stopFmRadioPlay, at the package in PackageNameConst.
        intent.setPackage(PackageNameConst.PACKAGE_NAME_SOUNDRECORDER);
        context.sendBroadcast(intent);
    }

    /**
     * Get speech str
     *
     * @param paramsFromUi ParamsFromUi
     * @return String
     */
    public static String getIncomingCallBroadcastText(final ParamsFromUi paramsFromUi) {
        // A null params object or a missing contact yields an empty string, so there is no
        // announcement text.
        if (paramsFromUi == null || paramsFromUi.getContact() == null) {
            return "";
        }

        String result;
        Contact contactFromPhone = paramsFromUi.getContact();
        MvLog.debug(TAG, "contactFromPhone " + contactFromPhone.toString());
        Context context = IAssistantConfig.getInstance().getAppContext();
        // A stored contact name wins; the number location is only consulted for callers without a
        // name.
        if (!TextUtils.isEmpty(contactFromPhone.getName())) {
            result = context.getString(R.string.output_incoming_call, contactFromPhone.getName());
        } else {
            String numLocation = contactFromPhone.getNumLocation();
            String address = "";
            if (!TextUtils.isEmpty(numLocation)) {
                // The location phrase is appended after the stranger text. If numLocation is
                // empty, address stays "" and only the plain stranger text is returned.
                address = context.getString(R.string.output_incoming_call_stranger_with_location, numLocation);
            }
            result = context.getString(R.string.output_incoming_call_stranger) + address;
        }

        // The closing prompt is added only when the call-control switch is on and no headset is
        // connected.
        if (IaUtils.isCallControlSwitchOpen() && !IaUtils.isConnectedHeadSet()) {
            result += context.getString(R.string.output_incoming_call_end);
        }
        return result;
    }

    /**
     * Parser call asr result
     *
     * @param resultStr resultStr
     * @return String
     */
    public static String parserCallAsrResult(final String resultStr) {
        MvLog.debug(TAG, "Vui resultStr " + resultStr);
        StringBuilder rawText = new StringBuilder();
        try {
            // Malformed JSON lands in the catch below and yields an empty string.
            JSONObject jsonObject = new JSONObject(resultStr);
            // Expects an object holding an array under "result", each element carrying a "word"
            // string.
            JSONArray rawTextArray = jsonObject.optJSONArray(SpeechConstant.ASR_RESULT);
            if (rawTextArray == null || rawTextArray.length() <= 0) {
                MvLog.error(TAG, "rawTextArray is null");
                return "";
            }

            int arrayLen = rawTextArray.length();
            for (int i = 0; i < arrayLen; i++) {
                // Elements that are not objects are skipped, and a missing "word" adds "" through
                // optString.
                JSONObject jsonWord = rawTextArray.optJSONObject(i);
                if (jsonWord != null) {
                    // Words are joined with no separator: [{"word":"an"},{"word":"swer"}] becomes
                    // "answer".
                    rawText.append(jsonWord.optString(SpeechConstant.ASR_RESULT_WORD));
                }
            }

            MvLog.debug(TAG, "rawText = " + rawText);
        } catch (JSONException e) {
            MvLog.error(TAG, "getInComingCallResult JSONException");
            return "";
        }

        return new String(rawText.toString().getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    /**
     * 打开Aec
     *
     * @param isHiCall boolean
     */
    public static void tryToOpenAec(final boolean isHiCall) {
        // isAecOpened is a process-wide flag, so repeated opens send the open parameter only once.
        if (isAecOpened) {
            MvLog.info(TAG, "tryToOpenAec::aec has opened");
            return;
        }

        Context context = IAssistantConfig.getInstance().getAppContext();
        // The instanceof test also rejects a null service, so nothing is sent and the flag stays
        // false.
        Object object = context.getSystemService(Context.AUDIO_SERVICE);
        if (!(object instanceof AudioManager)) {
            MvLog.error(TAG, "tryToOpenAec::Can't get AudioManager instance");
            return;
        }
        AudioManager audioManager = (AudioManager) object;

        String param;
        // When IaUtils.isEmuiEleven() is true, a plain on switch is sent. Otherwise ASR_SCENE
        // carries a mode number: "ASR_SCENE=6" when isHiCall is true and "ASR_SCENE=1" when it is
        // false.
        if (IaUtils.isEmuiEleven()) {
            param = "ASR_AEC=ON";
        } else {
            param = ASR_SCENE_EQUAL + (isHiCall ? EC_MODE_HUA_WEI_RECEIVE_HICALL_HANGUP : EC_MODE_HUA_WEI_RECEIVE_HANGUP);
        }
        audioManager.setParameters(param);
        // The flag is set only after setParameters succeeds, so an early return above lets a later
        // call retry.
        isAecOpened = true;
    }

    /**
     * 关闭Aec
     */
    public static void tryToResetAec() {
        // A reset without a prior open leaves the audio parameters untouched.
        if (!isAecOpened) {
            MvLog.info(TAG, "tryToResetAec::aec not opened");
            return;
        }

        Context context = IAssistantConfig.getInstance().getAppContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager == null) {
            MvLog.error(TAG, "tryToResetAec::Can't get AudioManager instance");
            return;
        }
        MvLog.info(TAG, "tryToResetAec");
        String param;
        if (IaUtils.isEmuiEleven()) {
            param = "ASR_AEC=OFF";
        } else {
            // Produces "ASR_SCENE=-1", the close value matching the mode form used by
            // tryToOpenAec.
            param = ASR_SCENE_EQUAL + EC_MODE_CLOSE;
        }

        audioManager.setParameters(param);
        // Clearing the flag lets the next tryToOpenAec send its parameter again.
        isAecOpened = false;
    }

    /**
     * 挂断当前通话
     *
     * @param context Context
     */
    public static void endCall(final Context context) {
        // The service is fetched before the permission check, so it is unused when permission is
        // missing.
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // As in answerRingingCall, a missing permission returns early, before the call is ended.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS)
                != PackageManager.PERMISSION_GRANTED) {
            MvLog.warn(TAG, "not permission ANSWER_PHONE_CALLS");
            return;
        }
        MvLog.debug(TAG, "telecom endcall");
        // A null TelecomManager is skipped silently, and the call stays up.
        if (telecomManager != null) {
            telecomManager.endCall();
        }
    }

    /**
     * 接听来电，无ANSWER_PHONE_CALLS权限时直接返回
     *
     * @param context Context
     */
    public static void answerRingingCall(final Context context) {
        // Same pattern as endCall: without ANSWER_PHONE_CALLS it returns early, and a null manager
        // leaves the call ringing.
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS)
                != PackageManager.PERMISSION_GRANTED) {
            MvLog.warn(TAG, "not permission ANSWER_PHONE_CALLS");
            return;
        }
        MvLog.debug(TAG, "telecom acceptRingingCall");
        if (telecomManager != null) {
            telecomManager.acceptRingingCall();
        }
    }

    /**
     * 通知驾驶模式
     *
     * @param changeType 改变类型
     */
    public static void sendActionToDriveMode(final String changeType) {
        // The response named "DriveModeVolumeChange" carries changeType as its only payload
        // property before it goes to PlatformAppMgr.SDK.
        CallControlToDriveModeResponse response = new CallControlToDriveModeResponse("DriveModeVolumeChange");
        response.addPayloadProperty("changeType", changeType);

        PlatformAppMgr.SDK.submitIntentionAction(response);
    }

    /**
     * 上报通话动作类型打点信息
     *
     * @param callControlType 上报内容
     */
    public static void reportCallControlType(final String callControlType) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", callControlType);
        // The event map holds a single "type" entry and is reported against the current
        // BusinessFlowId session.
        MvReport.report(IAssistantConfig.getInstance().getAppContext(), 991697038,
                "VAssistant", BusinessFlowId.getInstance().getSessionId(), map);
    }
}
