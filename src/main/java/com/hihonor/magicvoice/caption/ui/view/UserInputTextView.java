/*
 * A TextView that replays its current text as a left-to-right colour sweep, tinting a growing
 * prefix with the highlight colour at 200 ms per character and then restoring the plain text.
 * startAnimator snapshots the text and drives one ValueAnimator whose update callback rebuilds a
 * spanned copy each frame. cancelAnimator stops the sweep early. The single optional listener from
 * addAnimatorListener is told of start, cancel and end.
 */
package com.hihonor.magicvoice.caption.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * custome textview to simulate user input animator
 */
public class UserInputTextView extends TextView {
    private static final String TAG = "UserInputTextView";
    /**
     * Milliseconds per character, so a 5-character text animates for 1000 ms.
     */
    private final int ONE_CHAR_TIME = 200;
    private ValueAnimator valueAnimator;
    private Animator.AnimatorListener animatorListener;
    private ForegroundColorSpan foregroundColorSpan;

    public UserInputTextView(Context context) {
        super(context);
    }

    public UserInputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInputTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 动画处理
     */
    public void startAnimator() {
        MvLog.debug(TAG, "startAnimator ");
        // A call while the sweep is running is ignored, so the sweep is not restarted from the
        // beginning.
        if (isAnimatorRunning()) {
            MvLog.debug(TAG, "startAnimator return ");
            return;
        }
        // The text is captured once. Every frame and the final restore use this snapshot, so a
        // setText from outside during the run is overwritten.
        String text = getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        foregroundColorSpan = new ForegroundColorSpan(getHighlightColor());
        // The update callback reads only the animated fraction, not this int value.
        valueAnimator = ValueAnimator.ofInt(0, text.length());
        valueAnimator.setDuration(text.length() * ONE_CHAR_TIME);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentFraction = animation.getAnimatedFraction();
                // For 5 characters at fraction 0.5, round(2.5) = 3 characters are tinted; at
                // fraction 1 the whole text is tinted.
                int numAppearText = Math.round(currentFraction * text.length());
                // A fresh SpannableString is built each frame, so the previous frame's span does
                // not carry over.
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(foregroundColorSpan, 0, numAppearText, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                setText(spannableString);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                MvLog.debug(TAG, "onAnimationCancel ");
                setText(text);
                if (animatorListener != null) {
                    animatorListener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                MvLog.debug(TAG, "onAnimationEnd ");
                setText(text);
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                MvLog.debug(TAG, "onAnimationStart ");
                if (animatorListener != null) {
                    animatorListener.onAnimationStart(animation);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 未完成动画的处理
     */
    public void cancelAnimator() {
        MvLog.debug(TAG, "cancelAnimator " + isAnimatorRunning());
        if (isAnimatorRunning()) {
            valueAnimator.cancel();
        }
    }

    /**
     * 判断动画是否仍在执行
     *
     * @return 标识结果
     */
    public boolean isAnimatorRunning() {
        if (valueAnimator == null) {
            MvLog.debug(TAG, "isAnimatorRunning null ");
            return false;
        }
        // isStarted also counts a pending start delay as running.
        if (valueAnimator.isRunning() || valueAnimator.isStarted()) {
            MvLog.debug(TAG, "isAnimatorRunning isRunning ");
            return true;
        }
        MvLog.debug(TAG, "isAnimatorRunning 3 ");
        return false;
    }

    /**
     * 添加监听事件
     *
     * @param animatorListener 监听事件
     */
    public void addAnimatorListener(Animator.AnimatorListener animatorListener) {
        MvLog.debug(TAG, "addAnimatorListener");
        // Only one listener is kept; a new call replaces the previous one, and null stops
        // forwarding.
        this.animatorListener = animatorListener;
    }
}
