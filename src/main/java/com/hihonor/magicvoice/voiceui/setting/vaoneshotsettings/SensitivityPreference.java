/*
 * A preference row whose bound seek bar sets wake-up sensitivity. mProgress holds the value while
 * no bar is bound and is pushed into each newly bound bar. Seek-bar events are forwarded to an
 * optional Callback, and the cached value is refreshed from the bar when the user lifts their
 * finger.
 */
package com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;

/**
 * This {@link Preference} provides an interface for user to change the sensitivity of voice
 * wake-up.
 */
public class SensitivityPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    /** Split up seekbar to 2 segment. */
    private static final int STEP_NUM = 2;

    private static final String TAG = "SensitivityPreference";

    private Callback mCallback;

    private HwSeekBar mSeekBar;

    /**
     * Cached progress, starting at 1; it changes only through setProgress or at the end of a
     * touch, not on every onProgressChanged.
     */
    private int mProgress = 1;

    public SensitivityPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_sensitivity);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        if (holder != null) {
            View seekBar = holder.findViewById(R.id.seek_bar);
            // A view of any other type is ignored, leaving mSeekBar as it was.
            if (seekBar instanceof HwSeekBar) {
                mSeekBar = (HwSeekBar) seekBar;
                mSeekBar.setProgress(mProgress);
                mSeekBar.setOnSeekBarChangeListener(this);
                mSeekBar.setTip(false, STEP_NUM, true);
            }
        }
    }

    void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Return the progress of seekbar.
     *
     * @return the current progress.
     */
    public int getProgress() {
        // The live bar wins over the cache, so a drag still in progress is reported.
        if (mSeekBar != null) {
            return mSeekBar.getProgress();
        }
        return mProgress;
    }

    /**
     * Set the progress of seekbar.
     *
     * @param progress the progress to be set
     */
    public void setProgress(int progress) {
        mProgress = progress;
        if (mSeekBar != null) {
            mSeekBar.setProgress(progress);
            // Registers this preference as listener again, so forwarding continues on the bound
            // bar.
            mSeekBar.setOnSeekBarChangeListener(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mSeekBar != null) {
            // Syncing here lets a later rebind restore the value the user left the bar at.
            mProgress = mSeekBar.getProgress();
        }
        if (mCallback != null) {
            mCallback.onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mCallback != null) {
            mCallback.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        if (mCallback != null) {
            mCallback.onProgressChanged(seekBar, progress, b);
        }
    }

    public interface Callback {
        void onStopTrackingTouch(SeekBar seekBar);

        void onStartTrackingTouch(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress, boolean b);
    }
}
