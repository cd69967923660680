/*
 * A SwitchPreference row that, on each bind, looks up the card area and the dot image from the row
 * layout, leaving switch behaviour to SwitchPreference.
 */
package com.hihonor.magicvoice.voiceui.setting.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.hihonor.magicvoice.voiceui.R;

public class BaseSwitchPreference extends SwitchPreference {
    private TextView mSummary;
    private ImageView mDotView;
    private LinearLayout mCardView;

    public BaseSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public BaseSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSwitchPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The card_area view must be a LinearLayout or this cast throws ClassCastException; a
        // missing id yields null rather than an error.
        mCardView = (LinearLayout) holder.findViewById(R.id.card_area);
        mDotView = (ImageView) holder.findViewById(R.id.settings_dot);
    }

    private void init() {

    }
}
