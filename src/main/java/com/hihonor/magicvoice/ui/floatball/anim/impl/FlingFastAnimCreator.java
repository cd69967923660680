package com.hihonor.magicvoice.ui.floatball.anim.impl;

import com.hihonor.magicvoice.ui.floatball.anim.info.FloatBallTaskInfo;

/**
 * A quick throw: the ball goes to the edge it was thrown towards, whichever is nearer, and faster than a plain
 * release.
 */
public class FlingFastAnimCreator extends FlingAnimCreator {
    @Override
    protected boolean isToRight(FloatBallTaskInfo info) {
        return info.getVelocityX() > 0;
    }

    @Override
    protected long getDuration() {
        return DURATION;
    }
}
