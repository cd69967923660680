/*
 * Hosts the feedback category list. It inflates the shared settings layout, puts a
 * FeedbackFragment into the frame container, applies the blur pattern to the toolbar and titles
 * the screen with the feedback title string.
 */
package com.hihonor.magicvoice.voiceui.setting.feedback;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

/**
 * 意见反馈页面
 */

public class Feedback extends VoiceSettingBaseActivity {
    @Override
    public void doNextAfterCreate() {
        setContentView(R.layout.activity_voice_setting_base_rv);

        // A new fragment replaces whatever the container holds.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.lock_screen_voice_control_fl, new FeedbackFragment()).commit();

        HnBlurBasePattern blurBasePattern = findViewById(R.id.hn_blur_pattern);
        ActivityUtil.setBlurPattern(this, toolbar, blurBasePattern, null);
    }

    @Override
    protected int getTitleId() {
        return R.string.voice_feedback_title;
    }
}
