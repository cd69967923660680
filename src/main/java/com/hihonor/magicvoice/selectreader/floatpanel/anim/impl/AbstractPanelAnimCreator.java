/*
 * Base for float-panel animation creators: start() asks the subclass's createAnimator for an
 * animator, attaches a listener that runs the subclass start and end callbacks and reports the
 * stored animation type to the view-state listener, then starts it. Each finished animation pulls
 * the next entry from the shared queue manager and hands it to the executor singleton, so
 * completed animations drive the queue forward. The last animator is kept so cancel and isRunning
 * can act on it. Two lazily created integer properties let subclasses animate an ImageView's
 * background or foreground drawable alpha.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.util.IntProperty;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.FloatPanelAnimCreator;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.FloatPanelAnimExecutor;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.OnViewStateListener;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.PanelAnimationInfo;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.PanelAnimationQueueManager;

import java.util.Objects;
import java.util.Optional;

/**
 * 抽象的悬浮窗动画创建类
 */
public abstract class AbstractPanelAnimCreator implements FloatPanelAnimCreator {
    /** 整机外屏下所有动画时长为50ms */
    protected static final long EXTERNAL_FOLDABLE_SCREEN_DURATION = 50L;

    private static final String TAG = "AbstractPanelAnimCreator";

    /**
     * 透明度属性
     */
    private AlphaProperty mBackgroundAlphaProp;

    /**
     * Like the background property above, this stays null until its getter first runs and is then
     * reused by this instance.
     */
    private AlphaProperty mDrawableAlphaProp;

    // view状态监听，主要用于View And Animator 状态通知监听
    private OnViewStateListener mOnViewStateListener;

    /**
     * Passed unchanged to the view-state listener on start and end; stays 0 unless
     * setAnimationType is called before start.
     */
    private int mAnimationType;

    /**
     * Animator from the most recent start(); empty before any start or when createAnimator
     * returned empty, in which case cancel does nothing and isRunning reports false.
     */
    private Optional<Animator> mAnimator = Optional.empty();

