package com.hihonor.magicvoice.ui.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.util.Locale;

/**
 * Window and language helpers shared by the activities.
 */
public class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * Whether the current language is written right to left (Arabic, Hebrew, Urdu, ...), so layouts are mirrored.
     *
     * @return true for a right-to-left language
     */
    public static boolean isMirrorLanguage() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Lets the window lay out into the display cutout on the short edges, so the notch area is not left black.
     *
     * @param activity the activity whose window is adapted
     */
    public static void adaptCutout(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }

    /**
     * Hides the status bar in landscape and shows it in portrait.
     *
     * @param activity the activity whose status bar is switched
     */
    public static void setStatusBarHideOrShow(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        boolean isLandscape = activity.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE;
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        if (controller == null) {
            return;
        }
        if (isLandscape) {
            controller.hide(WindowInsetsCompat.Type.statusBars());
        } else {
            controller.show(WindowInsetsCompat.Type.statusBars());
        }
    }

    /**
     * Hides other apps' overlay windows while this window shows (Android 12 and later).
     *
     * @param window the window that hides the overlays
     */
    public static void setHideOverlayWindows(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        window.setHideOverlayWindows(true);
    }
}
