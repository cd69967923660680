/*
 * Holds one process-wide floating window state in a static field, which callers set with
 * updateFloatWindowState and read through the getter or the two boolean checks.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.overlay;

/**
 * caption悬浮窗状态
 * 
 */
public class FloatWindowState {
    public static final int IDLE = 0;

    public static final int BALL = 1;

    public static final int MIN_PANEL = 2;

    public static final int MAX_PANEL = 3;

    /**
     * Shared by every caller in the process and starts as IDLE until something calls
     * updateFloatWindowState.
     */
    private static int state = IDLE;

    private FloatWindowState() {
    }

    /**
     * Stores any int as given, with no check that it is one of the four constants.
     */
    public static void updateFloatWindowState(int state) {
        FloatWindowState.state = state;
    }

    public static int getFloatWindowState() {
        return state;
    }

    public static boolean isMax() {
        return getFloatWindowState() == MAX_PANEL;
    }

    /**
     * True only for MIN_PANEL; a maximized panel (MAX_PANEL) returns false here and true from
     * isMax.
     */
    public static boolean isPanel() {
        return getFloatWindowState() == MIN_PANEL;
    }
}
