/*
 * Shows the general settings list inflated from the voice_setting XML and turns taps on its keyed
 * entries into launches of separate screens. onCreatePreferences builds the hierarchy first.
 * onViewCreated then looks up each entry by key and registers this fragment as its click listener.
 * onPreferenceClick matches the tapped key and starts the matching activity with mActivity as the
 * context.
 */
package com.hihonor.magicvoice.voiceui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.Preference;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreference;
import com.hihonor.magicvoice.voiceui.common.base.BasePreferenceFragment;
import com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceAamassListActivity;
import com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceSharedListActivity;
import com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings.VaExperienceImprovementActivity;

/**
 * 设置界面Fragment
 */
public class SettingActivityFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {

    private static final String TAG = "SettingActivityFragment";
    private static final String KEY_ABOUT = "continue_dialog_settings_about";
    private static final String KEY_EXPAND = "voice_menu_settings_expand_business";
    private static final String KEY_PERSON_INFORMATION = "person_information";
    private static final String KEY_PERSON_SHARE = "person_share";

    private BasePreference about;

    private BasePreference expand;

    private BasePreference personInformation;

    private BasePreference personShare;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.voice_setting, rootKey);
    }

    /**
     * Each lookup may return null when the key is absent from the inflated XML. Such an entry gets
     * no listener, so its taps never reach onPreferenceClick.
     */
    private void initBasePreference() {
        BasePreference preference = findPreference(KEY_ABOUT);
        about = preference;
        if (preference != null) {
            about.setOnPreferenceClickListener(this);
        }
        BasePreference expandPreference = findPreference(KEY_EXPAND);
        expand = expandPreference;
        if (expand != null) {
            expand.setOnPreferenceClickListener(this);
        }

        BasePreference personInformationPreference = findPreference(KEY_PERSON_INFORMATION);
        personInformation = personInformationPreference;
        if (personInformation != null) {
            personInformation.setOnPreferenceClickListener(this);
        }

        BasePreference personSharePreference = findPreference(KEY_PERSON_SHARE);
        personShare = personSharePreference;
        if (personShare != null) {
            personShare.setOnPreferenceClickListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBasePreference();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A null preference is logged and reported as unhandled without launching anything.
        if (preference == null) {
            MvLog.error(TAG, "preference is null");
            return false;
        }
        // Keys are compared with TextUtils.equals, which accepts a null key. Any key that doesn't
        // match the first three, including KEY_PERSON_SHARE and a null key, falls through to the
        // shared list screen.
        String key = preference.getKey();
        if (TextUtils.equals(key, KEY_ABOUT)) {
            startAboutActivity();
        } else if (TextUtils.equals(key, KEY_EXPAND)) {
            startExpandBusinessActivity();
        } else if (TextUtils.equals(key, KEY_PERSON_INFORMATION)) {
            startPersonActivity();
        } else {
            startShareActivity();
        }
        // Returning false reports the click as not consumed, so the framework may still apply the
        // preference's own default click behavior.
        return false;
    }

    private void startAboutActivity() {
        // Each launcher builds an explicit Intent from mActivity, a field of the base fragment
        // that serves as the host context.
        startActivity(new Intent(mActivity, AboutActivity.class));
    }

    private void startExpandBusinessActivity() {
        startActivity(new Intent(mActivity, VaExperienceImprovementActivity.class));
    }

    private void startShareActivity(){
        startActivity(new Intent(mActivity, MagicVoiceSharedListActivity.class));

    }

    private void startPersonActivity(){
        startActivity(new Intent(mActivity, MagicVoiceAamassListActivity.class));
    }
}
