/*
 * Startup logic run by AppAdapter's InnerCallback after the SDK is created successfully. One
 * shared-pool task runs ProfileUtil.moveAddressToLocalIds, a learning-skill sync, an async
 * location request and the experience-plan default, one after another. The audio-recording
 * callback and phone-state receiver are registered at once on the calling thread;
 * AppAdapter.releaseApp unregisters both.
 */
package com.hihonor.magicvoice.phonebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.NetworkUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.AudioRecoderManager;
import com.hihonor.magicvoice.phonebase.util.PhoneStateChangeManager;
import com.hihonor.magicvoice.phonebase.util.PrivacyBaseUtil;
import com.hihonor.magicvoice.phonebase.util.ProfileUtil;

/**
 * 描述：语音UI启动自定义逻辑
 *
 */
public class MagicVoiceStartup {
    private static final String TAG = "MagicVoiceStartup";

    public static MagicVoiceStartup getInstance() {
        return MagicVoiceStartup.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final MagicVoiceStartup INSTANCE = new MagicVoiceStartup();
    }

    public void start() {
        MvLog.info(TAG, "bootstrap");
        // One pool task runs the four steps in this order; its name is given by the second
        // argument.
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
            ProfileUtil.moveAddressToLocalIds();
            syncLearningSkill();
            PlatformAppMgr.State.LOCATION.getLocationAsync();
            updateExperiencePlanSwitch();

        }, "MagicVoiceStartup-start");

        // Registered without waiting for the pool task to finish.
        AudioRecoderManager.getInstance().registerAudioRecordingCallback();
        PhoneStateChangeManager.getInstance().registerPhoneStateChangeReceiver();
    }

    /**
     * Needs privacy consent. It sends a CONTROL UI message with content SYNC_LEARNING_SKILL only
     * when no skill id is stored and the network is available.
     */
    private void syncLearningSkill() {
        if (!PrivacyBaseUtil.hasPrivacyAgreed()) {
            MvLog.info(TAG, "privacy not agreed");
            return;
        }
        final SharedPreferences skillLearning =
            IAssistantConfig.getInstance().getAppContext()
            .getSharedPreferences("skillLearningId", Context.MODE_PRIVATE);
        final String skillId = skillLearning.getString("skill_learn_id", "");
        // Logs only whether the stored id is empty, not the id itself.
        MvLog.info(TAG, "start sync: " + TextUtils.isEmpty(skillId));

        if (TextUtils.isEmpty(skillId)
            && NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            UiPayload uiPayload = new UiPayload();
            uiPayload.setContent("SYNC_LEARNING_SKILL");
            uiPayload.setIntent(null);
            PlatformAppMgr.DISPATCHER
                .onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload));
        }
    }

    /**
     * Needs privacy consent. It writes true only when the stored switch string is empty or absent;
     * a non-empty stored value is left as it is.
     */
    private void updateExperiencePlanSwitch() {
        if (!PrivacyBaseUtil.hasPrivacyAgreed()) {
            return;
        }

        String isExperienceSwitch = PlatformAppMgr.Storage.APP_SHARE.getString("user_experience_plan_switch");
        // 同意隐私且用户体验计划switch为null时，设置switch值为true
        if (TextUtils.isEmpty(isExperienceSwitch)) {
            MvLog.info(TAG, "privacy agreed and experience plan switch is null, change to true.");
            PlatformAppMgr.Storage.APP_SHARE.set("user_experience_plan_switch", true);
        }
    }
}
