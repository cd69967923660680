/*
 * Asks the system to dismiss the keyguard for one voice request, identified by an utterance id,
 * and reports the outcome back to the voice platform. The static sUtteranceId marks the single
 * request that is in flight. A main-looper handler carries two delayed messages for it: a spoken
 * unlock prompt and a 60-second timeout. Whichever result comes first (success, cancel, error or
 * timeout) sends the response, if the id still matches, and then resets the id so later results
 * for it are dropped. Each failing result also cancels recognition and the current business flow.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.InputMethodUtil;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.AbstractLockBaseActivity;
import com.hihonor.magicvoice.voiceui.interaction.api.template.UnlockOperationResponse;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;

import java.util.Optional;

public class ScreenUnlockUtil {
    private static final String TAG = "ScreenUnlockUtil";

    /**
     * 60 * 1000 = 60000 ms: how long startDismissKeyGuard waits before the handler reports result
     * code 3 (timeout).
     */
    private static final long MAX_WAIT_UNLOCK_TIME = 60 * 1000; // 1 minute

    /**
     * Grace period after face unlock is triggered, before the spoken unlock prompt is sent.
     */
    private static final long WAIT_FACE_UNLOCK_MILLIS = 3000L;

    private static final int MSG_SPEAKER_TTS = 101;

    private static final int MSG_SEND_UNLOCK_RESULT = 102;

    /**
     * Stored in Message.arg1 because a message cannot carry the boolean directly; the handler
     * turns it back into isFromFsActivity by comparing with this value.
     */
    private static final int FROM_MAIN_ACTIVITY = 1;

    private static final int FROM_OTHER_ACTIVITY = 2;

    /**
     * Id of the request now in flight. It is set by requestDismissKeyGuard and reset to "" by
     * sendUnlockResult; results whose id no longer matches are ignored.
     */
    private static String sUtteranceId;

    /**
     * Bound to the main looper, so delayed prompts and timeouts run on the UI thread; clearHandler
     * and requestDismissKeyGuard remove all of its messages at once.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SPEAKER_TTS:
                    MvLog.info(TAG, "MSG_SPEAKER_TTS");
                    if (msg.obj instanceof String) {
                        speakUnlockTts((String) msg.obj);
                    }
                    break;
                case MSG_SEND_UNLOCK_RESULT:
                    MvLog.info(TAG, "dismiss Keyguard time out");
                    if (msg.obj instanceof String) {
                        // 3: unlock timed out
                        sendUnlockResult((String) msg.obj,
                                3,
                                msg.arg1 == FROM_MAIN_ACTIVITY);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ScreenUnlockUtil() {
    }

    /**
     * Request Dismiss KeyGuard
     *
     * @param utteranceId string uuid
     */
    public static void requestDismissKeyGuard(String utteranceId) {
        // A second call with the same id while that request is still pending does nothing. Once a
        // result is sent the id resets, so the same id can start a new request.
        if (TextUtils.equals(sUtteranceId, utteranceId)) {
            MvLog.warn(TAG, "repeat requestDismissKeyGuard");
            return;
        }
        MvLog.info(TAG, "requestDismissKeyGuard");
        sUtteranceId = utteranceId;
        //remove old message
        handler.removeCallbacksAndMessages(null);
        // Pending messages of the previous request are removed first, so its old prompt or timeout
        // cannot fire for this one. The new timeout is then scheduled inside startDismissKeyGuard,
        // and only after that is the dismiss started.
        startDismissKeyGuard(utteranceId);
        // The dismiss has already been started, so with no secure lock, trust unlock or completed
        // face unlock, no prompt is spoken and the listener alone reports the result.
        if (!KeyguardUtil.isKeyguardSecureLock() || DismissKeyguardUtil.isTrustUnlocked()
                || (DismissKeyguardUtil.isFaceDetectEnabled() && DismissKeyguardUtil.isFaceUnlocked())) {
            MvLog.info(TAG, "not secure lock or face unlock");
            return;
        }

        // With face detection on, face unlock gets WAIT_FACE_UNLOCK_MILLIS before the prompt; if
        // the dismiss succeeds first, clearHandler removes the queued prompt.
        if (DismissKeyguardUtil.isFaceDetectEnabled()) {
            DismissKeyguardUtil.triggerFaceUnlock();
            Message message = handler.obtainMessage(MSG_SPEAKER_TTS);
            message.obj = utteranceId;
            handler.sendMessageDelayed(message, WAIT_FACE_UNLOCK_MILLIS);
        } else {
            speakUnlockTts(utteranceId);
        }
    }

    /**
     * Sends the unlock tip through the platform TTS, tagged with the client id and the utterance
     * id so the speech is tied to this request.
     */
    private static void speakUnlockTts(String utteranceId) {
        String ttsString = IAssistantConfig.getInstance().getVoiceContext()
                .getString(R.string.unlock_security_keyguard_tips_cn);
        // In text-recognition mode, an empty string is passed instead of the tip, but textToSpeak
        // is still called with the same intent.
        if (IaUtils.isTextRecognize()) {
            MvLog.info(TAG, "textRecognize not speak");
            ttsString = "";
        }
        MvLog.info(TAG, "handleRecognizerResult the screen is secure locked");
        Intent intent = new Intent();
        intent.putExtra("clientId", "NORTH_INTERFACE");
        intent.putExtra("utteranceId", utteranceId);
        PlatformAppMgr.SDK.textToSpeak(ttsString, intent);
    }

    /**
     * Queues the timeout result; isFromFsActivity travels in arg1 and the utterance id in obj, so
     * the handler can check it against sUtteranceId.
     */
    private static void setUnlockTimeout(String utteranceId, boolean isFromFsActivity) {
        Message message = handler.obtainMessage(MSG_SEND_UNLOCK_RESULT);
        message.obj = utteranceId;
        message.arg1 = isFromFsActivity ? FROM_MAIN_ACTIVITY : FROM_OTHER_ACTIVITY;
        handler.sendMessageDelayed(message, MAX_WAIT_UNLOCK_TIME);
    }

    /**
     * Decides how to dismiss: a main activity that is shown over the keyguard dismisses it
     * directly, otherwise any main activity is finished and an empty activity started from the app
     * context does the dismiss. Both paths share the same listener.
     */
    private static void startDismissKeyGuard(String utteranceId) {
        Optional<AbstractLockBaseActivity> optional = IaActivityManager.getInstance().getMainActivity();
        // True only when a main activity exists and is showing on the keyguard; an empty Optional
        // gives false.
        boolean isFromFsActivity = optional
                .filter(AbstractLockBaseActivity::isActivityShowOnKeyguard).isPresent();
        // Captured now, before the dismiss starts; only the success path passes it on, the other
        // results report false through the three-argument overload.
        boolean isHalfScreen = VoiceSession.isHalfScreen();
        setUnlockTimeout(utteranceId, isFromFsActivity);
        DismissKeyguardUtil.KeyguardDismissListener listener = new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissSucceeded() {
                MvLog.info(TAG, "Dismiss keyguard success");
                // Each callback for the current request clears the handler first so the timeout
                // cannot send a second result for this utterance.
                if (TextUtils.equals(utteranceId, sUtteranceId)) {
                    clearHandler();
                }
                // 0: unlock succeeded
                sendUnlockResult(utteranceId, 0,
                        isFromFsActivity, isHalfScreen);
            }

            @Override
            public void onDismissCancelled() {
                MvLog.info(TAG, "Dismiss keyguard cancel");
                if (TextUtils.equals(utteranceId, sUtteranceId)) {
                    clearHandler();
                }
                // 2: cancelled by the user
                sendUnlockResult(utteranceId, 2,
                        isFromFsActivity);
            }

            @Override
            public void onDismissError() {
                MvLog.info(TAG, "Dismiss keyguard error");
                if (TextUtils.equals(utteranceId, sUtteranceId)) {
                    clearHandler();
                }
                // 1: unlock error
                sendUnlockResult(utteranceId, 1,
                        isFromFsActivity);
            }
        };
        // The soft keyboard is hidden before the dismiss is started from the main activity.
        if (isFromFsActivity) {
            InputMethodUtil.hideSoftInputFromWindow(optional.orElse(null), 0);
            DismissKeyguardUtil.disMissKeyguard(optional.orElse(null), listener);
        } else {
            optional.ifPresent(AbstractLockBaseActivity::finish);
            DismissKeyguardUtil.dismissKeyguardWithEmptyActivity(
                    IAssistantConfig.getInstance().getAppContext(), listener);
        }
    }

    /**
     * Removes every queued message, both the pending prompt and the pending timeout.
     */
    private static void clearHandler() {
        handler.removeCallbacksAndMessages(null);
    }

    private static void sendUnlockResult(String utteranceId, int unlockCode, boolean isFromFsActivity) {
        sendUnlockResult(utteranceId, unlockCode, isFromFsActivity, false);
    }

    /**
     * Single exit point for all four outcomes. Code 0 means success and any other code means
     * failure, e.g. code 3 from the timeout gives isUnlockSuccess false and triggers
     * cancelRecognizeAndBusiness.
     */
    private static void sendUnlockResult(String utteranceId, int unlockCode, boolean isFromFsActivity,
                                         boolean isHalfScreen) {
        // Drops results for an empty id or for a request that was replaced or already answered, so
        // each request gets at most one response.
        if (TextUtils.isEmpty(utteranceId) || !TextUtils.equals(utteranceId, sUtteranceId)) {
            MvLog.error(TAG, "utteranceId error");
            return;
        }
        MvLog.info(TAG, "sendUnlockResult:" + unlockCode + ", " + isFromFsActivity);
        // The raw code (0 to 3) is reported, while the response payload carries only the success
        // flag.
        CommonOperationReport.reportDismissKeyguardEvent(unlockCode);

        boolean isUnlockSuccess = unlockCode == 0;
        UnlockOperationResponse response = new UnlockOperationResponse(
                "UnlockScreenResponse");
        response.addPayloadProperty("isUnlockSuccess", isUnlockSuccess);
        response.addPayloadProperty("isFromFsActivity", isFromFsActivity);
        response.addPayloadProperty("isHalfScreen", isHalfScreen);
        PlatformAppMgr.SDK.submitIntentionAction(response);

        // Clearing the id ends the request: later callbacks or timeouts for it fail the check
        // above.
        sUtteranceId = "";
        if (!isUnlockSuccess) {
            PlatformAppMgr.SDK.cancelRecognizeAndBusiness();
        }
    }

    /**
     * Screen is unlocked
     *
     * @return - boolean
     */
    public static boolean isScreenUnlocked() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        boolean isScreenOn =
                ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
        boolean isLocked =
                ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
        MvLog.info(TAG, "isScreenOn:" + isScreenOn + ", isLocked:" + isLocked);
        // True only if the screen is interactive and the keyguard is not locked; for example,
        // screen on but locked gives false.
        return isScreenOn && !isLocked;
    }
}
