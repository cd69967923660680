/*
 * A floating ball container that tells a single tap from a double tap, using a 200 ms window and a
 * delayed handler message. It also supplies animatable properties for its layout margins. onClick
 * schedules a first-click message. A second click within 200 ms cancels that message and reports a
 * double click; otherwise handleMessage reports a single click when the message fires. Pending
 * messages and clickCount are reset on detach. On each layout the view excludes its bounds from
 * system gestures.
 */
package com.hihonor.magicvoice.ui.floatball.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.ui.util.HonorExtDisplaySizeUtils;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * FloatBallWindowView
 */
public class FloatBallWindowView extends FrameLayout implements View.OnClickListener, EnhanceHandler.Callback {
    private static final String HANDLER_NAME = "double-click";
    private static final String TAG = "FloatBallWindowView";
    private static final int MSG_FIRST_CLICK = 1;
    private static final int MIN_CLICK_DELAY_TIME = 200;
    /**
     * One rectangle reused across layouts; onLayout overwrites it in place.
     */
    private final List<Rect> mSystemGestureExclusionRects = Collections.singletonList(new Rect());
    private ImageView mFloatBallIconView;
    /**
     * Created on first request by its getter and reused after that; the start-margin property is
     * not cached.
     */
    private FloatProperty<FloatBallWindowView> mMarginTopProp;
    private FloatProperty<FloatBallWindowView> mMarginBottomProp;
    private EnhanceHandler mEnhanceHandler;
    /**
     * Time of the most recent click in milliseconds, updated on every click by isDoubleClick.
     */
    private long mLastClickTime;
    /**
     * Zero when no single-click message is pending, MSG_FIRST_CLICK while one is.
     */
    private int clickCount = 0;
    private FloatBallClickCallBack mFloatBallClickCallBack;

