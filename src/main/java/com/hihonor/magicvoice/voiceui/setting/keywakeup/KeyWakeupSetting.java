/*
 * Hosts the key wakeup settings screen. After creation it inflates the shared settings layout,
 * places a KeyWakeupSettingFragment in its container and applies the blur pattern to the toolbar.
 * Up navigation leads back to VaAssistantPreferenceActivity.
 */
package com.hihonor.magicvoice.voiceui.setting.keywakeup;

import android.content.Intent;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.setting.VaAssistantPreferenceActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

public class KeyWakeupSetting extends VoiceSettingBaseActivity {
    @Override
    public Intent getParentActivityIntent() {
        return new Intent(this, VaAssistantPreferenceActivity.class);
    }

    @Override
    public void doNextAfterCreate() {
        setContentView(R.layout.activity_voice_setting_base_rv);
        // replace swaps out whatever fragment the container holds, so only one settings fragment
        // sits there.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.lock_screen_voice_control_fl, new KeyWakeupSettingFragment())
                .commit();
        // The blur view is looked up only after setContentView, because the layout holding it does
        // not exist before that call.
        HnBlurBasePattern blrBasePattern = findViewById(R.id.hn_blur_pattern);
        ActivityUtil.setBlurPattern(this, toolbar, blrBasePattern, null);
    }

    @Override
    public int getTitleId() {
        return R.string.key_wakeup_title;
    }
}
