/*
 * Static view helpers for moving a child between parents, measuring visible children, applying
 * blur with a rounded clip outline to card views, checking the UI thread and working out card
 * width inside the floating window. Every method is stateless and null-tolerant on its main
 * argument. Most of them return a neutral value such as empty, false, 0 or -1 instead of throwing.
 */
package com.hihonor.magicvoice.voiceui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;

import com.hihonor.android.view.HnBlurParametersEx;
import com.hihonor.android.view.ViewEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.ClassUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;
import com.hihonor.magicvoice.voiceui.fullscreen.utils.ResUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

import java.util.Optional;

public class ViewUtil {
    private static final String TAG = "ViewUtil";
    private static final int NUM_2 = 2;

    private ViewUtil() {
    }

    /**
     * view removeParent
     *
     * @param view view
     * @return optional of view parent
     */
    public static Optional<ViewGroup> removeParent(View view) {
        if (view == null || view.getParent() == null) {
            return Optional.empty();
        }
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            viewGroup.removeView(view);
            return Optional.of(viewGroup);
        }
        return Optional.empty();
    }

    /**
     * addChildViewInParent
     *
     * @param child  child
     * @param parent  parent
     * @return true if the child is in the parent afterwards
     */
    public static boolean addChildViewInParent(View child, View parent) {
        // The parent must pass the ViewGroup check before the cast below; a null child also gives
        // false.
        if (child == null || !ClassUtils.isAssignableFrom(ViewGroup.class, parent)) {
            return false;
        }
        ViewGroup parentGroup = (ViewGroup) parent;
        ViewParent viewParent = child.getParent();
        if (viewParent == null) {
            parentGroup.addView(child);
            return true;
        } else if (viewParent == parentGroup) {
            return true;
        } else if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(child);
            parentGroup.addView(child);
            return true;
        }
        // Reached only when the current parent is not a ViewGroup; nothing is moved.
        return false;
    }
    /**
     * Returns the tallest visible child's laid-out height, or 0 for a null or empty group.
     * INVISIBLE and GONE children are skipped, and before layout every height reads 0.
     */
    public static int getVisibleChildMaxHeight(ViewGroup viewGroup) {
        if (viewGroup == null){
            return 0;
        }
        int maxHeight = 0;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i<childCount;i++){
            View childView = viewGroup.getChildAt(i);
            if (childView != null && childView.getVisibility() == View.VISIBLE){
                int h = childView.getHeight();
                maxHeight = Math.max(maxHeight, h);
            }
        }
        return maxHeight;
    }

    /**
     *
     * @param view view to blur
     * @param isSubLeftTopRadius use the small radius on the top left corner
     * @param darkModeSupport 暗黑模式下是否支持模糊
     */
    public static void setCardViewBgBlur(View view, boolean isSubLeftTopRadius, boolean darkModeSupport) {
        if (view == null) {
            return;
        }

        // The level is chosen before the dark-mode check below, so in dark mode without support
        // the view is left untouched: no blur and no outline.
        int blurLevel = IaUtils.isDarkModeOn() ? 104 : 100;
        if (!darkModeSupport && IaUtils.isDarkModeOn()){
            return;
        }
        ViewEx.setHnBlurParameters(view, new HnBlurParametersEx(blurLevel));
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radii are read each time the outline is rebuilt, so resizing the view
                // reshapes the clip with the current dimensions.
                int bigRadius = ResUtil.getDimensionPixelSize(R.dimen.magic_corner_radius_large);
                int smallRadius = ResUtil.getDimensionPixelSize(R.dimen.magic_corner_radius_xsmal);
                if (isSubLeftTopRadius) {
                    Path path = new Path();
                    RectF rectF = new RectF(0, 0, view.getWidth(), view.getHeight());
                    // Radii come in x,y pairs in the order top-left, top-right, bottom-right,
                    // bottom-left. Only the top-left corner gets the small radius; the other three
                    // get the large one.
                    float[] radii = new float[]{smallRadius, smallRadius, bigRadius,bigRadius, bigRadius,bigRadius,bigRadius,bigRadius};
                    path.addRoundRect(rectF, radii, Path.Direction.CW);
                    outline.setPath(path);
                } else {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), bigRadius);
                }
            }
        });
        // Without clipping, the blurred background would still draw as a plain rectangle and
        // ignore the rounded outline.
        view.setClipToOutline(true);
    }

    /**
     * Unlike the overload above, dark mode here still sets default blur parameters but drops the
     * outline provider. Clip-to-outline is only turned on in the light branch; the dark branch
     * leaves the flag as it was.
     */
    public static void setCardViewBgBlur(View view, int radius) {
        if (view == null) {
            return;
        }
        if(IaUtils.isDarkModeOn()) {
            ViewEx.setHnBlurParameters(view, new HnBlurParametersEx());
            view.setOutlineProvider(null);
        } else {
            ViewEx.setHnBlurParameters(view, new HnBlurParametersEx(100));
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            view.setClipToOutline(true);
        }
    }

    /**
     * check whether the current thread is the main thread
     *
     * @return is in main thread
     */
    public static boolean isUiThread() {
        // A thread without a Looper gets null from myLooper, so it counts as not the UI thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Returns -1 for a null context, 0 when the width cannot fit both margins, and otherwise the
     * width minus one large horizontal margin on each side. For example, a width of 1000 px with a
     * 24 px margin gives 1000 - 48 = 952.
     */
    public static int computeEmbeddedViewWidth(Context context) {
        if (context == null){
            return -1;
        }
        int  currentWidth = FloatWindowManager.getInstance().getCurrentFloatWindowWidth();
        // A reported width of 0 falls back to the float column width computed from the screen
        // size.
        if (currentWidth == 0){
            MvLog.warn(TAG, "currentWidth is 0，floatWindow is null!");
            currentWidth = ScreenSizeUtil.getFloatColumnWidth(context);
        }
        Resources resources = context.getResources();
        int doubleMarginSize = resources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large) * NUM_2;

        // A width equal to or smaller than the two margins would give a zero or negative card
        // width, so 0 is returned instead.
        if (currentWidth > doubleMarginSize){
            int cardWidth = currentWidth - doubleMarginSize;
            MvLog.debug(TAG,"cardWidth:" + cardWidth);
            return cardWidth;
        }
        return 0;
    }
}
