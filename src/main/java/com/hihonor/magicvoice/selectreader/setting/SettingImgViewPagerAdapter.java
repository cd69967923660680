/*
 * Supplies pages that each show one looping Lottie animation; the page count and the asset paths
 * come from a PageData. instantiateItem inflates a page, sizes its animation view to a square,
 * starts the animation, and keeps the view in a map by position so that startAnimation and release
 * can reach it later. startAnimation stops and rewinds every kept view before playing the one at
 * the given position, so afterwards at most one kept view is playing. The square's side is the
 * smaller of one third of the maximum window height and the window width.
 */
package com.hihonor.magicvoice.selectreader.setting;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * lottie pageadapter.
 *
 */
public class SettingImgViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "SettingImgViewPagerAdapter";
    /**
     * Returned by getWindowWidth when no width can be found; adjustOneThirdScreenHeight then
     * leaves the size alone.
     */
    private static final int INVALID_SIZE = Integer.MIN_VALUE;
    /**
     * Divisor applied to the screen height to get the square's side.
     */
    private static final int ONE_THIRD_SIZE_RATIO = 3;
    private PageData pageData;
    private Context context;
    /**
     * Page position mapped to its animation view; release and startAnimation walk this map.
     */
    private Map<Integer, LottieAnimationView> animationViewMap;

    public SettingImgViewPagerAdapter(Context context, PageData pageData) {
        this.context = context;
        this.pageData = pageData;
        this.animationViewMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        // Taken as is from PageData. animationPath needs at least this many entries, because
        // instantiateItem indexes it by position.
        return pageData.pageCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the inflated root view itself as the page key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MvLog.debug(TAG, "instantiateItem");
        Object inflaterObject = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!(inflaterObject instanceof LayoutInflater)) {
            MvLog.error(TAG, "get inflater error");
            // This placeholder is not added to the container and matches no view in
            // isViewFromObject.
            return new Object();
        }
        LayoutInflater inflater = (LayoutInflater) inflaterObject;
        // Inflated without a parent; it joins the container only after it has been sized and its
        // animation started.
        View layoutView = inflater.inflate(R.layout.setting_viewpager_img_item_layout, null);
        LottieAnimationView mBaseLottieView = layoutView.findViewById(R.id.setting_lottie_view);
        if (animationViewMap != null) {
            // Instantiating a position again replaces its entry.
            animationViewMap.put(position, mBaseLottieView);
        }

        if (context instanceof Activity) {
            // The resize applies on a full foldable screen, in portrait, or on a tablet, and only
            // for an Activity context; a phone in landscape keeps the layout's own size.
            if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
                adjustOneThirdScreenHeight((Activity) context, mBaseLottieView);
            } else if (!ScreenUtils.isLandscape(context) || ScreenUtils.isTablet()) {
                adjustOneThirdScreenHeight((Activity) context, mBaseLottieView);
            }
        } else {
            MvLog.debug(TAG, "context ! instanceof activity");
        }

        // Bounds the animationPath index by pageCount, the same value getCount returns.
        if (position < pageData.pageCount) {
            mBaseLottieView.setAnimation(pageData.animationPath[position]);
            mBaseLottieView.setRepeatCount(ValueAnimator.INFINITE);
            mBaseLottieView.playAnimation();
        }

        container.addView(layoutView);
        return layoutView;
    }

    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        if (object == null) {
            return;
        }
        View view = (View) object;
        LottieAnimationView mBaseLottieView = view.findViewById(R.id.setting_lottie_view);
        if (mBaseLottieView.isAnimating()) {
            mBaseLottieView.cancelAnimation();
        }
        // The page view is removed only when the container is a ViewPager.
        if (container != null && container instanceof ViewPager && object instanceof View) {
            ((ViewPager) container).removeView((View) object);
        }
        MvLog.debug(TAG, "destroy:" + position);
    }


    private void adjustOneThirdScreenHeight(@NonNull Activity activity,
                                            @NonNull View imageView) {
        int windowWidth = getWindowWidth(activity);
        int screenHeight = getScreenHeight();
        if (windowWidth == INVALID_SIZE || screenHeight == INVALID_SIZE) {
            MvLog.warn(TAG, "oneThirdScreenHeight, invalid size!");
            return;
        }

        // Example: a screen height of 2400 gives 800. A window width of 1080 then gives an 800×800
        // view, and a width of 600 gives 600×600.
        int oneThirdScreenHeight = screenHeight / ONE_THIRD_SIZE_RATIO;
        if (imageView == null) {
            MvLog.warn(TAG, "oneThirdScreenHeight, imageView is null!");
            return;
        }
        ViewGroup.LayoutParams imageLayout = imageView.getLayoutParams();
        if (imageLayout == null) {
            return;
        }
        if (oneThirdScreenHeight > windowWidth) {
            imageLayout.width = windowWidth;
            imageLayout.height = windowWidth;
        } else {
            imageLayout.width = oneThirdScreenHeight;
            imageLayout.height = oneThirdScreenHeight;
        }
        MvLog.info(TAG, "windowWidth:" + windowWidth + " oneThirdScreenHeight:" + oneThirdScreenHeight);
        imageView.setLayoutParams(imageLayout);
    }

    public void startAnimation(int position) {
        release();
        if (animationViewMap == null || animationViewMap.get(position) == null) {
            return;
        }
        LottieAnimationView view = animationViewMap.get(position);
        if (position < pageData.pageCount) {
            view.setRepeatCount(ValueAnimator.INFINITE);
            view.playAnimation();
        }
    }


    private int getWindowWidth(Activity activity) {
        if (activity == null) {
            MvLog.warn(TAG, "getWindowWidth, activity can not be null!");
            return INVALID_SIZE;
        }

        // Window attributes carry a pixel width only for a fixed-size window. MATCH_PARENT (-1),
        // WRAP_CONTENT (-2) or 0 fall back to the display width.
        int windowWidth = activity.getWindow().getAttributes().width;
        if (windowWidth <= 0) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            if (displayMetrics == null) {
                MvLog.warn(TAG, "getDisplayMetrics failed!");
                return INVALID_SIZE;
            }
            windowWidth = displayMetrics.widthPixels;
        }

        MvLog.debug(TAG, "windowWidth : " + windowWidth);
        return windowWidth;
    }

    private int getScreenHeight() {
        if (context == null) {
            MvLog.debug(TAG, "getScreenHeight fail, context is null");
            return 0;
        }
        // Maximum window metrics give the largest bounds a window can take, not the current
        // window's size.
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        WindowMetrics projectionMetrics = null;
        if (windowManager != null) {
            projectionMetrics = windowManager.getMaximumWindowMetrics();
        }
        if (projectionMetrics != null && projectionMetrics.getBounds() != null) {
            int screenHeight = projectionMetrics.getBounds().height();
            MvLog.debug(TAG, "getScreenHeight= " + screenHeight);
            return screenHeight;
        } else {
            MvLog.debug(TAG, "getScreenWidth fail, projectionMetrics is null");
            return 0;
        }
    }

    public void release() {
        MvLog.debug(TAG, "release");
        if (animationViewMap == null) {
            return;
        }

        // Stops every stored view and rewinds it to its first frame. The views stay in the map, so
        // startAnimation can play them again.
        Collection<LottieAnimationView> lottieAnimationViewList = animationViewMap.values();
        for (LottieAnimationView view : lottieAnimationViewList) {
            if (view != null) {
                view.cancelAnimation();
                view.setProgress(0);
            }
        }
    }

    /**
     * animation data.
     *
     */
    public static class PageData {
        /**
         * The adapter reads both fields directly rather than through the getters.
         */
        private int pageCount;
        private String[] animationPath;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public String[] getAnimationPath() {
            return animationPath;
        }

        public void setAnimationPath(String[] animationPath) {
            this.animationPath = animationPath;
        }
    }
}
