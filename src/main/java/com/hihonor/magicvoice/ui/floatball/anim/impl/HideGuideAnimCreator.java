package com.hihonor.magicvoice.ui.floatball.anim.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.anim.info.GuideAnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.guide.FloatBallDeleteGuideRelativeLayout;

import java.util.Optional;

/**
 * Fades the delete guide out over 150 ms, the reverse of ShowGuideAnimCreator. The task's callback (removing the
 * guide window) runs when it ends. It returns empty for non-guide infos.
 */
public class HideGuideAnimCreator extends BasicAnimCreator {
    private static final long HIDE_GUIDE_DURATION = 150L;

    @Override
    public Optional<Animator> createAnimator(AnimTaskInfo info) {
        if (!(info instanceof GuideAnimTaskInfo)) {
            return Optional.empty();
        }
        FloatBallDeleteGuideRelativeLayout guideLayout = ((GuideAnimTaskInfo) info).getGuideView();
        ObjectAnimator objectAnim = ObjectAnimator.ofFloat(guideLayout, View.ALPHA, guideLayout.getAlpha(), 0);
        objectAnim.setInterpolator(getSharpCurveInterpolator(info.getContext()));
        objectAnim.setDuration(HIDE_GUIDE_DURATION);
        return Optional.of(objectAnim);
    }
}
