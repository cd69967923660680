/*
 * Adapts MagicVoiceSettingImpl.conversationJump to a Function registered for the set-conversation
 * intent. apply only forwards the Setting, so the launch intent it prepares is started later by a
 * separate jumpSetting call.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.function;

import com.hihonor.magicvoice.phoneaction.payload.setting.Setting;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.response.ActionResponse;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.service.MagicVoiceSettingImpl;

import java.util.function.Function;

public class ConversationFunction implements Function<Setting, ActionResponse> {
    private MagicVoiceSettingImpl magicVoiceSetting;

    public ConversationFunction(MagicVoiceSettingImpl magicVoiceSetting1) {
        this.magicVoiceSetting = magicVoiceSetting1;
    }

    @Override
    public ActionResponse apply(Setting setting) {
        return magicVoiceSetting.conversationJump(setting);
    }
}
