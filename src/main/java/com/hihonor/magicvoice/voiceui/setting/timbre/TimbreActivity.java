/*
 * Settings screen that hosts the timbre preference fragment. After the base class finishes
 * creation, it inflates its layout, swaps the fragment into the container, applies the blur
 * pattern to the toolbar, and takes its title from getTitleId.
 */
package com.hihonor.magicvoice.voiceui.setting.timbre;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

public class TimbreActivity extends VoiceSettingBaseActivity {
    TimbreActivityFragment timbreActivityFragment;

    @Override
    public void doNextAfterCreate() {
        setContentView(R.layout.activity_voice_call_control_settings);
        initView();
    }

    /**
     * 声音音色界面
     */
    private void initView() {
        // The fragment instance is reused if this runs again, and replace() discards whatever the
        // container held, so fragments don't stack.
        if (timbreActivityFragment == null) {
            timbreActivityFragment = new TimbreActivityFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.voice_call_control_fl, timbreActivityFragment).commit();
        HnBlurBasePattern blurBasePattern = findViewById(R.id.hn_blur_pattern);
        ActivityUtil.setBlurPattern(this, this.toolbar, blurBasePattern, null);
    }

    @Override
    protected int getTitleId() {
        return R.string.voice_tone_title;
    }
}
