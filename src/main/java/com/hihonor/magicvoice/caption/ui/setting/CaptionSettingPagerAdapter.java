/*
 * Builds the pages of a caption settings pager, each with a looping Lottie animation above a title
 * and a description, sized and shown according to the screen shape. instantiateItem inflates a
 * page and hands it to initView. initView scales and sizes the animation, starts it from the
 * PageData path for that position, and fills in the text through textDisplay. Each animation view
 * is kept in a map keyed by page position, which startAnimation, stopAnim and release walk to
 * reset all pages and play one. destroyItem cancels a page's animation and detaches the page from
 * the pager.
 */
package com.hihonor.magicvoice.caption.ui.setting;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.magicvoice.ui.widget.HnPagerAdapter;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.ui.widget.HnViewPager;

import java.util.HashMap;
import java.util.Map;

public class CaptionSettingPagerAdapter extends HnPagerAdapter {
    /*  default one third ratio */
    private static final int ONE_THIRD_SIZE_RATIO = 3;

    /*  default one fourth ratio */
    private static final int ONE_FOURTH_SIZE_RATIO = 4;

    /*
     * Invalid size
     */
    private static final int INVALID_SIZE = 0x80000000;

    private static final String TAG = "SettingPagerAdapter";

    private boolean isMultiModal = false;

    private Context context;

    private PageData pageData;

    /**
     * Maps page position to that page's animation view. It is filled in initView and overwritten
     * when a position is inflated again, so it holds the latest view for each position.
     */
    private Map<Integer, LottieAnimationView> animationViewMap;

    /**
     * String resource ids for page titles, indexed by position. They may be null or shorter than
     * the page count, in which case textDisplay leaves the title as inflated.
     */
    private int[] tips;

    /**
     * Description resource ids, indexed and guarded the same way as tips.
     */
    private int[] descriptions;

    public CaptionSettingPagerAdapter(Context context, PageData pageData, int[] tips, int[] descriptions) {
        this.context = context;
        this.pageData = pageData;
        this.animationViewMap = new HashMap<>();
        this.tips = tips;
        this.descriptions = descriptions;
    }

    @Override
    public int getCount() {
        // The count comes straight from PageData, so animationPath needs at least this many
        // entries, because initView indexes it for every position below the count.
        return pageData.pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MvLog.debug(TAG, "instantiateItem");
        Object object = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If the service is not a LayoutInflater, a bare Object is returned and nothing is added
        // to the container; isViewFromObject then matches no view with it.
        if (!(object instanceof LayoutInflater)) {
            MvLog.error(TAG, "get inflater error");
            return new Object();
        }

        LayoutInflater layoutInflater = (LayoutInflater) object;
        // The page is inflated without a parent and attached only by the addView below. The
        // returned view is the key the pager later passes to destroyItem.
        View pageView = layoutInflater.inflate(R.layout.caption_setting_viewpager_item, null);
        initView(pageView, position);
        container.addView(pageView);
        return pageView;
    }

    private void initView(View pageView, int position) {
        LottieAnimationView lottieAnimationView =
            (LottieAnimationView) pageView.findViewById(R.id.setting_caption_lottie_view);

        if (animationViewMap != null) {
            animationViewMap.put(position, lottieAnimationView);
        }
        // The second page's animation is enlarged by 1.3 on every screen. On a full-screen
        // foldable, the first page is reduced to 0.9 instead.
        if(position==1) {
            lottieAnimationView.setScaleX(1.3f);
            lottieAnimationView.setScaleY(1.3f);
        }
        // Size adjustment needs an Activity context. Full-screen foldables always get it; other
        // devices get it only in portrait or on a tablet, so a phone in landscape keeps the
        // layout's own size.
        if (context instanceof Activity) {
            if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
                if(position == 0) {
                    lottieAnimationView.setScaleX(0.9f);
                    lottieAnimationView.setScaleY(0.9f);
                }
                adjustOneThirdScreenHeight(lottieAnimationView);
            } else if (!ScreenUtils.isLandscape(context) || ScreenUtils.isTablet()) {
                adjustOneThirdScreenHeight(lottieAnimationView);
            }
        } else {
            MvLog.debug(TAG, "context ! instanceof activity");
        }
        // Positions past the page count get no animation. The animation loops until destroyItem,
        // stopAnim or release cancels it.
        if (position < pageData.pageCount) {
            lottieAnimationView.setAnimation(pageData.animationPath[position]);
            lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
            lottieAnimationView.playAnimation();
        }

