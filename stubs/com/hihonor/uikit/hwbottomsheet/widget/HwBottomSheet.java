// Stand-in for com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet of the Honor UI kit (a vendor library no registry
// serves): a bottom sheet over a FrameLayout. It rests expanded (whole height shown), anchored (half), collapsed (only
// the height gap shows) or hidden, follows a vertical drag (DRAGGING) and settles on the nearest resting state when let
// go, and tells its listeners the slide fraction and each state change.
package com.hihonor.uikit.hwbottomsheet.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HwBottomSheet extends FrameLayout {
    /** Resting and moving states of the sheet. */
    public enum SheetState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    /** Told how far the sheet is open (0 hidden .. 1 expanded) and when its state changes. */
    public interface SheetSlideListener {
        void onSheetSlide(View view, float percent);

        void onSheetStateChanged(View view, SheetState oldState, SheetState newState);
    }

    private static final long SETTLE_DURATION = 250L;
    private static final float ANCHOR_FRACTION = 0.5f;

    private final List<SheetSlideListener> mListeners = new ArrayList<>();
    private final View mIndicateView;
    private final int mTouchSlop;
    private SheetState mSheetState = SheetState.EXPANDED;
    private boolean mEnableAnchor = true;
    private boolean mAnimateWhenCreate = true;
    private boolean mHasLaidOut;
    private int mHeightGap;
    private int mCoverAlphaColor = Color.TRANSPARENT;
    private float mDownY;
    private float mDownOffset;
    private boolean mIsDragging;
    private ValueAnimator mSettleAnimator;

    public HwBottomSheet(Context context) {
        this(context, null);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicateView = new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        mIndicateView.setBackgroundColor(Color.GRAY);
        addView(mIndicateView, new LayoutParams((int) (32 * density), (int) (4 * density),
            Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /** The drag handle at the top of the sheet. */
    public View getIndicateView() {
        return mIndicateView;
    }

    public void addSheetSlideListener(SheetSlideListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSheetSlideListener(SheetSlideListener listener) {
        mListeners.remove(listener);
    }

    public SheetState getSheetState() {
        return mSheetState;
    }

    /** Whether the sheet may rest half open; without it an anchored request expands it. */
    public void setEnableAnchor(boolean enable) {
        mEnableAnchor = enable;
    }

    /** The height that stays visible while collapsed. */
    public void setHeightGap(int heightGap) {
        mHeightGap = Math.max(0, heightGap);
    }

    /** The colour laid over what is behind the sheet, at full strength when expanded. */
    public void setCoverAlphaColor(int color) {
        mCoverAlphaColor = color;
    }

    /** Whether the sheet slides up from hidden the first time it is laid out. */
    public void setAnimateWhenCreate(boolean animate) {
        mAnimateWhenCreate = animate;
    }

    /** Moves the sheet to the state: slides there once laid out. */
    public void setSheetState(SheetState state) {
        if (state == null || state == SheetState.DRAGGING) {
            return;
        }
        SheetState target = state == SheetState.ANCHORED && !mEnableAnchor ? SheetState.EXPANDED : state;
        if (!mHasLaidOut) {
            changeState(target);
            return;
        }
        settleTo(target, true);
    }

    /**
     * Collapses an open sheet.
     *
     * @return true when the sheet was open and now collapses
     */
    public boolean collapse() {
        if (mSheetState == SheetState.COLLAPSED || mSheetState == SheetState.HIDDEN) {
            return false;
        }
        setSheetState(SheetState.COLLAPSED);
        return true;
    }

    /** The screen changed size: the sheet takes its state's place in the new size. */
    public void notifyConfigurationChanged(Configuration newConfig) {
        post(() -> settleTo(mSheetState == SheetState.DRAGGING ? SheetState.EXPANDED : mSheetState, false));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mHasLaidOut && getHeight() > 0) {
            mHasLaidOut = true;
            if (mAnimateWhenCreate) {
                setTranslationY(offsetOf(SheetState.HIDDEN));
                settleTo(mSheetState, true);
            } else {
                settleTo(mSheetState, false);
            }
        }
    }

    private float offsetOf(SheetState state) {
        int height = getHeight();
        switch (state) {
            case ANCHORED:
                return height * (1 - ANCHOR_FRACTION);
            case COLLAPSED:
                return Math.max(0, height - mHeightGap);
            case HIDDEN:
                return height;
            default:
                return 0;
        }
    }

    private void settleTo(SheetState state, boolean animate) {
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        float target = offsetOf(state);
        if (!animate || getTranslationY() == target) {
            applyOffset(target);
            changeState(state);
            return;
        }
        mSettleAnimator = ValueAnimator.ofFloat(getTranslationY(), target);
        mSettleAnimator.setDuration(SETTLE_DURATION);
        mSettleAnimator.addUpdateListener(animation -> applyOffset((float) animation.getAnimatedValue()));
        mSettleAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean mIsCancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                mIsCancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!mIsCancelled) {
                    changeState(state);
                }
            }
        });
        mSettleAnimator.start();
    }

    private void applyOffset(float offset) {
        setTranslationY(offset);
        int height = getHeight();
        float percent = height == 0 ? 1f : 1f - offset / height;
        if (getParent() instanceof View && Color.alpha(mCoverAlphaColor) != 0) {
            int alpha = Math.round(Color.alpha(mCoverAlphaColor) * percent);
            ((View) getParent()).setBackgroundColor((mCoverAlphaColor & 0x00FFFFFF) | (alpha << 24));
        }
        for (SheetSlideListener listener : new ArrayList<>(mListeners)) {
            listener.onSheetSlide(this, percent);
        }
    }

    private void changeState(SheetState state) {
        SheetState old = mSheetState;
        mSheetState = state;
        if (old == state) {
            return;
        }
        for (SheetSlideListener listener : new ArrayList<>(mListeners)) {
            listener.onSheetStateChanged(this, old, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                mDownOffset = getTranslationY();
                mIsDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawY() - mDownY) > mTouchSlop) {
                    mIsDragging = true;
                }
                return mIsDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                mDownOffset = getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mSettleAnimator != null) {
                    mSettleAnimator.cancel();
                }
                float offset = Math.max(0, Math.min(getHeight(), mDownOffset + event.getRawY() - mDownY));
                changeState(SheetState.DRAGGING);
                applyOffset(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSheetState == SheetState.DRAGGING) {
                    settleTo(nearestRestingState(getTranslationY()), true);
                }
                mIsDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private SheetState nearestRestingState(float offset) {
        SheetState best = SheetState.EXPANDED;
        float bestDistance = Math.abs(offset - offsetOf(SheetState.EXPANDED));
        SheetState[] candidates = mEnableAnchor
            ? new SheetState[] {SheetState.ANCHORED, SheetState.COLLAPSED}
            : new SheetState[] {SheetState.COLLAPSED};
        for (SheetState candidate : candidates) {
            float distance = Math.abs(offset - offsetOf(candidate));
            if (distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }
}
