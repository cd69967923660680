/*
 * A switch-style row that shows a caller-supplied title and a radio button. The title text and
 * checked state are kept in fields and written to the views each time the row is bound. setText
 * and setIsChecked store the value and also update the view at once if the row is already bound.
 * getIsChecked reads the bound radio widget, not the stored field.
 */
package com.hihonor.magicvoice.voiceui.setting.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.hihonor.magicvoice.voiceui.R;

/**
 * 带单选按钮的方言选项
 */
public class BaseDialectPreference extends SwitchPreference {
    private TextView mSummary;
    private ImageView mDotView;
    private RadioButton mRadio;
    private TextView textView;
    private String text;
    private boolean mIsChecked;

    public BaseDialectPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BaseDialectPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseDialectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDialectPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        mDotView = (ImageView) holder.findViewById(R.id.settings_dot);

        View titleView = holder.findViewById(R.id.title);
        // Only a TextView title gets the stored text; otherwise textView keeps whatever an earlier
        // bind left there, or stays null.
        if (titleView instanceof TextView) {
            textView = (TextView) titleView;
            textView.setText(text);
        }
        // The layout must contain radio_widget; rebinding writes the stored state back because the
        // recycled view may still show another state.
        mRadio = holder.itemView.findViewById(R.id.radio_widget);
        mRadio.setChecked(mIsChecked);
    }

    public void setText(String text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setIsChecked(boolean isChecked) {
        mIsChecked = isChecked;
        if (mRadio != null) {
            mRadio.setChecked(isChecked);
        }
    }

    /**
     * Before the first bind this returns false, even after setIsChecked(true), because it reads
     * the widget rather than mIsChecked.
     */
    public boolean getIsChecked() {
        if (mRadio != null) {
            return mRadio.isChecked();
        }
        return false;
    }
}
