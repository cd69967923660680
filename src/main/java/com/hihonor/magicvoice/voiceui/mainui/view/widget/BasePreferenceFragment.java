/*
 * Preference fragment base with helpers for removing a preference and counting children. A null
 * group means the root preference screen when removing, but counts as zero children when counting.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

/**
 * description 提供移除 Preference 与统计 PreferenceGroup 子项数量的基础方法
 */
public class BasePreferenceFragment extends PreferenceFragment {

    protected void removePreference(PreferenceGroup group, Preference preference) {
        if (group != null) {
            group.removePreference(preference);
        } else {
            getPreferenceScreen().removePreference(preference);
        }
    }

    protected int getPreferenceNum(PreferenceGroup group) {
        return group == null ? 0 : group.getPreferenceCount();
    }
}
