/*
 * A preference that places the subtitle layout in the row's widget slot; all constructors funnel
 * into the four-argument one, so the layout is always set.
 */
package com.hihonor.magicvoice.voiceui.setting.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.hihonor.magicvoice.voiceui.R;

/**
 * 带副标题控件布局的Preference
 */
public class SubTitlePreference extends Preference {

    public SubTitlePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The preference framework inflates the widget layout into the row's widget frame, next to
        // the standard title and summary.
        setWidgetLayoutResource(R.layout.preference_oneshot_subtitle);
    }

    public SubTitlePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SubTitlePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubTitlePreference(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Adds nothing to the default binding.
        super.onBindViewHolder(holder);
    }
}
