/*
 * Turns TTS engine callbacks into a TTS-finished message for the intention executor. A finish, an
 * interruption, or an error that carries an utteranceId each sends a TtsBean holding the utterance
 * id and, if present, the recognition session under message code 307102. Start only logs, while
 * cancel, progress and init send nothing.
 */
package com.hihonor.magicvoice.phoneaction.tts;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.tts.TtsAbilityInterface;

import java.util.Optional;

/**
 * TtsAbilityCallbackImpl
 */
public class TtsAbilityCallbackImpl implements TtsAbilityInterface.Callback {
    private static final String TAG = "TtsAbilityCallbackImpl";

    @Override
    public void onTtsStart(Bundle bundle) {
        MvLog.info(TAG, "onTtsStart");
    }

    @Override
    public void onTtsFinish(Bundle bundle) {
        notifyTtsComplete(bundle, false, true);
    }

    @Override
    public void onTtsInterrupted(Bundle bundle) {
        // An interruption is reported the same way as a finish and sends the completion message.
        notifyTtsComplete(bundle, true, true);
    }

    @Override
    public void onCanceled(Bundle bundle) {
        // Cancel passes isNeedToSendMsg as false, so notifyTtsComplete returns before sending
        // anything.
        notifyTtsComplete(bundle, true, false);
    }

    @Override
    public void onTtsProgressChanged(Bundle bundle, int progress) {
        // 空实现
    }

    @Override
    public void onTtsError(int code, String errorMsg, Bundle bundle) {
        // 避免bundle为null导致NPE
        final Bundle finalBundle = Optional.ofNullable(bundle).orElse(new Bundle());
        final String utteranceId = BaseUtils.getStringFromBundle(finalBundle, "utteranceId");

        // utteranceId为空时不处理
        if (TextUtils.isEmpty(utteranceId)) {
            return;
        }

        // tts异常按播放结束处理
        notifyTtsComplete(finalBundle, false, true);
    }

    @Override
    public void onInit() {
        // 空实现
    }

    private void notifyTtsComplete(Bundle bundle, boolean isCanceled, boolean isNeedToSendMsg) {
        // 避免bundle为null导致NPE
        final Bundle finalBundle = Optional.ofNullable(bundle).orElse(new Bundle());
        if (!isNeedToSendMsg) {
            return;
        }
        final String utteranceId = BaseUtils.getStringFromBundle(finalBundle, "utteranceId");

        // The session stays null when the bundle has no recognize_session entry, so the TtsBean
        // can carry a null session.
        Session session = null;
        if (finalBundle.containsKey("recognize_session")) {
            session = finalBundle.getParcelable("recognize_session");
        }

        // With no intention executor registered, the completion is dropped without any log.
        if (PlatformAppMgr.SDK.getIntentionExecutor() != null) {
            // TTS 结束消息
            PlatformAppMgr.SDK.getIntentionExecutor().sendMsg(new TtsBean(utteranceId, session), 307102);
        }
    }
}
