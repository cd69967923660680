/*
 * Integer operation codes that go into AnimTaskInfo's op field to choose which float ball
 * animation runs.
 */
package com.hihonor.magicvoice.ui.floatball.anim.info;

public class AnimationCase {
    /**
     * AnimTaskInfo.getOp returns this code when no op was set.
     */
    public static final int ADD_FIRST = 5;

    public static final int SHOW = 6;

    public static final int DRAG = 7;

    public static final int FLING = 8;

    public static final int FLING_DRAGOUT = 9;

    public static final int FLING_FAST = 10;

    public static final int BUCKET_LID = 11;

    public static final int HALF_HIDE_CLICK = 12;

    public static final int HALF_HIDE_TO_EXPAND = 13;

    public static final int EXPAND_TO_HALF_HIDE = 14;

    public static final int EXPAND = 15;

    public static final int SHOW_GUIDE = 17;

    public static final int HIDE_GUIDE = 18;

    /**
     * FloatBallTaskInfo can switch a FLING op to FLING_FAST or FLING_DRAGOUT at construction.
     */
    public static final int SCALE_ONLY_LITTLE = 19;

    public static final int SCALE_RETURN = 20;

    private AnimationCase() {
    }
}
