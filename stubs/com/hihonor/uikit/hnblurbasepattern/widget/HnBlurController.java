// Stand-in for the Honor UI kit blur pattern internals (a vendor library no registry serves): the controller that
// decides from the scroll position whether the top and bottom containers are blurred, shows that with a mask colour
// over the container instead of the device's real-time blur, and tells the pattern's HnBlurCallBack.
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

public class HnBlurController {
    private static final int BLUR_NONE = 0;

    protected int mTopBlurStateAsInt;
    protected int mBottomBlurStateAsInt;
    protected boolean mIsTopHasUpdated;
    protected boolean mIsBottomHasUpdated;

    private final Context mContext;
    private HnBlurBasePattern mPattern;
    private HnBlurTopContainer mTopContainer;
    private HnBlurBottomContainer mBottomContainer;
    private ViewGroup mScrollableView;
    private View mContentHeader;
    private final Rect mBlurRect = new Rect();
    private int mBlurType;
    private boolean mBlurEnabled = true;
    private boolean mTopBlurEnabled = true;
    private boolean mBottomBlurEnabled = true;
    private boolean mIsTopBlurred;
    private boolean mIsBottomBlurred;
    private int mTopMaskColor;
    private int mBottomMaskColor;
    private float mTopMaskAlpha = 1.0f;
    private float mBottomMaskAlpha = 1.0f;
    private int mScrollTopDistance;
    private int mTopHeight;
    private int mContentHeight;
    private int mBlurRadius;

    public HnBlurController(Context context) {
        mContext = context;
    }

    public void bindContainers(HnBlurBasePattern pattern, HnBlurTopContainer top, HnBlurBottomContainer bottom) {
        mPattern = pattern;
        mTopContainer = top;
        mBottomContainer = bottom;
    }

    public int getBlurType() {
        return mBlurType;
    }

    public void setBlurType(int blurType) {
        mBlurType = blurType;
    }

    public boolean isBlurEnabled() {
        return mBlurEnabled;
    }

    public void setBlurEnabled(boolean enabled, boolean isUpdate) {
        mBlurEnabled = enabled;
        if (isUpdate) {
            updateBlurState();
        }
    }

    public boolean isTopBlurEnabled() {
        return mBlurEnabled && mTopBlurEnabled;
    }

    public void setTopBlurEnabled(boolean enabled) {
        mTopBlurEnabled = enabled;
        updateBlurState();
    }

    public boolean isBottomBlurEnabled() {
        return mBlurEnabled && mBottomBlurEnabled;
    }

    public void setBottomBlurEnabled(boolean enabled) {
        mBottomBlurEnabled = enabled;
        updateBlurState();
    }

