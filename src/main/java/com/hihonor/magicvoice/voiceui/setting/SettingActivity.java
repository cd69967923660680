/*
 * Main voice settings screen. After creation it leaves at once when HiCar caused the app exit or
 * when the privacy and permission check for model 0 fails. Otherwise, once
 * ZiriUtil.checkPermissions grants access, it shows SettingActivityFragment in its container and
 * wires the blur pattern to the toolbar.
 */
package com.hihonor.magicvoice.voiceui.setting;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.HiCarBusinessUtil;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

public class SettingActivity extends VoiceSettingBaseActivity {
    private static final String TAG = "DefaultAppSetting";
    private SettingActivityFragment settingActivityFragment;

    @Override
    protected int getTitleId() {
        return R.string.voice_setting;
    }

    @Override
    public void doNextAfterCreate() {
        if (HiCarBusinessUtil.isExitAppCausedByHiCar()) {
            finish();
            return;
        }

        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            MvLog.debug(TAG, "[onCreate]  isPassPrivacyAndPermissions == false，finish");
            finish();
            return;

        }

        // When permissions are not granted the method returns without finishing, so no layout or
        // fragment is attached in this pass.
        boolean isPermitted = ZiriUtil.checkPermissions(this, TAG, false, 0);
        if (!isPermitted) {
            return;
        }
        setContentView(R.layout.activity_voice_call_control_settings);
        initView();
    }

    private void initView() {
        // The fragment is created once and reused if initView runs again, and replace swaps out
        // whatever the container holds.
        if (settingActivityFragment == null) {
            settingActivityFragment = new SettingActivityFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.voice_call_control_fl,
                settingActivityFragment).commit();
        // Blur
        HnBlurBasePattern hnBlurBasePattern = findViewById(R.id.hn_blur_pattern);
        ActivityUtil.setBlurPattern(this, toolbar, hnBlurBasePattern, null);
    }

}
