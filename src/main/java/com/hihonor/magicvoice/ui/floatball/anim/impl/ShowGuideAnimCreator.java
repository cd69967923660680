/*
 * Builds the fade-in for the delete guide. The whole guide layout goes from transparent to opaque.
 * Its text-and-button view and its bucket-and-arrow view each fade in after a delay. All three
 * animators use the sharp-curve interpolator taken from the task's context. The creator returns
 * empty unless the task carries a guide view.
 */
package com.hihonor.magicvoice.ui.floatball.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.anim.info.GuideAnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.guide.FloatBallDeleteGuideRelativeLayout;

import java.util.Optional;

public class ShowGuideAnimCreator extends BasicAnimCreator {
    private static final int SHOW_GUIDE_DELAY = 200;

    public ShowGuideAnimCreator() {
    }

    @Override
    public Optional<Animator> createAnimator(AnimTaskInfo info) {
        if (!(info instanceof GuideAnimTaskInfo)) {
            return Optional.empty();
        }
        FloatBallDeleteGuideRelativeLayout guideLayout = ((GuideAnimTaskInfo) info).getGuideView();
        // Step one fades the guide layout's alpha from 0 to 1 over 150 ms, starting at once.
        ObjectAnimator objectAnim = ObjectAnimator.ofFloat(guideLayout, View.ALPHA, 0, 1);
        objectAnim.setInterpolator(getSharpCurveInterpolator(info.getContext()));
        objectAnim.setDuration(150);
        ObjectAnimator textAndButtonViewAnim =
                ObjectAnimator.ofFloat(guideLayout.getTextAndButtonView(), View.ALPHA, 0, 1);
        textAndButtonViewAnim.setInterpolator(getSharpCurveInterpolator(info.getContext()));
        // The 200 ms delay starts these children only after the 150 ms parent fade has ended. Each
        // child then runs from 200 to 350 ms, so the whole set lasts 350 ms.
        textAndButtonViewAnim.setStartDelay(SHOW_GUIDE_DELAY);
        textAndButtonViewAnim.setDuration(150);

        ObjectAnimator bucketAndArrowViewAnim =
                ObjectAnimator.ofFloat(guideLayout.getBucketAndArrowView(), View.ALPHA, 0, 1);
        bucketAndArrowViewAnim.setInterpolator(getSharpCurveInterpolator(info.getContext()));
        bucketAndArrowViewAnim.setStartDelay(SHOW_GUIDE_DELAY);
        bucketAndArrowViewAnim.setDuration(150);

        AnimatorSet animatorSet = new AnimatorSet();
        // All three start together under with(), and each child's own start delay still applies
        // inside the set.
        animatorSet.play(objectAnim).with(textAndButtonViewAnim).with(bucketAndArrowViewAnim);
        return Optional.of(animatorSet);
    }
}
