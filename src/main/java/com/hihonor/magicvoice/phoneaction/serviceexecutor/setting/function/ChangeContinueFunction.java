/*
 * Adapts MagicVoiceSettingImpl.changeContinueDialog to a Function so the settings dispatch table
 * can call it. One instance is registered for the turn-on intent and another for the turn-off
 * intent, and the target method tells them apart by the intent name.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.function;

import com.hihonor.magicvoice.phoneaction.payload.setting.Setting;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.response.ActionResponse;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.service.MagicVoiceSettingImpl;

import java.util.function.Function;

public class ChangeContinueFunction implements Function<Setting, ActionResponse> {
    private MagicVoiceSettingImpl magicVoiceSetting;

    public ChangeContinueFunction(MagicVoiceSettingImpl magicVoiceSetting1) {
        this.magicVoiceSetting = magicVoiceSetting1;
    }

    @Override
    public ActionResponse apply(Setting setting) {
        return magicVoiceSetting.changeContinueDialog(setting);
    }
}
