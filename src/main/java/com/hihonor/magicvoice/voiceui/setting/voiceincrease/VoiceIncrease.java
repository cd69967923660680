/*
 * Activity for the voiceprint-enhancement setting. After base creation it inflates the shared
 * settings layout, places a VoiceIncreaseFragment in its container, calls
 * VoiceSettingUtil.writeSecFile and binds the blur pattern to the toolbar.
 */
package com.hihonor.magicvoice.voiceui.setting.voiceincrease;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.setting.VoiceSettingUtil;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

/**
 * 声纹加强 界面Activity
 */
public class VoiceIncrease extends VoiceSettingBaseActivity {
    @Override
    public void doNextAfterCreate() {
        // The layout must come first, since the fragment container and the blur view are looked up
        // from it.
        setContentView(R.layout.activity_voice_setting_base_rv);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.lock_screen_voice_control_fl, new VoiceIncreaseFragment())
                .commit();
        VoiceSettingUtil.writeSecFile(this);
        HnBlurBasePattern pattern = findViewById(R.id.hn_blur_pattern);
        ActivityUtil.setBlurPattern(this, toolbar, pattern, null);
    }

    @Override
    protected int getTitleId() {
        return R.string.voiceprint_enhancement;
    }
}
