/*
 * A SwitchPreference with the same name-text and card-background handling as BasePreference. Each
 * setter stores its value and, once the row has been bound, also updates the cached view.
 * onBindViewHolder looks up the views again and applies the stored values, so calls made before
 * the row is shown still take effect.
 */
package com.hihonor.magicvoice.voiceui.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.hihonor.magicvoice.voiceui.R;

public class BaseSwitchPreference extends SwitchPreference {
    /**
     * 0 means no custom background; binding then leaves the card as the layout defines it.
     */
    private int mBackgroundResId = 0;

    private String mNameText;

    private TextView mNameView;

    private View mCardArea;

    public BaseSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr,
        int styleRes) {
        super(context, attrs, defStyleAttr, styleRes);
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
        if (holder == null) {
            return;
        }
        View nameView = holder.findViewById(R.id.name);
        if (nameView instanceof TextView) {
            mNameView = (TextView) nameView;
            mNameView.setText(mNameText);
        }

        mCardArea = holder.itemView.findViewById(R.id.card_area);
        if (mBackgroundResId != 0) {
            mCardArea.setBackgroundResource(mBackgroundResId);
        }
    }

    /**
     * Before the first bind mNameView is null, so only the field is set, and onBindViewHolder
     * shows the text later.
     */
    public void setNameText(String name) {
        mNameText = name;
        if (mNameView != null) {
            mNameView.setText(mNameText);
        }
    }

    public void setCardBackground(int drawableResId) {
        mBackgroundResId = drawableResId;
        if (mCardArea != null) {
            mCardArea.setBackgroundResource(drawableResId);
        }
    }

}
