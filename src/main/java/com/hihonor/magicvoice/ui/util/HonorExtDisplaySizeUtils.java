package com.hihonor.magicvoice.ui.util;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

/**
 * Sizes of the display's curved sides (the "waterfall" edges of side screens).
 */
public class HonorExtDisplaySizeUtils {
    private static final HonorExtDisplaySizeUtils INSTANCE = new HonorExtDisplaySizeUtils();

    private HonorExtDisplaySizeUtils() {
    }

    public static HonorExtDisplaySizeUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The insets that keep content off the curved sides of the screen; all 0 on a flat screen.
     *
     * @return left, top, right and bottom inset in pixels
     */
    public Rect getDisplaySideSafeInsets() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return new Rect();
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return new Rect();
        }
        WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
        WindowInsets insets = metrics.getWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return new Rect();
        }
        Insets waterfall = cutout.getWaterfallInsets();
        return new Rect(waterfall.left, waterfall.top, waterfall.right, waterfall.bottom);
    }
}
