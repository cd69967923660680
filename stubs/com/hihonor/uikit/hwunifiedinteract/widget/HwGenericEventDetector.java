// Stand-in for the Honor UI kit HwGenericEventDetector (a vendor library no registry serves): turns mouse-wheel /
// rotary scroll events into progress steps for a slider or seek bar.
package com.hihonor.uikit.hwunifiedinteract.widget;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

public class HwGenericEventDetector {
    /** Told how far a scroll moved the progress. */
    public interface OnChangeProgressListener {
        boolean onChangeProgress(int curProgress, int diffProgress, MotionEvent event);
    }

    protected final Context mContext;
    private float mStepValue = 1.0f;
    private float mPending;
    private View mView;
    private OnChangeProgressListener mListener;

    public HwGenericEventDetector(Context context) {
        mContext = context;
    }

    /** The scroll distance (in pixels) that makes one progress step. */
    public void setStepValue(float stepValue) {
        if (stepValue > 0) {
            mStepValue = stepValue;
        }
    }

    public void setOnChangeProgressListener(View view, OnChangeProgressListener listener) {
        mView = view;
        mListener = listener;
    }

    /**
     * A scroll event from a pointer or rotary device moves the progress by the scrolled distance divided by the
     * step value; scroll up (positive axis) increases it.
     */
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (mListener == null || event.getAction() != MotionEvent.ACTION_SCROLL) {
            return false;
        }
        float axis = event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)
            ? -event.getAxisValue(MotionEvent.AXIS_SCROLL) : event.getAxisValue(MotionEvent.AXIS_VSCROLL);
        float scaled = axis * mContext.getResources().getDisplayMetrics().density * 64f;
        mPending += scaled / mStepValue;
        int diff = (int) mPending;
        if (diff == 0) {
            return true;
        }
        mPending -= diff;
        return mListener.onChangeProgress(0, diff, event);
    }
}
