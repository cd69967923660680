/*
 * Snaps raw sensor angles to four buckets and, when the bucket changes, moves the float window for
 * the notch. onOrientationChanged maps the angle and remembers it in mOrientation. It then edits
 * the shared FloatWindowManager's params and view and pushes them with updateFloatView. Angles
 * between buckets are ignored, so the last bucket stays in force.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.Context;
import android.view.OrientationEventListener;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;

/**
 * 屏幕旋转监听
 *
 */
public class MyOrientationEventListener extends OrientationEventListener {
    private static final String TAG = "MyOrientationEventListener";

    /**
     * Each bucket is its centre angle with an exclusive ±10-degree window, except 0, which takes
     * anything above 350 or below 10.
     */
    private static final int ORIENTATION_ORIGINAL = 0;

    private static final int ORIENTATION_ORIGINAL_BORDER_MAX = 350;

    private static final int ORIENTATION_ORIGINAL_BORDER_MIN = 10;

    private static final int ORIENTATION_FLAT = 180;

    private static final int ORIENTATION_FLAT_MAX = 190;

    private static final int ORIENTATION_FLAT_MIN = 170;

    private static final int ORIENTATION_SECTOR = 270;

    private static final int ORIENTATION_SECTOR_MAX = 280;

    private static final int ORIENTATION_SECTOR_MIN = 260;

    private static final int ORIENTATION_VERTICAL = 90;

    private static final int ORIENTATION_VERTICAL_MAX = 100;

    private static final int ORIENTATION_VERTICAL_MIN = 80;

    /**
     * 悬浮窗旋转方向 0:不旋转 270:右旋转
     */
    private int mOrientation = 0;

    MyOrientationEventListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int realOrientation;
        // The bounds are exclusive, so 350 and 10 themselves match no bucket.
        // OrientationEventListener's unknown value -1 is below 10, so a device lying flat is
        // treated as 0.
        if ((orientation > ORIENTATION_ORIGINAL_BORDER_MAX || orientation < ORIENTATION_ORIGINAL_BORDER_MIN)) {
            realOrientation = ORIENTATION_ORIGINAL;
        } else if ((orientation > ORIENTATION_VERTICAL_MIN && orientation < ORIENTATION_VERTICAL_MAX)) {
            realOrientation = ORIENTATION_VERTICAL;
        } else if ((orientation > ORIENTATION_FLAT_MIN && orientation < ORIENTATION_FLAT_MAX)) {
            realOrientation = ORIENTATION_FLAT;
        } else if ((orientation > ORIENTATION_SECTOR_MIN && orientation < ORIENTATION_SECTOR_MAX)) {
            realOrientation = ORIENTATION_SECTOR;
        } else {
            // For example, 45 or 130 lies between buckets, so the method returns without touching
            // mOrientation or the window.
            return;
        }
        //屏幕方向改变
        if (mOrientation != realOrientation) {
            mOrientation = realOrientation;
            MvLog.debug(TAG, "onOrientationChanged::" + realOrientation);
            // mOrientation is already updated at this point, so if the manager isn't ready, later
            // readings in the same bucket won't apply it again.
            if (FloatWindowManager.getInstance().getWindowManager() == null
                    || FloatWindowManager.getInstance().getParams() == null
                    || FloatWindowManager.getInstance().getFloatWindowView() == null) {
                return;
            }
            // For example, 275 maps to 270: notch mode turns on, x takes the second notch-size
            // entry and y is pinned to 0. For 0, 90 and 180, notch mode turns off and only x is
            // reset.
            if (mOrientation == ORIENTATION_SECTOR) {
                FloatWindowManager.getInstance().getFloatWindowView().setNotchMode(true);
                //右旋转，需要横移
                FloatWindowManager.getInstance().getParams().x = VaUtils.getNotchSize()[1];
                FloatWindowManager.getInstance().getParams().y = 0;
            } else {
                FloatWindowManager.getInstance().getFloatWindowView().setNotchMode(false);

                FloatWindowManager.getInstance().getParams().x = 0;
            }
            FloatWindowManager.getInstance().updateFloatView(FloatWindowManager.getInstance().getFloatWindowView()
                    , FloatWindowManager.getInstance().getParams());

        }
    }
}
