/*
 * A BasePreference row whose own bind step only looks up the R.id.settings_dot image view; all
 * other display is left to the superclass.
 */
package com.hihonor.magicvoice.voiceui.setting.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreference;

public class BaseOneLinePreference extends BasePreference {
    private TextView mSummary;
    private ImageView mDotView;

    public BaseOneLinePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public BaseOneLinePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseOneLinePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseOneLinePreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The cast throws ClassCastException if settings_dot is not an ImageView, and findViewById
        // gives null when the id is absent from the layout.
        mDotView = (ImageView) holder.findViewById(R.id.settings_dot);
    }

    private void init() {

    }
}
