/*
 * Cross-fades between two stacked TextViews from the inflated layout so the header text changes
 * smoothly. A counter's parity decides which view is shown (the fade-out side) and which is hidden
 * (the fade-in side). startTransition writes the new text into the hidden view and fades the shown
 * one out over 150 ms. It starts fading the hidden one in 100 ms later, and the end of that
 * fade-in increments the counter so the two views swap roles.
 */
package com.hihonor.magicvoice.voiceui.setting.train.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.setting.train.CubicBezierInterpolator;
import com.hihonor.magicvoice.voiceui.setting.train.OneShotTrainingConstant;

/**
 * 一句話喚醒訓練頭部，兩個文本交替淡入淡出
 */
public class OneShotTrainingHeader extends FrameLayout {
    private static final String TAG = "OneShotTrainingHeader";

    private static final int MOD = 2;

    private static final int ANIMATOR_DURATION = 150;

    private static final int FADE_IN_DELAY = 100;

    /**
     * Even means tvHeader01 is shown and tvHeader02 waits; odd is the reverse.
     */
    private int index;

    private TextView tvHeader01;
    private TextView tvHeader02;

    private CubicBezierInterpolator sharpBezier;

    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;

    /**
     * 構造
     * @param context 上下文
     */
    public OneShotTrainingHeader(Context context) {
        this(context, null);
    }

    /**
     * 構造
     * @param context 上下文
     * @param attrs 入參
     */
    public OneShotTrainingHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 構造
     * @param context 上下文
     * @param attrs 入參
     * @param defStyleAttr 默認樣式屬性
     */
    public OneShotTrainingHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MvLog.debug(TAG, "OneShotTrainingHeader");

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_oneshot_training_header, this, true);

        initView();
        initAnimator();
    }

    /**
     * 初始化視圖
     */
    private void initView() {
        tvHeader01 = findViewById(R.id.tv_header01);
        tvHeader02 = findViewById(R.id.tv_header02);
    }

    /**
     * 初始化動畫
     */
    private void initAnimator() {
        sharpBezier = new CubicBezierInterpolator(
                OneShotTrainingConstant.BEZIER_SHARP_POINT[0], OneShotTrainingConstant.BEZIER_SHARP_POINT[1],
                OneShotTrainingConstant.BEZIER_SHARP_POINT[2], OneShotTrainingConstant.BEZIER_SHARP_POINT[3]);

        fadeInAnimator = ValueAnimator.ofFloat(0, 1);
        fadeInAnimator.setDuration(ANIMATOR_DURATION);
        fadeInAnimator.setInterpolator(sharpBezier);
        fadeInAnimator.addUpdateListener(animation -> {
            if (getFadeInTextView() != null) {
                float progress = (float) animation.getAnimatedValue();
                getFadeInTextView().setAlpha(progress);
            }
        });
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel() or end(), so an interrupted fade-in
                // still swaps the roles.
                index++;
            }
        });

        fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
        fadeOutAnimator.setDuration(ANIMATOR_DURATION);
        fadeOutAnimator.setInterpolator(sharpBezier);
        fadeOutAnimator.addUpdateListener(animation -> {
            if (getFadeOutTextView() != null) {
                float progress = (float) animation.getAnimatedValue();
                getFadeOutTextView().setAlpha(progress);
            }
        });
    }

    /**
     * 設置文本內容
     * @param text 文本
     */
    public void setText(String text) {
        // Replaces the visible text directly, without any fade.
        getFadeOutTextView().setText(text);
    }

    /**
     * Until the fade-in ends and index flips, this still returns the outgoing text.
     */
    public String getText() {
        return getFadeOutTextView().getText().toString();
    }

    /**
     * 開始文本過渡
     * @param text 文本
     */
    public void startTransition(String text) {
        startTransition(text, 0);
    }

    /**
     * 開始文本過渡
     * @param text 文本
     * @param delay 延遲
     */
    public void startTransition(String text, long delay) {
        // end() snaps each animator to its final alpha. The fade-out goes first because the
        // fade-in's end listener flips index, which would redirect the fade-out's update to the
        // other view.
        if (fadeInAnimator.isRunning()) {
            fadeOutAnimator.end();
            fadeInAnimator.end();
        }
        // The text is set at once, even for a delayed start, and goes to the view that is still
        // invisible.
        getFadeInTextView().setText(text);
        if (delay <= 0) {
            startTransition();
        } else {
            postDelayed(() -> {
                startTransition();
            }, delay);
        }
    }

    private void startTransition() {
        if (fadeOutAnimator == null) {
            return;
        }
        // If a fade-in is still running, cancelling it fires its end listener and swaps the roles
        // before the fade-out restarts from alpha 1.
        fadeInAnimator.cancel();
        fadeOutAnimator.cancel();
        fadeOutAnimator.start();
        // The fade-in begins 100 ms into the 150 ms fade-out, so the two overlap for 50 ms.
        postDelayed(() -> {
            fadeInAnimator.start();
        }, FADE_IN_DELAY);
    }

    private TextView getFadeInTextView() {
        return (index % MOD == 0) ? tvHeader02 : tvHeader01;
    }

    private TextView getFadeOutTextView() {
        return (index % MOD == 0) ? tvHeader01 : tvHeader02;
    }
}
