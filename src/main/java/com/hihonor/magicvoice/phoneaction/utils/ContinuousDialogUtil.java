/*
 * Decides whether the assistant may start another listening round after a reply, and builds the
 * intent for that round. shouldContinuousDialog checks the user switch in shared app storage and
 * drive mode. canStartContinuousDialog checks current audio-source and call state.
 * getContinuousDialogIntent packs a recognition context for a continuous recording start. The
 * class holds no state, and each check reads system state at the moment it is called.
 */
package com.hihonor.magicvoice.phoneaction.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.google.gson.JsonPrimitive;
import com.hihonor.aipluginengine.voiceservice.common.RecognizeContext;
import com.hihonor.aipluginengine.voiceservice.common.RecordStartType;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.AudioRecoderManager;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.VoiceTelephoneManager;

public class ContinuousDialogUtil {
    private static final String TAG = "ContinuousDialogManager";

    public static final String CANCEL_CONTINUOUS_DIALOG = "cancelContiuousDialog";

    public static final int WAITING_MUSIC_RETRY_MAX = 5;
    public static final long WAITING_MUSIC_INTERVAL = 100;
    public static final int CHECK_MUSIC_DELAY = 400;
    private static final int SOURCE_WAKEUP_RECORDING = 1999;

    private ContinuousDialogUtil() {
    }

    /**
     * 判断二轮唤醒功能开关状态
     *
     * @return boolean
     */
    public static boolean shouldContinuousDialog() {
        // 连续对话开关
        boolean dialogOn =
            PlatformAppMgr.Storage.APP_SHARE.getBoolean("continue_dialog_switch", false);
        // The switch defaults to off when the key is absent. Drive mode vetoes even an enabled
        // switch.
        if (!dialogOn) {
            MvLog.info(TAG, "The switch state is off.");
            return false;
        }

        if (IaUtils.isInDriveMode()) {
            MvLog.info(TAG, "is on drive mode.");
            return false;
        }

        MvLog.debug(TAG, "need continuous dialog.");
        return true;
    }

    /**
     * 判断二轮信息
     *
     * @return boolean
     */
    public static boolean canStartContinuousDialog() {
        // If the AUDIO_SERVICE object cannot be obtained as an AudioManager, the empty result maps
        // to false.
        return IaUtils.getTargetInstance(
            IAssistantConfig.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE),
            AudioManager.class).map(audioManager -> {
            boolean isVisionMode = VoiceSession.isVisionMode();
            boolean isRecordActive = isRecordActive(audioManager);
            // In vision mode the call and VoIP checks are skipped: the phone counts as idle and
            // VoIP recording as absent.
            boolean isPhoneIdle = isVisionMode || VoiceTelephoneManager.isPhoneIdle();
            boolean isRecordingInVoip = !isVisionMode && AudioRecoderManager.getInstance().isRecordingInVoip();

            MvLog.info(TAG, "canStartContinuousDialog isRecordActive:" + isRecordActive + ", isPhoneIdle:"
                + isPhoneIdle + "isRecordingInVoip:" + isRecordingInVoip);
            // Equivalent to !isRecordActive && isPhoneIdle && !isRecordingInVoip. For example, an
            // idle phone with the microphone source active gives false.
            return !(isRecordActive || !isPhoneIdle || isRecordingInVoip);
        }).orElse(false);
    }

    /**
     * 构造连续对话的识别Intent
     *
     * @return Intent
     */
    public static Intent getContinuousDialogIntent() {
        RecognizeContext contexts =
            DialogContextUtil.setContextProperty(new RecognizeContext(), "System", "ClientContext",
                "continuousListening", new JsonPrimitive(true));
        // The second call receives the context returned by the first, so both properties end up in
        // one RecognizeContext before it is serialized.
        contexts = DialogContextUtil.setContextProperty(contexts, "System", "ASRSettingsParameter", "vadfonttimems",
            new JsonPrimitive("8000"));
        String contextStr = GsonUtils.toJson(contexts);
        MvLog.debug(TAG, "getContinuousDialogIntent contexts=" + contextStr);

        Intent intent = new Intent();
        intent.putExtra("client_context", contextStr);
        // The serialized context and the CONTINUE record type travel to the recognizer as intent
        // extras.
        intent.putExtra("recordType", RecordStartType.CONTINUE.getType());
        return intent;
    }

    /**
     * Returns false at once if the wake-up source is active or concurrent_capture reads exactly
     * "true". Otherwise it returns true if any of MIC, VOICE_CALL, CAMCORDER, VOICE_RECOGNITION or
     * VOICE_COMMUNICATION is active.
     */
    private static boolean isRecordActive(AudioManager audioManager) {
        String supportDualchannel = audioManager.getParameters("concurrent_capture");
        boolean isWakeUpRecording = AudioManagerEx.isSourceActive(SOURCE_WAKEUP_RECORDING);

        MvLog.debug(TAG, "isRecordActive supportDualchannel :" + supportDualchannel + " isWakeUpRecording "
            + isWakeUpRecording);
        return !isWakeUpRecording && !"true".equals(supportDualchannel) && (AudioManagerEx.isSourceActive(
            MediaRecorder.AudioSource.MIC) || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_CALL)
            || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.CAMCORDER)
            || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_RECOGNITION)
            || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_COMMUNICATION));
    }
}
