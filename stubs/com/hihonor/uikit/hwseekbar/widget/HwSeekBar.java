// Stand-in for com.hihonor.uikit.hwseekbar.widget.HwSeekBar of the Honor UI kit (a vendor library no registry serves): a SeekBar.
package com.hihonor.uikit.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSeekBar extends android.widget.SeekBar {
    public HwSeekBar(Context context) {
        super(context);
    }

    public HwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean mIsShowTip;

    private int mTipStepNum;

    private boolean mIsStepMode;

    /**
     * Listener of the kit's seek bar: the SeekBar callbacks with the HwSeekBar as source.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(HwSeekBar seekBar);

        void onStopTrackingTouch(HwSeekBar seekBar);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        if (listener == null) {
            super.setOnSeekBarChangeListener(null);
            return;
        }
        super.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(HwSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStartTrackingTouch(HwSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStopTrackingTouch(HwSeekBar.this);
            }
        });
    }

    /**
     * Tip bubble and step marks of the kit's seek bar.
     *
     * @param isShowTip whether the value bubble shows while dragging
     * @param stepNum number of steps marked on the track
     * @param isStepMode whether the thumb moves in steps
     */
    public void setTip(boolean isShowTip, int stepNum, boolean isStepMode) {
        mIsShowTip = isShowTip;
        mTipStepNum = stepNum;
        mIsStepMode = isStepMode;
    }

    public boolean isShowTip() {
        return mIsShowTip;
    }

    public int getTipStepNum() {
        return mTipStepNum;
    }

    public boolean isStepMode() {
        return mIsStepMode;
    }

    protected com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector createGenericEventDetector() {
        return new com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector(getContext());
    }
}
