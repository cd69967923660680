/*
 * A preference that places the tips layout in the row's widget slot; every constructor delegates
 * to the four-argument one, so that layout is applied whichever constructor is used.
 */
package com.hihonor.magicvoice.voiceui.setting.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.hihonor.magicvoice.voiceui.R;

/**
 * 带提示控件布局的Preference
 */
public class TipsPreference extends Preference {

    public TipsPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The widget layout is inflated into the row's widget frame, next to the standard title
        // and summary views.
        setWidgetLayoutResource(R.layout.preference_oneshot_summary);
    }

    public TipsPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TipsPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsPreference(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        holder.findViewById(R.id.onehot_tip);
    }
}
