package com.hihonor.magicvoice.voiceui.setting;

import androidx.preference.Preference;

/**
 * PreferenceFragment 子Preference接口函数
 */
public interface SubPreferenceInterface {
    /**
     * PreferenceFragment onCreatePreferences()
     */
    void onInit();

    /**
     * PreferenceFragment onResume()
     */
    void onResume();

    /**
     * PreferenceFragment onDestroy()
     */
    void onDestroy();

    /**
     * PreferenceFragment onPreferenceChange()
     *
     * @param preference Preference
     * @param newValue   new value
     */
    void onPreferenceChange(Preference preference, Object newValue);
}
