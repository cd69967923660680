/*
 * Integer codes that serve as keys into FloatPanelAnimExecutor's creator map; the private
 * constructor prevents instances.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.anim;

public class AnimationType {

    public static final int FIRST_ADD = 1;

    public static final int PANEL_TO_BALL = 2;

    public static final int BALL_TO_PANEL = 3;

    public static final int SPEED_CHANGED = 4;

    public static final int ICON_DOWN = 5;

    public static final int ICON_UP = 6;

    public static final int PANEL_EXIT = 7;

    private AnimationType() {}
}
