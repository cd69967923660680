/*
 * A Preference whose bound row shows a name text, a state text, an optional card background and an
 * optional title colour. Each setter stores its value in a field and, once the row has been bound,
 * writes it straight to the cached view. onBindViewHolder looks up the views again and applies the
 * stored values, so values set before or after binding both appear. The item keyed
 * "voice_shortcut" gets a clickable summary that sends a report and creates a desktop shortcut.
 */
package com.hihonor.magicvoice.voiceui.common.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.util.DesktopShortcutUtil;

public class BasePreference extends Preference implements View.OnLongClickListener {
    private LongClickListener mListener;

    /**
     * 0 means no custom background, and onBindViewHolder then leaves the card as the layout
     * defines it.
     */
    private int mBackgroundResId = 0;

    private String mNameText;

    private String mStateText;

    private TextView mNameView;

    private TextView mStateView;

    private View mCardArea;

    /**
     * Boxed so that null means no colour was set, which leaves the layout's title colour
     * unchanged.
     */
    private Integer titleTextColor;

    private TextView mTitleView;

    public BasePreference(Context context, AttributeSet attrs, int defStyleAttr, int styleRes) {
        super(context, attrs, defStyleAttr, styleRes);
    }

    public BasePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePreference(Context context) {
        super(context);
    }

    public void setListener(LongClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (holder == null) {
            return;
        }
        View nameView = holder.findViewById(R.id.name);
        // The instanceof check also handles a layout without this view; mNameView then keeps the
        // reference from any earlier bind.
        if (nameView instanceof TextView) {
            mNameView = (TextView) nameView;
            mNameView.setText(mNameText);
        }

        View stateView = holder.findViewById(R.id.state);
        if (stateView instanceof TextView) {
            mStateView = (TextView) stateView;
            mStateView.setText(mStateText);
        }

        mCardArea = holder.itemView.findViewById(R.id.card_area);
        if (mBackgroundResId != 0) {
            mCardArea.setBackgroundResource(mBackgroundResId);
        }
        mTitleView = (TextView) holder.itemView.findViewById(android.R.id.title);
        if (mTitleView != null && titleTextColor != null) {
            mTitleView.setTextColor(titleTextColor);
        }
        // For key "voice_shortcut", the row itself is made non-clickable and only the summary text
        // reacts. A tap sends a settings report, then asks DesktopShortcutUtil to create a
        // shortcut using the summary's context.
        if (TextUtils.equals(getKey(), "voice_shortcut")) {
            final TextView textView = (TextView) holder.itemView.findViewById(android.R.id.summary);
            holder.itemView.setClickable(false);
            textView.setClickable(true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OtherOperationReport.reportSettingsItems("3", "15", "2");
                    DesktopShortcutUtil.createShortcut(textView.getContext());
                }
            });
        }
    }

    public void setNameText(String name) {
        mNameText = name;
        if (mNameView != null) {
            mNameView.setText(mNameText);
        }
    }

    /**
     * Consumes the long click (returns true) only when a listener was set; the listener's own
     * boolean result is ignored.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            mListener.onPreferenceLongClick();
            return true;
        }
        return false;
    }

    public void setStateText(String state) {
        mStateText = state;
        if (mStateView != null) {
            mStateView.setText(mStateText);
        }
    }

    public void setCardBackground(int drawableResId) {
        mBackgroundResId = drawableResId;
        if (mCardArea != null) {
            mCardArea.setBackgroundResource(drawableResId);
        }
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
        if (mTitleView != null) {
            mTitleView.setTextColor(titleTextColor);
        }
    }

    /**
     * Default listener whose callback only returns true; subclass it and override the method to
     * react to long clicks.
     */
    public static class LongClickListener {
        public boolean onPreferenceLongClick() {
            return true;
        }
    }

}
