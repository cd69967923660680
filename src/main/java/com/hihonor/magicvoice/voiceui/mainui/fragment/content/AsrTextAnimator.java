/*
 * Fades in newly recognized characters. The part of allResult past the old result's length gets an
 * AsrForegroundSpan, and an ObjectAnimator drives its alpha from 0 to 255 over 500 ms. The view is
 * invalidated on every frame so the span is redrawn. The listen hint view, when present, is hidden
 * whenever text is shown.
 */
package com.hihonor.magicvoice.voiceui.mainui.fragment.content;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hihonor.magicvoice.voiceui.mainui.view.widget.AnimatorConstants;

public class AsrTextAnimator {
    private static final String TAG = "AsrTextAnimator";
    private static final int END_ALPHA = 255;

    private TextView asrTv;
    private TextView mAsrListenTv;

    private static final long DURATION = 500;

    public AsrTextAnimator(TextView tv1, TextView listenTv) {
        asrTv = tv1;
        mAsrListenTv = listenTv;
    }


    public void startAsrAnimator(String oldResult, String allResult) {
        int newResultLength = allResult.length();
        // An empty or null old result counts as length 1, so the first character shows at once.
        // For example, old "" and new "abc" fade in only "bc".
        int oldResultLength = !TextUtils.isEmpty(oldResult) ? oldResult.length() : 1;
        // Text that did not grow is set plainly with no fade, even if its characters changed: old
        // "hello" and new "help" just shows "help".
        if (oldResultLength >= newResultLength) {
            if (mAsrListenTv != null) {
                mAsrListenTv.setVisibility(View.GONE);
            }
            asrTv.setVisibility(View.VISIBLE);
            asrTv.setText(allResult);
            return;
        }
        SpannableString spannableString = new SpannableString(allResult);
        AsrForegroundSpan span = new AsrForegroundSpan();
        spannableString.setSpan(span, oldResultLength, newResultLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (mAsrListenTv != null) {
            mAsrListenTv.setVisibility(View.GONE);
        }
        asrTv.setVisibility(View.VISIBLE);
        asrTv.setText(spannableString);
        // The "alpha" property name makes the animator call the span's setAlpha on each frame.
        ObjectAnimator animator = ObjectAnimator.ofInt(span, "alpha", 0, END_ALPHA);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Changing a span's field does not redraw the view by itself, so the view is
                // invalidated on every frame to repaint with the new alpha.
                asrTv.postInvalidate();
            }
        });
        animator.setDuration(DURATION);
        animator.setInterpolator(AnimatorConstants.SHARP_CURVE);
        animator.setRepeatCount(0);
        animator.start();
    }
}
