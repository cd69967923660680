/*
 * Chooses the settings service for an intent name. The three voice-assistant conversation intents
 * go to MagicVoiceSettingImpl, and every other name, including null, goes to SystemSettingImpl.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.service;

import com.hihonor.magicvoice.phoneaction.actions.SettingsActionGroup;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class SettingAdapter {
    private static final String TAG = "SettingAdapter";

    /**
     * 功能描述:工厂方法
     */
    public static Optional<SettingInterface> createSettingService(SettingsActionGroup settingsAction,
            String intentName) {
        // Both branches build an object, so the Optional is never empty.
        return Optional.ofNullable(MagicVoiceSettingIntentName.intentNames.contains(intentName)
                ? new MagicVoiceSettingImpl(settingsAction)
                : new SystemSettingImpl(settingsAction));
    }

    public interface MagicVoiceSettingIntentName {
        String SET_VOICE_ASSISTANT_CONVERSATION = "SET_VOICE_ASSISTANT_CONVERSATION";
        String TURN_ON_VOICE_ASSISTANT_CONVERSATION = "TURN_ON_VOICE_ASSISTANT_CONVERSATION";
        String TURN_OFF_VOICE_ASSISTANT_CONVERSATION = "TURN_OFF_VOICE_ASSISTANT_CONVERSATION";

        /**
         * A fixed-size list from Arrays.asList; interface fields are implicitly static and final.
         */
        List<String> intentNames = Arrays.asList(SET_VOICE_ASSISTANT_CONVERSATION,
                TURN_ON_VOICE_ASSISTANT_CONVERSATION, TURN_OFF_VOICE_ASSISTANT_CONVERSATION);
    }
}
