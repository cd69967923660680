/*
 * A plain header row for the landscape settings page; every constructor chains into the
 * four-argument one, so the landscape header layout is always set.
 */
package com.hihonor.magicvoice.voiceui.setting.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.hihonor.magicvoice.voiceui.R;

/**
 * 横屏设置页头部 Preference
 */
public class StartHeaderLandPreference extends Preference {
    public StartHeaderLandPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.activity_setting_land_header);
    }

    public StartHeaderLandPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passing 0 as defStyleRes means no default style resource is applied.
        this(context, attrs, defStyleAttr, 0);
    }

    public StartHeaderLandPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartHeaderLandPreference(Context context) {
        this(context, null);
    }
}