    public FloatBallWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatBallWindowView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public FloatBallWindowView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
        // The rectangle spans from the view's origin to the right and bottom values passed to
        // onLayout, and is re-applied after every layout so it follows size changes.
        mSystemGestureExclusionRects.get(0).set(0, 0, right, bottom);
        setSystemGestureExclusionRects(mSystemGestureExclusionRects);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
        // onClick and onDetachedFromWindow use this handler; its messages arrive in handleMessage.
        mEnhanceHandler = EnhanceHandler.createMainHandler(HANDLER_NAME, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mEnhanceHandler != null) {
            // Dropping the pending message and resetting clickCount means a single click still
            // pending at detach is never reported, and the next click starts a fresh pair.
            mEnhanceHandler.removeCallbacksAndMessages();
        }
        clickCount = 0;
    }

    /**
     * Set floatBallIconView
     *
     * @param iconView iconView
     */
    public void setFloatBallIconView(ImageView iconView) {
        mFloatBallIconView = iconView;
    }

    /**
     * Get floatBallIconView
     *
     * @return floatBallIconView
     */
    public ImageView getFloatBallIconView() {
        return mFloatBallIconView;
    }

    /**
     * Get marginAnimProp
     *
     * @return FloatProperty
     */
    public FloatProperty<FloatBallWindowView> getIconViewContainerMarginAnimProp() {
        // Returns a new instance on each call, unlike the top and bottom properties.
        return new IconContainerMarginProperty(IconContainerMarginProperty.MARGIN_START);
    }

    /**
     * get top anim prop
     *
     * @return float property
     */
    public FloatProperty<FloatBallWindowView> getMarginTopAnimProp() {
        return Optional.ofNullable(mMarginTopProp)
                .orElseGet(() -> {
                    mMarginTopProp = new IconContainerMarginProperty(IconContainerMarginProperty.MARGIN_TOP);
                    return mMarginTopProp;
                });
    }

    /**
     * get bottom anim prop
     *
     * @return float property
     */
    public FloatProperty<FloatBallWindowView> getMarginBottomAnimProp() {
        return Optional.ofNullable(mMarginBottomProp)
                .orElseGet(() -> {
                    mMarginBottomProp = new IconContainerMarginProperty(IconContainerMarginProperty.MARGIN_BOTTOM);
                    return mMarginBottomProp;
                });
    }

    /**
     * setFloatBallClickCallBack
     *
     * @param callBack call back
     */
    public void setFloatBallClickCallBack(FloatBallClickCallBack callBack) {
        mFloatBallClickCallBack = callBack;
    }

    @Override
    public void onClick(View view) {
        MvLog.info(TAG, "onClick");
        if (!(view instanceof FloatBallWindowView)) {
            return;
        }
        // A click schedules the single-click message only when none is pending.
        if (clickCount == 0) {
            clickCount = MSG_FIRST_CLICK;
            MvLog.info(TAG, "sendEmptyMessageDelayed MSG_FIRST_CLICK");
            mEnhanceHandler.sendMessageDelayed(MSG_FIRST_CLICK, MIN_CLICK_DELAY_TIME);
        }
        // isDoubleClick runs on every click, including the first, so the stored timestamp is
        // always that of the latest click. Clicks at 0 and 150 ms report a double click and cancel
        // the message due at 200 ms. Clicks at 0 and 250 ms report two single clicks. A third
        // click within 200 ms of a completed double is reported as another double.
        if (isDoubleClick()) {
            if (mEnhanceHandler.hasMessages(MSG_FIRST_CLICK)) {
                MvLog.info(TAG, "removeMessages MSG_FIRST_CLICK");
                mEnhanceHandler.removeMessages(MSG_FIRST_CLICK);
            }
            Optional.ofNullable(mFloatBallClickCallBack)
                    .ifPresent(FloatBallClickCallBack::onBallDoubleClicked);
            clickCount = 0;
            MvLog.info(TAG, "submitDoubleClick");
        }
    }

    private boolean isDoubleClick() {
        // Wall-clock time, compared against the previous click's timestamp.
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        boolean isSame = timeD < MIN_CLICK_DELAY_TIME;
        mLastClickTime = time;
        return isSame;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        MvLog.info(TAG, "handleMessage " + what);
        // Reports the single click and clears clickCount, so the next click schedules a new
        // message.
        if (what == MSG_FIRST_CLICK) {
            Optional.ofNullable(mFloatBallClickCallBack)
                    .ifPresent(FloatBallClickCallBack::onBallClicked);
            clickCount = 0;
        }
    }

    /**
     * setValue checks its argument only for null and writes the enclosing view's layout params,
     * while get reads from the view passed in. The property name selects which margin is used.
     */
    class IconContainerMarginProperty extends FloatProperty<FloatBallWindowView> {
        private static final String MARGIN_START = "marginStart";
        private static final String MARGIN_TOP = "marginTop";
        private static final String MARGIN_BOTTOM = "marginBottom";

        IconContainerMarginProperty(String name) {
            super(name);
        }

        @Override
        public void setValue(FloatBallWindowView iconViewContainer, float value) {
            if (iconViewContainer == null) {
                return;
            }
            MvLog.debug(TAG, "IconContainerMarginProperty setValue = " + value);
            setMargin(value);
        }

        @Override
        public Float get(FloatBallWindowView iconViewContainer) {
            ViewGroup.LayoutParams layoutParams = iconViewContainer.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                if (Objects.equals(getName(), MARGIN_START)) {
                    // The start margin is read as a fraction of the display's left safe inset: a
                    // margin of 40 with an inset of 80 reads as 0.5. The division is
                    // floating-point, so a zero inset gives infinity or NaN rather than an
                    // exception.
                    float realLeftInset = HonorExtDisplaySizeUtils.getInstance().getDisplaySideSafeInsets().left;
                    return marginLayoutParams.getMarginStart() / realLeftInset;
                } else if (Objects.equals(getName(), MARGIN_TOP)) {
                    return (float) marginLayoutParams.topMargin;
                } else if (Objects.equals(getName(), MARGIN_BOTTOM)) {
                    return (float) marginLayoutParams.bottomMargin;
                } else {
                    MvLog.warn(TAG, "invalid property");
                }
            }
            return 0f;
        }

        private void setMargin(float value) {
            final ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                if (Objects.equals(getName(), MARGIN_START)) {
                    float vRealLeftInset = HonorExtDisplaySizeUtils.getInstance().getDisplaySideSafeInsets().left;
                    // Inverse of get: a value of 0.5 with an inset of 80 sets the start margin to
                    // 40, truncated to int.
                    marginLayoutParams.setMarginStart((int) (vRealLeftInset * value));
                } else if (Objects.equals(getName(), MARGIN_TOP)) {
                    // Top and bottom values are pixels, truncated toward zero.
                    marginLayoutParams.topMargin = (int) value;
                } else if (Objects.equals(getName(), MARGIN_BOTTOM)) {
                    marginLayoutParams.bottomMargin = (int) value;
                } else {
                    MvLog.warn(TAG, "invalid property");
                }
            }
            // setLayoutParams runs even when the params are not MarginLayoutParams, so every call
            // requests a new layout.
            setLayoutParams(layoutParams);
        }
    }

    /**
     * FloatBallClickCallBack
     */
    public interface FloatBallClickCallBack {
        /**
         * onBallClicked
         */
        void onBallClicked();

        /**
         * onBallDoubleClicked
         */
        void onBallDoubleClicked();
    }
}
