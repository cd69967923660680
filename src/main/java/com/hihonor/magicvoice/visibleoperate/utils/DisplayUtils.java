package com.hihonor.magicvoice.visibleoperate.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Real size of the device display, in pixels
 */
public class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * getDeviceWidth
     *
     * @param context context
     * @return width of the display in pixels, 0 without a context
     */
    public static int getDeviceWidth(Context context) {
        return getRealSize(context).x;
    }

    /**
     * getDeviceHeight
     *
     * @param context context
     * @return height of the display in pixels, 0 without a context
     */
    public static int getDeviceHeight(Context context) {
        return getRealSize(context).y;
    }

    private static Point getRealSize(Context context) {
        Point point = new Point();
        if (context == null) {
            return point;
        }
        Object service = context.getSystemService(Context.WINDOW_SERVICE);
        if (service instanceof WindowManager) {
            Display display = ((WindowManager) service).getDefaultDisplay();
            display.getRealSize(point);
        } else {
            point.set(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
        }
        return point;
    }
}
