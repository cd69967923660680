/*
 * Carries the fast-delete view, an optional x/y position and an optional float window layout for a
 * delete animation.
 */
package com.hihonor.magicvoice.ui.floatball.anim.info;

import android.content.Context;

import com.hihonor.magicvoice.ui.floatball.view.FloatWindowLayout;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FloatBallFastDeleteView;

public class FastDeleteAnimTaskInfo extends AnimTaskInfo {

    private FloatBallFastDeleteView mDeleteView;

    private int mPositionX;
    private int mPositionY;

    private FloatWindowLayout mFloatWindowLayout;

    public FastDeleteAnimTaskInfo(
            FloatBallFastDeleteView view, Integer op, int postionX, int positionY,
            Runnable callback) {
        super(op, callback);
        mDeleteView = view;
        mPositionX = postionX;
        mPositionY = positionY;
    }

    public FastDeleteAnimTaskInfo(FloatBallFastDeleteView view, Integer op, Runnable callback) {
        super(op, callback);
        mDeleteView = view;
    }

    @Override
    public boolean equals(Object object) {
        // Always returns false, so this task never equals another task, or even itself. The
        // hashCode below is still op-based.
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public FloatBallFastDeleteView getFastDeleteView() {
        return mDeleteView;
    }

    public int getPositionX() {
        return mPositionX;
    }

    public int getPositionY() {
        return mPositionY;
    }

    @Override
    public Context getContext() {
        // The delete view must be non-null, or this throws.
        return mDeleteView.getContext();
    }

    public FloatWindowLayout getFloatWindowLayout() {
        return mFloatWindowLayout;
    }

    /**
     * The float window layout is only set here. Until then getFloatWindowLayout returns null.
     */
    public void setFloatWindowLayout(FloatWindowLayout floatWindowLayout) {
        mFloatWindowLayout = floatWindowLayout;
    }
}