    /** Whether the device can blur behind windows (Android's cross-window blur switch). */
    public boolean isDeviceBlurAbilityOn() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        WindowManager wm = mContext.getSystemService(WindowManager.class);
        return wm != null && wm.isCrossWindowBlurEnabled();
    }

    public boolean isDrawTopDivider() {
        return mIsTopBlurred && isTopBlurEnabled();
    }

    public boolean isDrawBottomDivider() {
        return mIsBottomBlurred && isBottomBlurEnabled();
    }

    public void setBlurContentHeader(View header) {
        mContentHeader = header;
    }

    public void setBlurMaskColor(int topColor, int bottomColor) {
        mTopMaskColor = topColor;
        mBottomMaskColor = bottomColor;
    }

    public void setTopBlurMaskColor(int color) {
        mTopMaskColor = color;
        applyContainerBackgrounds();
    }

    public void setBottomBlurMaskColor(int color, boolean isUpdate) {
        mBottomMaskColor = color;
        if (isUpdate) {
            applyContainerBackgrounds();
        }
    }

    public void setBlurMaskColorAlpha(float topAlpha, float bottomAlpha) {
        mTopMaskAlpha = topAlpha;
        mBottomMaskAlpha = bottomAlpha;
    }

    public void setBlurRect(Rect rect) {
        if (rect != null) {
            mBlurRect.set(rect);
        }
    }

    public void setBlurred(boolean isBlurred) {
        applyState(isBlurred, isBlurred);
    }

    /** Forces the blur with the given radius (0 clears it); the render mode has no stand-in. */
    public void setBlurred(int radius, int render) {
        mBlurRadius = radius;
        applyState(radius > 0, radius > 0);
    }

    public void setTopBlurred(boolean isBlurred) {
        applyState(isBlurred, mIsBottomBlurred);
    }

    public void setBottomBlurred(boolean isBlurred) {
        applyState(mIsTopBlurred, isBlurred);
    }

    public void setContentHeight(int height) {
        mContentHeight = height;
    }

    public void setScrollTopDistance(int distance) {
        mScrollTopDistance = distance;
    }

    public void setTopHeight(int height) {
        mTopHeight = height;
    }

    /** Follows the scrolling of the view: each scroll recomputes the blur state. */
    public void setScrollableView(ViewGroup view) {
        if (mScrollableView != null) {
            mScrollableView.setOnScrollChangeListener(null);
        }
        mScrollableView = view;
        if (view != null) {
            view.setOnScrollChangeListener((v, x, y, oldX, oldY) -> updateBlurState());
        }
        updateBlurState();
    }

    /**
     * The top is blurred once content has scrolled under it (more than the scroll-top distance), the bottom while
     * more content lies below the bottom container.
     */
    public void updateBlurState() {
        if (mScrollableView == null) {
            applyState(false, false);
            return;
        }
        boolean top = mScrollableView.canScrollVertically(-1) && scrolledPastTop();
        boolean bottom = mScrollableView.canScrollVertically(1);
        applyState(top, bottom);
    }

    private boolean scrolledPastTop() {
        if (mScrollTopDistance <= 0) {
            return true;
        }
        int offset = mScrollableView instanceof RecyclerView
            ? ((RecyclerView) mScrollableView).computeVerticalScrollOffset() : mScrollableView.getScrollY();
        return offset > mScrollTopDistance;
    }

    public void updateContainerBlurState() {
        mTopBlurStateAsInt = mIsTopBlurred && isTopBlurEnabled() ? 1 : 0;
        mBottomBlurStateAsInt = mIsBottomBlurred && isBottomBlurEnabled() ? 1 : 0;
    }

    public void updateControllerParams() {
        applyContainerBackgrounds();
    }

    private void applyState(boolean top, boolean bottom) {
        boolean topChanged = top != mIsTopBlurred || !mIsTopHasUpdated;
        boolean bottomChanged = bottom != mIsBottomBlurred || !mIsBottomHasUpdated;
        mIsTopBlurred = top;
        mIsBottomBlurred = bottom;
        mIsTopHasUpdated = true;
        mIsBottomHasUpdated = true;
        updateContainerBlurState();
        applyContainerBackgrounds();
        if (mPattern == null) {
            return;
        }
        if (topChanged) {
            mPattern.recordCurHeaderBlurStatus(top);
        }
        HnBlurCallBack callBack = mPattern.mBlurCallBack;
        if (callBack != null) {
            if (topChanged) {
                if (top && isTopBlurEnabled()) {
                    callBack.topBlurEnabled();
                } else {
                    callBack.topBlurDisabled();
                }
            }
            if (bottomChanged) {
                if (bottom && isBottomBlurEnabled()) {
                    callBack.bottomBlurEnabled();
                } else {
                    callBack.bottomBlurDisabled();
                }
            }
        }
        mPattern.invalidate();
    }

    private void applyContainerBackgrounds() {
        if (mTopContainer != null) {
            applyBackground(mTopContainer, mIsTopBlurred && isTopBlurEnabled(), withAlpha(mTopMaskColor, mTopMaskAlpha),
                mTopContainer.mOriginalBackground);
        }
        if (mBottomContainer != null) {
            applyBackground(mBottomContainer, mIsBottomBlurred && isBottomBlurEnabled(),
                withAlpha(mBottomMaskColor, mBottomMaskAlpha), mBottomContainer.mOriginalBackground);
        }
    }

    /** Blurred shows the mask colour, clear the container's own background; a background already right stays. */
    private static void applyBackground(View container, boolean isBlurred, int maskColor, Drawable original) {
        Drawable current = container.getBackground();
        if (isBlurred) {
            if (current instanceof ColorDrawable && current != original
                && ((ColorDrawable) current).getColor() == maskColor) {
                return;
            }
            container.setBackground(new ColorDrawable(maskColor));
        } else if (current != original) {
            container.setBackground(original);
        }
    }

    private static int withAlpha(int color, float alpha) {
        int a = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha)));
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }
}
