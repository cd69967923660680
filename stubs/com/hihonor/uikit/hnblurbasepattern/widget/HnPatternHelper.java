// Stand-in for the Honor UI kit blur pattern internals (a vendor library no registry serves): layout helpers of the blur pattern and the binding of scrollable views to it.
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnblurbasepattern.R;

public final class HnPatternHelper {
    private static final String TAG = "HnPatternHelper";

    private HnPatternHelper() {
    }

    public static void printDebugLog(String tag, String msg) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return getAndroidDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getAndroidDimen(context, "navigation_bar_height");
    }

    private static int getAndroidDimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The display rotation (Surface.ROTATION_*). */
    public static int getScreenRotate(Context context) {
        WindowManager wm = context.getSystemService(WindowManager.class);
        return wm == null ? 0 : wm.getDefaultDisplay().getRotation();
    }

    /** True when the view's padding differs from the given one (so it has to be set). */
    public static boolean checkPaddingChanged(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return false;
        }
        return view.getPaddingLeft() != left || view.getPaddingTop() != top || view.getPaddingRight() != right
            || view.getPaddingBottom() != bottom;
    }

    /** Keeps the content where it was after the padding top grew by delta: scrolls back by delta. */
    public static void adjustScrollableViewPosition(View scrollableView, int delta) {
        if (scrollableView == null || delta == 0) {
            return;
        }
        scrollableView.scrollBy(0, -delta);
    }

    /** Saves the view's padding as set in its layout, once, in its tag. */
    public static void saveViewOriginPadding(View view) {
        if (view == null || view.getTag(R.id.hn_blur_origin_padding) != null) {
            return;
        }
        view.setTag(R.id.hn_blur_origin_padding, new Rect(view.getPaddingLeft(), view.getPaddingTop(),
            view.getPaddingRight(), view.getPaddingBottom()));
    }

    public static boolean bindScrollView(ScrollView scrollView, HnBlurBasePattern pattern) {
        return bindScrollableView(scrollView, pattern);
    }

    public static boolean bindRecyclerView(RecyclerView recyclerView, HnBlurBasePattern pattern) {
        return bindScrollableView(recyclerView, pattern);
    }

    private static boolean bindScrollableView(View view, HnBlurBasePattern pattern) {
        if (view == null || pattern == null) {
            return false;
        }
        pattern.setScrollableView(view);
        pattern.setPaddingForView(view);
        return true;
    }
}