        textDisplay(pageView, position);
    }

    private void textDisplay(View view, int position) {
        HnTextView hnTextViewTop = view.findViewById(R.id.setting_caption_top_title);
        HnTextView hnTextViewTopDes = view.findViewById(R.id.setting_caption_top_des);
        if (tips != null && position < tips.length) {
            hnTextViewTop.setText(tips[position]);
        }
        if (descriptions != null && position < descriptions.length) {
            hnTextViewTopDes.setText(descriptions[position]);
        }
        // A pager with a single page gets a 24 dp bottom margin under the description.
        if(getCount() < 2) {
            ViewGroup.LayoutParams layoutParams = hnTextViewTopDes.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams)layoutParams).setMargins(0, 0, 0, DimenUtils.dp2px(context, 24));
            }
        }
        // Full-screen foldables skip the landscape rule below and keep both texts as inflated; in
        // portrait, visibility is left untouched as well.
        if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
            return;
        }
        // Landscape phones hide both the title and the description, while landscape tablets set
        // them visible.
        if (ScreenUtils.isLandscape(context)) {
            if (!ScreenUtils.isTablet()) {
                hnTextViewTop.setVisibility(View.GONE);
                hnTextViewTopDes.setVisibility(View.GONE);
            }else {
                hnTextViewTop.setVisibility(View.VISIBLE);
                hnTextViewTopDes.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View parent = (View) object;

        ViewGroup viewPager = container;
        LottieAnimationView lottieAnimationView =
                (LottieAnimationView) parent.findViewById(R.id.setting_caption_lottie_view);
        // Cancelling before removal stops a detached page from continuing to loop.
        if (lottieAnimationView.isAnimating()) {
            lottieAnimationView.cancelAnimation();
        }
        // The view is removed only when the container is an HnViewPager; other containers keep it.
        if ((viewPager instanceof HnViewPager) && (object instanceof View)) {
            viewPager.removeView((View) object);
        }
        MvLog.debug(TAG, "destroy:" + position);
    }

    /**
     * Adjust the width for image view to one third of screen or less.
     *
     * @param imageView image view.
     */
    private void adjustOneThirdScreenHeight(View imageView) {
        int windowWidth = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        // If either dimension equals the sentinel, the resize is aborted and the layout params
        // stay unchanged.
        if (windowWidth == INVALID_SIZE || height == INVALID_SIZE) {
            MvLog.warn(TAG, "oneThirdScreenHeight, invalid size!");
            return;
        }
        int oneThirdScreenHeight = height / ONE_THIRD_SIZE_RATIO;
        if (imageView == null) {
            MvLog.warn(TAG, "oneThirdScreenHeight, imageView is null!");
            return;
        }

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            // The view stays square and no wider than the screen. On a 1080 by 2400 portrait
            // screen, one third of the height is 800, which is below the width, so the view
            // becomes 800 by 800. On a 600 by 2400 screen the third (800) exceeds the width, so
            // the view becomes 600 by 600.
            if (oneThirdScreenHeight > windowWidth) {
                params.width = windowWidth;
                params.height = windowWidth;
            } else {
                params.width = oneThirdScreenHeight;
                params.height = oneThirdScreenHeight;
            }
            MvLog.debug(TAG, "windowWidth:" + windowWidth + " oneThirdScreenHeight:" + oneThirdScreenHeight);
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Cancels every tracked animation and rewinds it to its first frame without starting any,
     * performing the same steps as release.
     */
    public void stopAnim() {
        MvLog.debug(TAG, "release");
        if (animationViewMap == null) {
            return;
        }
        for (LottieAnimationView lottieAnimationView : animationViewMap.values()) {
            if (lottieAnimationView != null) {
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.setProgress(0);
            }
        }
    }

    public void startAnimation(int position) {
        // Resetting all pages first means only the requested page ends up playing. A position with
        // no stored view leaves every animation stopped.
        release();
        if (animationViewMap == null || animationViewMap.get(position) == null) {
            return;
        }
        LottieAnimationView lottieAnimationView = animationViewMap.get(position);
        if (position < pageData.pageCount) {
            lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
            lottieAnimationView.playAnimation();
        }
    }

    public void release() {
        MvLog.debug(TAG, "release");
        if (animationViewMap == null) {
            return;
        }
        for (LottieAnimationView lottieAnimationView : animationViewMap.values()) {
            if (lottieAnimationView != null) {
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.setProgress(0);
            }
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are matched by identity, because instantiateItem returns the page view itself as
        // its key.
        return view == o;
    }

    /**
     * Holds the page count and the per-page Lottie asset paths. The adapter reads these fields
     * directly, so they must be set before the pager asks for pages.
     */
    public static class PageData {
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
