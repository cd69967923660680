/*
 * Holds the delete guide layout for guide show and hide animations, together with an op and a
 * callback.
 */
package com.hihonor.magicvoice.ui.floatball.anim.info;

import android.content.Context;

import com.hihonor.magicvoice.ui.floatball.guide.FloatBallDeleteGuideRelativeLayout;

public class GuideAnimTaskInfo extends AnimTaskInfo {

    private final FloatBallDeleteGuideRelativeLayout mGuideView;

    public GuideAnimTaskInfo(
            FloatBallDeleteGuideRelativeLayout guideView, Integer opId, Runnable callback) {
        super(opId, callback);
        mGuideView = guideView;
    }

    @Override
    public int hashCode() {
        // Op-based hashing is kept, but equals below always returns false, so no two guide tasks
        // ever compare equal.
        return super.hashCode();
    }

    public FloatBallDeleteGuideRelativeLayout getGuideView() {
        return mGuideView;
    }

    @Override
    public Context getContext() {
        // Takes its context from the guide view, which must be non-null.
        return mGuideView.getContext();
    }

    @Override
    public boolean equals(Object object) {
        return false;
    }
}
