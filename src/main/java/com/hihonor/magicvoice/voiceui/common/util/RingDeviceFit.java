/*
 * Singleton that stores the display's side safe insets taken from window insets and pads views by
 * them. setSideWidth has to run first: until it stores a rect, setViewSafeRegion does nothing.
 * Both methods use one lock around the stored rect.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.magicvoice.common.log.MvLog;

public class RingDeviceFit {


    private static final String TAG = "RingDeviceFit ";
    private final Object lockObject = new Object();
    /**
     * Null until setSideWidth finds a side region; a later call with no region keeps the previous
     * rect.
     */
    private Rect mSafeRect = null;
    private RingDeviceFit() {
    }

    public static RingDeviceFit getInstance() {
        // Holder-class idiom: the instance is built lazily on first use, and class initialization
        // makes that thread-safe without a lock.
        return RingDeviceClassHolder.INSTANCE;
    }


    public void setSideWidth(WindowInsets insets) {
        synchronized (lockObject) {
            DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
            if (displaySideRegion != null) {
                mSafeRect = displaySideRegion.getSafeInsets();
                MvLog.debug(TAG, "safeRect :" + mSafeRect);
            } else {
                MvLog.debug(TAG, "getSideWidth, sideRegion is null");
            }
        }
    }

    public void setDisplaySideMode(Activity activity) {
        if (activity != null) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            WindowManagerEx.LayoutParamsEx lpEx = new WindowManagerEx.LayoutParamsEx(attrs);
            // Sets the side mode on an extension wrapper around the window's current attributes; a
            // null activity is ignored.
            lpEx.setDisplaySideMode(1);
        }
    }

    public void setViewSafeRegion(View view ) {
        synchronized(lockObject) {
            if (null == mSafeRect || null == view) {
                MvLog.debug(TAG, "not view or safeRect is null");
                return;
            }
            // Only the left and right insets are added, on top of the existing padding, so calling
            // this twice on one view adds them twice.
            view.setPadding(view.getPaddingLeft() + mSafeRect.left, view.getPaddingTop(),
                    view.getPaddingRight() + mSafeRect.right, view.getPaddingBottom());
        }
    }

    private static class RingDeviceClassHolder {
        private static final RingDeviceFit INSTANCE = new RingDeviceFit();
    }

}
