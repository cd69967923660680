/*
 * Base for the float panel's animations. start asks the subclass's createAnimator for an Animator,
 * keeps it, attaches a listener and starts it. If no animator comes back, start only logs a
 * warning. At animation start and end the listener first runs the subclass hook, then tells the
 * optional OnViewStateListener, passing the type given to setAnimationType. cancel and isRunning
 * act only on the animator from the latest start call. Two lazily built IntProperty objects let an
 * ObjectAnimator drive the alpha of an ImageView's background or foreground drawable.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.util.IntProperty;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.hihonor.magicvoice.caption.ui.floatpanel.anim.FloatPanelAnimCreator;
import com.hihonor.magicvoice.caption.ui.floatpanel.anim.OnViewStateListener;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Objects;
import java.util.Optional;

/**
 * AbstractPanelAnimCreator
 */
public abstract class AbstractPanelAnimCreator implements FloatPanelAnimCreator {
    private static final String TAG = "AbstractPanelAnimCreator";

    /**
     * Empty before the first start or when createAnimator returned nothing; cancel then does
     * nothing and isRunning reports false. Each start overwrites it, so an earlier animator that
     * is still running can no longer be cancelled here.
     */
    private Optional<Animator> mAnimator = Optional.empty();

    /**
     * Stays 0 until setAnimationType is called. The listener lambdas read this field when each
     * callback fires, not when start is called.
     */
    private int mAnimationType;

    private OnViewStateListener mOnViewStateListener;

    private AlphaProperty mBackgroundAlphaProp;

    private AlphaProperty mDrawableAlphaProp;

    @Override
    public void start(View animationView) {
        MvLog.info(TAG, "animCreator =" + getClass().getSimpleName());
        mAnimator = createAnimator(animationView);
        if (mAnimator.isPresent()) {
            Animator animator = mAnimator.get();
            animator.addListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationStart(Animator animation) {
                    // The subclass hook is evaluated here, at animation start. Any work a subclass
                    // does while building its Runnable, not only inside it, happens at this
                    // moment.
                    getStartCallback(animationView).ifPresent(Runnable::run);
                    Optional.ofNullable(mOnViewStateListener).ifPresent(listener -> listener.onViewAnimationStart(mAnimationType));
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getEndCallback(animationView).ifPresent(Runnable::run);
                    Optional.ofNullable(mOnViewStateListener).ifPresent(listener -> listener.onViewAnimationEnd(mAnimationType));
                    super.onAnimationEnd(animation);
                }
            });
            animator.start();
        } else {
            MvLog.warn(TAG, "animCreator is empty");
        }
    }

    /**
     * This default yields no animator, so start is a logged no-op unless a subclass overrides it.
     */
    @Override
    public Optional<Animator> createAnimator(View view) {
        return Optional.empty();
    }

    @Override
    public void cancel() {
        mAnimator.ifPresent(animator -> animator.cancel());
    }

    @Override
    public boolean isRunning() {
        // isStarted is true from start until the end or cancel, including any start delay.
        return mAnimator.map(animator -> animator.isStarted()).orElse(false);
    }

    /**
     * setAnimationType
     *
     * @param animationType animationType
     */
    public void setAnimationType(int animationType) {
        mAnimationType = animationType;
    }

    /**
     * getStartCallback
     *
     * @param view view 动画作用的View
     * @return 开始动画的函数式接口
     */
    protected Optional<Runnable> getStartCallback(View view) {
        MvLog.info(TAG, "getStartCallback");
        return Optional.empty();
    }

    /**
     * getEndCallback
     *
     * @param view view 动画作用的View
     * @return 结束动画时的函数式接口
     */
    protected Optional<Runnable> getEndCallback(View view) {
        MvLog.info(TAG, "getEndCallback");
        return Optional.empty();
    }

    /**
     * setOnViewStateListener
     *
     * @param listener listener listener
     */
    public void setOnViewStateListener(OnViewStateListener listener) {
        mOnViewStateListener = listener;
    }

    /**
     * getBackGroundAlphaAnimProp
     *
     * @return IntProperty<ImageView>
     */
    public IntProperty<ImageView> getBackGroundAlphaAnimProp() {
        // Built on the first call and reused after that, so every animator from this creator
        // shares one instance.
        return Optional.ofNullable(mBackgroundAlphaProp).orElseGet(
                () -> mBackgroundAlphaProp = new AlphaProperty(AlphaProperty.BACKGROUND));
    }

    /**
     * getDrawableAlphaAnimProp
     *
     * @return IntProperty<ImageView>
     */
    public IntProperty<ImageView> getDrawableAlphaAnimProp() {
        return Optional.ofNullable(mDrawableAlphaProp).orElseGet(
                () -> mDrawableAlphaProp = new AlphaProperty(AlphaProperty.DRAWABLE));
    }

    /**
     * getInterpolator
     *
     * @param view view
     * @return Optional<Interpolator>
     */
    public abstract Optional<Interpolator> getInterpolator(View view);

    /**
     * inner alpha prop
     */
    static class AlphaProperty extends IntProperty<ImageView> {
        /**
         * The property name chooses which drawable setValue and get touch. Any other name makes
         * both log a warning, and get then returns 0.
         */
        private static final String BACKGROUND = "background";

        private static final String DRAWABLE = "drawable";

        AlphaProperty(String prop) {
            super(prop);
        }

        @Override
        public void setValue(ImageView object, int value) {
            // A null view, or a view without the chosen drawable, is ignored, so setting alpha
            // before a background exists has no visible effect.
            if (object == null) {
                return;
            }
            if (Objects.equals(getName(), BACKGROUND)) {
                // Drawable alpha runs from 0 (transparent) to 255 (opaque).
                Optional.ofNullable(object.getBackground()).ifPresent(drawable -> drawable.setAlpha(value));
            } else if (Objects.equals(getName(), DRAWABLE)) {
                Optional.ofNullable(object.getDrawable()).ifPresent(drawable -> drawable.setAlpha(value));
            } else {
                MvLog.warn(TAG, "invalid imageView property");
            }
        }

        @Override
        public Integer get(ImageView object) {
            if (object == null) {
                return 0;
            }
            if (Objects.equals(getName(), BACKGROUND)) {
                // A missing drawable reads as alpha 0. ObjectAnimator uses this as the start value
                // when it is given only an end value.
                return Optional.ofNullable(object.getBackground()).map(Drawable::getAlpha).orElse(0);
            } else if (Objects.equals(getName(), DRAWABLE)) {
                return Optional.ofNullable(object.getDrawable()).map(Drawable::getAlpha).orElse(0);
            }
            MvLog.warn(TAG, "invalid imageView property");
            return 0;
        }
    }
}
