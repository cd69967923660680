package com.hihonor.magicvoice.voiceui.common.util;

import android.content.Context;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Keeps a page's content out of the display cutout: on each insets pass the view's left and
 * right padding (and, for a full-screen window, the top padding) take the cutout's safe insets.
 */
public class CustomOnApplyWindowInsetsListener implements View.OnApplyWindowInsetsListener {
    private final View mView;

    private final boolean mIsFullScreen;

    private final int mPaddingLeft;

    private final int mPaddingTop;

    private final int mPaddingRight;

    public CustomOnApplyWindowInsetsListener(Context context, View view, boolean isFullScreen) {
        mView = view;
        mIsFullScreen = isFullScreen;
        mPaddingLeft = view.getPaddingLeft();
        mPaddingTop = view.getPaddingTop();
        mPaddingRight = view.getPaddingRight();
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        int left = cutout == null ? 0 : cutout.getSafeInsetLeft();
        int right = cutout == null ? 0 : cutout.getSafeInsetRight();
        int top = (cutout == null || !mIsFullScreen) ? 0 : cutout.getSafeInsetTop();
        mView.setPadding(mPaddingLeft + left, mPaddingTop + top, mPaddingRight + right, mView.getPaddingBottom());
        return insets;
    }
}
