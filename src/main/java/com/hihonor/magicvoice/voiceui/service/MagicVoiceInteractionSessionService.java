/*
 * Supplies the voice interaction framework with sessions: each onNewSession call logs and returns
 * a new plain VoiceInteractionSession bound to this service, and the args bundle is not read.
 */
package com.hihonor.magicvoice.voiceui.service;

import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;
import android.service.voice.VoiceInteractionSessionService;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * MagicVoice 交互服务
 *
 */
public class MagicVoiceInteractionSessionService extends VoiceInteractionSessionService {
    private static final String TAG = "MagicVoiceInteractionSessionService";

    @Override
    public VoiceInteractionSession onNewSession(final Bundle args) {
        MvLog.debug(TAG, "onNewSession");
        return new VoiceInteractionSession(this);
    }

}
