/*
 * Hosts the lock screen voice settings screen. After creation it inflates the shared settings
 * layout and puts a LockScreenVoiceSettingFragment into its container. Up navigation leads back to
 * VaAssistantPreferenceActivity.
 */
package com.hihonor.magicvoice.voiceui.setting.lockscreenvoice;

import android.content.Intent;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.setting.VaAssistantPreferenceActivity;

/**
 * lock screen voice settings
 */
public class LockScreenVoiceSetting extends VoiceSettingBaseActivity {
    @Override
    public Intent getParentActivityIntent() {
        return new Intent(this, VaAssistantPreferenceActivity.class);
    }

    @Override
    public void doNextAfterCreate() {
        setContentView(R.layout.activity_voice_setting_base_rv);
        // Uses the same container id as the key wakeup screen, since both inflate the same layout.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.lock_screen_voice_control_fl, new LockScreenVoiceSettingFragment())
                .commit();
    }

    @Override
    public int getTitleId() {
        return R.string.screen_lock_voice_title;
    }
}
