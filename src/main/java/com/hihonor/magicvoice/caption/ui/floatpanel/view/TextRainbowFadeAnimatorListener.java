/*
 * Calls back into the panel layout's handleTextRainbowFadeAnim with the given TextView when an
 * animation ends. Animator also calls onAnimationEnd after a cancel, so a cancelled animation
 * triggers it as well.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

/**
 * 动画结束后处理文本彩虹渐变动画
 *
 */
class TextRainbowFadeAnimatorListener extends AnimatorListenerAdapter {
    final CaptionPanelLayout panelLayout;

    final TextView textView;

    TextRainbowFadeAnimatorListener(CaptionPanelLayout panelLayout, TextView textView) {
        this.panelLayout = panelLayout;
        this.textView = textView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        panelLayout.handleTextRainbowFadeAnim(textView);
    }
}
