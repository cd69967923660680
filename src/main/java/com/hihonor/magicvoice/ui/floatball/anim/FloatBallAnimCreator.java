/*
 * Contract for one float-ball animation kind: build an Animator from task info, start it, report
 * whether it is running, and cancel it.
 */
package com.hihonor.magicvoice.ui.floatball.anim;

import android.animation.Animator;

import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfo;

import java.util.Optional;

public interface FloatBallAnimCreator {
    Optional<Animator> createAnimator(AnimTaskInfo animationInfo);

    void start(AnimTaskInfo taskInfo);

    boolean isRunning();

    void cancel();
}
