/*
 * Cross-fades a TextView to new recognized text. showText fades the old text out and the new text
 * in, swapping the text when the fade-in starts. clearTextAndHide fades out, then empties and
 * hides the view; cancelAndHide clears and hides at once. currentAnimator holds the last set
 * started by showText. While that set runs, further calls set the text directly, and the pending
 * fade-in picks up the latest value from asrContentNew.
 */
package com.hihonor.magicvoice.voiceui.mainui.fragment.content;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hihonor.magicvoice.voiceui.mainui.view.widget.AnimatorConstants;

public class AsrChangeAnimator {
    private static final float ALPHA_COMPLETE_OPAQUE = 1f;
    private static final float ALPHA_COMPLETE_TRANSPARENT = 0.0f;
    private static final String PROPERTY_ALPHA = "alpha";
    // 动画的播放时长
    private static final long DURATION = 300;
    private static final String TAG = "AsrChangeAnimator";

    private TextView asrTextView;
    private Animator currentAnimator;
    /**
     * Latest requested text. It is a field rather than a per-call value, so text arriving during a
     * fade-out is what the fade-in shows.
     */
    private String asrContentNew;

    public AsrChangeAnimator(TextView asrTextView) {
        this.asrTextView = asrTextView;
    }

    public void showText(String asrContent) {
        if (asrTextView == null) {
            return;
        }
        asrContentNew = asrContent;
        // While a previous set is still running, no new set is built, so rapid updates never stack
        // fades.
        if (currentAnimator != null && currentAnimator.isRunning()) {
            // 原有动画没有结束,直接更新文本
            asrTextView.setText(asrContentNew);
            asrTextView.setVisibility(View.VISIBLE);
            return;
        }
        // fadeOut
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(asrTextView, PROPERTY_ALPHA,
                ALPHA_COMPLETE_OPAQUE, ALPHA_COMPLETE_TRANSPARENT);
        fadeOut.setInterpolator(AnimatorConstants.SHARP_CURVE);
        fadeOut.setDuration(DURATION);

        // fadeIn
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(asrTextView, PROPERTY_ALPHA,
                ALPHA_COMPLETE_TRANSPARENT, ALPHA_COMPLETE_OPAQUE);
        fadeIn.setInterpolator(AnimatorConstants.SHARP_CURVE);
        fadeIn.setDuration(DURATION);

        // 添加一个动画监听器
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                asrTextView.setText(asrContentNew);
                asrTextView.setVisibility(View.VISIBLE);
            }
        });
        // animatorSet
        AnimatorSet set = new AnimatorSet();
        // An empty view skips the fade-out. For example, showing "hi" on an empty view takes only
        // the 300 ms fade-in, while replacing "hi" takes 600 ms: 300 out, then 300 in.
        if (TextUtils.isEmpty(asrTextView.getText())) {
            set.play(fadeIn);
        } else {
            set.play(fadeOut).before(fadeIn);
        }
        set.start();
        currentAnimator = set;
    }

    /**
     * This fade-out is not stored in currentAnimator, so showText and cancelAndHide do not see it
     * as running.
     */
    public void clearTextAndHide() {
        // fadeOut
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(asrTextView, PROPERTY_ALPHA,
                ALPHA_COMPLETE_OPAQUE, ALPHA_COMPLETE_TRANSPARENT);

        // 添加一个动画监听器
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                asrTextView.setText("");
                asrTextView.setVisibility(View.GONE);
                // Alpha is restored to opaque after hiding, so text later set directly without a
                // fade is visible.
                asrTextView.setAlpha(1f);
            }
        });
        fadeOut.setInterpolator(AnimatorConstants.SHARP_CURVE);
        fadeOut.setDuration(DURATION);
        fadeOut.start();
    }

    public void cancelAndHide() {
        if (currentAnimator != null) {
            // Cancelling leaves alpha wherever the fade stopped; the text is cleared and the view
            // hidden either way.
            currentAnimator.cancel();
        }
        asrTextView.setText("");
        asrTextView.setVisibility(View.GONE);
    }
}