    /**
     * 动画执行入口
     *
     * @param animationView 动画View
     */
    @Override
    public void start(View animationView) {
        MvLog.info(TAG, "animCreator =" + this.getClass().getSimpleName());
        // The field is overwritten before anything else, so an animator from an earlier start is
        // no longer reachable by cancel or isRunning; start does not cancel it.
        mAnimator = createAnimator(animationView);
        if (mAnimator.isPresent()) {
            Animator animator = mAnimator.get();
            animator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The subclass start callback runs before the listener is told, so
                            // view setup such as background swaps is already done when observers
                            // react.
                            getStartCallback(animationView).ifPresent(Runnable::run);
                            Optional.ofNullable(mOnViewStateListener)
                                    .ifPresent(
                                            onViewStateListener ->
                                                    onViewStateListener.onViewAnimationStart(
                                                            mAnimationType));
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Same order at the end: the subclass end callback first, then the
                            // listener, then the queue is advanced.
                            getEndCallback(animationView).ifPresent(Runnable::run);
                            Optional.ofNullable(mOnViewStateListener)
                                    .ifPresent(
                                            onViewStateListener ->
                                                    onViewStateListener.onViewAnimationEnd(
                                                            mAnimationType));
                            super.onAnimationEnd(animation);
                            // Animator also calls onAnimationEnd after cancel, so a cancelled
                            // animation still pulls the next queued one.
                            pollNext();
                        }
                    });
            animator.start();
        } else {
            // No listener is attached on this path, so the queue is not advanced when no animator
            // can be built.
            MvLog.warn(TAG, "animCreator is empty");
        }
    }

    /**
     * Takes the next entry the queue manager reports as valid and replays it through the executor
     * with its stored view and type; an empty result only logs.
     */
    private void pollNext() {
        MvLog.debug(TAG, "poll next");
        PanelAnimationQueueManager animationQueueManager = PanelAnimationQueueManager.getInstance();
        final Optional<PanelAnimationInfo> animationInfo =
                animationQueueManager.pollNextValidAnimation();

        if (animationInfo.isPresent()) {
            final PanelAnimationInfo panelAnimationInfo = animationInfo.get();
            FloatPanelAnimExecutor.getInstance()
                    .playAnimation(
                            panelAnimationInfo.getAnimationView(),
                            panelAnimationInfo.getAnimationType());
            return;
        }
        MvLog.error(TAG, "pollNext no data!");
    }

    @Override
    public Optional<Animator> createAnimator(View animationView) {
        // Default for creators with no animation; start() then only logs a warning.
        return Optional.empty();
    }

    @Override
    public void cancel() {
        mAnimator.ifPresent(Animator::cancel);
    }

    @Override
    public boolean isRunning() {
        // Uses isStarted rather than isRunning, so an animator still in its start delay also
        // counts as running.
        return mAnimator.map(Animator::isStarted).orElse(false);
    }

    /**
     * 设置Animation Type
     *
     * @param animationType 动画类型
     */
    public void setAnimationType(int animationType) {
        this.mAnimationType = animationType;
    }

    /**
     * 动画开始回调方法
     *
     * @param animationView 动画View
     * @return Runnable
     */
    protected Optional<Runnable> getStartCallback(View animationView) {
        // Subclasses may do their view setup here; an empty result makes the listener skip the
        // callback.
        MvLog.info(TAG, "getStartCallback");
        return Optional.empty();
    }

    /**
     * 动画结束回调方法
     *
     * @param animationView 动画View
     * @return Runnable
     */
    protected Optional<Runnable> getEndCallback(View animationView) {
        MvLog.info(TAG, "getEndCallback");
        return Optional.empty();
    }

    public void setOnViewStateListener(OnViewStateListener onViewStateListener) {
        this.mOnViewStateListener = onViewStateListener;
    }

    /**
     * Created on first call and cached, so every animator built by this instance shares one
     * property object.
     */
    public IntProperty<ImageView> getBackGroundAlphaAnimProp() {
        return Optional.ofNullable(mBackgroundAlphaProp)
                .orElseGet(() -> mBackgroundAlphaProp = new AlphaProperty("background"));
    }

    public IntProperty<ImageView> getDrawableAlphaAnimProp() {
        return Optional.ofNullable(mDrawableAlphaProp)
                .orElseGet(() -> mDrawableAlphaProp = new AlphaProperty("drawable"));
    }

    /**
     * 获取动画曲线
     *
     * @param animView 动画View
     * @return Interpolator
     */
    public abstract Optional<Interpolator> getInterpolator(View animView);

    /** 透明度属性 */
    static class AlphaProperty extends IntProperty<ImageView> {
        /**
         * The name given at construction selects which drawable setValue and get act on; any other
         * name logs a warning and changes nothing.
         */
        private static final String BACKGROUND = "background";
        private static final String DRAWABLE = "drawable";

        /**
         * 设置透明度属性
         *
         * @param name name
         */
        AlphaProperty(String name) {
            super(name);
        }

        @Override
        public void setValue(ImageView imageView, int alpha) {
            // A null view is ignored, so the animator keeps running without effect.
            if (imageView == null) {
                return;
            }
            if (Objects.equals(getName(), BACKGROUND)) {
                // A view without a background is skipped, so animating before a background is set
                // has no visible result.
                Optional.ofNullable(imageView.getBackground())
                        .ifPresent(background -> background.setAlpha(alpha));
            } else if (Objects.equals(getName(), DRAWABLE)) {
                Optional.ofNullable(imageView.getDrawable())
                        .ifPresent(drawable -> drawable.setAlpha(alpha));
            } else {
                MvLog.warn(TAG, "invalid imageView property");
            }
        }

        @Override
        public Integer get(ImageView imageView) {
            if (imageView == null) {
                return 0;
            }
            if (Objects.equals(getName(), BACKGROUND)) {
                Drawable background = imageView.getBackground();
                // A missing drawable reads as 0, so an animator that takes its start from get
                // begins at fully transparent.
                return (background != null) ? background.getAlpha() : 0;
            } else if (Objects.equals(getName(), DRAWABLE)) {
                Drawable drawable = imageView.getDrawable();
                return (drawable != null) ? drawable.getAlpha() : 0;
            } else {
                MvLog.warn(TAG, "invalid imageView property");
                return 0;
            }
        }
    }
}
