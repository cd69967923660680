/*
 * A BasePreference row holding an HwSeekBar from preference_one_line_seekbar. setSize stores the
 * max, min and current values. Each bind pushes max and progress into the bar and installs a
 * listener that enforces the minimum, then forwards each callback to the listener given through
 * setOnSeekBarChangeListener. Values stored after a bind reach the bar only on the next bind,
 * which notifyChanged requests.
 */
package com.hihonor.magicvoice.voiceui.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.preference.PreferenceViewHolder;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.uikit.phone.hwseekbar.widget.HwSeekBar;

public class SeekBarPreference extends BasePreference {
    private HwSeekBar mSeekBar;

    private int mMaxValue;

    private int mMinValue;

    private int mCurrentValue;

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr,
        int styleRes) {
        super(context, attrs, defStyleAttr, styleRes);
        init();
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekBarPreference(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Every constructor calls this after super, so each instance uses the seek bar layout.
        setLayoutResource(R.layout.preference_one_line_seekbar);
    }

    /**
     * The argument order is max, min, value. Only setMax is applied to the bar, so the minimum is
     * enforced in the change listener, not in the bar's range.
     */
    public void setSize(int max, int min, int value) {
        mMaxValue = max;
        mCurrentValue = value;
        mMinValue = min;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        mSeekBar = holder.itemView.findViewById(R.id.seekbar);
        mSeekBar.setMax(mMaxValue);
        mSeekBar.setProgress(mCurrentValue);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress below the minimum snaps back. With min 10, moving to 4 sets the bar and
                // mCurrentValue to 10 and requests a rebind, while the outer listener still
                // receives the original 4.
                if (progress < mMinValue) {
                    seekBar.setProgress(mMinValue);
                    mCurrentValue = mMinValue;
                    notifyChanged();
                }

                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(seekbar);
                }
            }
        });
    }

    /**
     * Takes no argument and only requests a rebind, which applies the stored mCurrentValue, so the
     * new value must already be stored through setSize.
     */
    public void setCurrentValue() {
        notifyChanged();
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mOnSeekBarChangeListener = listener;
    }

    /**
     * Whether the listener is not null.
     *
     * @return true is not null. Otherwise return false.
     */
    public boolean isListenerNotNull() {
        return mOnSeekBarChangeListener != null;
    }
}
