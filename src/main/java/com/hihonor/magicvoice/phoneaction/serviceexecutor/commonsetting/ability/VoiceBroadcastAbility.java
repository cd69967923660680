/*
 * Controls incoming-call voice broadcast through one shared-storage int,
 * incoming_call_voice_broadcast_index, where 0 is off and 1 or 3 are on. open, close and isOn all
 * read or write that key. Each write is followed by an UPDATE_VOICE_BROADCAST_UI message so the
 * voice UI can refresh. jump starts the call control settings screen instead of changing the
 * value.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability;

import android.content.ComponentName;
import android.content.Intent;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.PhoneUtil;

import java.util.Optional;

public class VoiceBroadcastAbility extends BaseSettingAbility {
    private static final String TAG = "VoiceBroadcastAbility";
    private static final String VOICE_CALL_CONTROL_ACTIVITY = "com.hihonor.magicvoice.voiceui.setting.call.VaVoiceCallControlSettings";

    @Override
    public boolean isSupport() {
        // Reported unsupported whenever PhoneUtil.isWifiOnlyMode is true.
        return !PhoneUtil.isWifiOnlyMode();
    }

    @Override
    public boolean jump() {
        MvLog.info(TAG, "VoiceBroadcastAbility jump.");
        // True only when an intent exists and jumpToSetting accepts it; getJumpIntent here always
        // yields one.
        return getJumpIntent().filter(this::jumpToSetting).isPresent();
    }

    @Override
    public Optional<Intent> getJumpIntent() {
        MvLog.info(TAG, "getJumpIntent.");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.magicvoice", VOICE_CALL_CONTROL_ACTIVITY));
        // The platform requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Optional.of(intent);
    }

    @Override
    public boolean open() {
        MvLog.info(TAG, "isMeetMultiDeviceIncomingCallBroadcastEnable():" + IaUtils.isMeetMultiDeviceIncomingCallBroadcastEnable());
        // When isMeetMultiDeviceIncomingCallBroadcastEnable is false, open writes 1
        // unconditionally, even over an existing 3; otherwise it writes 3 only while the index is
        // still 0.
        if (!IaUtils.isMeetMultiDeviceIncomingCallBroadcastEnable()) {
            MvLog.info(TAG, "incoming_call_voice_broadcast_index = 1");
            PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_broadcast_index", 1);
            VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.UPDATE_VOICE_BROADCAST_UI));
            return true;
        } else if (!isEnableOpenVoiceBroadcast()) {
            return false;
        } else {
            MvLog.info(TAG, "incoming_call_voice_broadcast_index = 3");
            PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_broadcast_index", 3);
            VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.UPDATE_VOICE_BROADCAST_UI));
            return true;
        }
    }

    @Override
    public boolean close() {
        // Always writes 0 and reports success, even if broadcast was already off.
        PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_broadcast_index", 0);
        VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.UPDATE_VOICE_BROADCAST_UI));
        return true;
    }

    @Override
    public boolean isOn() {
        // Index 1 or 3 counts as on.
        int index = PlatformAppMgr.Storage.APP_SHARE.getInt("incoming_call_voice_broadcast_index", 0);
        return index == 1 || index == 3;
    }

    private boolean isEnableOpenVoiceBroadcast() {
        // True only while the stored index is 0, with 0 passed as the default.
        return PlatformAppMgr.Storage.APP_SHARE.getInt("incoming_call_voice_broadcast_index", 0) == 0;
    }
}
