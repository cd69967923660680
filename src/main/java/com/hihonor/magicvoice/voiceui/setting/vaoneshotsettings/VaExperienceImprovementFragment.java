/*
 * Shows the experience-improvement switch and routes every change through a multi-click listener
 * instead of letting the preference toggle itself. onViewCreated reads the privacy-check flag from
 * the arguments, syncs the switch to PrivacyUtil and installs the listener, all before calling
 * super. A change reaches onPreferenceChange, which passes it to the listener. The listener either
 * defers to the base privacy-check behaviour or calls process(true) directly, and process toggles
 * the switch, stores the new value and reports it.
 */
package com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreferenceFragment;
import com.hihonor.magicvoice.voiceui.common.base.BaseSwitchPreference;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.setting.VoicePreference;
import com.hihonor.magicvoice.voiceui.setting.preference.TipsPreference;

/**
 * 体验优化fragment
 */
public class VaExperienceImprovementFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener {
    /**
     * 是否需要检查显示隐私合规弹窗
     */
    public static final String INTENT_IS_NEED_CHECK_PRIVACY = "isNeedCheckPrivacy";
    private static final String TAG = "VaExperienceImprovementFragment";

    private static final String PREF_KEY_VOICE_EXP_IMPROVE = "voice_experience_improvement";

    /**
     * 是否需要检查显示隐私合规弹窗
     */
    private boolean isNeedCheckPrivacy = false;

    private BaseSwitchPreference mExperienceImprovementPref;

    private TipsPreference mVoiceControlTipsPref;

    /**
     * 体验优化切换按钮多次监听
     */
    private VoicePreference.VoiceSettingMultiClickListener voiceExperienceImprovementListener;

    private VoicePreference.VoiceSettingMultiClickListener voiceControlImprovementListener;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.voice_experience_improvement, rootKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initArguments();
        initPreferences();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key also yields false, matching the field's default.
            this.isNeedCheckPrivacy = bundle.getBoolean(INTENT_IS_NEED_CHECK_PRIVACY, false);
        }
    }

    private void initPreferences() {
        Preference voiceControlExperiencePref = findPreference(PREF_KEY_VOICE_EXP_IMPROVE);
        if (voiceControlExperiencePref instanceof BaseSwitchPreference) {
            mExperienceImprovementPref = (BaseSwitchPreference) voiceControlExperiencePref;
            MvLog.debug(TAG, "onCreate userExperience = " + PrivacyUtil.isUserExperienceEnabled());
            // The initial checked state comes from PrivacyUtil, not from the preference's own
            // persisted value.
            mExperienceImprovementPref.setChecked(PrivacyUtil.isUserExperienceEnabled());
        }
        initExperienceImprovementPref();
    }

    private void initExperienceImprovementPref() {
        voiceExperienceImprovementListener =
                new VoicePreference.VoiceSettingMultiClickListener(getActivity()) {
                    @Override
                    public boolean onPreferenceNoMultiClick(Preference preference) {
                        if (VaExperienceImprovementFragment.this.isNeedCheckPrivacy) {
                            // With the check enabled, the base listener's own handling decides
                            // what happens next.
                            return super.onPreferenceNoMultiClick(preference);
                        } else {
                            process(true);
                            return true;
                        }
                    }

                    @Override
                    public void process(boolean isSuccess) {
                        // The old state is read before anything changes, so the new state is its
                        // negation. For example, an enabled plan (true) with isSuccess true sets
                        // the switch to false and stores false.
                        boolean mSwitchOldState = PrivacyUtil.isUserExperienceEnabled();
                        if (!isSuccess) {
                            MvLog.info(TAG, "wireControlWakeup isSuccess false");
                            if (mExperienceImprovementPref != null) {
                                // On failure the switch is forced back to the stored value,
                                // undoing any visual change.
                                mExperienceImprovementPref.setChecked(mSwitchOldState);
                            }
                        } else {
                            mExperienceImprovementPref.setChecked(!mSwitchOldState);
                            onPreferenceClickExperienceImprovementSwitch(!mSwitchOldState);
                        }
                    }
                };
        mExperienceImprovementPref.setOnPreferenceChangeListener(this);
    }

    /**
     * Stores the value through PrivacyUtil first, then reports the setting change with the on/off
     * state derived from the same value.
     */
    private void onPreferenceClickExperienceImprovementSwitch(boolean value) {
        MvLog.debug(TAG, "onPreferenceClickExperienceImprovementSwitch onPreferenceClick-value : " + value);
        // 体验优化按钮点击后底层更新开关状态
        PrivacyUtil.setUserExperienceEnabled(value);
        OtherOperationReport.reportSettingsItems("3", "3", OtherOperationReport.getSwitchState(value));
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        String preferenceKey = preference.getKey();
        if (PREF_KEY_VOICE_EXP_IMPROVE.equals(preferenceKey)) {
            voiceExperienceImprovementListener.onPreferenceNoMultiClick(preference);
        }
        // Returning false stops the framework from applying the new value itself. The checked
        // state changes only through process().
        return false;
    }
}
