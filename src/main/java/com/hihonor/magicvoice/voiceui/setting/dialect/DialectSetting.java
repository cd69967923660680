/*
 * Hosts the dialect choice screen. After the base activity's creation step, it inflates the shared
 * settings layout, puts a DialectSettingFragment into its frame container and applies the blur
 * pattern to the toolbar. Up navigation returns to VaAssistantPreferenceActivity.
 */
package com.hihonor.magicvoice.voiceui.setting.dialect;

import android.content.Intent;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.setting.VaAssistantPreferenceActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

/**
 * 方言设置页面
 */
public class DialectSetting extends VoiceSettingBaseActivity {
    @Override
    public void doNextAfterCreate() {
        setContentView(R.layout.activity_voice_setting_base_rv);

        // Replacing the container's content means each call shows a fresh DialectSettingFragment.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.lock_screen_voice_control_fl, new DialectSettingFragment()).commit();

        HnBlurBasePattern blurBasePattern = findViewById(R.id.hn_blur_pattern);
        ActivityUtil.setBlurPattern(this, toolbar, blurBasePattern, null);
    }

    @Override
    public int getTitleId() {
        return R.string.voice_dialect_title;
    }

    @Override
    public android.content.Intent getParentActivityIntent() {
        // Up navigation always targets the assistant preference screen, not the calling activity.
        return new Intent(this, VaAssistantPreferenceActivity.class);
    }
}
