// Stand-in for the Honor system SDK class com.hihonor.android.fsm.HwFoldScreenManagerEx (fold-screen state).
// The device kind comes from Android's own config (config_foldedArea / device state); a device that is not
// foldable reports display mode 0 (unknown) and never calls the listeners.
package com.hihonor.android.fsm;

import android.content.res.Resources;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HwFoldScreenManagerEx {
    public static final int DISPLAY_MODE_UNKNOWN = 0;

    private static final List<FoldDisplayModeListener> LISTENERS = new CopyOnWriteArrayList<>();

    private HwFoldScreenManagerEx() {
    }

    /**
     * Listener of display-mode changes.
     */
    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    public static boolean isFoldable() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_foldedArea", "string", "android");
        return id != 0 && !res.getString(id).isEmpty();
    }

    public static int getDisplayMode() {
        return DISPLAY_MODE_UNKNOWN;
    }

    public static boolean isInwardFoldDevice() {
        return isFoldable();
    }

    public static boolean isVerticalInwardFoldDevice() {
        return false;
    }

    public static void registerFoldDisplayMode(FoldDisplayModeListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        LISTENERS.remove(listener);
    }
}
