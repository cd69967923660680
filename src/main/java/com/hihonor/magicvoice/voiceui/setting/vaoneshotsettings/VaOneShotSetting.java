/*
 * Activity for the one-wakeup, multiple-voice-commands setting. After base creation it inflates
 * the shared settings layout, places a VaOneShotSettingFragment in its container, wires the blur
 * pattern to the toolbar and calls VoiceSettingUtil.writeSecFile.
 */
package com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.setting.VoiceSettingUtil;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

/**
 * 一次唤醒多次语音控制 界面Activity
 */
public class VaOneShotSetting extends VoiceSettingBaseActivity {
    private static final String TAG = "VaOneShotSetting";

    @Override
    public void doNextAfterCreate() {
        // The layout must be set before the fragment transaction and findViewById, because both
        // rely on its container and blur view.
        setContentView(R.layout.activity_voice_setting_base_rv);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.lock_screen_voice_control_fl, new VaOneShotSettingFragment())
                .commit();
        HnBlurBasePattern pattern = findViewById(R.id.hn_blur_pattern);
        ActivityUtil.setBlurPattern(this, toolbar, pattern, null);
        VoiceSettingUtil.writeSecFile(this);
    }

    @Override
    protected int getTitleId() {
        return R.string.oneshot_settings_title;
    }
}
